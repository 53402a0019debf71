// Stand-in for Zebra's EMDK ScannerResults (vendor library, not available): the results the driver checks.
package com.symbol.emdk.barcode;

public enum ScannerResults {
	SUCCESS,
	FAILURE,
	ALREADY_SCANNING
}
