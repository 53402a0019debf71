// Stand-in for Datalogic's SDK BarcodeManager (vendor scanner service, present only on Datalogic devices).
// Off such a device there is no decoder service: the constructor fails, which the driver reports as
// "Error creating/initializing scanner manager!".
package com.belnozo.decode;

public class BarcodeManager {

	public BarcodeManager() {
		throw new IllegalStateException("Datalogic decoder service not present");
	}

	public void addReadListener(ReadListener listener) {
	}

	public void removeReadListener(ReadListener listener) {
	}

	public boolean isSymbologyEnabled(Symbology symbology) {
		return false;
	}

	public void enableSymbology(Symbology symbology, boolean enable) {
	}

	public void pressTrigger() {
	}

	public void releaseTrigger() {
	}

	public void release() {
	}
}
