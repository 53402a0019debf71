// Stand-in for the Urovo/Unitech device framework's scan manager (vendor framework class, present only
// on those devices). Off such a device there is no scanner: open() fails, which the driver reports as
// "Unable to open scanner!".
package scanner;

import barcode.BarcodeSymbology;

public class ScannerDevice {

	public boolean open() {
		return false;
	}

	public void close() {
	}

	public int[] getParameterInts(int[] ids) {
		return new int[ids.length];
	}

	public int setParameterInts(int[] ids, int[] values) {
		return -1;
	}

	public String[] getParameterStrings(int[] ids) {
		return new String[ids.length];
	}

	public boolean lockTrigger() {
		return false;
	}

	public boolean unlockTrigger() {
		return false;
	}

	public boolean startDecode() {
		return false;
	}

	public boolean stopDecode() {
		return false;
	}

	public boolean isSymbologySupported(BarcodeSymbology symbology) {
		return false;
	}

	public boolean isSymbologyEnabled(BarcodeSymbology symbology) {
		return false;
	}

	public void enableSymbology(BarcodeSymbology symbology, boolean enable) {
	}
}
