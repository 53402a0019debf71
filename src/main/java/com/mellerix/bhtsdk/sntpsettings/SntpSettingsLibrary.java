/*
 * Binds to a separate SNTP settings service over AIDL and exposes its settings and sync controls
 * as plain Java calls. create() first checks that the service package is installed and new enough,
 * then builds an instance whose constructor starts the bind. When the binding completes,
 * SNTPServiceConnection stores the remote interface and onConnected hands the ready instance to
 * the caller's listener. The settings and sync calls throw while no interface is bound; a
 * RemoteException becomes SERVICE_HAS_STOPPED, and integer result codes are decoded by
 * errorCodeChkRtnBoolean. mLock serializes the binder callbacks with destroy(), which must be
 * called to unbind.
 */
package com.mellerix.bhtsdk.sntpsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.bhtsdk.sntpsettings.SntpSettingsException.ErrorCode;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import java.util.Objects;

public class SntpSettingsLibrary {
    private static final String TAG = SntpSettingsLibrary.class.getSimpleName();

    /**
     * Negative codes from the service mean normal completion and non-negative codes mean errors.
     * In errorCodeChkRtnBoolean only -2 decodes to true.
     */
    private final int RTN_FALSE = -3;
    private final int RTN_TRUE = -2;
    private final int RTN_SUCCESS = -1;

    private static final String PACKAGE_NAME = "com.mellerix.sntpsettingsservice";
    private static final String SERVICE_NAME = "com.mellerix.sntpsettingsservice.SntpSettingService";

    /**
     * isAvailable compares against the version code; the name string appears only in the too-old
     * error message.
     */
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.01";
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000100;

    private Context mContext;
    private SntpSettingsLibrary mlSntpSettingsLibrary = null;
    private ISntpSettingsAPI mISntpSettingsAPI = null;

    private SntpSettingsListener mSntpSettingsListener = null;
    private final Object mLock = new Object();

    private ServiceConnection mConnection;

    /**
     * Swaps the remote interface under mLock. After a disconnect the settings calls fail until
     * onServiceConnected runs again, which also notifies the listener again.
     */
    private class SNTPServiceConnection implements ServiceConnection {

        @Override
        // サービス接続時のコールバック
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            synchronized(mLock){
                mISntpSettingsAPI = ISntpSettingsAPI.Stub.asInterface(iBinder);
                Log.i(TAG,"SNTPServiceConnection");
            }

            // Called after the synchronized block ends; onConnected takes mLock itself while it
            // invokes the listener.
            onConnected();
        }

