// Stand-in for Google Play services activity recognition. Without Play services no client ever connects
// (GoogleApiClient stand-in), so the update requests answer "service missing".
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class ActivityRecognition {
	public static final Api<Void> API = new Api<Void>("ActivityRecognition.API");

	public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi() {
		@Override
		public Status requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
			return new Status(ConnectionResult.SERVICE_MISSING);
		}

		@Override
		public Status removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
			return new Status(ConnectionResult.SERVICE_MISSING);
		}
	};
}
