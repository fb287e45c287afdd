package fr.belrebex.jimi.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the current song, one note column a beat at its tempo, through the part order. Its
 * position is a place in the part order, a line of that part (the grid's cell, which the loop
 * bounds count) and a note column of that line.
 */
public class PlaybackController implements Runnable {

	private static final int SAMPLE_RATE = 22050;

	private static PlaybackController instance;

	/** Show the track grid. */
	boolean showTrack = true;

	/** Scroll the grid with playback. */
	boolean scroll;

	int loopStart;

	int loopEnd;

	private int orderPosition;

	private int line;

	private int column;

	/** Whether the current column has sounded, so the next beat moves on first. */
	private boolean sounded;

	private boolean playing;

	private PlaybackListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AudioTrack track;

	public static synchronized PlaybackController getInstance() {
		if (instance == null) {
			instance = new PlaybackController();
		}
		return instance;
	}

	public SongLoader getSong() {
		return SongLoader.getInstance();
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	void notifyListener() {
		if (listener != null) {
			listener.onPositionChanged();
		}
	}

	/** The part index at the current place in the part order. */
	public int getCurrentPart() {
		return orderPosition < getSong().getPartOrder().size() ? getSong().getPartOrder().get(orderPosition) : 0;
	}

	/** The current line: the grid's cell. */
	public int getCurrentLine() {
		return line;
	}

	/** The current note column of the current line. */
	public int getNoteColumn() {
		return column;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void play() {
		playing = true;
		handler.post(this);
	}

	public void pause() {
		playing = false;
		handler.removeCallbacks(this);
	}

	/** Back to the start of the song, with no note played. */
	public void stop() {
		pause();
		orderPosition = 0;
		moveTo(0, 0);
		getSong().clearPlayed();
		resetLoop();
		notifyListener();
	}

	public void release() {
		if (track != null) {
			track.release();
			track = null;
		}
	}

	@Override
	public void run() {
		if ((sounded || column >= getColumnCount()) && !advance()) {
			stop();
			return;
		}
		SongLoader song = getSong();
		short[] samples = new short[SAMPLE_RATE / 5];
		for (int k = 0; k < song.getNoteCount(getCurrentPart(), line, column); k++) {
			TabNote note = song.getNote(getCurrentPart(), line, column, k);
			note.setPlayed(true);
			addTone(samples, note);
		}
		sound(samples);
		sounded = true;
		notifyListener();
		handler.postDelayed(this, 60000 / song.getTempo());
	}

	private int getColumnCount() {
		return line < getSong().getLineCount(getCurrentPart()) ? getSong().getColumnCount(getCurrentPart(), line) : 0;
	}

	boolean isLooping() {
		return loopStart > 0 || loopEnd < getSong().getLineCount(getCurrentPart()) - 1;
	}

	/**
	 * Moves to the next note column: within the loop bounds while they are moved, otherwise on
	 * through the part order. Each wrap of the loop and each next place in the part order starts
	 * with no note played. False at the end of the song, or when the loop holds no note.
	 */
	private boolean advance() {
		boolean wrapped = false;
		for (column++; column >= getColumnCount(); column = 0) {
			line++;
			if (isLooping() && line > loopEnd) {
				if (wrapped) {
					return false;
				}
				wrapped = true;
				line = loopStart;
				getSong().clearPlayed();
			} else if (line >= getSong().getLineCount(getCurrentPart())) {
				line = 0;
				if (++orderPosition >= getSong().getPartOrder().size()) {
					return false;
				}
				resetLoop();
				getSong().clearPlayed();
			}
		}
		return true;
	}

	private void resetLoop() {
		loopStart = 0;
		loopEnd = Math.max(0, getSong().getLineCount(getCurrentPart()) - 1);
	}

	private void moveTo(int newLine, int newColumn) {
		line = newLine;
		column = newColumn;
		sounded = false;
	}

	/** One line back or on, within the current part. */
	void moveLine(int step) {
		if (line + step >= 0 && line + step < getSong().getLineCount(getCurrentPart())) {
			moveTo(line + step, 0);
			notifyListener();
		}
	}

	/** To the first line of the part's first place in the part order. */
	void setTrack(int part) {
		orderPosition = getSong().getPartOrder().indexOf(part);
		moveTo(0, 0);
		resetLoop();
		notifyListener();
	}

	/**
	 * A tap on the fretboard: marks the current column's unplayed note at that string and fret.
	 * Once all of the column's notes are marked, moves to the next unplayed column. A column that
	 * playback has sounded is passed first, so taps go on from the column the fretboard shows next.
	 */
	boolean tap(int string, int fret) {
		if (sounded) {
			moveToNextUnplayed();
		}
		if (column >= getColumnCount()) {
			return false;
		}
		SongLoader song = getSong();
		int part = getCurrentPart();
		boolean marked = false;
		boolean done = true;
		for (int k = 0; k < song.getNoteCount(part, line, column); k++) {
			TabNote note = song.getNote(part, line, column, k);
			if (!note.isPlayed() && note.getString() == string && note.getFret() == fret) {
				note.setPlayed(true);
				marked = true;
				short[] samples = new short[SAMPLE_RATE / 5];
				addTone(samples, note);
				sound(samples);
			}
			done &= note.isPlayed();
		}
		if (marked && done) {
			moveToNextUnplayed();
		}
		if (marked) {
			notifyListener();
		}
		return marked;
	}

	/** To the next unplayed column of this line or of the next one; stays where there is none. */
	private void moveToNextUnplayed() {
		SongLoader song = getSong();
		int part = getCurrentPart();
		int next = JimiTabsActivity.findNextUnplayed(song, part, line, column);
		if (next == -1 && line + 1 < song.getLineCount(part)) {
			next = JimiTabsActivity.findNextUnplayed(song, part, line + 1, 0);
			line = next == -1 ? line : line + 1;
		}
		if (next != -1) {
			moveTo(line, next);
		}
	}

	/** A fading tone at the note's pitch; the fretboard's seventh string has none. */
	private static void addTone(short[] samples, TabNote note) {
		if (note.getString() <= 6) {
			double frequency = 440 * Math.pow(2, (note.getPitch() - 69) / 12.0);
			for (int i = 0; i < samples.length; i++) {
				samples[i] += (short) (4000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE)
						* (1 - (double) i / samples.length));
			}
		}
	}

	private void sound(short[] samples) {
		release();
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, samples.length * 2, AudioTrack.MODE_STREAM);
		track.play();
		track.write(samples, 0, samples.length);
	}
}
