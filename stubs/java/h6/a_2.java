// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// a_2 connects to the device's AIDC service; off such a device there is none, so the connected
// callback never comes and the driver reports -908 after its wait.
package h6;

import android.content.Context;

public class a_2 {

	public interface b_2 {
		void a();
		void b();
	}

	public static void c(Context context, b_2 listener) {
	}

	public static void d() {
	}
}
