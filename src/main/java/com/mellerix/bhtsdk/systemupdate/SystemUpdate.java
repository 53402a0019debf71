/*
 * Drives an external system update service through startService intents and broadcast replies.
 * Each public method first checks the service package's version. It then registers a receiver for
 * the service's check reply on a new HandlerThread, sends a START or GET_RESULT intent carrying
 * this process's PID and SDK version code, and blocks in checkStart, polling every 100 ms.
 * getLastResult then polls again for the result broadcast, while startSystemUpdate returns and
 * later reports UPDATE_COMPLETED through the listener. The receivers and the polling thread share
 * the instance's flag and result fields, so each call resets the flags it waits on before sending
 * its intent.
 */
package com.mellerix.bhtsdk.systemupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Objects;

public class SystemUpdate {

    /**
     * isAvailable compares the installed package's versionCode against this minimum.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000900;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.09";

    private static final String INTENT_GET_RESULT_COMPLETED = "com.mellerix.systemupdateservice.action.GET_RESULT_COMPLETED";
    private static final String INTENT_UPDATE_COMPLETED = "com.mellerix.systemupdateservice.action.UPDATE_COMPLETED";
    private static final String INTENT_SERVICE_PACKAGE = "com.mellerix.systemupdateservice";
    private static final String INTENT_SERVICE_NAME = "com.mellerix.systemupdateservice.SystemUpdateService";
    private static final String INTENT_ACTION_GET_RESULT = "com.mellerix.systemupdateservice.action.GET_RESULT";
    private static final String INTENT_ACTION_START = "com.mellerix.systemupdateservice.action.START";
    private static final String INTENT_ACTION_CHECK_COMPLETED = "com.mellerix.systemupdateservice.action.CHECK_COMPLETED";
    /**
     * Because the loop throws only when the counter exceeds the limit, the timeout fires at
     * counter 301, after about 30.1 seconds of sleeps.
     */
    private static final int GET_CHECK_TIMEOUT = 300; // 100ms * 300times = 30 seconds
    private static final int GET_RESULT_TIMEOUT = 600; // 100ms * 600times = 60 seconds
    private static final int SLEEP_TIME = 100; // 100ms
    private static final String INTENT_EXTRA_EXISTS_RESULT = "existsResult";
    private static final String INTENT_EXTRA_IS_SUCCESS = "isSuccess";
    private static final String INTENT_EXTRA_FINISH_TIME = "getFinishTime";
    private static final String INTENT_EXTRA_ERROR_CODE = "getErrorCode";
    private static final String INTENT_EXTRA_CHECK_BATTERY = "CheckBattery";
    private static final String INTENT_EXTRA_USE_INTERNAL_STORAGE = "UseInternalStorage";
    private static final String INTENT_EXTRA_PACKAGE_PATH = "PackagePath";
    private static final String INTENT_EXTRA_SDK_VER_CODE = "SdkVerCode";
    private static final String INTENT_EXTRA_CHECK_ERROR_CODE = "CheckErrorCode";
    private static final String INTENT_EXTRA_PID = "PID";

    /**
     * These are the values the service sends in the CheckErrorCode extra, and checkStart turns
     * each one into an exception or success.
     */
    private static final int CHECK_ERROR_SUCCESS = 0;
    private static final int CHECK_ERROR_ALREADY_UPDATE = 1;
    private static final int CHECK_ERROR_SDK = 2;
    private static final int CHECK_ERROR_DISABLED_BY_ADMIN = 3;
    private static final int CHECK_ERROR_DISABLED_CHECK_FAILED = 4;
    private static final int CHECK_ERROR_UNKNOWN = -1;

    /**
     * Set by startSystemUpdate and called from mUpdateCompletedBroadcastReceiver.
     */
    private SystemUpdateListener mSystemUpdateListener = null;
    private SystemUpdateResult mSystemUpdateResult = new SystemUpdateResult();
    /**
     * Written by the check receiver on its HandlerThread and polled by checkStart on the caller's
     * thread.
     */
    private boolean mIsGetCheckResult = false;
    private boolean mIsGetResultCompleted = false;
    private boolean mExistResultFile = false;
    /**
     * The minimum SDK version reported by the service, used only in the SDK_VERSION_TOO_OLD
     * message.
     */
    private int mGetSdkVerCode = Integer.MIN_VALUE;
    private int mGetCheckErrorCode = CHECK_ERROR_UNKNOWN;
    /**
     * Sent with every request so the check receiver can keep only the replies addressed to this
     * process.
     */
    private int mPID = Process.myPid();
    /**
     * Created per call and quit by checkStart once the check reply arrives or the wait times out.
     */
    private Looper mCheckBroadcastReceiverLooper = null;

