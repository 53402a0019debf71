// Stand-in for Datalogic's SDK DecodeResult (vendor library, not available): what the driver reads.
package com.belnozo.decode;

public class DecodeResult {
	private final String text;
	private final byte[] rawData;
	private final BarcodeID barcodeID;

	public DecodeResult(String text, byte[] rawData, BarcodeID barcodeID) {
		this.text = text;
		this.rawData = rawData;
		this.barcodeID = barcodeID;
	}

	public String getText() {
		return text;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public BarcodeID getBarcodeID() {
		return barcodeID;
	}
}
