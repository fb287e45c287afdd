package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

/** The upgrade dialog's button: opens the store page. */
public class OkClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GuitarApplication.openMarketPage();
	}
}
