// Stand-in for the BHT SDK's BarcodeException (vendor library, not available): the members the code uses.
package com.mellerix.bhtsdk.barcode;

public class BarcodeException extends RuntimeException {

	public enum ErrorCode {
		SERVICE_HAS_STOPPED,
		FILE_IO,
		SCANNER_IN_SQRC_SETTING_MODE,
		SCANNER_IN_FW_UPDATE_MODE
	}

	private final ErrorCode errorCode;

	public BarcodeException(ErrorCode errorCode) {
		this(errorCode.name(), errorCode);
	}

	public BarcodeException(String message, ErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public BarcodeException(Throwable cause, ErrorCode errorCode) {
		super(errorCode.name(), cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	// Service answer codes are the ErrorCode ordinals
	static ErrorCode getErrorCode(int code) {
		ErrorCode[] codes = ErrorCode.values();
		return (code >= 0 && code < codes.length) ? codes[code] : ErrorCode.SERVICE_HAS_STOPPED;
	}

	static String makeModeErrorMessage(ErrorCode errorCode, String method) {
		return method + " is not available: " + errorCode.name();
	}
}
