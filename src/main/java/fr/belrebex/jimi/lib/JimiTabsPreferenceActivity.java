/*
 * Preference screen for the tab player that loads R.xml.preferences through
 * LimitedPreferenceActivity and locks the display-option key in the free version. The detail
 * option and vibration entries are shown only while the detail-mode preference holds its "shown"
 * value. The mode preference gets its own ModeChangeListener, which replaces the listener the base
 * class set, so the lock check in onPreferenceChange does not run for it.
 */
package fr.belrebex.jimi.lib;

import android.os.Bundle;
import android.preference.Preference;

public class JimiTabsPreferenceActivity extends LimitedPreferenceActivity {

	private Preference modePreference;
	private Preference detailPreference;
	private Preference vibrationPreference;

	private static final int[] limitedKeys = new int[] {
		R.string.displayOptionKey
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		modePreference = findPreference(getResources().getString(R.string.detailModeKey));
		detailPreference = findPreference(getResources().getString(R.string.detailOptionKey));
		vibrationPreference = findPreference(getResources().getString(R.string.vibrationKey));

		updateDetailVisibility(Preferences.getString(R.string.detailModeKey));

		modePreference.setOnPreferenceChangeListener(new ModeChangeListener(this));
	}

	/**
	 * The value is compared with equals against the shown-value string, so any other value,
	 * including one that is not a String, removes both entries.
	 */
	final void updateDetailVisibility(Object newValue) {
		if (getResources().getString(R.string.detailModeShownValue).equals(newValue)) {
			getPreferenceScreen().addPreference(detailPreference);
			getPreferenceScreen().addPreference(vibrationPreference);
		} else {
			getPreferenceScreen().removePreference(detailPreference);
			getPreferenceScreen().removePreference(vibrationPreference);
		}
	}

	@Override
	protected final int[] getLimitedKeys() {
		return limitedKeys;
	}

	@Override
	protected final int getPreferencesResource() {
		return R.xml.preferences;
	}

}
