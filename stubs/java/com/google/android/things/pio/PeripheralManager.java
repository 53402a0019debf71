// Stand-in for Android Things Peripheral I/O (com.google.android.things.pio.PeripheralManager): members GpioHelper
// uses. This device has no Android Things peripheral bus: the GPIO list is empty and opening a pin fails.
package com.google.android.things.pio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PeripheralManager {
	private static PeripheralManager instance;

	private PeripheralManager() {
	}

	public static synchronized PeripheralManager getInstance() {
		if (instance == null)
			instance = new PeripheralManager();
		return instance;
	}

	public List<String> getGpioList() {
		return new ArrayList<String>();
	}

	public Gpio openGpio(String name) throws IOException {
		throw new IOException("GPIO " + name + " not found: no peripheral I/O on this device");
	}
}
