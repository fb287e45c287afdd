package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The current song, read from tab text: its info, its parts and their play order, each part's
 * text and lines, each line's note columns and their notes.
 */
public class SongLoader {

	private static final Pattern TEMPO = Pattern.compile("^\\s*Tempo:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern PART = Pattern.compile("^\\s*\\[(.*)\\]\\s*$");

	/** A tab row: a string name, "|", then the row. */
	private static final Pattern ROW = Pattern.compile("^\\s*[A-Ga-g][#b]?\\s*\\|(.*)$");

	private static final Pattern FRET = Pattern.compile("\\d{1,2}");

	/** What the accessors give for a part that the song does not have. */
	private static final Part NO_PART = new Part("");

	private static SongLoader instance = new SongLoader(null);

	private final String title;

	private int baseTempo = 120;

	private int tempo = 120;

	private final StringBuilder info = new StringBuilder();

	private final List<Part> parts = new ArrayList<Part>();

	private final List<Integer> partOrder = new ArrayList<Integer>();

	/** A part: its name, its text, and its lines, each as its rows' text and its note columns. */
	private static final class Part {
		final String name;
		final StringBuilder text = new StringBuilder();
		final List<String> lineTexts = new ArrayList<String>();
		final List<List<List<TabNote>>> lines = new ArrayList<List<List<TabNote>>>();

		Part(String name) {
			this.name = name;
		}

		/** A column is a position where any row holds a fret; row n is string n + 1. */
		void addLine(List<String> rows) {
			TreeMap<Integer, List<TabNote>> columns = new TreeMap<Integer, List<TabNote>>();
			StringBuilder text = new StringBuilder();
			for (int row = 0; row < rows.size(); row++) {
				Matcher m = FRET.matcher(rows.get(row));
				while (m.find()) {
					if (!columns.containsKey(m.start())) {
						columns.put(m.start(), new ArrayList<TabNote>());
					}
					columns.get(m.start()).add(new TabNote(row + 1, Integer.parseInt(m.group())));
				}
				text.append(rows.get(row)).append('\n');
			}
			lines.add(new ArrayList<List<TabNote>>(columns.values()));
			lineTexts.add(text.toString().trim());
		}
	}

	private SongLoader(String title) {
		this.title = title;
	}

	public static SongLoader getInstance() {
		return instance;
	}

	static SongLoader parse(InputStream in, String title) throws IOException {
		SongLoader song = new SongLoader(title);
		Part part = null;
		List<String> rows = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String s = reader.readLine();; s = reader.readLine()) {
				Matcher m = s == null ? null : ROW.matcher(s);
				if (m != null && m.matches()) {
					if (part == null) {
						part = song.addPart("");
					}
					rows.add(m.group(1));
					continue;
				}
				if (!rows.isEmpty()) {
					part.addLine(rows);
					rows.clear();
				}
				if (s == null) {
					break;
				}
				if ((m = TEMPO.matcher(s)).find()) {
					song.baseTempo = song.tempo = Integer.parseInt(m.group(1));
				} else if ((m = PART.matcher(s)).matches()) {
					song.endPart(part);
					part = song.addPart(m.group(1));
				} else if (s.trim().length() > 0) {
					(part == null ? song.info : part.text).append(s.trim()).append("<br>");
				}
			}
			song.endPart(part);
		} finally {
			reader.close();
		}
		return song;
	}

	private Part addPart(String name) {
		parts.add(new Part(name));
		partOrder.add(parts.size() - 1);
		return parts.get(parts.size() - 1);
	}

	/** A part with no lines that repeats an earlier part's name plays that part again. */
	private void endPart(Part part) {
		if (part != null && part.lines.isEmpty()) {
			for (int i = 0; i < parts.size() - 1; i++) {
				if (parts.get(i).name.equals(part.name)) {
					parts.remove(parts.size() - 1);
					partOrder.set(partOrder.size() - 1, i);
					return;
				}
			}
		}
	}

	/**
	 * Parses in the background, then makes the song current, resets playback (which redraws the
	 * main screen) and finishes the calling screen, if any.
	 */
	public static void load(final Activity activity, final InputStream in, final String title) {
		new AsyncTask<Void, Void, SongLoader>() {
			@Override
			protected SongLoader doInBackground(Void... params) {
				try {
					return parse(in, title);
				} catch (IOException e) {
					Log.report(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(SongLoader song) {
				if (song != null) {
					setCurrent(song);
				}
				if (activity != null) {
					activity.finish();
				}
			}
		}.execute();
	}

	static void setCurrent(SongLoader song) {
		instance = song;
		PlaybackController.getInstance().stop();
	}

	/**
	 * Reads the current title's file again from the last tab folder.
	 */
	public void reload() {
		try {
			load(null, new FileInputStream(new File(getTabDirectory(GuitarApplication.getContext()), title)), title);
		} catch (IOException e) {
			Log.report(e);
		}
	}

	/**
	 * The built-in song is the one shown on the first start.
	 */
	static boolean isBuiltIn(String title) {
		return GuitarApplication.getContext().getString(R.string.demoTabTitle1).equals(title);
	}

	static boolean hasTabDirectory(Context context) {
		return getTabDirectory(context) != null;
	}

	static String getTabDirectory(Context context) {
		return Preferences.getString(R.string.prefLastTabFolder);
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info.toString();
	}

	public int getBaseTempo() {
		return baseTempo;
	}

	public int getTempo() {
		return tempo;
	}

	void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public List<Integer> getPartOrder() {
		return partOrder;
	}

	private Part getPart(int part) {
		return part >= 0 && part < parts.size() ? parts.get(part) : NO_PART;
	}

	public String getPartName(int part) {
		return getPart(part).name;
	}

	public String getPartText(int part) {
		return getPart(part).text.toString();
	}

	public int getLineCount(int part) {
		return getPart(part).lines.size();
	}

	public String getLineText(int part, int line) {
		return getPart(part).lineTexts.get(line);
	}

	public int getColumnCount(int part, int line) {
		return getPart(part).lines.get(line).size();
	}

	public int getNoteCount(int part, int line, int column) {
		return getPart(part).lines.get(line).get(column).size();
	}

	public TabNote getNote(int part, int line, int column, int note) {
		return getPart(part).lines.get(line).get(column).get(note);
	}

	public boolean isPlayed(int part, int line, int column, int note) {
		return getNote(part, line, column, note).isPlayed();
	}

	public int getFret(int part, int line, int column, int note) {
		return getNote(part, line, column, note).getFret();
	}

	public int getStringNumber(int part, int line, int column, int note) {
		return getNote(part, line, column, note).getString();
	}

	void clearPlayed() {
		for (Part part : parts) {
			for (List<List<TabNote>> line : part.lines) {
				for (List<TabNote> column : line) {
					for (TabNote note : column) {
						note.setPlayed(false);
					}
				}
			}
		}
	}
}
