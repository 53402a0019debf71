// Stand-in for RemoteDbConnection, an outside (remote database driver) class the first commit only names:
// CDadosCarregados keeps one in dbConnection and closes it when a project closes; nothing else calls it.
package com.milerel.kclientlibv50;

public class RemoteDbConnection {
	public void close() {
	}
}
