// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Inventory select (filter): d bank, e bit address, f bit length, g mask.
package i7;

public class r1_2 {
	public int d, e, f;
	public byte[] g;
}
