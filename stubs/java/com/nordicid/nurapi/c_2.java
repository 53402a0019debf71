// Stand-in for Nordic ID NurApi (com.nordicid.nurapi, obfuscated names as in ReaderConnection): members ReaderConnection uses.
// BleScanner.
package com.nordicid.nurapi;

import android.content.Context;

public class c_2 {
	public static void g(Context context) {
	}
}
