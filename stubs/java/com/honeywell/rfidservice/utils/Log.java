// Stand-in for the Honeywell RFID SDK's internal logger (com.honeywell.rfidservice.utils.Log): the members FotaUtil
// uses, written to the Android log.
package com.honeywell.rfidservice.utils;

public class Log {
	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
