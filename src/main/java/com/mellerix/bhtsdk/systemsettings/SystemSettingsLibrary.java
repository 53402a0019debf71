package com.mellerix.bhtsdk.systemsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.bhtsdk.systemsettings.SystemSettingsException.ErrorCode;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import java.util.Objects;

/**
 * Client of SntpSettingsService over a bound AIDL interface. Instances come only from create() and
 * reach the caller through SystemSettingsListener once the service connects; call destroy() to
 * unbind.
 */
public class SystemSettingsLibrary {

    /**
     * Service return values: RTN_TRUE means true, other negatives mean false, and 0 or higher is
     * an error (see errorCodeChkRtnBoolean).
     */
    private final int RTN_FALSE = -3;
    private final int RTN_TRUE = -2;
    private final int RTN_SUCCESS = -1;

    private static final String TAG = "SystemSettingsLibrary";

    /**
     * Minimum service versionCode, matching the "1.00.01" text in the version error message; e.g.
     * 1000099 is rejected and 1000100 passes.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000100;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.01";

    private static final String PACKAGE_NAME = "com.mellerix.sntpsettingsservice";
    private static final String SERVICE_NAME = PACKAGE_NAME + ".SntpSettingService";

    private Context mContext = null;
    private SystemSettingsLibrary mlSystemSettingsLibrary = null;
    private ISntpSettingsAPI mISntpSettingsAPI = null;
    private SystemSettingsListener mSystemSettingsListener = null;
    /**
     * Guards mISntpSettingsAPI, mConnection, mContext and the listener between binder callbacks
     * and destroy().
     */
    private final Object mLock = new Object();

    private ServiceConnection mConnection = new SystemServiceConnection();

    /**
     * Listener interface to receive that SystemSettingsLibrary is available.
     */
    public interface SystemSettingsListener {

        /**
         * Called that SystemSettingsLibrary is available.
         *
         * @param lib object of the SystemSettingsLibrary.
         */
        void onSystemSettingsCreated(SystemSettingsLibrary lib);

    }

    /**
     * Service connection class for SntpSettingsService.
     */
    private class SystemServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            synchronized(mLock) {

                // Stored before the listener is told, so the callback can call the set methods at
                // once.
                mISntpSettingsAPI = ISntpSettingsAPI.Stub.asInterface(service);
                Log.i(TAG, "SNTPServiceConnection");

            }

