/*
 * Parses the bundled demo tab in the background only when no song is loaded. Then, on the UI
 * thread, it dismisses the progress dialog, reveals the main screen and shows the song.
 */
package fr.belrebex.jimi.lib;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;

/**
 * Shows the current song on the main screen, reading the built-in one first when there is none.
 */
public class LoadSongTask extends AsyncTask<Void, Void, SongLoader> {

	private final JimiTabsActivity activity;

	private final Dialog dialog;

	LoadSongTask(JimiTabsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	protected SongLoader doInBackground(Void... params) {
		if (SongLoader.getInstance().getTitle() == null) {
			try {
				return SongLoader.parse(activity.getResources().openRawResource(R.raw.demo_tab1),
						activity.getString(R.string.demoTabTitle1));
			} catch (IOException e) {
				Log.report(e);
			}
		}
		// Null both when a song was already loaded and when the demo could not be read.
		return null;
	}

	@Override
	protected void onPostExecute(SongLoader song) {
		dialog.dismiss();
		activity.rootView.setVisibility(View.VISIBLE);
		activity.tabGrid.setVisibility(activity.playback.showTrack ? View.VISIBLE : View.GONE);
		if (song != null) {
			SongLoader.setCurrent(song);
		} else {
			// With no new song, the listener redraws the position of the one already loaded.
			activity.playback.notifyListener();
		}
	}
}
