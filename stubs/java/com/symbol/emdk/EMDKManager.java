// Stand-in for Zebra's EMDK EMDKManager (vendor library, present only on Zebra devices).
// Off a Zebra device there is no EMDK service: getEMDKManager answers FAILURE and never opens,
// which the driver reports as "Error initializing EMDKManager!".
package com.symbol.emdk;

import android.content.Context;

public class EMDKManager {

	public enum FEATURE_TYPE {
		BARCODE
	}

	public interface EMDKListener {
		void onOpened(EMDKManager emdkManager);
		void onClosed();
	}

	private EMDKManager() {
	}

	public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
		return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
	}

	public Object getInstance(FEATURE_TYPE type) {
		return null;
	}

	public void release(FEATURE_TYPE type) {
	}

	public void release() {
	}
}
