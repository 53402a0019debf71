// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// BeaconManager: k() availability, q() parsers, i/e0 bind/unbind a consumer, e/f add monitor/range notifier,
// Q/R remove all of them, V(background), Z/b0 start/stop monitoring, a0/c0 start/stop ranging, A/D regions,
// static W(rssi filter class), static U(region exit period).
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeaconManager {
	private static BeaconManager instance;
	private static Class rssiFilterClass;
	private static long regionExitPeriod = 10000;

	private final Context context;
	private final List<t8.e_2> parsers = new ArrayList<t8.e_2>();
	private final List<t8.d_2> consumers = new ArrayList<t8.d_2>();
	private final List<t8.g_2> monitorNotifiers = new ArrayList<t8.g_2>();
	private final List<t8.h_2> rangeNotifiers = new ArrayList<t8.h_2>();
	private final List<t8.i_2> monitoredRegions = new ArrayList<t8.i_2>();
	private final List<t8.i_2> rangedRegions = new ArrayList<t8.i_2>();
	private boolean backgroundMode;

	private BeaconManager(Context context) {
		this.context = context;
	}

	public static synchronized BeaconManager getInstanceForApplication(Context context) {
		if (instance == null)
			instance = new BeaconManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	// true when Bluetooth is on; fails when the device has no Bluetooth LE
	public boolean k() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			throw new RuntimeException("Bluetooth LE not supported by this device");
		return adapter.isEnabled();
	}

	public List<t8.e_2> q() {
		return parsers;
	}

	// binds the consumer to the scanning service; there is none here, so e() (service connected) never comes
	public void i(t8.d_2 consumer) {
		if (!consumers.contains(consumer))
			consumers.add(consumer);
	}

	public void e0(t8.d_2 consumer) {
		consumers.remove(consumer);
	}

	public void e(t8.g_2 notifier) {
		monitorNotifiers.add(notifier);
	}

	public void f(t8.h_2 notifier) {
		rangeNotifiers.add(notifier);
	}

	public void Q() {
		monitorNotifiers.clear();
	}

	public void R() {
		rangeNotifiers.clear();
	}

	public void V(boolean background) {
		backgroundMode = background;
	}

	public static void W(Class filterClass) {
		rssiFilterClass = filterClass;
	}

	public static void U(long milliseconds) {
		regionExitPeriod = milliseconds;
	}

	public void Z(t8.i_2 region) {
		monitoredRegions.remove(region);
		monitoredRegions.add(region);
	}

	public void b0(t8.i_2 region) {
		monitoredRegions.remove(region);
	}

	public void a0(t8.i_2 region) {
		rangedRegions.remove(region);
		rangedRegions.add(region);
	}

	public void c0(t8.i_2 region) {
		rangedRegions.remove(region);
	}

	public Collection<t8.i_2> A() {
		return new ArrayList<t8.i_2>(monitoredRegions);
	}

	public Collection<t8.i_2> D() {
		return new ArrayList<t8.i_2>(rangedRegions);
	}
}
