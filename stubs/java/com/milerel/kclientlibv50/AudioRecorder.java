// Stand-in for the audio recorder module the first commit uses as CDadosCarregados.audioRecorder (CMyFormDlg
// captureAudio/recordVoice, both off unless the module is enabled) but does not hold. Not present here: every
// call fails with "not available".
package com.milerel.kclientlibv50;

public class AudioRecorder {
	public int errorCode = 0;
	public String errorDetail = "";
	public String errorLocation = "";
	public boolean recordFlag = false;

	private String notAvailable() {
		errorCode = -1;
		return "Audio recorder not available!";
	}

	public String record(String path) {
		return notAvailable();
	}

	public String recordAudio(boolean display, int format, String variable, String folder, int sampleRate,
			boolean record, String path, int quality) {
		return notAvailable();
	}
}
