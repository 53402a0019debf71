// Stand-in for the coordinate reader the first commit uses as CDadosCarregados.coordinateReader (CMyFormDlg
// setTargets: reads two values into two targets) but does not hold; its source is unknown. Not present here:
// read fails with "not available" and the script command takes its error path.
package com.milerel.kclientlibv50;

public class CoordinateReader {
	public int errorCode = 0;
	public String errorId = "";

	public String read(IndexHolder first, IndexHolder second) {
		errorCode = -1;
		return "Coordinate reader not available!";
	}
}
