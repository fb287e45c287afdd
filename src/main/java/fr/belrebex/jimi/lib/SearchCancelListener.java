/*
 * Finishes the search screen on click; NoMatchListener and NoResultsListener reuse this for their
 * OK buttons.
 */
package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** The query dialog's cancel: closes the search screen. */
public class SearchCancelListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	SearchCancelListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
