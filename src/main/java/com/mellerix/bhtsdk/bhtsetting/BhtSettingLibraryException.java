/*
 * A checked exception that carries an ErrorCode constant alongside its Throwable message. The
 * static getErrorCode(int) turns a numeric status into a constant, and callers pass that constant
 * to one of the package-private constructors. Those constructors take the message either from the
 * constant's fixed text or from a caller string, with or without a cause. Outside code can only
 * read the code back through the public getErrorCode().
 */
package com.mellerix.bhtsdk.bhtsetting;

public class BhtSettingLibraryException extends Exception {

	/**
	 * Every constructor assigns this field, so the null initializer is never what a caller sees.
	 * It can still hold null if a null code is passed to the constructors at 262 or 274, because
	 * they never dereference it.
	 */
	private ErrorCode mErrorCode = null;

	/**
	 * Each constant pairs with one fixed text, which the constructors at 91 and 268 use as the
	 * exception message.
	 */
	public enum ErrorCode {
		INVALID_PARAMETER("Invalid parameter"),
		UNMATCH_PASSWORD("Wrong password"),

		SERVICE_NOT_INSTALLED("service not installed"),
		SERVICE_HAS_STOPPED("service has been stopped"),
		SERVICE_VERSION_TOO_OLD("service version too old"),
		SERVICE_IS_RUNNING("service is running"),
		UNEXPECTED("unexpected error"),


		DEVICE_DISABLE_FAILED("setting disable device failed"),
		DEVICE_GET_FAILED("getting disable device failed"),
		API_DISABLE_FAILED("setting disable api failed"),
		API_GET_FAILED("getting disable api failed"),
		IMPORT_LAST_RESULT_GET_FAILED("getting import log failed"),
		IMPORT_FAILED_E1000("import failed with error E1000"),
		IMPORT_FAILED_E1001("import failed with error E1001"),
		IMPORT_FAILED_E1002("import failed with error E1002"),
		IMPORT_FAILED_E1003("import failed with error E1003"),
		IMPORT_FAILED_E1004("import failed with error E1004"),
		IMPORT_FAILED_E1005("import failed with error E1005"),
		IMPORT_FAILED_E1006("import failed with error E1006"),
		IMPORT_FAILED_E1007("import failed with error E1007"),
		IMPORT_FAILED_E1008("import failed with error E1008"),
		IMPORT_FAILED_E1009("import failed with error E1009"),
		IMPORT_FAILED_E1100("import failed with error E1100"),
		IMPORT_FAILED_E1101("import failed with error E1101"),
		IMPORT_FAILED_E1102("import failed with error E1102"),
		IMPORT_FAILED_E1103("import failed with error E1103"),
		IMPORT_FAILED_E1104("import failed with error E1104"),
		IMPORT_FAILED_E1105("import failed with error E1105"),
		IMPORT_FAILED_E1106("import failed with error E1106"),
		IMPORT_FAILED_E1107("import failed with error E1107"),
		IMPORT_FAILED_E1108("import failed with error E1108"),
		IMPORT_FAILED_E1200("import failed with error E1200"),
		IMPORT_FAILED_E1300("import failed with error E1300"),
		IMPORT_FAILED_E1400("import failed with error E1400"),
		IMPORT_FAILED_E1401("import failed with error E1401"),
		IMPORT_FAILED_E1402("import failed with error E1402"),
		IMPORT_FAILED_E1403("import failed with error E1403"),
		IMPORT_FAILED_E1404("import failed with error E1404"),
		IMPORT_FAILED_E1405("import failed with error E1405"),
		EXPORT_FAILED_E2000("export failed with error E2000"),
		EXPORT_FAILED_E2001("export failed with error E2001"),
		EXPORT_FAILED_E2002("export failed with error E2002"),
		EXPORT_FAILED_E2003("export failed with error E2003"),
		EXPORT_FAILED_E2004("export failed with error E2004"),
		EXPORT_FAILED_E2005("export failed with error E2005"),
		EXPORT_FAILED_E2006("export failed with error E2006"),
		EXPORT_FAILED_E2007("export failed with error E2007"),
		EXPORT_FAILED_E2008("export failed with error E2008"),
		EXPORT_FAILED_E2009("export failed with error E2009"),
		EXPORT_FAILED_E2010("export failed with error E2010"),
		EXPORT_FAILED_E2100("export failed with error E2100"),
		EXPORT_FAILED_E2101("export failed with error E2101"),
		EXPORT_FAILED_E2102("export failed with error E2102"),
		EXPORT_FAILED_E2103("export failed with error E2103"),
		EXPORT_FAILED_E2104("export failed with error E2104"),
		EXPORT_FAILED_E2105("export failed with error E2105"),
		EXPORT_FAILED_E2106("export failed with error E2106"),
		EXPORT_FAILED_E2107("export failed with error E2107"),
		EXPORT_FAILED_E2108("export failed with error E2108"),
		EXPORT_FAILED_E2200("export failed with error E2200"),
		EXPORT_FAILED_E2300("export failed with error E2300"),
		EXPORT_FAILED_E2400("export failed with error E2400"),
		EXPORT_FAILED_E2500("export failed with error E2500"),
		EXPORT_FAILED_E2501("export failed with error E2501"),
		EXPORT_FAILED_E2502("export failed with error E2502"),
		EXPORT_FAILED_E2503("export failed with error E2503"),
		EXPORT_FAILED_E2504("export failed with error E2504"),
		EXPORT_FAILED_E2505("export failed with error E2505"),
		;

