package fr.belrebex.jimi.lib;

import android.preference.Preference;

/** The detail mode preference: the detail preferences follow its new value. */
public class ModeChangeListener implements Preference.OnPreferenceChangeListener {

	private final JimiTabsPreferenceActivity activity;

	ModeChangeListener(JimiTabsPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.updateDetailVisibility(newValue);
		return true;
	}
}
