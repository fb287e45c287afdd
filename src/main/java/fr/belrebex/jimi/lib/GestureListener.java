package fr.belrebex.jimi.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Visual mode: a fling moves one line back or on, a long press shows the song info. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private final JimiTabsActivity activity;

	GestureListener(JimiTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		activity.playback.moveLine(velocityX < 0 ? 1 : -1);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		activity.showDialog(4);
	}
}
