// Stand-in for Zebra's EMDK Scanner (vendor device, not available): the calls the driver makes.
// Scanners come only from an EMDK BarcodeManager, which is never opened off a Zebra device.
package com.symbol.emdk.barcode;

public class Scanner {

	public enum TriggerType {
		HARD,
		SOFT_ONCE
	}

	public interface DataListener {
		void onData(ScanDataCollection scanDataCollection);
	}

	public interface StatusListener {
		void onStatus(StatusData statusData);
	}

	public TriggerType triggerType = TriggerType.HARD;
	private ScannerConfig config = new ScannerConfig();

	private Scanner() {
	}

	public void addDataListener(DataListener listener) {
	}

	public void removeDataListener(DataListener listener) {
	}

	public void addStatusListener(StatusListener listener) {
	}

	public void removeStatusListener(StatusListener listener) {
	}

	public void enable() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public void disable() throws ScannerException {
	}

	public void read() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public void cancelRead() throws ScannerException {
	}

	public boolean isReadPending() {
		return false;
	}

	public ScannerConfig getConfig() throws ScannerException {
		return config;
	}

	public void setConfig(ScannerConfig config) throws ScannerException {
		this.config = config;
	}
}
