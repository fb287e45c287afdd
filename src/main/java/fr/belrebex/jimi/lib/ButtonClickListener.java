/*
 * Routes the main screen's clicks by view id: play and pause and the loop bounds go to the shared
 * PlaybackController, and the part list and tempo screen open for a result.
 */
package fr.belrebex.jimi.lib;

import android.content.Intent;
import android.view.View;

/**
 * The main screen's buttons: loop bounds, play and pause, the part list and the tempo screen.
 */
public class ButtonClickListener implements View.OnClickListener {

	private final JimiTabsActivity activity;

	ButtonClickListener(JimiTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PlaybackController playback = activity.playback;
		int id = v.getId();
		if (id == R.id.positionToggle) {
			if (playback.isPlaying()) {
				playback.pause();
			} else {
				playback.play();
			}
		} else if (id == R.id.loopStartToggle) {
			playback.loopStart = activity.loopStartToggle.isChecked() ? playback.getCurrentLine() : 0;
			JimiTabsActivity.updateLoopLabels(activity);
		} else if (id == R.id.loopEndToggle) {
			// Unchecked, the end returns to the part's last line; max keeps it at 0 for a part
			// with no lines.
			playback.loopEnd = activity.loopEndToggle.isChecked() ? playback.getCurrentLine()
					: Math.max(0, playback.getSong().getLineCount(playback.getCurrentPart()) - 1);
			JimiTabsActivity.updateLoopLabels(activity);
		} else if (id == R.id.indexButton) {
			// Request codes 4 and 3 tell the part list's result from the tempo screen's.
			activity.startActivityForResult(new Intent(activity, TrackActivity.class), 4);
		} else if (id == R.id.tempoButton) {
			activity.startActivityForResult(new Intent(activity, TempoActivity.class), 3);
		}
	}
}
