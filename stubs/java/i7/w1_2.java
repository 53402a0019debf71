// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Inventory response: a tags found.
package i7;

public class w1_2 {
	public int a;
}
