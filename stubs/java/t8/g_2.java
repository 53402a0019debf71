// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// MonitorNotifier: b enter, c exit, d state of a region.
package t8;

public interface g_2 {
	void b(i_2 region);

	void c(i_2 region);

	void d(int state, i_2 region);
}
