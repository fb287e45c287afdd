/*
 * Fetches the picked result's tab text from the search server in the background. On the UI thread
 * it then shows dialog 3 on failure, or loads the text as the current song under the result's
 * title.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import fr.belrebex.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Downloads a picked result's tab and loads it, which closes the search screen; the error dialog
 * shows when the server cannot be reached.
 */
public class ResultLoadTask extends AsyncTask<Void, Void, String> {

	private final SearchActivityAbstract activity;

	private final SearchResult result;

	private final Dialog dialog;

	ResultLoadTask(SearchActivityAbstract activity, SearchResult result, Dialog dialog) {
		this.activity = activity;
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Any failure to build the address or read the reply returns null.
			return Utils.readString(new URL(SearchThread.getServerUrl(activity, "id=" + result.id)).openStream(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String text) {
		dialog.dismiss();
		if (text == null) {
			activity.showDialog(3);
			return;
		}
		// Set before loading, because loading closes the screen.
		activity.setResult(Activity.RESULT_OK);
		try {
			// UTF-8 is supported on every Java platform, so this catch does not run in practice.
			SongLoader.load(activity, new ByteArrayInputStream(text.getBytes("UTF-8")), result.title);
		} catch (UnsupportedEncodingException e) {
			Log.report(e);
		}
	}
}
