package fr.belrebex.jimi.lib;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

/** Takes the search results on the main thread: closes the progress dialog and shows them. */
public class SearchCallback implements Handler.Callback {

	private final SearchActivityAbstract activity;

	private final Dialog dialog;

	SearchCallback(SearchActivityAbstract activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean handleMessage(Message message) {
		dialog.dismiss();
		activity.showResults((SearchResult[]) message.obj);
		return true;
	}
}
