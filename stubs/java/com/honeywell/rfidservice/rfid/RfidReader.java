// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid.RfidReader: members HoneywellRfidReader uses.
// Only RfidManager.createReader() hands one out, and the stand-in manager never connects a sled, so every
// operation here answers "not connected".
package com.honeywell.rfidservice.rfid;

public class RfidReader {
	private OnTagReadListener listener;

	RfidReader() {
	}

	private static IllegalStateException notConnected() {
		return new IllegalStateException("RFID reader not connected!");
	}

	/**
	 * Kept but never called here, since read() throws; the SDK calls it with the tags found during
	 * a read.
	 */
	public void setOnTagReadListener(OnTagReadListener listener) {
		this.listener = listener;
	}

	public boolean available() {
		return false;
	}

	public Gen2.Session getSession() {
		throw notConnected();
	}

	public void setSession(Gen2.Session session) {
		throw notConnected();
	}

	public AntennaPower[] getAntennaPower() {
		throw notConnected();
	}

	public void setAntennaPower(AntennaPower[] power) {
		throw notConnected();
	}

	public Region getRegion() {
		throw notConnected();
	}

	public void setRegion(Region region) {
		throw notConnected();
	}

	public TagReadData[] syncRead(TagAdditionData additionData, int timeoutMillis) {
		throw notConnected();
	}

	public void read(TagAdditionData additionData, TagReadOption option) {
		throw notConnected();
	}

	public void stopRead() {
		throw notConnected();
	}

	public void killTag(String epc, String accessPassword) {
		throw notConnected();
	}

	public String readTagData(String epc, int bank, int startWord, int wordCount, String accessPassword) {
		throw notConnected();
	}

	public void writeTagData(String epc, int bank, int startWord, String accessPassword, String data) {
		throw notConnected();
	}

	public void lockTag(String epc, Gen2.LockBank bank, Gen2.LockType type, String accessPassword) {
		throw notConnected();
	}
}
