/*
 * Builds a GeoLocation proxy backed by a fresh JSON data object, storing the latitude and
 * longitude under their getter names at the given API level.
 */
package navapp.data;

import navapp.api.GeoLocation;

public class CoordinateFactory {

    static GeoLocation createGeoPoint(final double latitude, final double longitude, final int apiLevel) {
        final DataObjectInvocationHandler handler = new DataObjectInvocationHandler(GeoLocation.class, apiLevel);
        handler.setProperty("getLatitude", latitude);
        handler.setProperty("getLongitude", longitude);
        return (GeoLocation) handler.createProxy();
    }
}
