/*
 * Waits until the dialog shows, then on the UI thread moves playback to the picked part, dismisses
 * the dialog and finishes the part list with RESULT_OK.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

/**
 * Moves playback to the picked part, then closes the part list with RESULT_OK.
 */
public class SaveTrackTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;

	private final PlaybackController controller;

	private final int track;

	private final Dialog dialog;

	SaveTrackTask(Activity activity, PlaybackController controller, int track, Dialog dialog) {
		this.activity = activity;
		this.controller = controller;
		this.track = track;
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// No background work; the task only defers the move to onPostExecute.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		controller.setTrack(track);
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
