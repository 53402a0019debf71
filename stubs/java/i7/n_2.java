// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// NurApiTransport / auto-connect transport.
package i7;

public interface n_2 {
	void a(String address) throws Exception;
	void d();
}
