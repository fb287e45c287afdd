package fr.belrebex.jimi.lib;

/**
 * The application of this program: its preferences come from res/xml/preferences.xml.
 */
public class JimiTabsApplication extends GuitarApplication {

	@Override
	public int[] getConfig() {
		return new int[] { R.xml.preferences };
	}
}
