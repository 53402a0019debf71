// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// NurApiListener.
package i7;

public interface q_2 {
	void a(h1_2 event);
	void b(String text);
	void c(int code, String text);
	void d(k1_2 event);
	void e(i1_2 event);
	void f(k1_2 event);
	void g();
	void h(String text);
	void i();
	void j(g1_2 event);
	void k(n1_2 event);
	void l(m1_2 event);
	void m(j1_2 event);
}
