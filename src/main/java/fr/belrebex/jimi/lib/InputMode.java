package fr.belrebex.jimi.lib;

/** How the main screen takes input: gestures (visual) or taps on the fretboard (tactile). */
public enum InputMode {
	VISUAL, TACTILE
}
