// Stand-in for the TomTom NavApp client API (not available; only the navapp.data and navapp.factory files of the
// first commit use it, and nothing calls them): the factory NavObjectFactory extends.
package navapp.base;

public abstract class BaseFactory {
	public abstract Object create();
}
