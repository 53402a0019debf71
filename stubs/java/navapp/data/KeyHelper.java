// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): the type ReflectionUtils and DataObjectInvocationHandler compare data
// objects as; only named.
package navapp.data;

public interface KeyHelper {
}
