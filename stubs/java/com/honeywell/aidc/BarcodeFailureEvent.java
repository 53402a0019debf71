// Stand-in for Honeywell's AIDC SDK BarcodeFailureEvent (vendor library, not available).
package com.honeywell.aidc;

public class BarcodeFailureEvent {
}
