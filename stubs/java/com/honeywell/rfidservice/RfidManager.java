// Stand-in for the Honeywell RFID SDK (IH25 sled), com.honeywell.rfidservice.RfidManager: members HoneywellRfidReader
// uses. The SDK's link to the sled is not available here, so this behaves as "sled not present": connect() fails
// and the state stays STATE_DISCONNECTED; no reader is ever created.
package com.honeywell.rfidservice;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RfidManager {
	private static RfidManager instance;

	private final Context context;
	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private boolean autoReconnect;
	private ConnectionState state = ConnectionState.STATE_DISCONNECTED;

	private RfidManager(Context context) {
		this.context = context;
	}

	public static synchronized RfidManager getInstance(Context context) {
		if (instance == null)
			instance = new RfidManager(context);
		return instance;
	}

	public void addEventListener(EventListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeEventListener(EventListener listener) {
		listeners.remove(listener);
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	// Connects to the sled with this Bluetooth address; false when it can't be reached.
	public boolean connect(String address) {
		if (address == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled())
			return false;
		// no sled transport in this build: the device is not reachable
		state = ConnectionState.STATE_DISCONNECTED;
		return false;
	}

	/**
	 * connect() never succeeds here, so this never notifies, unlike the real manager when a sled
	 * drops.
	 */
	public void disconnect() {
		if (state != ConnectionState.STATE_DISCONNECTED) {
			state = ConnectionState.STATE_DISCONNECTED;
			for (EventListener listener : new ArrayList<EventListener>(listeners))
				listener.onDeviceDisconnected(null);
		}
	}

	public ConnectionState getConnectionState() {
		return state;
	}

	// Creates the reader of a connected sled; answers onReaderCreated(false, null) when there is none.
	public void createReader() {
		for (EventListener listener : new ArrayList<EventListener>(listeners))
			listener.onReaderCreated(false, null);
	}
}
