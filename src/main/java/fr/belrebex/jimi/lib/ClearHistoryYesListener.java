package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** Clears the recent queries, the picks and the cached results, then closes the search screen. */
public class ClearHistoryYesListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	ClearHistoryYesListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SearchActivityAbstract.clearHistory(activity);
		activity.finish();
	}
}
