package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The store this build is sold in, the device maker, and the screens now open.
 */
public final class ActivityTracker {

	static Store store = Store.GOOGLE;

	static Manufacturer manufacturer = "samsung".equalsIgnoreCase(Build.MANUFACTURER) ? Manufacturer.SAMSUNG
			: Manufacturer.OTHER;

	static final List<Activity> activities = new ArrayList<Activity>();

	static void register(Activity activity) {
		activities.add(activity);
	}

	static void unregister(Activity activity) {
		activities.remove(activity);
	}
}
