// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// i_2 is the symbology setting exception; a() its message.
package h6;

public class i_2 extends RuntimeException {
	public i_2(String message) {
		super(message);
	}

	public String a() {
		return getMessage();
	}
}
