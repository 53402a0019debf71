// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Accessory barcode listener.
package i7;

public interface b_2 {
	void a(a_2 event);
}
