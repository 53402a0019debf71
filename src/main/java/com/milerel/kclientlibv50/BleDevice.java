package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// The app's Bluetooth LE client (CDadosCarregados.bleDevice): a scan that reports the devices it hears to the page's
// events, or one GATT connection to a peripheral whose services, characteristics and descriptors the tasks use.
// UUIDs are given and listed in their text form; lists are separated by "\r". Every call answers 0 or -1 (lastError).
public class BleDevice {
	static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final int TIMEOUT = 3000;			// ms a read or write waits for the peripheral's answer
	static final int CONNECT_TIMEOUT = 10000;	// ms an attempt to connect waits
	public String lastError = "";
	BluetoothLeScanner scanner = null;
	ScanCallback scanCallback = null;
	BluetoothGatt gatt = null;
	// --- the GATT operation in progress: its answer (a GATT status) and its end ---
	volatile int gattStatus = -1;
	volatile CountDownLatch done = new CountDownLatch(1);

	final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int st, int state) {
			// connected: the services are discovered before connect() answers
			if (st == BluetoothGatt.GATT_SUCCESS && state == BluetoothProfile.STATE_CONNECTED) {
				if (!g.discoverServices()) end(-1);
			} else end(st == BluetoothGatt.GATT_SUCCESS ? -1 : st);
		}
		@Override
		public void onServicesDiscovered(BluetoothGatt g, int st) { end(st); }
		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int st) { end(st); }
		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int st) { end(st); }
		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int st) { end(st); }
		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int st) { end(st); }
	};

	private void end(int st) {
		gattStatus = st;
		done.countDown();
	}

	private int fail(String error) {
		lastError = error;
		return -1;
	}

	// Starts op and waits up to timeout ms for its callback: 0 when the peripheral answered with success
	private int run(int timeout, String error, BooleanSupplier op) {
		done = new CountDownLatch(1);
		gattStatus = -1;
		try {
			if (!op.getAsBoolean()) return fail(error);
			if (!done.await(timeout, TimeUnit.MILLISECONDS)) return fail(error + " (time-out)");
		} catch (Exception e) {
			return fail(error + "\r\n" + CUtil.exceptionMessage(e));
		}
		return gattStatus == BluetoothGatt.GATT_SUCCESS ? 0 : fail(error + " (status " + gattStatus + ")");
	}

	private BluetoothAdapter adapter(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null) fail("No Bluetooth Adapter available!");
		else if (!adapter.isEnabled()) fail("Bluetooth Adapter is disabled!");
		else return adapter;
		return null;
	}

	// --- scan: each advertisement heard raises, on the top page, the events named (no name: none) ---
	// idEvent: the first advertisement of a device; ouiEvent: the first of a maker (the address's first 3 bytes, its OUI);
	// advEvent: every advertisement. Before the event runs the targets get: maskTarget the events this advertisement
	// raises (1 id, 2 oui, 4 adv), flagsTarget its flags byte (-1: none), then the device's address, its name, the RSSI,
	// and the advertisement's bytes in hex.
	public int startScan(CMyFormDlg form, String maskTarget, String flagsTarget, String addressTarget, String nameTarget,
			String rssiTarget, String dataTarget, final String idEvent, final String ouiEvent, final String advEvent) {
		BluetoothAdapter adapter = adapter(form);
		if (adapter == null) return -1;
		final String[] targets = {maskTarget, flagsTarget, addressTarget, nameTarget, rssiTarget, dataTarget};
		final boolean[] texts = {false, false, true, true, false, true};
		final HashSet<String> seen = new HashSet<String>();
		try {
			if ((scanner = adapter.getBluetoothLeScanner()) == null) return fail("Bluetooth LE scanner not available!");
			scanCallback = new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					String address = result.getDevice().getAddress();
					ScanRecord record = result.getScanRecord();
					String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName();
					int mask = (seen.add(address) ? 1 : 0) | (seen.add(address.substring(0, 8)) ? 2 : 0) | 4;
					String[] values = {CUtil.intToString(mask), CUtil.intToString(record == null ? -1 : record.getAdvertiseFlags()), address,
							name, CUtil.intToString(result.getRssi()), record == null ? "" : CUtil.bytesToHexString(record.getBytes())};
					String[] events = {idEvent, ouiEvent, advEvent};
					for (int i = 0; i < events.length; i++)
						if ((mask & (1 << i)) != 0) raise(events[i], targets, values, texts);
				}
			};
			scanner.startScan(scanCallback);
			return 0;
		} catch (Exception e) {
			scanner = null;
			return fail(CUtil.exceptionMessage(e));
		}
	}

	// As the page's other scanners raise theirs: the targets are set, then the event's task runs
	static void raise(String event, String[] targets, String[] values, boolean[] texts) {
		CMyFormDlg form = CDadosCarregados.currentForm;
		if (form == null || event.equals("") || !form.getEventFlag(event)) return;
		ScriptCommands commands = new ScriptCommands(form.uiHandler, form);
		commands.running = false;
		commands.runSetTargetsAsync(form.pageId, -2, event, targets, values, texts, null);
	}

	// The callers drop the object after it: the scan stops and no connection is left behind
	public void stopScan() {
		try {
			if (scanner != null) scanner.stopScan(scanCallback);
		} catch (Exception e) {
			lastError = CUtil.exceptionMessage(e);
		}
		scanner = null;
		if (gatt != null) gatt.disconnect();
		close();
	}

	// --- connection: 1 + maxRetries attempts; status gets a line for each attempt ---
	public int connect(CMyFormDlg form, String address, int maxRetries, TextValue status) {
		BluetoothAdapter adapter = adapter(form);
		if (adapter == null) return -1;
		address = address.replace('-', ':').toUpperCase().trim();
		if (!BluetoothAdapter.checkBluetoothAddress(address)) return fail("Invalid Bluetooth MAC address!");
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		String log = "";
		for (int attempt = 1; attempt <= maxRetries + 1; attempt++) {
			boolean connected = run(CONNECT_TIMEOUT, "failed", () -> (gatt = device.connectGatt(form, false, callback)) != null) == 0;
			log += (log.length() > 0 ? "\r\n" : "") + "Attempt " + attempt + ": " + (connected ? "connected" : lastError);
			if (connected) {
				if (status != null) status.text = log;
				return 0;
			}
			close();
		}
		return fail("Unable to connect to device!\r\n" + log);
	}

	public void disconnect() {
		stopScan();
	}

	public void close() {
		if (gatt != null) gatt.close();
		gatt = null;
	}

	// --- lookups on the connected device (address: the device's, "" = the one connected) ---
	private BluetoothGattService service(String address, String uuid) {
		if (gatt == null) fail("Not connected to device!");
		else if (address.length() > 0 && !address.replace('-', ':').trim().equalsIgnoreCase(gatt.getDevice().getAddress()))
			fail("Not connected to device " + address + "!");
		else {
			for (BluetoothGattService s : gatt.getServices())
				if (s.getUuid().toString().equalsIgnoreCase(uuid)) return s;
			fail("Service not found!");
		}
		return null;
	}

	private BluetoothGattCharacteristic characteristic(String address, String service, String uuid) {
		BluetoothGattService s = service(address, service);
		if (s == null) return null;
		for (BluetoothGattCharacteristic c : s.getCharacteristics())
			if (c.getUuid().toString().equalsIgnoreCase(uuid)) return c;
		fail("Characteristic not found!");
		return null;
	}

	// index: 1 = the characteristic's first descriptor
	private BluetoothGattDescriptor descriptor(String address, String service, String characteristic, int index) {
		BluetoothGattCharacteristic c = characteristic(address, service, characteristic);
		if (c == null) return null;
		if (index >= 1 && index <= c.getDescriptors().size()) return c.getDescriptors().get(index - 1);
		fail("Descriptor not found!");
		return null;
	}

	// The UUIDs that contain filter (any case; "" = all), separated by "\r", and their count
	private static int list(List<UUID> uuids, String filter, TextValue list, IndexHolder count) {
		StringBuilder text = new StringBuilder();
		count.index = 0;
		for (UUID uuid : uuids)
			if (uuid.toString().contains(filter.toLowerCase())) text.append(count.index++ > 0 ? "\r" : "").append(uuid);
		list.text = text.toString();
		return 0;
	}

	public int listServices(TextValue services, IndexHolder count, String filter) {
		if (gatt == null) return fail("Not connected to device!");
		List<UUID> uuids = new ArrayList<UUID>();
		for (BluetoothGattService s : gatt.getServices()) uuids.add(s.getUuid());
		return list(uuids, filter, services, count);
	}

	public int getCharacteristics(String service, TextValue list, IndexHolder count, String filter) {
		BluetoothGattService s = service("", service);
		if (s == null) return -1;
		List<UUID> uuids = new ArrayList<UUID>();
		for (BluetoothGattCharacteristic c : s.getCharacteristics()) uuids.add(c.getUuid());
		return list(uuids, filter, list, count);
	}

	public int getDescriptorList(String address, String service, TextValue list, IndexHolder count, String characteristic) {
		BluetoothGattCharacteristic c = characteristic(address, service, characteristic);
		if (c == null) return -1;
		List<UUID> uuids = new ArrayList<UUID>();
		for (BluetoothGattDescriptor d : c.getDescriptors()) uuids.add(d.getUuid());
		return list(uuids, "", list, count);
	}

	// The characteristic's property bits (BluetoothGattCharacteristic.PROPERTY_*: 1 broadcast, 2 read, 4 write without
	// response, 8 write, 16 notify, 32 indicate, 64 signed write, 128 extended), known since the services were discovered
	public int readCharacteristicProperties(String service, String characteristic, int timeout, IndexHolder properties) {
		BluetoothGattCharacteristic c = characteristic("", service, characteristic);
		if (c == null) return -1;
		properties.index = c.getProperties();
		return 0;
	}

	// encoding 1: the value as hex digits; otherwise its bytes
	public int readCharacteristic(String service, String characteristic, int encoding, ByteHolder data) {
		final BluetoothGattCharacteristic c = characteristic("", service, characteristic);
		if (c == null || run(TIMEOUT, "Unable to read characteristic!", () -> gatt.readCharacteristic(c)) != 0) return -1;
		data.data = encoding == 1 ? CUtil.stringToBytes(CUtil.bytesToHexString(c.getValue())) : c.getValue();
		return 0;
	}

	// format 1: data holds hex digits; otherwise the bytes to write
	public int writeCharacteristic(String service, String characteristic, int format, byte[] data) {
		final BluetoothGattCharacteristic c = characteristic("", service, characteristic);
		if (c == null) return -1;
		c.setValue(format == 1 ? CUtil.stringToBytes(CUtil.hexToString(CUtil.bytesToString(data), false)) : data);
		return run(TIMEOUT, "Unable to write characteristic!", () -> gatt.writeCharacteristic(c));
	}

	public int readDescriptor(String address, String service, String characteristic, int descriptor, ByteHolder data) {
		final BluetoothGattDescriptor d = descriptor(address, service, characteristic, descriptor);
		if (d == null || run(TIMEOUT, "Unable to read descriptor!", () -> gatt.readDescriptor(d)) != 0) return -1;
		data.data = d.getValue();
		return 0;
	}

	public int writeDescriptor(String address, String service, String characteristic, int descriptor, byte[] data) {
		final BluetoothGattDescriptor d = descriptor(address, service, characteristic, descriptor);
		if (d == null) return -1;
		d.setValue(data);
		return run(TIMEOUT, "Unable to write descriptor!", () -> gatt.writeDescriptor(d));
	}

	// operation 0: off, 1: notifications, 2: indications; set here and in the peripheral's client configuration descriptor
	public int configureNotification(String service, String characteristic, int timeout, int operation,
			String beginCommand, String endCommand, String commandEnabled) {
		final BluetoothGattCharacteristic c = characteristic("", service, characteristic);
		if (c == null) return -1;
		if (!gatt.setCharacteristicNotification(c, operation != 0)) return fail("Unable to set the characteristic's notification!");
		final BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIGURATION);
		if (d == null) return fail("Characteristic has no client configuration descriptor!");
		d.setValue(operation == 1 ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: operation == 2 ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return run(timeout, "Unable to write the client configuration descriptor!", () -> gatt.writeDescriptor(d));
	}
}
