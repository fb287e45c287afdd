package fr.belrebex.jimi.lib;

import android.widget.SeekBar;
import android.widget.TextView;

/** Tempo plus one step: a step down by minus one step. */
public class ToStepUp extends ToStepDown {

	ToStepUp(TempoActivity activity, TextView valueView, SeekBar bar, int step) {
		super(activity, -step, valueView, bar);
	}
}
