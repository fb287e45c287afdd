package fr.belrebex.jimi.lib;

import android.widget.Button;

/**
 * Shows the playback position on the main screen: the fretboard, the grid and the labels.
 */
public class PlaybackListener {

	private final JimiTabsActivity activity;

	PlaybackListener(JimiTabsActivity activity) {
		this.activity = activity;
	}

	void onPositionChanged() {
		PlaybackController playback = activity.playback;
		SongLoader song = playback.getSong();
		int part = playback.getCurrentPart();
		int line = playback.getCurrentLine();
		int column = playback.getNoteColumn();
		if (line < song.getLineCount(part) && column < song.getColumnCount(part, line)) {
			JimiTabsActivity.showNotes(activity, JimiTabsActivity.buildNotes(song, part, line, column, line + 1), column);
		} else {
			activity.guitarView.clear();
		}
		JimiTabsActivity.refreshGrid(activity);
		if (playback.scroll) {
			// Unlike setSelection, holds through refreshGrid's data change in touch mode.
			activity.tabGrid.setSelectionFromTop(line, 0);
		}
		JimiTabsActivity.updateLoopLabels(activity);
		activity.indexButton.setText(String.valueOf(song.getPartOrder().indexOf(part) + 1));
		((Button) activity.findViewById(R.id.tempoButton)).setText(String.valueOf(song.getTempo()));
	}
}
