// Stand-in for Zebra's EMDK StatusData (vendor library, not available): what the driver reads.
package com.symbol.emdk.barcode;

public class StatusData {

	public enum ScannerStates {
		IDLE,
		WAITING,
		SCANNING,
		DISABLED,
		ERROR
	}

	private final ScannerStates state;

	public StatusData(ScannerStates state) {
		this.state = state;
	}

	public ScannerStates getState() {
		return state;
	}
}
