package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** Keeps the history; a search screen that shows no results closes. */
public class ClearHistoryNoListener implements DialogInterface.OnClickListener {

	private final SearchActivityAbstract activity;

	ClearHistoryNoListener(SearchActivityAbstract activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.getListAdapter() == null) {
			activity.finish();
		}
	}
}
