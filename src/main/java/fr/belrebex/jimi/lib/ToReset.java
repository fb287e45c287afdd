package fr.belrebex.jimi.lib;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/** Back to the base tempo, half of the top tempo. */
public class ToReset implements View.OnClickListener {

	private final int max;

	private final SeekBar bar;

	private final int step;

	ToReset(TempoActivity activity, int max, TextView valueView, SeekBar bar, int step) {
		this.max = max;
		this.bar = bar;
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		bar.setProgress(max / 2 - step);
	}
}
