// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
package i7;

public class q1_2 {
	public q1_2(int startQ, int session, int rounds) {
	}
}
