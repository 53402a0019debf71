// Stand-in for Zebra's EMDK ScannerInfo (vendor library, not available): what the driver reads.
package com.symbol.emdk.barcode;

public class ScannerInfo {

	public enum DeviceType {
		IMAGER,
		CAMERA,
		LASER
	}

	private final String friendlyName;
	private final boolean defaultScanner;
	private final DeviceType deviceType;

	public ScannerInfo(String friendlyName, boolean defaultScanner, DeviceType deviceType) {
		this.friendlyName = friendlyName;
		this.defaultScanner = defaultScanner;
		this.deviceType = deviceType;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public boolean isDefaultScanner() {
		return defaultScanner;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}
}
