// Stand-in for Google Play services' SMS retriever API, which is not available here.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
	public static SmsRetrieverClient getClient(Context context) {
		return new SmsRetrieverClient();
	}
}
