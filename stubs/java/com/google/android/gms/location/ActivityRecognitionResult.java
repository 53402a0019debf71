// Stand-in for Google Play services: the activities carried by a recognition broadcast. Without Play services
// none is sent; an intent that carries none yields an empty list.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult {
	final List<DetectedActivity> activities;

	public ActivityRecognitionResult(List<DetectedActivity> activities) {
		this.activities = activities;
	}

	public static ActivityRecognitionResult extractResult(Intent intent) {
		List<DetectedActivity> list = new ArrayList<DetectedActivity>();
		int[] types = intent.getIntArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TYPES");
		int[] confidences = intent.getIntArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_CONFIDENCES");
		if (types != null && confidences != null)
			for (int i = 0; i < types.length && i < confidences.length; i++)
				list.add(new DetectedActivity(types[i], confidences[i]));
		return new ActivityRecognitionResult(list);
	}

	public List<DetectedActivity> getProbableActivities() {
		return activities;
	}
}
