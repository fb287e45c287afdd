package fr.belrebex.jimi.lib;

/** Device makers that the program treats apart. */
public enum Manufacturer {
	SAMSUNG, OTHER
}
