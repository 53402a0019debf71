// Stand-in for DeviceReader, the reader of scanner type 10 the first commit names (CDadosCarregados declares it;
// CMyFormDlg initScanner4, readScannerConfig, disconnectHardwareScanner, setScannerLines, readBarcodeData use it as readerDevice / ReaderDevice) but does not hold;
// its hardware is unknown. No such device is present here, so every call fails with "not available" and the
// script commands take their error paths.
package com.milerel.kclientlibv50;

import android.content.Context;

public class DeviceReader {
	public String lastError = "";
	public String message = "";

	private int notAvailable() {
		lastError = message = "Reader device not available!";
		return -1;
	}

	public int open(Context context) {
		return notAvailable();
	}

	public void reset() {
	}

	public int disconnect() {
		return notAvailable();
	}

	public int setLines(int[] codes, int count) {
		return notAvailable();
	}

	public int readSelectedTags(IntArrayHolder codes, IndexHolder count) {
		return notAvailable();
	}

	public int queryInfo(int action, boolean inDescriptor, TextValue content, IndexHolder count) {
		return notAvailable();
	}
}
