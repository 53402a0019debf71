// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Per-antenna RSSI: a count, f values.
package i7;

public class d1_2 {
	public int a;
	public int[] f = new int[0];
}
