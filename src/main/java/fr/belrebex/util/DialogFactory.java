/*
 * Builds the app's stock dialogs: a loading progress dialog, and an about box whose OK button only
 * closes it. It also reads a stream's text for such dialogs.
 */
package fr.belrebex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spanned;

import fr.belrebex.jimi.lib.Log;
import fr.belrebex.jimi.lib.R;

import java.io.IOException;
import java.io.InputStream;

public final class DialogFactory {

	public static Dialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading));
		// The user cannot close it with Back, so code must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog createAboutDialog(Context context, Spanned aboutText) {
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.app_name).setMessage(aboutText)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * The stream's text, or an empty text when it cannot be read.
	 */
	public static CharSequence readText(InputStream in) {
		try {
			// Failures are reported to Log and turned into empty text, so callers never handle an
			// IOException.
			return Utils.readString(in, "UTF-8");
		} catch (IOException e) {
			Log.report(e);
			return "";
		}
	}
}
