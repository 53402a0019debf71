// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Inventory stream event: a tags added, b stream stopped.
package i7;

public class k1_2 {
	public int a;
	public boolean b;
}
