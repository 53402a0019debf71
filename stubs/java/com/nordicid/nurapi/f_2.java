// Stand-in for Nordic ID NurApi (com.nordicid.nurapi, obfuscated names as in ReaderConnection): members ReaderConnection uses.
// Bluetooth LE auto-connect transport.
package com.nordicid.nurapi;

import android.content.Context;

public class f_2 implements i7.n_2 {
	public f_2(Context context, e_2 api) {
	}

	public void a(String address) throws Exception {
		throw new Exception("NUR Bluetooth reader " + address + " not found");
	}

	public void d() {
	}

	// starts the Bluetooth device search of the auto-connect transport
	public void b() {
	}
}
