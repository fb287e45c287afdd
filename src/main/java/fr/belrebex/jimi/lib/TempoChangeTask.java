package fr.belrebex.jimi.lib;

import android.app.Dialog;
import android.os.AsyncTask;

/**
 * Applies a new tempo to the song; playback and the tempo button follow it.
 */
public class TempoChangeTask extends AsyncTask<Void, Void, Void> {

	private final JimiTabsActivity activity;

	private final int tempo;

	private final Dialog dialog;

	TempoChangeTask(JimiTabsActivity activity, int tempo, Dialog dialog) {
		this.activity = activity;
		this.tempo = tempo;
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SongLoader.getInstance().setTempo(tempo);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		activity.playback.notifyListener();
	}
}
