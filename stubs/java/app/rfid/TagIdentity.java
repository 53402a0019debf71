// Stand-in for the Honeywell RFID SDK's internal tag identity (app.rfid, renamed in the decompiled SDK): the members
// its TagReadData uses. Holds the EPC bytes and gives them as hex.
package app.rfid;

public class TagIdentity {
	private final byte[] encoded;

	public TagIdentity(byte[] encoded) {
		this.encoded = encoded;
	}

	public TagIdentity(byte[] first, byte[] encoded, byte[] third) {
		this.encoded = encoded;
	}

	public String getEncoded() {
		StringBuilder sb = new StringBuilder();
		for (byte b : encoded)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}
}
