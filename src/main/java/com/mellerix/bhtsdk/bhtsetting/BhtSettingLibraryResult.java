/*
 * A mutable holder for an operation outcome: a success flag, plus an error code and finish time
 * kept as strings. All three are set and read through plain accessors with no validation.
 */
package com.mellerix.bhtsdk.bhtsetting;

public class BhtSettingLibraryResult {

	public String getErrorCode() {
		return errorCode;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}

	/**
	 * The flag defaults to false and both strings default to null until their setters run.
	 */
	private boolean isSuccess;
	private String errorCode;
	private String finishTime;

}
