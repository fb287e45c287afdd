package fr.belrebex.jimi.lib;

/** The package info fields that GuitarApplication reads. */
public enum VersionField {
	NAME, CODE
}
