package fr.belrebex.jimi.lib;

/** Drawable resource ids (R.drawable). */
public final class IconIds {

	public static final int cachedResults = R.drawable.cached_results;
	public static final int clearHistory = R.drawable.clear_history;
	public static final int delete = R.drawable.delete;
	public static final int recentQuery = R.drawable.recent_query;
	public static final int rename = R.drawable.rename;
	public static final int selectedItemBackground = R.drawable.selected_item_background;
}