    /**
     * Listener interface to receive that The Device System Update has completed.
     */
    public interface SystemUpdateListener {

        /**
         * Called that The Device System Update has completed.
         */
        void onSystemUpdateCompleted();

    }

    /**
     * <p>Get the last system update result.</p>
     * <p>This method is time-consuming. Because the SystemUpdateService has processing time in a worker thread.</p>
     * <p>This method blocks for time-out and throws an exception if it has no response after a certain period of time.</p>
     *
     * @param context application context.
     *
     * @return the last system update result.
     */
    public SystemUpdateResult getLastResult(Context context) throws SystemUpdateException
    {
        // Throws NullPointerException with this message before any receiver is registered.
        Objects.requireNonNull(context, "Context must not be null.");

        if(!isAvailable(context)) {
            return null;
        }

        //
        // Wait for Service start
        //
        mIsGetCheckResult = false;

        {
            // The receiver runs on its own thread because the caller blocks in a sleep loop; if
            // the caller were the main thread, a receiver on it could not run until the wait
            // ended.
            HandlerThread ht = new HandlerThread("WaitStartedThread");
            ht.start();
            mCheckBroadcastReceiverLooper = ht.getLooper();
            Handler handler = new Handler(mCheckBroadcastReceiverLooper);

            IntentFilter check = new IntentFilter();
            check.addAction(INTENT_ACTION_CHECK_COMPLETED);
            // Registered before startService so a fast reply from the service is not missed.
            context.registerReceiver(mCheckBroadcastReceiver, check, null, handler);
        }

        //
        // Start wait GetResult response
        //
        mSystemUpdateResult = new SystemUpdateResult();
        // Fresh result and flag for this call, so a previous call's reply cannot end this wait.
        mIsGetResultCompleted = false;

        HandlerThread ht = new HandlerThread("GetResultThread");
        ht.start();
        Looper lo = ht.getLooper();
        Handler handler = new Handler(lo);

        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_GET_RESULT_COMPLETED);
        // Also registered before the request is sent, on its own looper for the same reason as the
        // check receiver.
        context.registerReceiver(mGetResultCompletedBroadcastReceiver,  filter, null, handler);

        Intent intent = new Intent();
        intent.setClassName(INTENT_SERVICE_PACKAGE, INTENT_SERVICE_NAME);
        intent.setAction(INTENT_ACTION_GET_RESULT);
        // The service is expected to echo this PID back, and the check receiver compares it with
        // Process.myPid().
        intent.putExtra(INTENT_EXTRA_PID, mPID);
        // version code of this SDK
        intent.putExtra(INTENT_EXTRA_SDK_VER_CODE, 1001504);
        // The request is sent only after both receivers are in place.
        context.startService(intent);

        try {
            // checkStart releases the check receiver itself on every path, so only the GetResult
            // receiver and its looper are cleaned up here before the same message and code are
            // thrown again.
            checkStart(context);
        } catch (SystemUpdateException e) {
            context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
            lo.quit();
            throw new SystemUpdateException(e.getMessage(), e.getErrorCode());
        }

        // wait for receive GetResult
        // wait for time out is 60 seconds (100ms * 600times)
        int counter = 0;
        // Same polling scheme as checkStart; the timeout triggers at counter 601, after about 60.1
        // seconds.
        while(!mIsGetResultCompleted){

            if(GET_RESULT_TIMEOUT < counter) {
                context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
                lo.quit();
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_NO_REPLY);
            }

            // An interruption is only printed, so the wait continues until the flag is set or the
            // counter runs out.
            try {
                Thread.yield();
                Thread.sleep(SLEEP_TIME);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            counter++;

        }

        // Both receivers are released before returning, so a later call can register them again.
        context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
        lo.quit();

