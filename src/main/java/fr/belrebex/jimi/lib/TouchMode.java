package fr.belrebex.jimi.lib;

/** What a touch on the fretboard does: nothing (display) or plays a note (tap). */
public enum TouchMode {
	DISPLAY, TAP
}
