// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// Identifier: k() bytes, o() as UUID, n() as int, m() as hex text.
package org.altbeacon.beacon;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

public class Identifier {
	private final byte[] value;

	private Identifier(byte[] value) {
		this.value = value;
	}

	public static Identifier fromUuid(UUID uuid) {
		ByteBuffer buffer = ByteBuffer.allocate(16);
		buffer.putLong(uuid.getMostSignificantBits());
		buffer.putLong(uuid.getLeastSignificantBits());
		return new Identifier(buffer.array());
	}

	public static Identifier fromInt(int intValue) {
		if (intValue < 0 || intValue > 0xFFFF)
			throw new IllegalArgumentException("Identifiers can only be constructed from integers between 0 and 65535");
		return new Identifier(new byte[]{(byte) (intValue >> 8), (byte) intValue});
	}

	// "0x" hex text, a UUID text or a decimal number
	public static Identifier parse(String text) {
		if (text.startsWith("0x") || text.startsWith("0X")) {
			String hex = text.substring(2);
			if (hex.length() % 2 != 0)
				hex = "0" + hex;
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			return new Identifier(bytes);
		}
		if (text.contains("-"))
			return fromUuid(UUID.fromString(text));
		return fromInt(Integer.parseInt(text));
	}

	public byte[] k() {
		return value.clone();
	}

	public UUID o() {
		if (value.length != 16)
			throw new UnsupportedOperationException("Only Identifiers backed by a byte array with length of exactly 16 can be UUIDs.");
		ByteBuffer buffer = ByteBuffer.wrap(value);
		return new UUID(buffer.getLong(), buffer.getLong());
	}

	public int n() {
		if (value.length > 2)
			throw new UnsupportedOperationException("Only supported for Identifiers with max byte length of 2");
		return new BigInteger(1, value).intValue();
	}

	public String m() {
		StringBuilder sb = new StringBuilder("0x");
		for (byte b : value)
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString();
	}

	@Override
	public String toString() {
		return value.length == 16 ? o().toString() : m();
	}
}
