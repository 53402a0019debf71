// Stand-in for Google Play services' security provider installer: without Play services the provider cannot be
// updated, and installIfNeeded fails as it does there.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
	public static void installIfNeeded(Context context) throws Exception {
		throw new Exception("Google Play services not available");
	}
}
