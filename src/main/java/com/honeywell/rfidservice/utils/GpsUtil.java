/*
 * Reports whether the GPS or network location provider is enabled, and opens the system location
 * settings screen.
 */
package com.honeywell.rfidservice.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class GpsUtil {
	public static final boolean isOpen(final Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService("location");
		boolean gps = locationManager.isProviderEnabled("gps");
		boolean network = locationManager.isProviderEnabled("network");
		return gps || network;
	}

	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		// No new-task flag is set, so the context should be an Activity.
		GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		context.startActivity(GPSIntent);
	}
}
