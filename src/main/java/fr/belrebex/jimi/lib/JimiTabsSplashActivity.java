/*
 * Splash screen that supplies its layout to GuitarActivity and, in launchMainActivity, starts
 * JimiTabsActivity and finishes itself so Back does not return to the splash.
 */
package fr.belrebex.jimi.lib;

import android.content.Intent;

public class JimiTabsSplashActivity extends GuitarActivity {

	@Override
	protected final void launchMainActivity() {
		Intent intent = new Intent(this, JimiTabsActivity.class);
		startActivity(intent);

		finish();

	}

	@Override
	protected final int getLayoutResource() {
		return R.layout.splash;
	}

}
