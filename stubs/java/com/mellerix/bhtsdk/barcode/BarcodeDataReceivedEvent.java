// Stand-in for the BHT SDK's BarcodeDataReceivedEvent (vendor library, not available): the members the code reads.
package com.mellerix.bhtsdk.barcode;

import java.util.List;

public class BarcodeDataReceivedEvent {

	public static class BarcodeData {
		private final String data;
		private final String symbologyDenso;
		private final byte[] rawData;

		public BarcodeData(String data, String symbologyDenso, byte[] rawData) {
			this.data = data;
			this.symbologyDenso = symbologyDenso;
			this.rawData = rawData;
		}

		public String getData() {
			return data;
		}

		public String getSymbologyDenso() {
			return symbologyDenso;
		}

		public byte[] getRawData() {
			return rawData;
		}
	}

	private final List<BarcodeData> barcodeData;

	public BarcodeDataReceivedEvent(List<BarcodeData> barcodeData) {
		this.barcodeData = barcodeData;
	}

	public List<BarcodeData> getBarcodeData() {
		return barcodeData;
	}
}
