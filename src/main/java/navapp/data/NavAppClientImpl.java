/*
 * Implements the navigation client interface by returning the settings, session and listener held
 * in its three fields, and by creating geo points through CoordinateFactory. createGeoPoint passes
 * NavConstants.API_LEVEL, so points created here carry that level in their JSON and follow its
 * rules for nested data objects. The close method writes an info log entry first when info logging
 * is enabled.
 */
package navapp.data;

import navapp.api.GeoLocation;
import navapp.api.NavAppClient;
import navapp.api.NavConstants;
import navapp.api.NavListener;
import navapp.api.NavSession;
import navapp.api.NavSettings;
import navapp.logging.Logger;

public class NavAppClientImpl implements NavAppClient {

    private NavSettings settings;
    private NavSession session;
    private NavListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    public NavSettings getSettings() {
        return settings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavSession getSession() {
        return session;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        if (Logger.infoEnabled) {
            Logger.info("NavAppClientImpl", "close");
        }
        throw null; // always ends with a NullPointerException
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavListener getListener() {
        return listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GeoLocation createGeoPoint(final double latitude, final double longitude) {
        return CoordinateFactory.createGeoPoint(latitude, longitude, NavConstants.API_LEVEL);
    }
}
