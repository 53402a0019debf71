/*
 * Checked exception raised by SntpSettingsLibrary, carrying an ErrorCode that callers read with
 * getErrorCode() to tell failure kinds apart. The package-private constructors let the library
 * either pass its own message or fall back to the enum constant's built-in message, optionally
 * wrapping a cause such as a RemoteException. The static getErrorCode(int) turns the service's
 * non-negative result codes into enum values.
 */
package com.mellerix.bhtsdk.sntpsettings;

public class SntpSettingsException extends Exception {
    private ErrorCode mErrorCode;

    SntpSettingsException(String message, Throwable tr, ErrorCode errcode) {
        super(message, tr);
        this.mErrorCode = errcode;
    }

    SntpSettingsException(Throwable tr, ErrorCode errcode) {
        // The message is taken from the enum constant, so for SERVICE_VERSION_TOO_OLD it would be
        // null; isAvailable supplies its own text for that code instead.
        super(errcode.getErrorMessage(), tr);
        this.mErrorCode = errcode;
    }

    SntpSettingsException(ErrorCode errcode) {
        super(errcode.getErrorMessage());
        this.mErrorCode = errcode;
    }

    SntpSettingsException(String message, ErrorCode errcode) {
        super(message);
        this.mErrorCode = errcode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * 結果コードからエラーコードの変換
     * @param rtn_code 結果コード
     * @return ErrorCode
     */
    static ErrorCode getErrorCode(final int rtn_code){

        ErrorCode rtn = ErrorCode.UNKNOWN;

        // Result codes 1 to 3 map to specific service errors, and any other value becomes UNKNOWN.
        // That includes 0, which the library pairs with the service's own error text. For example,
        // 2 gives SERVICE_HAS_STOPPED and 7 gives UNKNOWN.
        switch (rtn_code){
            case 1: rtn = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2: rtn = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3: rtn = ErrorCode.SERVICE_SNTP_STOP_FAILED;
                break;
            default:
                rtn = ErrorCode.UNKNOWN;
                break;
        }

        return rtn;
    }

    public enum ErrorCode {
        /**
         * エラー(不明なエラー)
         */
        UNKNOWN("An unknown error occurred."),
        /**
         * サービス未検出
         */
        SERVICE_NOT_INSTALLED("The SntpSettingsService must be installed."),
        /**
         * サービスのバージョンが古い
         */
        SERVICE_VERSION_TOO_OLD(null),
        /**
         * サービス起動失敗orサービス停止
         */
        SERVICE_HAS_STOPPED("The SntpSettingsService has stopped, " +
                "please destroy the SntpSettingsLibrary instance, re-create and use them."),
        /**
         * SNTP同期排他エラー
         */
        SERVICE_SNTP_STOP_FAILED("It can not be executed simultaneously with the SNTP setting service. " +
                "However, It failed to stop the SNTP Setting Service."),
        /**
         * SNTP同期無効エラー
         */
        SERVICE_DISABLE("The SNTPSettingService is disabled."),
        /**
         * SNTP同期未実行エラー(自動での同期が一度も成功していないことを意味するエラー)
         */
        SERVICE_NO_SUCCESS_TIME("SNTP has never been succesful.");

        private final String message;
        ErrorCode(String message){
            this.message = message;
        }

        String getErrorMessage() {
            return message;
        }
    }
}
