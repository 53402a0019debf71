// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): its logger, written to android.util.Log (debug off).
package navapp.logging;

import android.util.Log;

public final class Logger {
	public static boolean debugEnabled = false;
	public static boolean infoEnabled = true;
	public static boolean warnEnabled = true;

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}
}
