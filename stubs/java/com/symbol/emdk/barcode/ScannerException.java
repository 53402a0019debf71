// Stand-in for Zebra's EMDK ScannerException (vendor library, not available).
package com.symbol.emdk.barcode;

public class ScannerException extends Exception {

	private final ScannerResults result;

	public ScannerException(ScannerResults result) {
		super(result.name());
		this.result = result;
	}

	public ScannerResults getResult() {
		return result;
	}
}
