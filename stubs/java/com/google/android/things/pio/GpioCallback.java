// Stand-in for Android Things Peripheral I/O (com.google.android.things.pio.GpioCallback): members GpioHelper uses.
package com.google.android.things.pio;

public interface GpioCallback {
	boolean onGpioEdge(Gpio gpio);

	default void onGpioError(Gpio gpio, int error) {
	}
}
