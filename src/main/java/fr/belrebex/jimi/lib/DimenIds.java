package fr.belrebex.jimi.lib;

/** Dimension resource ids (R.dimen). */
public final class DimenIds {

	public static final int itemPadding = R.dimen.itemPadding;
}
