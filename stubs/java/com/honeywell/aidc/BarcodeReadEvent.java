// Stand-in for Honeywell's AIDC SDK BarcodeReadEvent (vendor library, not available): what the driver reads.
package com.honeywell.aidc;

import java.nio.charset.Charset;

public class BarcodeReadEvent {
	private final String barcodeData;
	private final String codeId;
	private final Charset charset;

	public BarcodeReadEvent(String barcodeData, String codeId, Charset charset) {
		this.barcodeData = barcodeData;
		this.codeId = codeId;
		this.charset = charset;
	}

	public String getBarcodeData() {
		return barcodeData;
	}

	public String getCodeId() {
		return codeId;
	}

	public Charset getCharset() {
		return charset;
	}
}
