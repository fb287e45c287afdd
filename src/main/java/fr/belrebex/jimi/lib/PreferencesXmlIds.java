package fr.belrebex.jimi.lib;

/** Preference XML ids (R.xml). */
public final class PreferencesXmlIds {

	public static final int preferences = R.xml.preferences;
}
