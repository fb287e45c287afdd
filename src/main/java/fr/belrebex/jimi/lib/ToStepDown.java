package fr.belrebex.jimi.lib;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/** Tempo minus one step; the bar keeps it within its bounds and ToSeek shows it. */
public class ToStepDown implements View.OnClickListener {

	private final SeekBar bar;

	private final int step;

	ToStepDown(TempoActivity activity, int step, TextView valueView, SeekBar bar) {
		this.step = step;
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		bar.setProgress(bar.getProgress() - step);
	}
}
