// Stand-in for the cell message provider the first commit uses as CDadosCarregados.cellMessageProvider
// (CMyFormDlg showCellMessage, off unless enabled) but does not hold. Not present here: getMessage fails with
// "not available".
package com.milerel.kclientlibv50;

public class CellMessageProvider {
	public int errorCode = 0;
	public String errorDetail = "";

	public String getMessage(int first, int second) {
		errorCode = -1;
		return "Cell messages not available!";
	}
}
