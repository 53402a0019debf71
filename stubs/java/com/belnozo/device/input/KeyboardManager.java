// Stand-in for Datalogic's SDK KeyboardManager (vendor library, present only on Datalogic devices).
package com.belnozo.device.input;

public class KeyboardManager {

	public KeyboardManager() {
		throw new IllegalStateException("Datalogic keyboard service not present");
	}

	public void disableKey(VScanEntry key, boolean disable) {
	}
}
