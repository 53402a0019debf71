// Stand-in for the legacy built-in RFID reader the first commit drives through CDadosCarregados.rfidReader
// (scanner type 2: open/close/disconnect/read tags, "apply" = scan on into statusName/statusValue, setValues =
// symbologies) but does not hold; its hardware is unknown. No such reader is present here, so every
// call fails with "not available" and the script commands take their error paths.
package com.milerel.kclientlibv50;

public class LegacyRfidReader {
	public String lastError = "";
	public String statusName = "";
	public String statusValue = "";

	private int notAvailable() {
		lastError = "RFID reader not available!";
		return -1;
	}

	public int open(String device) {
		return notAvailable();
	}

	public int close(boolean wait) {
		return notAvailable();
	}

	public int disconnect() {
		return notAvailable();
	}

	public int apply(boolean on) {
		return notAvailable();
	}

	public int setValues(int[] codes, int count) {
		return notAvailable();
	}

	public int readTags(int memoryBank, boolean duplicates, TextValue tags, IndexHolder count) {
		return notAvailable();
	}
}
