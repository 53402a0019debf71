// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Module setup: b link frequency, c max Q, d min Q, e start Q, f TX level, m RSSI filter, n op flags.
package i7;

public class z1_2 {
	public int b, c, d, e, f, m, n;
}
