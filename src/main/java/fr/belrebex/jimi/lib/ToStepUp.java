package fr.belrebex.jimi.lib;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/** Tempo plus one step; the bar keeps it within its bounds and ToSeek shows it. */
public class ToStepUp implements View.OnClickListener {

	private final SeekBar bar;

	private final int steppings;

	ToStepUp(TempoActivity activity, TextView valueView, SeekBar bar, int steppings) {
		this.bar = bar;
		this.steppings = steppings;
	}

	@Override
	public void onClick(View v) {
		bar.setProgress(bar.getProgress() + steppings);
	}
}
