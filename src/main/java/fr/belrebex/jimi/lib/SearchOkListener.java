/*
 * Feeds the typed text back through onNewIntent as an ACTION_SEARCH intent, so a typed query
 * follows the same path as a system search.
 */
package fr.belrebex.jimi.lib;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;

/** The query dialog's OK: searches with what was typed. */
public class SearchOkListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	SearchOkListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String query = activity.queryField.getText().toString();
		// QUERY and USER_QUERY both carry the raw text.
		activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.putExtra(SearchManager.USER_QUERY, query));
	}
}
