// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid: members HoneywellRfidReader uses.
package com.honeywell.rfidservice.rfid;

public enum TagAdditionData {
	NONE, RESERVED_BANK, EPC_BANK, TID_BANK, USER_BANK
}
