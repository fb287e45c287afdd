package fr.belrebex.jimi.lib;

/** Array resource ids (R.array). */
public final class ArrayIds {

	public static final int quotes = R.array.quotes;
}
