// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// Beacon: l/m/n id1..3, h data fields, c bluetooth address, s rssi, t running average rssi, v tx power,
// f distance, u service uuid, b beacon type code, r manufacturer; g() the distance calculator.
package t8;

import org.altbeacon.beacon.Identifier;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
	// distance calculator: a(txPower, rssi) in meters
	public interface DistanceCalculator {
		double a(int txPower, double rssi);
	}

	private static DistanceCalculator calculator = new DistanceCalculator() {
		public double a(int txPower, double rssi) {
			if (rssi == 0)
				return -1.0;
			// log-distance path loss model
			return Math.pow(10.0, (txPower - rssi) / 20.0);
		}
	};

	Identifier id1, id2, id3;
	List<Long> dataFields = new ArrayList<Long>();
	String address;
	int rssi, txPower, serviceUuid = -1, typeCode, manufacturer;
	double runningAverageRssi, distance;

	public static DistanceCalculator g() {
		return calculator;
	}

	public Identifier l() { return id1; }
	public Identifier m() { return id2; }
	public Identifier n() { return id3; }
	public List<Long> h() { return dataFields; }
	public String c() { return address; }
	public int s() { return rssi; }
	public double t() { return runningAverageRssi; }
	public int v() { return txPower; }
	public double f() { return distance; }
	public int u() { return serviceUuid; }
	public int b() { return typeCode; }
	public int r() { return manufacturer; }
}
