/*
 * Base preference screen that inflates a subclass-supplied XML resource and rejects changes to
 * subclass-listed keys unless the full version is active. onCreate attaches this activity as the
 * change listener. onPreferenceChange returns false for a locked key, which cancels the change,
 * and shows info dialog 1 instead.
 */
package fr.belrebex.jimi.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public abstract class LimitedPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	protected abstract int[] getLimitedKeys();

	protected abstract int getPreferencesResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(getPreferencesResource());

		// Only keys that already have a stored value get this listener, and keys with no matching
		// preference on the screen are skipped.
		for (String key : getPreferenceManager().getSharedPreferences().getAll().keySet()) {
			Preference preference = getPreferenceManager().findPreference(key);
			if (preference != null) {
				preference.setOnPreferenceChangeListener(this);
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = true;

		if (!GuitarApplication.isFullVersion()) {
			// The limited keys are string resource ids, resolved through Preferences.getKey before
			// being compared with the preference's key.
			for (int k : getLimitedKeys()) {
				if (Preferences.getKey(k).equals(preference.getKey())) {
					// lock editing
					result = false;
					showDialog(1);
					break;
				}
			}
		}

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = GuitarApplication.buildInfoDialog(new AlertDialog.Builder(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

}
