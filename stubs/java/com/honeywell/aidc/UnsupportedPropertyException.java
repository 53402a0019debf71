// Stand-in for Honeywell's AIDC SDK exception UnsupportedPropertyException (vendor library, not available).
package com.honeywell.aidc;

public class UnsupportedPropertyException extends Exception {
	public UnsupportedPropertyException(String message) {
		super(message);
	}
}
