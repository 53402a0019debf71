// Stand-in for navigation.NavigationClient (an outside navigation-app client the first commit only names):
// CDadosCarregados closes it when a project closes; nothing connects it.
package navigation;

public class NavigationClient {
	public void close() {
	}
}
