// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): the API level the client builds its data objects at (the lowest
// that ReflectionUtils supports).
package navapp.api;

public final class NavConstants {
	public static final int API_LEVEL = 3;
}