		private final String message;
		ErrorCode(String message) {
			this.message = message;
		}
		/**
		 * Package-private, so code outside the package sees this text only through the exception's
		 * getMessage().
		 */
		String getErrorMessage() {
			return this.message;
		}
	}

	/**
	 * The message is the enum's text. For example, passing UNMATCH_PASSWORD gives getMessage()
	 * "Wrong password". A null code throws NullPointerException here, before the field is set.
	 */
	BhtSettingLibraryException(ErrorCode errorCode) {
		super(errorCode.getErrorMessage());

		this.mErrorCode = errorCode;
	}

	/**
	 * Returns the constant fixed at construction. It differs from the static overload below only
	 * by taking no parameter.
	 */
	public ErrorCode getErrorCode() {
		return this.mErrorCode;
	}

	/**
	 * Maps a numeric status to a constant through one switch and never throws. For example,
	 * getErrorCode(8017) returns SERVICE_HAS_STOPPED, and new
	 * BhtSettingLibraryException(getErrorCode(8017)) then has the message "service has been
	 * stopped".
	 */
	static ErrorCode getErrorCode(int errorCode) {
		switch(errorCode) {
			case 1:
				return ErrorCode.INVALID_PARAMETER;

			// Numbers from 1000 to 1405 map one-to-one onto the IMPORT_FAILED constant with the
			// same digits. Gaps such as 1010 or 1109 are not listed and fall to the default.
			case 1000:
				return ErrorCode.IMPORT_FAILED_E1000;
			case 1001:
				return ErrorCode.IMPORT_FAILED_E1001;
			case 1002:
				return ErrorCode.IMPORT_FAILED_E1002;
			case 1003:
				return ErrorCode.IMPORT_FAILED_E1003;
			case 1004:
				return ErrorCode.IMPORT_FAILED_E1004;
			case 1005:
				return ErrorCode.IMPORT_FAILED_E1005;
			case 1006:
				return ErrorCode.IMPORT_FAILED_E1006;
			case 1007:
				return ErrorCode.IMPORT_FAILED_E1007;
			case 1008:
				return ErrorCode.IMPORT_FAILED_E1008;
			case 1009:
				return ErrorCode.IMPORT_FAILED_E1009;
			case 1100:
				return ErrorCode.IMPORT_FAILED_E1100;
			case 1101:
				return ErrorCode.IMPORT_FAILED_E1101;
			case 1102:
				return ErrorCode.IMPORT_FAILED_E1102;
			case 1103:
				return ErrorCode.IMPORT_FAILED_E1103;
			case 1104:
				return ErrorCode.IMPORT_FAILED_E1104;
			case 1105:
				return ErrorCode.IMPORT_FAILED_E1105;
			case 1106:
				return ErrorCode.IMPORT_FAILED_E1106;
			case 1107:
				return ErrorCode.IMPORT_FAILED_E1107;
			case 1108:
				return ErrorCode.IMPORT_FAILED_E1108;
			case 1200:
				return ErrorCode.IMPORT_FAILED_E1200;
			case 1300:
				return ErrorCode.IMPORT_FAILED_E1300;
			case 1400:
				return ErrorCode.IMPORT_FAILED_E1400;
			case 1401:
				return ErrorCode.IMPORT_FAILED_E1401;
			case 1402:
				return ErrorCode.IMPORT_FAILED_E1402;
			case 1403:
				return ErrorCode.IMPORT_FAILED_E1403;
			case 1404:
				return ErrorCode.IMPORT_FAILED_E1404;
			case 1405:
				return ErrorCode.IMPORT_FAILED_E1405;

			// Numbers from 2000 to 2505 map one-to-one onto the matching EXPORT_FAILED constant.
			// Unlisted numbers in between, such as 2011, fall to the default.
			case 2000:
				return ErrorCode.EXPORT_FAILED_E2000;
			case 2001:
				return ErrorCode.EXPORT_FAILED_E2001;
			case 2002:
				return ErrorCode.EXPORT_FAILED_E2002;
			case 2003:
				return ErrorCode.EXPORT_FAILED_E2003;
			case 2004:
				return ErrorCode.EXPORT_FAILED_E2004;
			case 2005:
				return ErrorCode.EXPORT_FAILED_E2005;
			case 2006:
				return ErrorCode.EXPORT_FAILED_E2006;
			case 2007:
				return ErrorCode.EXPORT_FAILED_E2007;
			case 2008:
				return ErrorCode.EXPORT_FAILED_E2008;
			case 2009:
				return ErrorCode.EXPORT_FAILED_E2009;
			case 2010:
				return ErrorCode.EXPORT_FAILED_E2010;
			case 2100:
				return ErrorCode.EXPORT_FAILED_E2100;
			case 2101:
				return ErrorCode.EXPORT_FAILED_E2101;
			case 2102:
				return ErrorCode.EXPORT_FAILED_E2102;
			case 2103:
				return ErrorCode.EXPORT_FAILED_E2103;
			case 2104:
				return ErrorCode.EXPORT_FAILED_E2104;
			case 2105:
				return ErrorCode.EXPORT_FAILED_E2105;
			case 2106:
				return ErrorCode.EXPORT_FAILED_E2106;
			case 2107:
				return ErrorCode.EXPORT_FAILED_E2107;
			case 2108:
				return ErrorCode.EXPORT_FAILED_E2108;
			case 2200:
				return ErrorCode.EXPORT_FAILED_E2200;
			case 2300:
				return ErrorCode.EXPORT_FAILED_E2300;
			case 2400:
				return ErrorCode.EXPORT_FAILED_E2400;
			case 2500:
				return ErrorCode.EXPORT_FAILED_E2500;
			case 2501:
				return ErrorCode.EXPORT_FAILED_E2501;
			case 2502:
				return ErrorCode.EXPORT_FAILED_E2502;
			case 2503:
				return ErrorCode.EXPORT_FAILED_E2503;
			case 2504:
				return ErrorCode.EXPORT_FAILED_E2504;
			case 2505:
				return ErrorCode.EXPORT_FAILED_E2505;

			// In the 8000 range several numbers fold onto one constant. For example, 8002, 8005,
			// 8008, 8011, 8014, 8017, 8020 and 8023 all give SERVICE_HAS_STOPPED, so the original
			// number cannot be recovered from the result.
			case 8000:
				return ErrorCode.SERVICE_NOT_INSTALLED;
			case 8001:
				return ErrorCode.SERVICE_VERSION_TOO_OLD;
			case 8002:
			case 8005:
			case 8008:
			case 8011:
				// Together with the group at 247, these cases give the same constant as each
				// other.
				return ErrorCode.SERVICE_HAS_STOPPED;
			case 8003:
			case 8006:
			case 8009:
			case 8012:
				// These cases and the group at 252 all give UNMATCH_PASSWORD.
				return ErrorCode.UNMATCH_PASSWORD;
			case 8004:
			case 8007:
				return ErrorCode.SERVICE_IS_RUNNING;
			case 8016:
				return ErrorCode.DEVICE_DISABLE_FAILED;
			case 8019:
				return ErrorCode.DEVICE_GET_FAILED;
			case 8022:
				return ErrorCode.API_DISABLE_FAILED;
			case 8014:
			case 8017:
			case 8020:
			case 8023:
				return ErrorCode.SERVICE_HAS_STOPPED;
			case 8015:
			case 8018:
			case 8021:
			case 8024:
				return ErrorCode.UNMATCH_PASSWORD;
			case 8025:
				return ErrorCode.API_GET_FAILED;
			case 8026:
				return ErrorCode.IMPORT_LAST_RESULT_GET_FAILED;
			// Any value not listed above returns UNEXPECTED, so the result is never null. This
			// includes 0, negatives, 8013 and gaps in the import and export ranges.
			default:
				return ErrorCode.UNEXPECTED;
		}
	}

	/**
	 * The caller's message replaces the enum text, while getErrorCode() still reports the given
	 * constant.
	 */
	BhtSettingLibraryException(String message, ErrorCode errorCode) {
        super(message);

		this.mErrorCode = errorCode;
    }

	/**
	 * The message comes from the enum text and the cause is kept for getCause(). A null code
	 * throws NullPointerException here.
	 */
	BhtSettingLibraryException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), cause);

		this.mErrorCode = errorCode;
    }

	/**
	 * Both message and cause come from the caller, and the enum text is not used at all.
	 */
	BhtSettingLibraryException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);

		this.mErrorCode = errorCode;
    }

}
