// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// BeaconParser: u(layout) sets the beacon layout.
package t8;

public class e_2 {
	private String layout;

	public e_2 u(String layout) {
		this.layout = layout;
		return this;
	}
}
