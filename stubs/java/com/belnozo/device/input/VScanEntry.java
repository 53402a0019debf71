// Stand-in for Datalogic's SDK VScanEntry (vendor library, not available): a key's scan code.
package com.belnozo.device.input;

public class VScanEntry {
	public final int scanCode;

	public VScanEntry(int scanCode) {
		this.scanCode = scanCode;
	}
}
