// Stand-in for Honeywell's AIDC SDK exception InvalidScannerNameException (vendor library, not available).
package com.honeywell.aidc;

public class InvalidScannerNameException extends Exception {
	public InvalidScannerNameException(String message) {
		super(message);
	}
}
