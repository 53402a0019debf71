/*
 * Defines the checked exception for the SNTP settings library, which carries an ErrorCode
 * alongside its message. Each code stores a default message. Constructors that take no reason use
 * that default, and a reason string replaces it. The static getErrorCode(int) turns a service
 * result into a code. SystemSettingsLibrary calls it when a service result is 0 or higher.
 */
package com.mellerix.bhtsdk.systemsettings;

/**
 * Exception class that occurs in SystemSettingsLibrary.
 */
public class SystemSettingsException extends Exception {

    /**
     * Error code defined in SystemSettingsLibrary.
     */
    public enum ErrorCode {

        UNKNOWN("An unknown error occurred.") ,
        SERVICE_NOT_INSTALLED("The SntpSettingsService must be installed.") ,
        /**
         * This code has no default message, so building it with the code-only constructor gives a
         * null message; isAvailable in SystemSettingsLibrary passes a reason string with it.
         */
        SERVICE_VERSION_TOO_OLD(null),
        SERVICE_HAS_STOPPED("The SntpSettingsService has stopped, please destroy the SystemSettingsLibrary instance, re-create and use them.") ,
        SERVICE_SNTP_STOP_FAILED("It can not be executed simultaneously with the SNTP setting service. However, It failed to stop the SNTP Setting Service.");

        private final String message;
        ErrorCode(String s) {

            message = s;

        }

        /*package*/ String getErrorMessage(){

            return message;

        }

    }

    private SystemSettingsException.ErrorCode mErrorCode;

    /*package*/ SystemSettingsException(SystemSettingsException.ErrorCode errorCode) {

        // The message is the enum's default text, or null for SERVICE_VERSION_TOO_OLD.
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;

    }

    /*package*/ SystemSettingsException(Throwable throwable, SystemSettingsException.ErrorCode errorCode) {

        super(errorCode.getErrorMessage(), throwable);
        mErrorCode = errorCode;

    }

    /*package*/ SystemSettingsException(String reason, SystemSettingsException.ErrorCode errorCode) {

        // The caller's reason replaces the code's default message, for example the text returned
        // by the service's getErrorMsg().
        super(reason);
        mErrorCode = errorCode;

    }

    /*package*/ SystemSettingsException(String reason, Throwable throwable, SystemSettingsException.ErrorCode errorCode) {

        super(reason, throwable);
        mErrorCode = errorCode;

    }

    /*package*/ static SystemSettingsException.ErrorCode getErrorCode(int result) {

        SystemSettingsException.ErrorCode errorCode;
        // Results 1 to 3 map to specific codes and every other value maps to UNKNOWN; for example,
        // a result of 0 with an empty service message gives UNKNOWN with its default text.
        switch (result) {

            case 1:
                errorCode = SystemSettingsException.ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2:
                errorCode = SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3:
                errorCode = SystemSettingsException.ErrorCode.SERVICE_SNTP_STOP_FAILED;
                break;
            default:
                errorCode = SystemSettingsException.ErrorCode.UNKNOWN;
                break;

        }

        return errorCode;

    }

    /**
     * Lets callers branch on the cause without parsing the message text.
     */
    public SystemSettingsException.ErrorCode getErrorCode() {

        return mErrorCode;

    }

}
