package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Splash screen base: shows the subclass's layout, then hands over to its main screen.
 */
public abstract class GuitarActivity extends Activity {

	protected abstract void launchMainActivity();

	protected abstract int getLayoutResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
		launchMainActivity();
	}
}
