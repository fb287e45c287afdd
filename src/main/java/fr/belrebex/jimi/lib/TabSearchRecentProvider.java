package fr.belrebex.jimi.lib;

/** Keeps the tab search's recent queries under the searchAuthority string. */
public class TabSearchRecentProvider extends SearchRecentProviderAbstract {

	@Override
	public boolean onCreate() {
		setupSuggestions(getContext().getString(R.string.searchAuthority), DATABASE_MODE_QUERIES);
		return super.onCreate();
	}
}
