// Stand-in for the Honeywell RFID SDK (IH25 sled), com.honeywell.rfidservice: members HoneywellRfidReader uses.
package com.honeywell.rfidservice;

public enum ConnectionState {
	STATE_CONNECTED, STATE_CONNECTING, STATE_DISCONNECTED
}
