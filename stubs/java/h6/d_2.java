// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// d_2 is the barcode reader: field a = symbology settings, c/g add/remove listener, d close,
// f/i scanner enabled, j trigger.  Created only once the (absent) service has connected.
package h6;

public class d_2 {
	public h_2 a = new h_2();
	private boolean enabled = false;

	public d_2() {
		throw new e_2("AIDC service not connected");
	}

	public void c(c_2 listener) {
	}

	public void g(c_2 listener) {
	}

	public void d() {
	}

	public boolean f() {
		return enabled;
	}

	public void i(boolean enabled) {
		this.enabled = enabled;
	}

	public void j(boolean trigger) {
	}
}
