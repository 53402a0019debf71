// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// RangeNotifier.
package t8;

import java.util.Collection;

public interface h_2 {
	void f(Collection<c_2> beacons, i_2 region);
}
