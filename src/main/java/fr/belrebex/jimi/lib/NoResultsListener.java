package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** The error dialog's OK: closes the search screen. */
public class NoResultsListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	NoResultsListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
