/*
 * Keeps one static Dolby audio processing handle for the app and forwards enable, suspend and
 * restart calls to it. initialize creates the handle only for the Amazon store build on a device
 * whose manufacturer is "Amazon", and only if none exists yet; the listener records whether the
 * client is connected. Each forwarding method does nothing until the handle exists and is
 * connected, and reports any Throwable to ErrorReporter instead of letting it propagate.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.os.Build;

import com.dolby.dap.DolbyAudioProcessing;
import com.dolby.dap.OnDolbyAudioProcessingEventListener;

import fr.belrebex.lib.AppConfig;
import fr.belrebex.lib.ErrorReporter;

public class DolbyController
{
	
	private static DolbyAudioProcessing processor = null;
	/**
	 * Set only by the listener's connect and disconnect callbacks.
	 */
	private static boolean connected = false;
	
	public static synchronized void initialize (Context context)
	{
		if (AppConfig.store != AppConfig.Store.Amazon)
			return;

		if (! "Amazon".equals (Build.MANUFACTURER))
			return;

		// Returns early once a handle exists; if creation threw, processor stays null and a later
		// call tries again.
		if (processor != null)
			return;

		try {
			processor = DolbyAudioProcessing.getDolbyAudioProcessing (context, DolbyAudioProcessing.PROFILE.MUSIC,
					new OnDolbyAudioProcessingEventListener ()
					{
						@Override
						public void onDolbyAudioProcessingClientDisconnected ()
						{
							connected = false;
						}

						@Override
						public void onDolbyAudioProcessingClientConnected ()
						{
							connected = true;
						}

						@Override
						public void onDolbyAudioProcessingProfileSelected (DolbyAudioProcessing.PROFILE profile)
						{
						}

						@Override
						public void onDolbyAudioProcessingEnabled (boolean enabled)
						{
						}
					});
		} catch (Throwable e) {
			ErrorReporter.report (e);
		}
	}
	
	public static boolean isActive ()
	{
		// Both are needed: the handle can exist before its client connects, or after it
		// disconnects.
		return processor != null && connected;
	}
	
	public static void setEnabled (boolean s)
	{
		if (! isActive ())
			return;
		try {
			processor.setEnabled (s);
		} catch (Throwable e) {
			ErrorReporter.report (e);
		}
	}

	public static void suspendSession ()
	{
		if (! isActive ())
			return;
		try {
			processor.suspendSession ();
		} catch (Throwable e) {
			ErrorReporter.report (e);
		}
	}

	public static void restartSession ()
	{
		if (! isActive ())
			return;
		try {
			processor.restartSession ();
		} catch (Throwable e) {
			ErrorReporter.report (e);
		}
	}

}
