// Stand-in for SSHFTPClient, an outside SFTP library the first commit only names: CDadosCarregados frees it when
// a project closes; nothing opens a session with it.
package com.milerel.kclientlibv50;

public class SSHFTPClient {
	public static void Free() {
	}
}
