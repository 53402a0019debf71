// Stand-in for Point Mobile's device SDK ScanManager (vendor library, present only on Point Mobile devices).
// Off such a device there is no scanner module: aDecodeGetModuleType() answers 0, which the driver
// reports as "No scanner module found!".
package device.sdk;

import device.common.DecodeResult;

public class ScanManager {

	public void aDecodeAPIInit() {
	}

	public void aDecodeAPIDeinit() {
	}

	public int aDecodeGetModuleType() {
		return 0;
	}

	public int aDecodeGetResultType() {
		return 0;
	}

	public void aDecodeSetResultType(int type) {
	}

	public int aDecodeGetTerminator() {
		return 0;
	}

	public int aDecodeGetTriggerMode() {
		return 0;
	}

	public void aDecodeSetTriggerMode(int mode) {
	}

	public int aDecodeGetTriggerEnable() {
		return 0;
	}

	public void aDecodeSetTriggerEnable(int enable) {
	}

	public void aDecodeSetTriggerOn(int on) {
	}

	public void aDecodeGetResult(DecodeResult result) {
	}

	public int aDecodeSymGetEnable(int symbology) {
		return 0;
	}

	public void aDecodeSymSetEnable(int symbology, int enable) {
	}
}
