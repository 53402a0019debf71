// Stand-in for Google Play services (GoogleApiClient), which is not available here: connecting fails as on a
// device without Play services, so callers take their "API not available" path.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

	public static class Builder {
		public Builder(Context context) {
		}

		/**
		 * Ignores the API, unlike Play services, which adds it if available.
		 */
		public Builder addApiIfAvailable(Api<?> api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}

	public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
		return new ConnectionResult(ConnectionResult.SERVICE_MISSING);
	}
}
