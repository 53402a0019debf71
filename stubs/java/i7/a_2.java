// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Accessory barcode event: a status, b text.
package i7;

public class a_2 {
	public int a;
	public String b;
}
