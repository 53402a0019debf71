// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Accessory extension (reader's barcode scanner, trigger). Reached only through a connected reader; here no reader
// connects, so the accessory answers "not supported".
package i7;

public class j_2 {
	// accessory configuration: e() has an imager, f() HID mode
	public static class Config {
		public boolean e() {
			return false;
		}

		public boolean f() {
			return false;
		}
	}

	private final com.nordicid.nurapi.e_2 api;
	private b_2 listener;

	public j_2(com.nordicid.nurapi.e_2 api) {
		this.api = api;
	}

	private void check() throws Exception {
		if (!api.b0())
			throw new Exception("NUR reader not connected");
	}

	// accessories supported by the connected reader
	public boolean k() {
		return api.b0();
	}

	public Config g() throws Exception {
		check();
		return new Config();
	}

	public void m(b_2 listener) {
		this.listener = listener;
	}

	public void d(int millis) throws Exception {
		check();
	}

	public void n(int millis) throws Exception {
		check();
	}

	public void e() throws Exception {
		check();
	}

	public void i(boolean on) throws Exception {
		check();
	}

	public void l(int timeoutMillis) throws Exception {
		check();
	}
}
