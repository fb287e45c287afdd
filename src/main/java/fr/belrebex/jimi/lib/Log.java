package fr.belrebex.jimi.lib;

/**
 * The crash handler and error log: everything goes to the system log, and a crash then goes on to
 * the handler that was installed before this one.
 */
public class Log implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "JimiTabs";

	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		report(e);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, e);
		}
	}

	public static void report(Throwable e) {
		android.util.Log.e(TAG, "Unexpected error", e);
	}

	public static void error(Throwable e) {
		android.util.Log.e(TAG, e.toString(), e);
	}

	public static void error(String message) {
		android.util.Log.e(TAG, message);
	}
}
