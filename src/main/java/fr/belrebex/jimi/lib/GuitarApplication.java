/*
 * Application base class that sets up process-wide state at startup and offers static helpers:
 * version lookups, store and publisher pages, an info dialog, the about text and a support email.
 * onCreate installs the crash handler, initializes Preferences with the subclass's getConfig
 * values, derives appPackage by dropping a trailing ".lite", creates the data folder and only then
 * stores the instance. Most static helpers dereference that instance, so they only work once
 * onCreate has finished. Store-specific choices come from ActivityTracker.store, with a web
 * fallback when no activity handles the first intent.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import fr.belrebex.util.Utils;

import java.io.File;
import java.util.Calendar;

public abstract class GuitarApplication extends Application {

	/**
	 * Package name without a trailing ".lite"; compared with the real package name to tell the
	 * full app from the lite one.
	 */
	static String appPackage;
	private static Application instance;
	
	/**
	 * Supplied by each concrete application and handed to Preferences.init during onCreate.
	 */
	public abstract int[] getConfig();
	
	@Override
	public void onCreate() {

		// Install the crash handler
		Thread.setDefaultUncaughtExceptionHandler(new fr.belrebex.jimi.lib.Log());

		// Runs after the crash handler is installed, so failures during the rest of startup also
		// reach that handler.
		super.onCreate();


		Preferences.init(this, getConfig());
		
		// Strips the five-character ".lite" suffix, e.g. "com.example.app.lite" becomes
		// "com.example.app"; other names are kept whole.
		if (getPackageName().endsWith(".lite")) {
			appPackage = getPackageName().substring(0, getPackageName().length() - 5);
		} else {
			appPackage = getPackageName();
		}

		File dataDir = new File(getFilesDir(), "data");
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}

		// Assigned last; until then getContext returns null and helpers that use instance fail.
		instance = this;
	}
	
	public static Context getContext() {
		return instance;
	}

	public static String getVersionName() {
		return getPackageInfoField(VersionField.NAME);
	}

	public static String getVersionCode() {
		return getPackageInfoField(VersionField.CODE);
	}

	/**
	 * Returns null when the package info cannot be found; the exception is only logged.
	 */
	private static String getPackageInfoField(VersionField field) {
		String value = null;
		try {
			PackageInfo pi = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			if (field == VersionField.NAME) {
				value = pi.versionName;
			} else if (field == VersionField.CODE) {
				value = String.valueOf(pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", "", e);
		}
		return value;
	}
	
	public static boolean isFullVersion() {
		// True only when the package name had no ".lite" suffix, because appPackage then equals
		// it.
		return instance.getPackageName().equals(appPackage);
	}

	static void openMarketPage() {
		Intent intent = null;
		Uri uri;
		// Picks a store-specific URI; one case builds its own intent with task flags, and every
		// other case gets a plain ACTION_VIEW intent below.
		switch (ActivityTracker.store) {
		case VERIZON:
			uri = Uri.parse("vzw://ky/JimiGuitar");
			break;
		case VODAFONE:
			uri = Uri.parse("vfstore://article/id/APP_ID");
			intent = new Intent();
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
	        		            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			break;
		default:
			uri = Uri.parse("market://details?id=" + appPackage);
			break;
		}

		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		try {
			instance.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The failure is reported except for one manufacturer value, then a web URI chosen by
			// store is tried; this second start is not caught here, so an
			// ActivityNotFoundException from it reaches the caller.
			if (ActivityTracker.manufacturer != Manufacturer.SAMSUNG) {
				fr.belrebex.jimi.lib.Log.report(e);
			}
			
			switch (ActivityTracker.store) {
			case LG:
				uri = Uri.parse("http://www.lgworld.com/");
				break;
			case SAMSUNG:
				uri = Uri.parse("http://www.samsungapps.com/");
				break;
			case SLIDEME:
				uri = Uri.parse("http://m.slideme.org/application/jimi-guitar");
				break;
			case VODAFONE:
				uri = Uri.parse("http://shop.sp.vodafone.com/nmbs_PRD/vfstore/article/id/APP_ID");
				intent = new Intent(Intent.ACTION_VIEW, uri);
				break;
			default:
				uri = Uri.parse("https://market.android.com/details?id=" + appPackage);
				break;
			}
			
			// Reuses the intent built above for most stores, replacing its data and flags.
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			instance.startActivity(intent);
		}
	}
	
	public static AlertDialog buildInfoDialog(AlertDialog.Builder builder) {
		// Not cancelable, so the user must press a button; the negative button has no listener and
		// only dismisses the dialog.
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(instance.getResources().getString(R.string.info_title));
		builder.setMessage(instance.getResources().getString(R.string.info_message));
		builder.setPositiveButton(instance.getResources().getString(R.string.positive_button),
				new OkClickListener());
		builder.setNegativeButton(instance.getResources().getString(R.string.negative_button),
				null);
		return builder.create();
	}
	
	public static void openPublisherPage() {
		final Intent intent;
		
		switch (ActivityTracker.store) {
		case SAMSUNG:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samsungapps.com/topApps/getSellerList.as?sellerId=SELLER_ID&categoryID=0000000097"));
			break;
		case APPSLIB:
		case GOOGLE:
		case SLIDEME:
			// These stores use the market: search scheme, handled by an installed store app; the
			// others get a web search page.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev"));
			break;
		default:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev"));
			break;
		}

		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No App store installed, open the browser

			final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev"));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.startActivity(intent2);
		}
	}

	public static Spanned getAboutText() {
		Spanned html = null;
		try {
			// Loads the raw about template and fills its {app_name}, {version}, {year},
			// {licensee}, {legal} and {quote} placeholders before parsing it as HTML.
			String content = Utils.readString(instance.getResources().openRawResource(R.raw.about), "UTF-8");


			content = content.replace("{app_name}", instance.getResources().getString(R.string.app_name));
			content = content.replace("{version}", "Version: "
					+ instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName);
			content = content.replace("{year}", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
			content = content.replace("{licensee}", "");

			// The legal text is looked up by a resource name built from appPackage; getIdentifier
			// returns 0 when no such string exists, and the placeholder is then removed.
			int legalId = instance.getResources().getIdentifier("legal." + appPackage, "string", instance.getPackageName());
			if (legalId != 0) {
				content = content.replace("{legal}", instance.getResources().getString(legalId));
			} else {
				content = content.replace("{legal}", "");
			}

			String[] array = instance.getResources().getStringArray(R.array.quotes);
			// Math.random() lies in [0, 1), so the index runs from 0 to length-1; an empty array
			// throws, which the catch below turns into a null result.
			content = content.replace("{quote}", array[(int)(Math.random() * array.length)]);

			html = Html.fromHtml(content);

		} catch (Exception e) {
			// Any failure is reported and the method returns null, so callers must handle a null
			// Spanned.
			fr.belrebex.jimi.lib.Log.report(e);
		}

		return html;
	}

	public static void sendSupportEmail(Activity activity, String subject, String text) {
		// Try to send the email if an email client is installed
		boolean emailSent = false;
		
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("message/rfc822");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@app.example" });
   		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, text);
		
		// Opens the chooser only if some activity can handle the send intent; otherwise, or if
		// starting it fails, the toast below shows the support address.
		if (activity.getPackageManager().queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			try {
				activity.startActivity(Intent.createChooser(mailIntent, activity.getResources().getString(R.string.send_email)));
				emailSent = true;
			} catch (ActivityNotFoundException ex) {
			}
		}
		
		if (!emailSent) {	
			String msg = activity.getResources().getString(R.string.no_email_client) + " support@app.example";
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}
}
