// Stand-in for BleDevice, the Bluetooth LE peripheral client the first commit names but does not hold: no BLE
// device is present here, so every operation fails with "not available" and the script commands take their
// error paths.
package com.milerel.kclientlibv50;

public class BleDevice {
	public String lastError = "";
	public String errorMessage = "";
	public String message = "";

	private int notAvailable() {
		lastError = errorMessage = message = "Bluetooth LE device not available!";
		return -1;
	}

	public int startScan(CMyFormDlg form, String eventMask, String flags, String emsas, String emsaf, String emsao,
			String emsal, String eventId, String eventOui, String eventAdv) {
		return notAvailable();
	}

	public void stopScan() {
	}

	public int connect(CMyFormDlg form, String address, int maxRetries, TextValue status) {
		return notAvailable();
	}

	public int listServices(TextValue services, IndexHolder count, String filter) {
		return notAvailable();
	}

	public int getCharacteristics(String service, TextValue list, IndexHolder count, String filter) {
		return notAvailable();
	}

	public int getDescriptorList(String address, String service, TextValue list, IndexHolder count, String characteristic) {
		return notAvailable();
	}

	public int readCharacteristicProperties(String service, String characteristic, int timeout, IndexHolder properties) {
		return notAvailable();
	}

	public int readCharacteristic(String service, String characteristic, int encoding, ByteHolder data) {
		return notAvailable();
	}

	public int readDescriptor(String address, String service, String characteristic, int descriptor, ByteHolder data) {
		return notAvailable();
	}

	public int writeDescriptor(String address, String service, String characteristic, int descriptor, byte[] data) {
		return notAvailable();
	}

	public int writeCharacteristic(String service, String characteristic, int format, byte[] data) {
		return notAvailable();
	}

	public int configureNotification(String service, String characteristic, int timeout, int operation,
			String beginCommand, String endCommand, String commandEnabled) {
		return notAvailable();
	}

	public void disconnect() {
	}

	public void close() {
	}
}
