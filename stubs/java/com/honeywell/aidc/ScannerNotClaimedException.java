// Stand-in for Honeywell's AIDC SDK exception ScannerNotClaimedException (vendor library, not available).
package com.honeywell.aidc;

public class ScannerNotClaimedException extends Exception {
	public ScannerNotClaimedException(String message) {
		super(message);
	}
}
