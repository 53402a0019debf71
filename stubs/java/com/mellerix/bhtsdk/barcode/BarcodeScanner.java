// Stand-in for the BHT SDK's BarcodeScanner (vendor device, not available): the calls the driver makes.
// Instances come only from a BarcodeManager, which cannot be created off a BHT device.
package com.mellerix.bhtsdk.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner {

	public interface BarcodeDataListener {
		void onBarcodeDataReceived(BarcodeDataReceivedEvent event);
	}

	private final List<BarcodeDataListener> listeners = new ArrayList<>();
	private BarcodeScannerSettings settings = new BarcodeScannerSettings();

	BarcodeScanner() {
	}

	public void addDataListener(BarcodeDataListener listener) {
		listeners.add(listener);
	}

	public BarcodeScannerSettings getSettings() {
		return settings;
	}

	public void setSettings(BarcodeScannerSettings settings) {
		this.settings = settings;
	}

	public void claim() {
	}

	public void close() {
	}

	public void destroy() {
		listeners.clear();
	}

	public void pressSoftwareTrigger(boolean pressed) {
	}
}
