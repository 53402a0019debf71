// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): the client's listener; only named.
package navapp.api;

public interface NavListener {
}
