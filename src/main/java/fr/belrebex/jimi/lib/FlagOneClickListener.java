/*
 * Copies the show track toggle into the playback flag and shows or hides the tab grid to match.
 */
package fr.belrebex.jimi.lib;

import android.view.View;

/** Flag one (show track): shows or hides the grid. */
public class FlagOneClickListener implements View.OnClickListener {

	private final JimiTabsActivity activity;

	FlagOneClickListener(JimiTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.playback.showTrack = activity.showTrackToggle.isChecked();
		// GONE also frees the grid's space in the layout.
		activity.tabGrid.setVisibility(activity.playback.showTrack ? View.VISIBLE : View.GONE);
	}
}
