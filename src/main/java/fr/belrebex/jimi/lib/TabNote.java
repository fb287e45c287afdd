package fr.belrebex.jimi.lib;

/**
 * A note of a tab: its string (1 is the highest), its fret, and whether it has been played.
 */
public class TabNote {

	private static final String[] NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	/**
	 * MIDI pitch of the open strings in standard tuning: string 1 is E4, string 6 is E2.
	 */
	private static final int[] OPEN_STRINGS = { 64, 59, 55, 50, 45, 40 };

	private final int string;

	private int fret;

	private boolean played;

	TabNote(int string, int fret) {
		this.string = string;
		this.fret = fret;
	}

	public int getString() {
		return string;
	}

	public int getFret() {
		return fret;
	}

	public void setFret(byte fret) {
		this.fret = fret;
	}

	public boolean isPlayed() {
		return played;
	}

	void setPlayed(boolean played) {
		this.played = played;
	}

	/**
	 * Only for strings 1 to 6.
	 */
	int getPitch() {
		return OPEN_STRINGS[string - 1] + fret;
	}

	/**
	 * The note's name, such as "F#".
	 */
	@Override
	public String toString() {
		return NAMES[getPitch() % 12];
	}
}
