// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// Region: c() unique id.
package t8;

import org.altbeacon.beacon.Identifier;

public class i_2 {
	private final String uniqueId;
	private final Identifier id1, id2, id3;

	public i_2(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
		this.uniqueId = uniqueId;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
	}

	public String c() {
		return uniqueId;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof i_2 && ((i_2) other).uniqueId.equals(uniqueId);
	}

	@Override
	public int hashCode() {
		return uniqueId.hashCode();
	}
}
