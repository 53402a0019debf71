// Stand-in for the device-information reader the first commit uses as CDadosCarregados.deviceInfoReader
// (CMyFormDlg readDeviceInfo) but does not hold; what it reads from is unknown. Not present here, so the call
// fails with "not available" and the script command takes its error path.
package com.milerel.kclientlibv50;

public class DeviceInfoReader {
	public String lastError = "";

	public int read(int type, boolean check, TextValue value, IndexHolder drivers) {
		lastError = "Device information not available!";
		return -1;
	}
}
