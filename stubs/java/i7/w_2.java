// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// USB auto-connect transport.
package i7;

import android.content.Context;

public class w_2 implements n_2 {
	public w_2(Context context, com.nordicid.nurapi.e_2 api) {
	}

	public void a(String address) throws Exception {
		throw new Exception("No NUR USB reader attached");
	}

	public void d() {
	}
}
