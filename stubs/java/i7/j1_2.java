// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// IO change event: b source, c direction.
package i7;

public class j1_2 {
	public int b;
	public int c;
}
