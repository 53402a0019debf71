// Stand-in for the auxiliary device the first commit resets through CDadosCarregados.auxDevice (CMyFormDlg
// resetAuxDevice) but does not hold; the device is unknown. Not present here, so the reset fails with
// "not available" and the script command takes its error path.
package com.milerel.kclientlibv50;

public class AuxDevice {
	public String lastError = "";

	public int reset(boolean wait) {
		lastError = "Auxiliary device not available!";
		return -1;
	}
}
