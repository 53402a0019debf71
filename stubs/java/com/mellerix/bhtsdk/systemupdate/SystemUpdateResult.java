// Stand-in for the BHT SDK's SystemUpdateResult (vendor library, not available): the values SystemUpdate sets from
// the system update service's reply.
package com.mellerix.bhtsdk.systemupdate;

public class SystemUpdateResult {
	public boolean success;
	public String finishTime;
	public String errorCode;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
