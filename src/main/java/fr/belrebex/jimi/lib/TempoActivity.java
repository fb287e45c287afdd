package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

public class TempoActivity extends Activity
{
	int tempo;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		tempo = SongLoader.getInstance().getTempo();
		int baseTempo = SongLoader.getInstance().getBaseTempo();
		final int step = baseTempo / 8;
		final int max = baseTempo * 2;

		// The bar covers tempos from step to twice the base tempo. For example, a base tempo
		// of 120 gives steps of 15, a top tempo of 240 and a bar maximum of 225, so progress 0
		// means tempo 15.
		setContentView(R.layout.tempo);
		TextView valueView = (TextView) findViewById(R.id.tempoValue);
		valueView.setText(String.valueOf(tempo));

		SeekBar bar = (SeekBar) findViewById(R.id.tempoSeekBar);
		bar.setMax(max - step);
		// The bar's progress is offset by step because a SeekBar always starts at 0.
		bar.setProgress(tempo - step);

		final View decrement = findViewById(R.id.decrement);
		decrement.setOnClickListener(new ToStepDown(this, step, valueView, bar));

		final View resetbutton = findViewById(R.id.resetbutton);
		resetbutton.setOnClickListener(new ToReset(this, max, valueView, bar, step));

		final View increment = findViewById(R.id.increment);
		increment.setOnClickListener(new ToStepUp(this, valueView, bar, step));

		bar.setOnSeekBarChangeListener(new ToSeek(this, step, valueView));

		final View back = findViewById(R.id.back);
		back.setOnClickListener(new ToBack(this));

		CheckBox showTrackCheckBox = (CheckBox)findViewById(R.id.showTrackCheckBox);
		CheckBox scrollCheckBox = (CheckBox)findViewById(R.id.scrollCheckBox);
		// Both boxes are hidden on this screen, but their listener is still attached.
		showTrackCheckBox.setVisibility(View.GONE);
		scrollCheckBox.setVisibility(View.GONE);
		CheckListener listener = new CheckListener(this, showTrackCheckBox, scrollCheckBox);
		showTrackCheckBox.setOnCheckedChangeListener(listener);
		scrollCheckBox.setOnCheckedChangeListener(listener);
	}
}
