// Stand-in for Nordic ID NurApi (obfuscated as in ReaderConnection: package i7 = com.nordicid.nurapi helpers): members ReaderConnection uses.
// Reader event data.
package i7;

public class h1_2 {
}
