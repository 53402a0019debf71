// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// BeaconConsumer.
package t8;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public interface d_2 {
	void e();

	Context h();

	void a(ServiceConnection connection);

	boolean g(Intent intent, ServiceConnection connection, int mode);
}
