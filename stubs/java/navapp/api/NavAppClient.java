// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): the client interface NavAppClientImpl implements.
package navapp.api;

public interface NavAppClient {
	NavSettings getSettings();

	NavSession getSession();

	NavListener getListener();

	void close();

	GeoLocation createGeoPoint(double latitude, double longitude);
}
