// Stand-in for AppCenter's Crashes service (com.microsoft.appcenter.crashes.Crashes, not on Maven Central): it keeps the
// enabled switch the app sets; nothing is sent anywhere.
package com.microsoft.appcenter.crashes;

public class Crashes {
	private static boolean enabled;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
}
