// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Antenna event: b antenna id.
package i7;

public class i1_2 {
	public int b;
}
