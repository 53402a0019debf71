// Stand-in for DataFile, an outside (device data file) class the first commit only names: CDadosCarregados
// closes it when a project closes and the form's status check asks it; no device is present here, so a check
// fails with its message.
package com.milerel.kclientlibv50;

public class DataFile {
	public String errorMessage = "";

	public int check(boolean wait) {
		errorMessage = "Device not available!";
		return -1;
	}

	public void close() {
	}
}
