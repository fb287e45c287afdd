package fr.belrebex.jimi.lib;

/**
 * The grid's data: the lines of the part being played, and which one is current.
 */
public class TabDataSource {

	private final JimiTabsActivity activity;

	TabDataSource(JimiTabsActivity activity) {
		this.activity = activity;
	}

	int getCount() {
		return activity.playback.getSong().getLineCount(activity.playback.getCurrentPart());
	}

	String getText(int line) {
		return activity.playback.getSong().getLineText(activity.playback.getCurrentPart(), line);
	}

	boolean isCurrent(int line) {
		return line == activity.playback.getCurrentLine();
	}
}
