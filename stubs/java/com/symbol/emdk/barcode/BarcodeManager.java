// Stand-in for Zebra's EMDK BarcodeManager (vendor library, not available): obtained only from an
// opened EMDKManager, which never opens off a Zebra device.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

	private BarcodeManager() {
	}

	public List<ScannerInfo> getSupportedDevicesInfo() {
		return new ArrayList<>();
	}

	public Scanner getDevice(ScannerInfo scannerInfo) {
		return null;
	}
}
