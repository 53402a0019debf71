// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid: members HoneywellRfidReader uses.
package com.honeywell.rfidservice.rfid;

public interface OnTagReadListener {
	void onTagRead(TagReadData[] tags);
}
