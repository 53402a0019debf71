// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// IR (inventory + read) config: b active, c type, d word address, e word count.
package i7;

public class p1_2 {
	public int b, c, d, e;
}
