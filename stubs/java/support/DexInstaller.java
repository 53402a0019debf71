// Stand-in for support.DexInstaller (the multidex installer the application class calls from attachBaseContext).
// On API 21+ the runtime loads every dex file of the APK itself, so installing is nothing to do.
package support;

import android.content.Context;

public class DexInstaller {
	public static void install(Context context) {
	}
}
