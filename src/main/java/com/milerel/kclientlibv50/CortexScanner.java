package com.milerel.kclientlibv50;

import android.content.Context;

/**
 * Camera barcode scanner on the Cortex decoder. The decoder (scanner.CodeDecoder with its
 * native libcortexdecoder) is not part of this build, so activating it fails as an absent
 * device does, and every other call reports that the scanner is not connected.
 */
public class CortexScanner
{
	public String lastError = "";

	public int activateLicense(Context context, String serialNumber, String key, boolean start, boolean square)
	{
		lastError = "Cortex decoder not available!";
		return -908;
	}

	private int notConnected()
	{
		lastError = "Scanner not connected!";
		return -912;
	}

	public int closeCamera() { return 0; }
	public int stopScan() { return notConnected(); }
	public int read(TextValue value, TextValue scale, FlagHolder found, int scaleType) { return notConnected(); }
	public int readValue(int key, TextValue value) { return notConnected(); }
	public int getCodes(IntArrayHolder codes, IndexHolder count) { return notConnected(); }
	public int setSymbologies(int[] codes, int count) { return notConnected(); }
	public int sendCommand(int command, String parameter) { return notConnected(); }
	public int callRoutine(String libraryName, String routineName) { return notConnected(); }
	public int startPreview(CMyFormDlg form, VideoControl control, boolean square) { return notConnected(); }
	public int stopPreview(CMyFormDlg form) { return notConnected(); }
	public void onOrientationChanged(CMyFormDlg form) { }
}
