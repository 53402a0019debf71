// Stand-in for the BHT SDK's BarcodeManager (vendor barcode manager service, not available).
// Off a BHT device there is no barcode manager service: create() fails, which the driver reports
// as "Error creating BarcodeManager object!".
package com.mellerix.bhtsdk.barcode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

	public interface BarcodeManagerListener {
		void onBarcodeManagerCreated(BarcodeManager barcodeManager);
	}

	private final List<BarcodeScanner> scanners = new ArrayList<>();

	private BarcodeManager() {
	}

	public static void create(Context context, BarcodeManagerListener listener) {
		throw new BarcodeException("Barcode manager service not found on this device", BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
	}

	public List<BarcodeScanner> getBarcodeScanners() {
		return scanners;
	}

	public void destroy() {
		scanners.clear();
	}
}
