/*
 * Copies the scroll toggle into the playback flag; nothing scrolls here.
 */
package fr.belrebex.jimi.lib;

import android.view.View;

/** Flag two (scroll): the grid follows playback. */
public class FlagTwoClickListener implements View.OnClickListener {

	private final JimiTabsActivity activity;

	FlagTwoClickListener(JimiTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// PlaybackListener reads this on the next position change.
		activity.playback.scroll = activity.scrollToggle.isChecked();
	}
}
