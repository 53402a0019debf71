// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid: members HoneywellRfidReader uses.
package com.honeywell.rfidservice.rfid;

public class AntennaPower {
	private int readPower;
	private int writePower;

	public int getReadPower() {
		return readPower;
	}

	public void setReadPower(int power) {
		readPower = power;
	}

	public void setWritePower(int power) {
		writePower = power;
	}
}
