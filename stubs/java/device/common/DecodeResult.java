// Stand-in for Point Mobile's device SDK DecodeResult (vendor library, present only on Point Mobile devices):
// the members the driver reads.
package device.common;

public class DecodeResult {
	public byte[] decodeValue = new byte[0];
	public int symType = 0;
	public byte modifier = 0;

	public DecodeResult recycle() {
		decodeValue = new byte[0];
		symType = 0;
		modifier = 0;
		return this;
	}

	@Override
	public String toString() {
		return new String(decodeValue);
	}
}
