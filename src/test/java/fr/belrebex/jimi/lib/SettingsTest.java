/*
 * Opens the preference screen from the main menu and checks how its list preferences react to a
 * choice. The detail mode adds and removes other preferences, and the display option refuses
 * changes. Stored values reach the running main screen without a restart.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** As the list preference's dialog does with the user's choice. */
	private static boolean choose(ListPreference preference, String value) {
		// The preference must have a change listener; a value the listener refuses is not stored.
		boolean accepted = preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
		if (accepted) {
			preference.setValue(value);
		}
		return accepted;
	}

	@Test
	public void detailPreferencesFollowTheDetailMode() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuPreferences);
		JimiTabsPreferenceActivity settings = startNext(main, JimiTabsPreferenceActivity.class);
		assertNotNull(settings.findPreference(Preferences.getKey(R.string.detailOptionKey)));
		assertNotNull(settings.findPreference(Preferences.getKey(R.string.vibrationKey)));

		ListPreference mode = (ListPreference) settings.findPreference(Preferences.getKey(R.string.detailModeKey));
		// "hidden" removes the detail option and vibration preferences, and "shown" brings
		// vibration back.
		assertTrue(choose(mode, "hidden"));
		assertNull(settings.findPreference(Preferences.getKey(R.string.detailOptionKey)));
		assertNull(settings.findPreference(Preferences.getKey(R.string.vibrationKey)));
		assertTrue(choose(mode, "shown"));
		assertNotNull(settings.findPreference(Preferences.getKey(R.string.vibrationKey)));
	}

	@Test
	public void displayOptionIsLockedAndItsStoredValueSetsTheFretboard() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuPreferences);
		JimiTabsPreferenceActivity settings = startNext(main, JimiTabsPreferenceActivity.class);
		ListPreference display = (ListPreference) settings.findPreference(Preferences.getKey(R.string.displayOptionKey));
		// The display option refuses the change: the stored value stays "0" and the info dialog
		// appears.
		assertFalse(choose(display, "1"));
		assertEquals("0", Preferences.getString(R.string.displayOptionKey));
		assertNotNull(shownDialog(R.string.info_title));

		Field option = GuitarView.class.getDeclaredField("displayOption");
		option.setAccessible(true);
		assertEquals(0, option.getInt(main.guitarView));
		// Writing the key directly updates the running fretboard's field at once, and a newly
		// started main screen reads the same stored value.
		Preferences.putString(R.string.displayOptionKey, "1");
		assertEquals(1, option.getInt(main.guitarView));
		assertEquals(1, option.getInt(startMain().guitarView));
	}

	@Test
	public void vibrationSettingTakesEffectWithoutRestart() throws Exception {
		JimiTabsActivity main = startMain();
		assertTrue(main.vibrationEnabled);
		// Committing to the default shared preferences flips the activity's flag without a
		// restart, so the test relies on the activity reacting to changes in that store.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean(Preferences.getKey(R.string.vibrationKey), false).commit();
		assertFalse(main.vibrationEnabled);
	}
}
