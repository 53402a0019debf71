// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// b_2 is a decoded barcode: a() the data, b() the symbology id.
package h6;

public class b_2 {
	private final String data;
	private final String id;

	public b_2(String data, String id) {
		this.data = data;
		this.id = id;
	}

	public String a() {
		return data;
	}

	public String b() {
		return id;
	}
}
