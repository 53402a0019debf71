// Stand-in for Honeywell's AIDC SDK AidcManager (vendor scanner service, not available).
// create() binds to the device's AIDC service; off a Honeywell device there is none, so the
// callback never comes and the driver reports its time-out ("Error initializing sanner!").
package com.honeywell.aidc;

import android.content.Context;

public class AidcManager {

	public interface CreatedCallback {
		void onCreated(AidcManager aidcManager);
	}

	private AidcManager() {
	}

	public static void create(Context context, CreatedCallback callback) {
	}

	public BarcodeReader createBarcodeReader() throws InvalidScannerNameException {
		throw new InvalidScannerNameException("No barcode reader");
	}

	public void close() {
	}
}
