// Stand-in for Honeywell's AIDC SDK exception ScannerUnavailableException (vendor library, not available).
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {
	public ScannerUnavailableException(String message) {
		super(message);
	}
}
