package fr.belrebex.jimi.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The program's settings, read and written by the string id of their key.
 */
public final class Preferences {

	private static Context context;

	private static SharedPreferences preferences;

	/**
	 * Applies the defaults of each preference XML, keeping the values already stored.
	 */
	public static void init(Context appContext, int[] preferencesXmlIds) {
		context = appContext;
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		for (int id : preferencesXmlIds) {
			PreferenceManager.setDefaultValues(appContext, id, true);
		}
	}

	public static String getKey(int keyId) {
		return context.getString(keyId);
	}

	public static String getResourceString(int id) {
		return getKey(id);
	}

	public static String getString(int keyId) {
		return preferences.getString(getKey(keyId), null);
	}

	public static boolean getBoolean(int keyId) {
		return preferences.getBoolean(getKey(keyId), false);
	}

	public static void putString(int keyId, String value) {
		preferences.edit().putString(getKey(keyId), value).commit();
	}

	public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}
}
