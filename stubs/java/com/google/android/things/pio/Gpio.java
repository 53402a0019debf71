// Stand-in for Android Things Peripheral I/O (com.google.android.things.pio.Gpio): members GpioHelper uses.
package com.google.android.things.pio;

import java.io.IOException;

public interface Gpio extends AutoCloseable {
	int ACTIVE_LOW = 0;
	int ACTIVE_HIGH = 1;
	int DIRECTION_IN = 0;
	int DIRECTION_OUT_INITIALLY_HIGH = 1;
	int DIRECTION_OUT_INITIALLY_LOW = 2;
	int EDGE_NONE = 0;
	int EDGE_RISING = 1;
	int EDGE_FALLING = 2;
	int EDGE_BOTH = 3;

	String getName();

	void setActiveType(int activeType) throws IOException;

	void setDirection(int direction) throws IOException;

	void setEdgeTriggerType(int edgeTriggerType) throws IOException;

	void registerGpioCallback(GpioCallback callback) throws IOException;

	void unregisterGpioCallback(GpioCallback callback);

	boolean getValue() throws IOException;

	void setValue(boolean value) throws IOException;

	@Override
	void close() throws IOException;
}
