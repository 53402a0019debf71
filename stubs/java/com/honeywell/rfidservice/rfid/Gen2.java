// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid: members HoneywellRfidReader uses.
package com.honeywell.rfidservice.rfid;

public class Gen2 {
	public enum Session { Session0, Session1, Session2, Session3 }

	public enum LockBank { EPC, TID, USER, ACCESS_PASSWORD, KILL_PASSWORD }

	public enum LockType { UNLOCK, TEMPORARY_LOCK, PERMANENT_LOCK }
}
