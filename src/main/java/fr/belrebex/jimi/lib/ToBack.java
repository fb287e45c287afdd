package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Returns the tempo under "TEMPO" and closes the tempo screen. */
public class ToBack implements View.OnClickListener {

	private final TempoActivity activity;

	ToBack(TempoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("TEMPO", activity.tempo));
		activity.finish();
	}
}
