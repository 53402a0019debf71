// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Custom exchange (password access) parameters.
package i7;

public class m_2 {
	public int a, b, c;
	public boolean d, e, f, g, h, i, j, k, l;
	public byte[] m = new byte[128];
}