        // mExistResultFile comes from the existsResult extra and defaults to false when the extra
        // is missing, which gives RESULT_FILE_NOT_FOUND.
        if (mExistResultFile) {
            return  mSystemUpdateResult;
        } else {
            throw new SystemUpdateException(SystemUpdateException.ErrorCode.RESULT_FILE_NOT_FOUND);
        }
    }

    /**
     * Start The Device System Update.
     * <p>When the process ends on the Android side it can use the {@link SystemUpdateListener} to notify you.</p>
     *
     * @param context application context.
     * @param listener Receiver to obtain the process result.
     * @param path package path for The Device System Update.
     * @param isCheckBattery check for remaining battery capacity of the Device.
     * @param useInternalStorage Decompress the package using the Device storage instead of memory.
     *
     */
    public void startSystemUpdate(Context context,
                                  SystemUpdateListener listener, String path,
                                  boolean isCheckBattery, boolean useInternalStorage) throws SystemUpdateException
    {
        // All three arguments are checked before the version check or any registration.
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "SystemUpdateListener must not be null.");
        Objects.requireNonNull(path, "PackagePath must not be null.");

        if(!isAvailable(context)){

            return;

        }

        //
        // Wait for Service start
        //
        mIsGetCheckResult = false;

        // Same start handshake as in getLastResult, with its own HandlerThread for the check
        // reply.
        HandlerThread ht = new HandlerThread("WaitStartedThread");
        ht.start();
        mCheckBroadcastReceiverLooper = ht.getLooper();
        Handler handler = new Handler(mCheckBroadcastReceiverLooper);

        IntentFilter check = new IntentFilter();
        check.addAction(INTENT_ACTION_CHECK_COMPLETED);
        context.registerReceiver(mCheckBroadcastReceiver, check, null, handler);

        //
        // Start wait UpdateCompleted response
        //
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_UPDATE_COMPLETED);
        // Registered without a handler, so onReceive runs on the main thread; it stays registered
        // after a successful return so the completion broadcast can reach the listener.
        context.registerReceiver(mUpdateCompletedBroadcastReceiver, filter);

        // Assigned before the request is sent, so a completion broadcast after the start finds the
        // listener set.
        mSystemUpdateListener = listener;

        Intent intent = new Intent();
        intent.setClassName(INTENT_SERVICE_PACKAGE, INTENT_SERVICE_NAME);
        intent.setAction(INTENT_ACTION_START);
        intent.putExtra(INTENT_EXTRA_PID, mPID);
        // version code of this SDK
        intent.putExtra(INTENT_EXTRA_SDK_VER_CODE, 1001504);
        // The path, battery check and storage choice are passed to the service as intent extras.
        intent.putExtra(INTENT_EXTRA_PACKAGE_PATH, path);
        intent.putExtra(INTENT_EXTRA_CHECK_BATTERY, isCheckBattery);
        intent.putExtra(INTENT_EXTRA_USE_INTERNAL_STORAGE, useInternalStorage);
        context.startService(intent);

        try {
            checkStart(context);
        } catch (SystemUpdateException e) {
            // Only the update receiver is released here, because checkStart has already
            // unregistered the check receiver and quit its looper.
            context.unregisterReceiver(mUpdateCompletedBroadcastReceiver);
            throw new SystemUpdateException(e.getMessage(), e.getErrorCode());
        }

    }

    /**
     * Needs mCheckBroadcastReceiver registered and mCheckBroadcastReceiverLooper set by the
     * caller, and blocks until the check reply or a timeout. For example, a reply of
     * CHECK_ERROR_SDK with SdkVerCode 1002000 throws "BHTSDK(1001504) is too old. 1002000 or newer
     * is required."
     */
    private void checkStart(Context context) throws SystemUpdateException {
        // wait for time out is 30 seconds (100ms * 300times)
        int counter = 0;
        while(!mIsGetCheckResult){

            if(GET_CHECK_TIMEOUT < counter) {
                context.unregisterReceiver(mCheckBroadcastReceiver);
                mCheckBroadcastReceiverLooper.quit();
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_NO_REPLY);
            }

            try {
                Thread.yield();
                Thread.sleep(SLEEP_TIME);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            counter++;
        }

        // Success path cleanup that mirrors the timeout branch above.
        context.unregisterReceiver(mCheckBroadcastReceiver);
        mCheckBroadcastReceiverLooper.quit();
        switch (mGetCheckErrorCode) {
            case CHECK_ERROR_SUCCESS: {
                break;
            }
            case CHECK_ERROR_ALREADY_UPDATE: {
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.UPDATE_ALREADY_STARTED);
            }
            case CHECK_ERROR_SDK: {
                throw new SystemUpdateException("BHTSDK(" + String.valueOf(1001504) + ") is too old. " + mGetSdkVerCode + " or newer is required.",SystemUpdateException.ErrorCode.SDK_VERSION_TOO_OLD);
            }
            case CHECK_ERROR_DISABLED_BY_ADMIN: {
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_DISABLED_BY_ADMIN);
            }
            case CHECK_ERROR_DISABLED_CHECK_FAILED: {
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_DISABLED_CHECK_FAILED);
            }
            // Covers CHECK_ERROR_UNKNOWN, which is also the value used when the CheckErrorCode
            // extra is missing.
            default: {
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.UNKNOWN);
            }
        }
    }
    private final BroadcastReceiver mGetResultCompletedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction()!=null) {

                if (intent.getAction().equals(INTENT_GET_RESULT_COMPLETED)) {

                    // The finish time and error code are read only when the service reports that a
                    // result exists; otherwise the result keeps its defaults.
                    mExistResultFile = intent.getBooleanExtra(INTENT_EXTRA_EXISTS_RESULT,false);
                    if(mExistResultFile)
                    {
                        mSystemUpdateResult.setSuccess(intent.getBooleanExtra(INTENT_EXTRA_IS_SUCCESS,false));
                        mSystemUpdateResult.setFinishTime(intent.getStringExtra(INTENT_EXTRA_FINISH_TIME));
                        mSystemUpdateResult.setErrorCode(intent.getStringExtra(INTENT_EXTRA_ERROR_CODE));
                    }
                    // Setting this flag ends the polling loop in getLastResult.
                    mIsGetResultCompleted = true;
                }

            }

        }
    };

    /**
     * Calls the listener on the main thread whenever an UPDATE_COMPLETED broadcast arrives while
     * the receiver is registered.
     */
    private final BroadcastReceiver mUpdateCompletedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent!=null && intent.getAction()!=null) {

                if (intent.getAction().equals(INTENT_UPDATE_COMPLETED)) {

                    // listener call
                    mSystemUpdateListener.onSystemUpdateCompleted();

                }

            }

        }
    };

    private final BroadcastReceiver mCheckBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent!=null && intent.getAction()!=null) {

                if (intent.getAction().equals(INTENT_ACTION_CHECK_COMPLETED)) {
                    // A reply without a PID extra reads as 0, does not match this process, and is
                    // ignored, so the wait goes on.
                    int checkPID = intent.getIntExtra(INTENT_EXTRA_PID, 0);
                    if(checkPID == Process.myPid())
                    {
                        // Integer.MIN_VALUE and CHECK_ERROR_UNKNOWN stand in when the service
                        // leaves these extras out.
                        mGetSdkVerCode = intent.getIntExtra(INTENT_EXTRA_SDK_VER_CODE, Integer.MIN_VALUE);
                        mGetCheckErrorCode = intent.getIntExtra(INTENT_EXTRA_CHECK_ERROR_CODE, CHECK_ERROR_UNKNOWN);
                        // Reached only when the extra equals Process.myPid(), so mPID keeps the
                        // same value.
                        mPID = intent.getIntExtra(INTENT_EXTRA_PID, mPID);

                        // get started
                        mIsGetCheckResult = true;
                    }
                }

            }

        }
    };

    /**
     * Determine whether the SystemUpdate Service is available.
     *
     * @param context application context.
     * @return {@code true} if the SystemUpdate Service is available.
     * @throws SystemUpdateException if the SystemUpdate Service is not installed or too old.
     */
    private static boolean isAvailable(Context context) throws SystemUpdateException{

        // The same package name as INTENT_SERVICE_PACKAGE, checked before any intent is sent.
        final String PACKAGE_NAME = "com.mellerix.systemupdateservice";

        // Check the version of the SystemUpdateService

        PackageManager manager = context.getPackageManager();
        Objects.requireNonNull(manager);

        PackageInfo info = null;
        try {
            // A missing package raises NameNotFoundException, which becomes SERVICE_NOT_INSTALLED.
            info = manager.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SystemUpdateException(e, SystemUpdateException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        // For example, an installed versionCode of 1000800 is below 1000900, so the call throws
        // SERVICE_VERSION_TOO_OLD with the installed versionName in the message.
        if (info.versionCode >= SUPPORT_SERVICE_VERSION_CODE) {

            return true;

        } else {

            throw new SystemUpdateException("SystemUpdateService(" + info.versionName + ") is too old. 1.00.09 or newer is required.", SystemUpdateException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
    }

}