            // Called after the lock is released; onConnected takes mLock again itself.
            onConnected();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            synchronized(mLock) {

                Log.i(TAG, "SNTPServiceDisconnected");
                // Until the service reconnects, the set methods throw UNKNOWN.
                mISntpSettingsAPI = null;

            }

        }

    }

    /**
     * Constructor of the <strong>SystemSettingsLibrary</strong>.
     */
    public SystemSettingsLibrary(Intent intent, Context context, SystemSettingsListener listener) {

        mContext = context;
        mSystemSettingsListener = listener;
        // If binding fails, the connection is released and the listener is never called, so
        // create() returns without an error and no callback follows.
        if(!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)){

            mContext.unbindService(mConnection);
            Log.e(TAG,"SystemSettingsService bindService  Connection Err");

        }

    }

    /**
     * <p>Creates a new SystemSettingsLibrary.</p>
     * <p><strong>&#42;Caution&#42;</strong>It needs some time to initialize.</p>
     *
     * @param context application context.
     * @param listener application listener.
     */
    public static void create(Context context, SystemSettingsListener listener) throws SystemSettingsException {

        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "SystemSettingsListener must not be null.");

        // The explicit component sends the bind only to PACKAGE_NAME/SERVICE_NAME.
        Intent intent = new Intent(ISntpSettingsAPI.class.getName());
        intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));

        // isAvailable either returns true or throws, so an instance is built whenever no exception
        // is raised; the caller gets it only through the listener.
        if(isAvailable(context) == true) {
            new SystemSettingsLibrary(intent, context, listener);
        }

    }

    /**
     * Error check.
     * 0 or higher is processing information. Information on the error to obtain the error message and an error code (if the processing result is 0).
     *
     * @param errorCode Result code of the call.
     * @return return true:success, false:failed
     * @throws SystemSettingsException
     */
    private boolean errorCodeChkRtnBoolean(int errorCode) throws SystemSettingsException {

        boolean ret;
        // Any value of 0 or more is an error and always throws; this method returns only for
        // negative values.
        if (errorCode > RTN_SUCCESS) {

            // 0 or higher means an error
            String errMsg = "";
            // Only code 0 asks the service for its message; codes 1 to 3 use the text of their
            // error code.
            if(errorCode == 0) {
                try {
                    if(mISntpSettingsAPI != null)
                        errMsg = mISntpSettingsAPI.getErrorMsg();
                } catch (RemoteException e) {
                    throw new SystemSettingsException(e , SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
            ErrorCode code = SystemSettingsException.getErrorCode(errorCode);
            // A null or blank service message falls back to the error code's own text.
            if(errMsg == null)
                throw new SystemSettingsException(code);
            else if(errMsg.trim().length() == 0)
                throw new SystemSettingsException(code);
            else
                throw new SystemSettingsException(errMsg, code);
        } else if (errorCode == RTN_TRUE) {
            // Every other negative value, RTN_SUCCESS included, returns false.
            ret = true;
        } else {
            // RTN_FALSE
            ret = false;
        }

        return ret;
    }

    /**
     * Determine whether the SystemSettings Service is available.
     *
     * @param context application context.
     * @return <strong>true</strong> if the SystemSettings Service is available.
     * @throws SystemSettingsException if the SystemSettings Service is not installed or too old.
     */
    private static boolean isAvailable(Context context) throws SystemSettingsException {

        // Check the version of the SystemSettingsService
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        // e.g. an installed versionCode of 1000099 throws SERVICE_VERSION_TOO_OLD with the
        // installed versionName in the message.
        if (info.versionCode >= SUPPORT_SERVICE_VERSION_CODE) {
            return true;
        } else {
            throw new SystemSettingsException("SntpSettingService(" + info.versionName + ") is too old. 1.00.01 or newer is required.", SystemSettingsException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
    }


    /**
     * Start processing when the SystemSettingsService is connected.
     */
    private void onConnected() {

        synchronized (mLock) {

            if(mSystemSettingsListener != null) {

                mSystemSettingsListener.onSystemSettingsCreated(this);

            }

        }

    }

    /**
     * SystemSettingsLibrary termination processing.
     */
    public void destroy() {

        synchronized (mLock) {

            // A second call does nothing more than clear the listener, because mContext and
            // mConnection are already null.
            if(mContext != null) {

                if(mConnection != null) {

                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;

                }

                mContext = null;

            }

            mSystemSettingsListener = null;

        }

    }

    /**
     * Set mode for using date/time information from the network.
     * @param mode mode passed to the SntpSettingsService.
     * @return Result true or false<br>
     *         true:success, false:failed.
     * @throws SystemSettingsException
     */
    public boolean setAutoTime(int mode) throws SystemSettingsException {

        int retVal;
        // Throws before the service connects, after a disconnect and after destroy().
        if(mISntpSettingsAPI == null)
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        try {
            // mode is passed to the service unchanged.
            retVal = mISntpSettingsAPI.setAutoTime(mode);
        } catch (RemoteException e) {
            throw new SystemSettingsException(e , SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
        }

        // error check
        boolean ret = errorCodeChkRtnBoolean(retVal);
        return ret;

    }

    /**
     * Set mode for using time zone information from the network.
     * @param mode mode passed to the SntpSettingsService.
     * @return Result true or false<br>
     *         true:success, false:failed.
     * @throws SystemSettingsException
     */
    public boolean setAutoTimeZone(int mode) throws SystemSettingsException {

        int retVal;
        if(mISntpSettingsAPI == null)
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        try {
            retVal = mISntpSettingsAPI.setAutoTimeZone(mode);
        } catch (RemoteException e) {
            throw new SystemSettingsException(e , SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
        }

        // error check
        boolean ret = errorCodeChkRtnBoolean(retVal);
        return ret;

    }

    /**
     * Set Date and Time Information.
     * @param time date and time information elapsed since January 01, 1970 - unit milli second.
     * @return Result true or false<br>
     *         true:success, false:failed.
     * @throws SystemSettingsException
     */
    public boolean setCurrentTimeMillis(long time) throws SystemSettingsException {
        int retVal;
        if(mISntpSettingsAPI == null)
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        try {
            // time is in milliseconds since 1970-01-01 and is passed on unchanged.
            retVal = mISntpSettingsAPI.setCurrentTimeMillis(time);
        } catch (RemoteException e) {
            throw new SystemSettingsException(e , SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
        }

        // error check
        boolean ret = errorCodeChkRtnBoolean(retVal);
        return ret;
    }

}
