// Stand-in for Zebra's EMDK EMDKResults (vendor library, not available): the status the driver checks.
package com.symbol.emdk;

public class EMDKResults {

	public enum STATUS_CODE {
		SUCCESS,
		FAILURE
	}

	public STATUS_CODE statusCode;

	public EMDKResults(STATUS_CODE statusCode) {
		this.statusCode = statusCode;
	}
}
