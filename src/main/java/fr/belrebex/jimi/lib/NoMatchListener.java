package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** The no-results dialog's OK: closes the search screen. */
public class NoMatchListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	NoMatchListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
