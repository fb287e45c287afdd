/*
 * Copies the tempo screen's two check boxes into PlaybackController's showTrack and scroll flags
 * whenever either box changes.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** The tempo screen's show track and scroll boxes set the playback flags. */
public class CheckListener implements CompoundButton.OnCheckedChangeListener {

	private final CheckBox showTrackCheckBox;

	private final CheckBox scrollCheckBox;

	CheckListener(Activity activity, CheckBox showTrackCheckBox, CheckBox scrollCheckBox) {
		this.showTrackCheckBox = showTrackCheckBox;
		this.scrollCheckBox = scrollCheckBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Both boxes are read on every change, so one listener on each box keeps both flags in
		// step.
		PlaybackController.getInstance().showTrack = showTrackCheckBox.isChecked();
		PlaybackController.getInstance().scroll = scrollCheckBox.isChecked();
	}
}
