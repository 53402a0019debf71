// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// RunningAverageRssiFilter: f(ms) sets the sample expiration.
package x8;

public class k_2 {
	private static long sampleExpirationMilliseconds = 20000;

	public static void f(long milliseconds) {
		sampleExpirationMilliseconds = milliseconds;
	}
}