        @Override
        // サービス接続解除時のコールバック
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized(mLock){
                Log.i(TAG,"SNTPServiceDisconnected");
                mISntpSettingsAPI = null;
            }
        }
    }

    public interface SntpSettingsListener{
        /**
         * インスタンスの生成が完了したことの通知
         * @param sntpSettingsLibrary ライブラリインスタンス
         */
        void onSntpSettingsCreated(SntpSettingsLibrary sntpSettingsLibrary);
    }

    /**
     * コンストラクタ
     * @param intent サービスへのインテント
     * @param context 関連するコンテキスト
     * @param callback コールバック
     */
    public SntpSettingsLibrary(Intent intent, Context context, SntpSettingsListener callback) {

        // The connection object must exist before bindService, because destroy() later passes the
        // same instance to unbindService.
        mConnection = new SNTPServiceConnection();
        mContext = context;
        mSntpSettingsListener = callback;

        // BIND_AUTO_CREATE starts the service if it is not running. When bindService returns false
        // no connection is delivered, so the listener is never called.
        boolean result = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!result) {
            mContext.unbindService(mConnection);
            Log.e(TAG, "SntpSettingsService bindService  Connection Err");
        }
    }

    // サービスへの接続が完了した後に呼び出す
    private void onConnected() {
        // The listener runs while mLock is held, so it must not wait on another thread that calls
        // destroy(). A listener already cleared by destroy() is not notified.
        synchronized (mLock) {
            if(null != mSntpSettingsListener){
                mSntpSettingsListener.onSntpSettingsCreated(this);
            }
        }
    }

    /**
     * リソースを破棄する。
     * Activityのライフサイクル内でサービスへの接続が不要になったときに明示的に呼び出す必要がある。
     */
    public void destroy() {
        // Clears the interface, context and listener, so later settings calls throw UNKNOWN, or
        // SERVICE_DISABLE in getSntpSuccessTime. A second call does nothing more, because each
        // reference is nulled on first use.
        synchronized(mLock){
            if(null != mContext){
                if(null != mConnection){
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;
                }
                mContext = null;
            }
            mSntpSettingsListener = null;
        }
    }

    /**
     * SntpSettingsLibraryサービスの生成
     *
     * @param context 関連するコンテキスト
     * @param callback コールバックオブジェクト
     * @throws SntpSettingsException
     */
    public static void create(Context context, SntpSettingsListener callback) throws SntpSettingsException {
        // A null argument throws NullPointerException with the given message before any package
        // lookup.
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(callback, "SntpSettingsListener must not be null.");

        // The intent carries the AIDL interface name as its action plus an explicit component, so
        // the bind targets exactly the named service package.
        final Intent intent = new Intent(ISntpSettingsAPI.class.getName());

        intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));
        // isAvailable either returns true or throws SERVICE_NOT_INSTALLED or
        // SERVICE_VERSION_TOO_OLD. The instance is built only after that check passes and reaches
        // the caller only through onSntpSettingsCreated.
        boolean isAvailable = isAvailable(context);
        if(isAvailable){
            new SntpSettingsLibrary(intent, context, callback);
        }
    }

    private static boolean isAvailable(Context context) throws SntpSettingsException {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(PACKAGE_NAME, 0);
            // For example, an installed versionCode of 1000099 is rejected, while 1000100 or
            // higher passes.
            if (info.versionCode < SUPPORT_SERVICE_VERSION_CODE) {
                throw new SntpSettingsException("SntpSettingService(" + info.versionName
                        + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.",
                        ErrorCode.SERVICE_VERSION_TOO_OLD);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new SntpSettingsException(e,
                    ErrorCode.SERVICE_NOT_INSTALLED);
        }
        return true;
    }

    /**
     * AIDL呼び出し時の共通エラーチェック
     * @param rtn_code エラーコード
     * @return 正常時(true:処理成功 / false:処理失敗)
     * @throws SntpSettingsException
     */
    private boolean errorCodeChkRtnBoolean(int rtn_code) throws SntpSettingsException {
        boolean is_rtn = false;

        // Codes of 0 or above always end in an exception. For 0 the service's own error text is
        // fetched and thrown with UNKNOWN, falling back to UNKNOWN's default message when that
        // text is null or blank. Codes 1 to 3 use the mapped code's message; for example, 3 throws
        // SERVICE_SNTP_STOP_FAILED.
        if (rtn_code > -1){
            String err_msg = "";
            if (rtn_code == 0) {
                try {
                    err_msg = (null != mISntpSettingsAPI) ? mISntpSettingsAPI.getErrorMsg() : "";
                } catch (RemoteException e) {
                    // A binder failure while fetching the message is reported as
                    // SERVICE_HAS_STOPPED instead of the code that triggered the fetch.
                    throw new SntpSettingsException(e,ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
            ErrorCode err_code = SntpSettingsException.getErrorCode(rtn_code);
            if((null == err_msg) || (err_msg.trim().length() == 0)){
                throw new SntpSettingsException(err_code);
            }
            throw new SntpSettingsException(err_msg, err_code);
        }else {
            // Only -2 gives true; -1, -3 and any other negative value give false.
            is_rtn = (rtn_code == RTN_TRUE) ? true : false;
        }

        return is_rtn;
    }

    /**
     * SNTP同期間隔やサーバーなどの設定値を取得
     */
    public SntpSettingInfo getSntpSetting() throws SntpSettingsException {
        //SNTP同期の時刻合わせのON/OFFを保持する変数
        boolean serviceSntpFlg;
        //SNTP同期の時刻合わせの間隔を保持する変数
        int serviceInvTime;
        //SNTP同期合わせに使うサーバーを保持する変数
        String serviceServerNm;

        // Unlike getSntpSuccessTime, this does not require auto sync to be on, so settings stay
        // readable while sync is off.
        if(null == mISntpSettingsAPI){
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }

        // These are three separate remote calls; if any one fails, the whole read ends with
        // SERVICE_HAS_STOPPED.
        try{
            //SNTP同期の時刻合わせがONかOFFかを取得
            serviceSntpFlg = mISntpSettingsAPI.getSntpState();
            //SNTP同期の時刻合わせの間隔を取得
            serviceInvTime = mISntpSettingsAPI.getIntervalTime();
            //SNTP同期合わせに使うサーバーを取得
            serviceServerNm = mISntpSettingsAPI.getServerNm();
        } catch (RemoteException remoteException) {
            Log.e(TAG, String.valueOf(remoteException.getMessage()));
            throw new SntpSettingsException(remoteException, ErrorCode.SERVICE_HAS_STOPPED);
        }

        return new SntpSettingInfo(serviceSntpFlg, serviceServerNm, serviceInvTime);
    }

    /**
     * SNTP同期時の最終時刻の取得
     * @return 最終の時刻(ミリ秒)
     */
    public long getSntpSuccessTime() throws SntpSettingsException {
        long rtn = -1;

        // This runs before the null test. With no bound interface chkServiceStay returns false, so
        // an unbound library reports SERVICE_DISABLE here rather than UNKNOWN.
        if(!chkServiceStay()){
            throw new SntpSettingsException(ErrorCode.SERVICE_DISABLE);
        }

        if(null == mISntpSettingsAPI){
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }

        try{
            rtn = mISntpSettingsAPI.getSntpSuccessTime();
            // The SntpSettingsException thrown inside this try is not caught by the
            // RemoteException handler, so it reaches the caller unchanged.
            if (rtn < 0){
                //時刻合わせが一度も成功していない場合
                throw new SntpSettingsException(ErrorCode.SERVICE_NO_SUCCESS_TIME);
            }
        } catch (RemoteException remoteException) {
            throw new SntpSettingsException(remoteException, ErrorCode.SERVICE_HAS_STOPPED);
        }

        return rtn;
    }

    /**
     * SNTPサービスの稼働状態を取得する。
     * @return true:有効、false:無効
     */
    private boolean chkServiceStay() throws SntpSettingsException {
        boolean rtn_sts = false;

        try{
            // With no bound interface this reports disabled instead of throwing.
            if(null != mISntpSettingsAPI){
                rtn_sts = mISntpSettingsAPI.getSntpState();
            }
        } catch (RemoteException remoteException) {
            throw new SntpSettingsException(remoteException,
                    ErrorCode.SERVICE_HAS_STOPPED);
        }

        return rtn_sts;
    }

    /**
     * 自動時刻合わせのON/OFF設定
     *
     * @param onOffBln 自動時刻合わせ ON/OFF 設定値
     * @return true:処理成功 / false:処理失敗(設定値と自動時刻合わせの現在の状態が異なる)
     */
    public boolean setAutoTimeOnOff(boolean onOffBln) throws SntpSettingsException {
        boolean rtn = false;
        int result = -2;

        if(null == mISntpSettingsAPI){
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }

        try{
            //自動時刻合わせの時刻合わせON/OFFを設定
            result = mISntpSettingsAPI.setAutoTimeOnOff(onOffBln);
            // The decoded result is compared with the request. Requesting false with result -3
            // gives false == false, which is true. Requesting true with result -3 gives false.
            rtn = (this.errorCodeChkRtnBoolean(result) == onOffBln);
        } catch (RemoteException remoteException) {
            throw new SntpSettingsException(remoteException, ErrorCode.SERVICE_HAS_STOPPED);
        }

        return rtn;
    }

    /**
     * SNTP同期による時刻合わせの開始
     * AIDLから簡易NTPサービスへのサービスの呼び出し
     * @param serverNm NTPサーバー
     * @param invTime 自動時刻合わせ間隔時間[分]
     */
    public boolean startSntpSync(String serverNm, int invTime) throws SntpSettingsException {
        boolean rtn_sts = false;

        if(null == mISntpSettingsAPI){
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }

        try{
            //SNTP同期を開始
            int rtn_code = mISntpSettingsAPI.startSntpSync(serverNm,invTime);
            // Returns true only when the service answers -2, and codes of 0 or above become
            // exceptions. The server name and interval are forwarded without any check.
            rtn_sts = errorCodeChkRtnBoolean(rtn_code);
        } catch (RemoteException remoteException) {
            throw new SntpSettingsException(remoteException, ErrorCode.SERVICE_HAS_STOPPED);
        }

        return rtn_sts;
    }


    /**
     * SNTP同期による時刻合わせの終了
     * @return ( true : 正常終了 / false : 異常終了 )
     * @throws SntpSettingsException
     */
    public boolean stopSntpSync() throws SntpSettingsException {
        boolean rtn_sts = false;

        if(null == mISntpSettingsAPI){
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }

        try{
            //SNTP同期を停止
            int rtn_code = mISntpSettingsAPI.stopSntpSync();
            // The same decoding applies here: -2 gives true, and code 3 is raised as
            // SERVICE_SNTP_STOP_FAILED.
            rtn_sts = errorCodeChkRtnBoolean(rtn_code);

        } catch (RemoteException remoteException) {
            throw new SntpSettingsException(remoteException, ErrorCode.SERVICE_HAS_STOPPED);
        }

        return rtn_sts;
    }
}
