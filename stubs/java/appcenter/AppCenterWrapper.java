// Stand-in for the Microsoft AppCenter SDK entry point (appcenter.AppCenterWrapper), which is not on Maven Central:
// it remembers whether it was started (isConfigured) and with which storage limit; no report leaves the device.
package appcenter;

import android.app.Application;

public class AppCenterWrapper {
	private static boolean configured;
	private static long maxStorageSize;

	public static boolean isConfigured() {
		return configured;
	}

	public static void setMaxStorageSize(long size) {
		maxStorageSize = size;
	}

	public static void start(Application application, String appSecret, Class<?>... services) {
		if (application == null || appSecret == null || appSecret.equals("")) return;
		configured = true;
	}
}
