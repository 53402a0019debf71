// Stand-in for the DENSO BHT SNTP settings service's AIDL interface ISntpSettingsAPI (a system service of the
// device, not available): the calls SntpSettingsLibrary and SystemSettingsLibrary make. Return codes as they read
// them: -2 true, -3 false, 0 and up an error.
package com.mellerix.sntpsettingsservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISntpSettingsAPI extends IInterface {
	String getErrorMsg() throws RemoteException;
	boolean getSntpState() throws RemoteException;
	int getIntervalTime() throws RemoteException;
	String getServerNm() throws RemoteException;
	long getSntpSuccessTime() throws RemoteException;
	int setAutoTimeOnOff(boolean on) throws RemoteException;
	int startSntpSync(String serverNm, int invTime) throws RemoteException;
	int stopSntpSync() throws RemoteException;
	int setAutoTime(int mode) throws RemoteException;
	int setAutoTimeZone(int mode) throws RemoteException;
	int setCurrentTimeMillis(long time) throws RemoteException;

	// Service side: a Binder that carries this interface; asInterface finds it in a binder of this process (no
	// remote proxy: the service is never there to bind).
	abstract class Stub extends Binder implements ISntpSettingsAPI {
		private static final String DESCRIPTOR = "com.mellerix.sntpsettingsservice.ISntpSettingsAPI";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISntpSettingsAPI asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ISntpSettingsAPI ? (ISntpSettingsAPI) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
