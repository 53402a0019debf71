// Stand-in for the AltBeacon Android Beacon Library (org.altbeacon:android-beacon-library; obfuscated names as in
// BeaconScanner: t8 = org.altbeacon.beacon, x8 = .service, a9 = .utils): members BeaconScanner uses. The served
// AAR needs androidx (Google Maven, not reachable here), so its BeaconService cannot run; this stand-in has no
// scanning service: a consumer is never connected and no region ever reports beacons.
// UrlBeaconUrlCompressor: b(bytes) expands an Eddystone-URL (scheme byte, then text with expansion codes).
package a9;

public class c_2 {
	private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
	private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
			".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

	public static String b(byte[] compressed) {
		if (compressed == null || compressed.length == 0)
			return null;
		StringBuilder url = new StringBuilder();
		int scheme = compressed[0] & 0xFF;
		if (scheme < SCHEMES.length)
			url.append(SCHEMES[scheme]);
		for (int i = 1; i < compressed.length; i++) {
			int b = compressed[i] & 0xFF;
			if (b < EXPANSIONS.length)
				url.append(EXPANSIONS[b]);
			else
				url.append((char) b);
		}
		return url.toString();
	}
}
