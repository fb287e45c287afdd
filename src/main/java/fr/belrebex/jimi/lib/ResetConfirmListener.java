package fr.belrebex.jimi.lib;

import android.app.Activity;

/** The free-version notice's confirm button: opens the store page. */
public class ResetConfirmListener extends OkClickListener {

	ResetConfirmListener(Activity activity) {
	}
}
