// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): a point; the getters CoordinateFactory sets by name.
package navapp.api;

public interface GeoLocation {
	double getLatitude();

	double getLongitude();
}
