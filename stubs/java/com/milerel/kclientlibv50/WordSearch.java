// Stand-in for the word search module the first commit uses as CDadosCarregados.wordSearch (CMyFormDlg, off
// unless the module is supported and enabled) but does not hold. Not present here: search fails with
// "not available".
package com.milerel.kclientlibv50;

public class WordSearch {
	public int currentType = 0;
	public int errorCode = 0;
	public String errorDetail = "";

	public String search(String text, String words, TextValue position, int errorCorrection, boolean fuzzy) {
		errorCode = -1;
		return "Word search not available!";
	}
}
