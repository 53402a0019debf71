// Stand-in for Nordic ID NurApi (com.nordicid.nurapi, obfuscated names as in ReaderConnection): members ReaderConnection uses.
// NurTag: d() EPC, g() read data, h() RSSI, i() scaled RSSI, f() antenna.
package com.nordicid.nurapi;

public class t_2 {
	private byte[] epc = new byte[0];
	private byte[] data = new byte[0];
	private int rssi, scaledRssi, antenna;

	public byte[] d() {
		return epc;
	}

	public byte[] g() {
		return data;
	}

	public int h() {
		return rssi;
	}

	public int i() {
		return scaledRssi;
	}

	public int f() {
		return antenna;
	}
}
