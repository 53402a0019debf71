// Stand-in for DeviceSession, a device class the first commit names (CDadosCarregados declared it as deviceSession;
// CMyFormDlg startSession/stopSession use it as session: two tokens, start, stop) but does not hold; the device is unknown. Not present here,
// so start fails with "not available" and the script command takes its error path.
package com.milerel.kclientlibv50;

public class DeviceSession {
	public String firstToken = "";
	public String secondToken = "";
	public String lastError = "";

	public int start(boolean wait) {
		lastError = "Session device not available!";
		return -1;
	}

	public void stop() {
	}
}
