/*
 * Turns the tempo screen's seek bar into its tempo: each progress change writes the activity's
 * tempo field and shows the value.
 */
package fr.belrebex.jimi.lib;

import android.widget.SeekBar;
import android.widget.TextView;

/** The bar sets the tempo: progress 0 is one step. */
public class ToSeek implements SeekBar.OnSeekBarChangeListener {

	private final TempoActivity activity;

	private final int step;

	private final TextView valueView;

	ToSeek(TempoActivity activity, int step, TextView valueView) {
		this.activity = activity;
		this.step = step;
		this.valueView = valueView;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Progress is offset by one step, so the bar never gives zero. For example, step 5 and
		// progress 115 give tempo 120.
		activity.tempo = progress + step;
		valueView.setText(String.valueOf(activity.tempo));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
