/*
 * Defines a Binder interface for installing and uninstalling APKs and for handling result files,
 * log text and paths, with a Stub and Proxy pair that carry each call across processes. A client
 * turns an IBinder into an IApkInstallAPI through Stub.asInterface, which gives back the local
 * object in the same process or a Proxy otherwise. Each Proxy method writes the interface token
 * and its arguments into a Parcel, calls transact with its TRANSACTION_ code and reads back the
 * exception status and result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the implementation and writes the reply.
 */
package com.mellerix.apkinstallservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IApkInstallAPI extends IInterface {
    //定数
    static final int ERROR_SUCCESS                              = -1;// エラーなし
    /**
     * Success is -1, not 0, so a zero result means ERROR_UNKNOWN; compare against ERROR_SUCCESS
     * rather than testing for zero. The error codes run from 0 to 15.
     */
    static final int ERROR_UNKNOWN                              = 0; // 不明なエラー
    static final int ERROR_SERVICE_NOT_INSTALLED                = 1; // API提供サービス未インストールエラー
    static final int ERROR_SERVICE_HAS_STOPPED                  = 2; // API提供サービス処理中断エラー
    static final int ERROR_SERVICE_VERSION_TOO_OLD              = 3; // API提供サービスバージョン不一致エラー
    static final int ERROR_SERVICE_HAS_BEEN_KILLED              = 4; // API提供サービス異常終了エラー
    static final int ERROR_INVALID_PARAMETER                    = 5; // 引数不正エラー
    static final int ERROR_INSTALL_FILE_NOT_FOUND               = 6; // install対象ファイル未検出エラー
    static final int ERROR_GET_PACKAGE_NAME                     = 7; // パッケージ名取得失敗エラー
    static final int ERROR_PACKAGE_NAME_IN_PROCESS              = 8; // インストール/アンインストール重複実行エラー
    static final int ERROR_DISABLE                              = 9; // Install Service無効状態エラー
    static final int ERROR_SERVICE_DISABLED_CHECK_FAILED        = 10; // ERROR_DISABLE検査一時異常エラー
    static final int ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED    = 11;// resultフォルダに古い結果データが蓄積されている可能性エラー
    static final int ERROR_RESULT_DATA_NOT_FOUND                = 12;// 結果データファイルが存在しないエラー
    static final int ERROR_RESULT_DATA_NOT_DELETE               = 13;// 結果データファイル削除失敗エラー
    static final int ERROR_RESULT_DATA_NOT_WRITE                = 14;// 結果データファイル書き込み失敗エラー
    static final int ERROR_RESULT_DATA_NOT_READ                 = 15;// 結果データファイル読み込み失敗エラー
    /**
     * RETURN_TRUE and RETURN_FALSE are -2 and -3, apart from ERROR_SUCCESS and the 0 to 15 error
     * range, so one int can carry either a yes/no answer or an error code without ambiguity.
     */
    static final int RETURN_TRUE                                = -2; // True
    static final int RETURN_FALSE                               = -3; // False

    //ユーティリティ
    void makeDataDir() throws RemoteException;
    int makeResultFile(String resultFile) throws RemoteException;
    /**
     * The list crosses the process boundary as a string list and reaches the service as an
     * ArrayList built by createStringArrayList.
     */
    boolean deleteResultFileList(List<String> resultFileList) throws RemoteException;
    void writeLogFile(String logText) throws RemoteException;
    /**
     * Raw Map; the Proxy reads it with Parcel.readHashMap, so a remote caller always receives a
     * HashMap.
     */
    Map readResultData(String resultFile) throws RemoteException;

    //Install/Uninstall
    int installApk(String fileName,
                   String packageName,
                   String resultFile,
                   String logFile,
                   boolean reApply) throws RemoteException;
    int unInstallApk(String packageName) throws RemoteException;

    //パス操作
    boolean existPath(String pathName) throws RemoteException;
    boolean deleteFile(String pathName) throws RemoteException;
    String getPackageNameApk(String fileName) throws RemoteException;
    int checkStatusEnd(String packageName) throws RemoteException;

    /**
     * Service implementations extend Stub and supply the interface methods; Stub is the Binder
     * that receives transactions and routes each one to those methods in onTransact.
     */
    abstract class Stub extends Binder implements IApkInstallAPI {
        /**
         * Interface token written first by every Proxy call and checked by enforceInterface on the
         * service side; both ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.mellerix.apkinstallservice.IApkInstallAPI";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and are matched only by
         * number, so client and service must agree on each value; changing one side alone routes
         * calls to the wrong method. The numbering does not follow the order in which the methods
         * are declared.
         */
        static final int TRANSACTION_installApk = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unInstallApk = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_writeLogFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_existPath = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteFile = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getPackageNameApk = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_makeDataDir = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_makeResultFile = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_deleteResultFileList = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_checkStatusEnd = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_readResultData = (IBinder.FIRST_CALL_TRANSACTION + 10);

        /**
         * attachInterface registers this object under DESCRIPTOR so that queryLocalInterface in
         * asInterface finds it when the caller runs in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when queryLocalInterface
         * finds an IApkInstallAPI registered under DESCRIPTOR in this process, and otherwise a new
         * Proxy that sends every call through transact.
         */
        public static IApkInstallAPI asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IApkInstallAPI))) {
                return (IApkInstallAPI) iin;
            }
            return new IApkInstallAPI.Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction by code. A Parcel is read sequentially, so each case
         * must read its arguments in exactly the order the matching Proxy method wrote them.
         * Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query by writing DESCRIPTOR, with no token
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_installApk: {
                    // enforceInterface reads the token the Proxy wrote first and rejects a
                    // mismatched caller before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString0;
                    paramString0 = data.readString();
                    java.lang.String paramString1;
                    paramString1 = data.readString();
                    java.lang.String paramString2;
                    paramString2 = data.readString();
                    java.lang.String paramString3;
                    paramString3 = data.readString();
                    boolean paramBoolean;
                    // The flag travels as an int, with any nonzero value meaning true, matching
                    // the 1 or 0 the Proxy writes.
                    paramBoolean = (0 != data.readInt());
                    int _result = this.installApk(paramString0, paramString1, paramString2, paramString3, paramBoolean);
                    // writeNoException must come before the result so that the Proxy's
                    // readException finds the status header before readInt reads the value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unInstallApk: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    // The int returned by the implementation goes back unchanged, so the Proxy's
                    // caller sees the same code.
                    int _result = this.unInstallApk(paramString);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_writeLogFile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    // A void call: after the no-exception marker, the reply carries nothing else.
                    this.writeLogFile(paramString);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_existPath: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    boolean _result = this.existPath(paramString);
                    reply.writeNoException();
                    // Booleans go back as 1 or 0; the Proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    boolean _result = this.deleteFile(paramString);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPackageNameApk: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    java.lang.String _result = this.getPackageNameApk(paramString);
                    reply.writeNoException();
                    // writeString carries a null result through, and the Proxy then reads it back
                    // as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_makeDataDir: {
                    data.enforceInterface(DESCRIPTOR);
                    // makeDataDir takes no arguments, so after the token check nothing more is
                    // read, and the reply holds only the no-exception marker.
                    this.makeDataDir();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_makeResultFile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    int _result = this.makeResultFile(paramString);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_deleteResultFileList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<java.lang.String> paramList;
                    // createStringArrayList rebuilds the list the Proxy wrote with
                    // writeStringList; a null list written by the caller arrives as null.
                    paramList = data.createStringArrayList();
                    boolean _result = this.deleteResultFileList(paramList);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkStatusEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    int _result = this.checkStatusEnd(paramString);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_readResultData: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String paramString;
                    paramString = data.readString();
                    Map _result = this.readResultData(paramString);
                    reply.writeNoException();
                    // writeMap flattens the map for the Proxy's readHashMap, so every key and
                    // value must be a type a Parcel can write, or the write throws.
                    reply.writeMap(_result);
                    return true;
                }
            }
            // Codes not matched above are left to Binder's own onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote IBinder and turns each interface call
         * into a blocking transact; in this code it is created only by asInterface.
         */
        private static class Proxy implements IApkInstallAPI {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int installApk(String fileName, String packageName, String resultFile, String logFile, boolean reApply) throws RemoteException {
                // Both Parcels come from the pool through obtain and go back through recycle in
                // finally, so they are released even when transact or readException throws;
                // neither may be used after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // The write order, token then fileName, packageName, resultFile, logFile and
                    // the flag, must match the read order in the TRANSACTION_installApk case of
                    // onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    _data.writeString(packageName);
                    _data.writeString(resultFile);
                    _data.writeString(logFile);
                    _data.writeInt((reApply) ? (1) : (0));
                    // Flag 0 makes this a two-way call that blocks until the service has written
                    // its reply.
                    boolean _status = mRemote.transact(TRANSACTION_installApk, _data, _reply, 0);
                    // readException rethrows an exception the service reported, and it must run
                    // before the result is read, or the status header would be taken as the
                    // result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unInstallApk(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Same sequence as installApk with a single package-name argument; the int
                    // read back is whatever the service's unInstallApk returned.
                    boolean _status = mRemote.transact(TRANSACTION_unInstallApk, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            @Override
            public void writeLogFile(String logData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(logData);
                    mRemote.transact(TRANSACTION_writeLogFile, _data, _reply, 0);
                    // Even with no result, readException still runs so that a failure reported by
                    // the service reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean existPath(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(TRANSACTION_existPath, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteFile(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(TRANSACTION_deleteFile, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPackageNameApk(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = mRemote.transact(TRANSACTION_getPackageNameApk, _data, _reply, 0);
                    _reply.readException();
                    // The string may be null when the service's getPackageNameApk returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void makeDataDir() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; nothing but the exception status is read
                    // back.
                    mRemote.transact(TRANSACTION_makeDataDir, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int makeResultFile(String resultFile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(resultFile);
                    boolean _status = mRemote.transact(TRANSACTION_makeResultFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteResultFileList(List<String> resultFileList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes the count and then each string, and a null list is
                    // sent as null for createStringArrayList on the other side.
                    _data.writeStringList(resultFileList);
                    boolean _status = mRemote.transact(TRANSACTION_deleteResultFileList, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int checkStatusEnd(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(TRANSACTION_checkStatusEnd, _data, _reply, 0);
                    _reply.readException();
                    // The int comes straight from the service's checkStatusEnd, with no
                    // conversion.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Map readResultData(String resultFile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(resultFile);
                    boolean _status = mRemote.transact(TRANSACTION_readResultData, _data, _reply, 0);
                    _reply.readException();
                    // readHashMap uses the Proxy's class loader to rebuild the map's keys and
                    // values; a value class it cannot resolve makes the read throw.
                    _result = _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
