// Stand-in for the Honeywell RFID SDK's internal quick-read flags (app.rfid): the fields TagReadOption sets.
package app.rfid;

public class ReadFlags {
	public boolean readCount, rssi, antennaId, frequency, timestamp, reserved, protocol, data;

	// bit mask in the order of the fields above
	int mask() {
		boolean[] f = {readCount, rssi, antennaId, frequency, timestamp, reserved, protocol, data};
		int m = 0;
		for (int i = 0; i < f.length; i++)
			if (f[i]) m |= 1 << i;
		return m;
	}
}
