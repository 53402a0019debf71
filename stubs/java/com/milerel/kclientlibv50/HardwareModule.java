// Stand-in for the hardware module the first commit starts/stops through CDadosCarregados.hardwareModule
// (CMyFormDlg, off unless the module is enabled) but does not hold; the hardware is unknown. Not present here:
// start and stop fail with "not available".
package com.milerel.kclientlibv50;

public class HardwareModule {
	public int lastErrorCode = 0;
	public String lastErrorDetail = "";

	private String notAvailable() {
		lastErrorCode = -1;
		return "Hardware module not available!";
	}

	public String start() {
		return notAvailable();
	}

	public String stop() {
		return notAvailable();
	}
}
