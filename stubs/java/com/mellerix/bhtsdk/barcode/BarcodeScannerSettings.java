// Stand-in for the BHT SDK's BarcodeScannerSettings (vendor library, not available): the settings groups used.
package com.mellerix.bhtsdk.barcode;

public class BarcodeScannerSettings {
	public ScanSettings scan = new ScanSettings();
	public DecodeSettings decode = new DecodeSettings();
}
