// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// h_2 holds one settings object per symbology (fields b..K in SymbologyConfig's order);
// a()/b(on) read/set "enabled", c()/d(on) the second flag, x (EAN/UPC) flags a..h / i..n.
package h6;

public class h_2 {

	public static class f_2 {
		protected final boolean[] flags = new boolean[8];

		public boolean a() { return flags[0]; }
		public void b(boolean on) { flags[0] = on; }
	}

	public static class g_2 extends f_2 {
		public boolean b() { return flags[1]; }
		public void c(boolean on) { flags[0] = on; }
		public void d(boolean on) { flags[1] = on; }
	}

	public static class j_2 {
		private final boolean[] flags = new boolean[8];

		public boolean a() { return flags[0]; }
		public boolean b() { return flags[1]; }
		public boolean c() { return flags[2]; }
		public boolean d() { return flags[3]; }
		public boolean e() { return flags[4]; }
		public boolean f() { return flags[5]; }
		public boolean g() { return flags[6]; }
		public boolean h() { return flags[7]; }
		public void i(boolean on) { flags[0] = on; }
		public void j(boolean on) { flags[1] = on; }
		public void k(boolean on) { flags[2] = on; }
		public void l(boolean on) { flags[3] = on; }
		public void m(boolean on) { flags[4] = on; }
		public void n(boolean on) { flags[5] = on; }
	}

	public f_2 b = new f_2(), c = new f_2(), d = new f_2(), e = new f_2(), g = new f_2(), h = new f_2(), i = new f_2(),
		j = new f_2(), k = new f_2(), l = new f_2(), m = new f_2(), n = new f_2(), o = new f_2(), p = new f_2(),
		q = new f_2(), r = new f_2(), s = new f_2(), t = new f_2(), u = new f_2(), v = new f_2(), y = new f_2(),
		z = new f_2(), A = new f_2(), B = new f_2(), C = new f_2(), D = new f_2(), E = new f_2(), F = new f_2(),
		G = new f_2(), H = new f_2(), I = new f_2(), J = new f_2(), K = new f_2();
	public g_2 f = new g_2(), w = new g_2();
	public j_2 x = new j_2();
}
