// Stand-in for Datalogic's SDK SoftSpot (vendor library, present only on Datalogic devices).
package com.belnozo.softspot;

import android.content.Context;

public class SoftSpot {

	public SoftSpot(Context context) {
		throw new IllegalStateException("Datalogic SoftSpot service not present");
	}

	public boolean isEnabled() {
		return false;
	}

	public void setEnabled(boolean enabled) {
	}
}
