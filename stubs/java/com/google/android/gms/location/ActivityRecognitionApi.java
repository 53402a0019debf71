// Stand-in for Google Play services: requests for activity updates delivered to a PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public interface ActivityRecognitionApi {
	Status requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent);

	Status removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent);
}
