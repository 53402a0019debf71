// Stand-in for the Honeywell RFID SDK (IH25 sled), com.honeywell.rfidservice: members HoneywellRfidReader uses.
package com.honeywell.rfidservice;

public enum TriggerMode {
	RFID, BARCODE_SCAN
}
