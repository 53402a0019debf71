// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// k_2 is the device settings (a() = present, b(enable) = scan key wedge); no service, no settings.
package h6;

public class k_2 {
	public boolean a() {
		return false;
	}

	public void b(boolean enable) {
	}
}
