/*
 * Defines the checked exception for the system update calls, which carries an ErrorCode next to
 * its message. Constructors without a reason use the code's default text. SystemUpdate passes its
 * own reason for the two codes whose default is null, SERVICE_VERSION_TOO_OLD and
 * SDK_VERSION_TOO_OLD, both of which need version numbers in the text.
 */
package com.mellerix.bhtsdk.systemupdate;

/**
 * Exception class that occurs in SystemUpdate.
 */
public class SystemUpdateException extends Exception {

    /**
     * Error code defined in SystemUpdate.
     */
    public enum ErrorCode {

        SERVICE_NOT_INSTALLED("The SystemUpdateService must be installed."),
        /**
         * This code has a null default message, so it is always built with a reason that names the
         * installed version.
         */
        SERVICE_VERSION_TOO_OLD(null),
        SERVICE_NO_REPLY("The SystemUpdateService does not start or stops responding."),
        UPDATE_ALREADY_STARTED("The SystemUpdateService already running."),
        RESULT_FILE_NOT_FOUND("The last update result does not exist."),
        UNKNOWN("An unknown error occurred."),

        /**
         * Null default as well; checkStart supplies the SDK version numbers in the reason.
         */
        SDK_VERSION_TOO_OLD(null),
        SERVICE_DISABLED_BY_ADMIN("The SystemUpdateService is disabled by administrator."),
        SERVICE_DISABLED_CHECK_FAILED("Failed to check disabled of the SystemUpdateService");

        private final String message;
        ErrorCode(String s) {

            message = s;

        }

        /*package*/ String getErrorMessage(){

            return message;

        }

    }

    /**
     * Final, so the code fixed at construction is what getErrorCode returns.
     */
    private final ErrorCode mErrorCode;

    /*package*/ SystemUpdateException(ErrorCode errorCode) {

        // Gives a null message if the code is one of the two without default text.
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;

    }

    /*package*/ SystemUpdateException(Throwable throwable, ErrorCode errorCode) {

        super(errorCode.getErrorMessage(), throwable);
        mErrorCode = errorCode;

    }

    /*package*/ SystemUpdateException(String reason, ErrorCode errorCode) {

        super(reason);
        mErrorCode = errorCode;

    }

    /*package*/ SystemUpdateException(String reason, Throwable throwable, ErrorCode errorCode) {

        super(reason, throwable);
        mErrorCode = errorCode;

    }

    public ErrorCode getErrorCode() {

        return mErrorCode;

    }

}
