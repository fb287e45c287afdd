package fr.belrebex.jimi.lib;

/** A note drawn on the fretboard: its fret, its colour and its label. */
public class FretNote {

	final byte fret;

	final int color;

	final String text;

	public FretNote(byte fret, int color, String text) {
		this.fret = fret;
		this.color = color;
		this.text = text;
	}
}
