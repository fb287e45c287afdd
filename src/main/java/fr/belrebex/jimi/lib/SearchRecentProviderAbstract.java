/*
 * Suggestions provider that rewrites the stored recent queries into a seven-column cursor for the
 * search UI. It puts a cached-results row first when SearchActivityAbstract holds a non-empty
 * result array, then one row per recent query, then a clear-history row if at least one recent
 * query exists. The two extra rows carry a view action and extra data that
 * SearchActivityAbstract.onNewIntent tells apart.
 */
package fr.belrebex.jimi.lib;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class SearchRecentProviderAbstract extends SearchRecentSuggestionsProvider {

	/**
	 * The order here must match the position of each value in every addRow array below.
	 */
	private final static String[] columns = { BaseColumns._ID,  //
			SearchManager.SUGGEST_COLUMN_TEXT_1, //
			SearchManager.SUGGEST_COLUMN_FORMAT, //
			SearchManager.SUGGEST_COLUMN_QUERY, //
			SearchManager.SUGGEST_COLUMN_ICON_1, //
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION, //
			SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA //
	};

	public static String getAuthority() {
		return GuitarApplication.getContext().getResources().getString(R.string.searchAuthority);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// First step : get the recent queries.

		Cursor previousQueries = super.query(uri, projection, selection, selectionArgs, sortOrder);

		// Second step : map the Cursor contents into MatrixCursor.

		MatrixCursor result = new MatrixCursor(columns);

		// Is there any result cached?

		int position = 0;

		// Ids count up from 0 across all rows, e.g. a cache and two recent queries give 0 for the
		// cached row, 1 and 2 for the queries and 3 for the clear row.
		if (null != SearchActivityAbstract.searchResults && 0 < SearchActivityAbstract.searchResults.length) {

			result.addRow(new Object[] { position++, //
					getContext().getResources().getString(R.string.cachedResults), //
					null, //
					null, //
					R.drawable.cached_results, //
					Intent.ACTION_VIEW, //
					"cache" //
			});
		}

		while (previousQueries.moveToNext()) {
			// Recent-query rows carry no action or extra data, so picking one submits its stored
			// query as an ordinary search.
			result.addRow(new Object[] { position++,
					previousQueries.getString(previousQueries
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)), //
					previousQueries.getString(previousQueries
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_FORMAT)),
					previousQueries.getString(previousQueries
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)),
					R.drawable.recent_query, //
					null, //
					null //
					});
		}

		// Do not forget to add the last line.

		if (0 < previousQueries.getCount()) {
			result.addRow(new Object[] { position++,
					getContext().getResources().getString(R.string.clearHistory), //
					null, //
					null, //
					R.drawable.clear_history, //
					Intent.ACTION_VIEW, //
					"clear" //
			});
		}
		// Closed once its rows are copied, since only the new cursor is returned.
		previousQueries.close();

		return result;
	}
}
