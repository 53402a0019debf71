// Stand-in for the Honeywell RFID SDK (IH25 sled), com.honeywell.rfidservice: members HoneywellRfidReader uses.
package com.honeywell.rfidservice;

import com.honeywell.rfidservice.rfid.RfidReader;

public interface EventListener {
	void onDeviceConnected(Object device);

	void onDeviceDisconnected(Object device);

	void onReaderCreated(boolean created, RfidReader reader);

	void onRfidTriggered(boolean pressed);

	void onTriggerModeSwitched(TriggerMode mode);
}
