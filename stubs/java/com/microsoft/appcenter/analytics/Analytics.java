// Stand-in for AppCenter's Analytics service (com.microsoft.appcenter.analytics.Analytics, not on Maven Central): it keeps the
// enabled switch the app sets; nothing is sent anywhere.
package com.microsoft.appcenter.analytics;

public class Analytics {
	private static boolean enabled;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
}
