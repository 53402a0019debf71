// Stand-in for the helper the first commit suspends around photo/video capture (CDadosCarregados.mediaHelper:
// isActive, pause, resume) but does not hold; what it runs is unknown. Nothing of it is present here, so it is
// never active and the capture goes ahead without suspending anything.
package com.milerel.kclientlibv50;

public class MediaHelper {
	public boolean isActive() {
		return false;
	}

	public void pause() {
	}

	public void resume(CMyFormDlg form) {
	}
}
