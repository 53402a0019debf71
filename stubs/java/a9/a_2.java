// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// EddystoneTelemetryAccessor: b(beacon) gives the Eddystone-TLM frame (version, battery mV, temperature,
// advertising count, uptime: the beacon's data fields) as Base64.
package a9;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

public class a_2 {
	public String b(t8.c_2 beacon) {
		List<Long> fields = beacon.h();
		if (fields.size() < 5)
			return null;
		ByteBuffer frame = ByteBuffer.allocate(14);
		frame.put((byte) 0x20);
		frame.put((byte) fields.get(0).longValue());
		frame.putShort((short) fields.get(1).longValue());
		frame.putShort((short) fields.get(2).longValue());
		frame.putInt((int) fields.get(3).longValue());
		frame.putInt((int) fields.get(4).longValue());
		return Base64.getEncoder().encodeToString(frame.array());
	}
}
