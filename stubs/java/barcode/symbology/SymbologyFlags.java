// Stand-in for the Intermec AIDC library's symbology flag access (vendor service, present only on
// Intermec/Honeywell CN devices). Off such a device there is no service to ask: every call fails
// with RemoteException, which SymbologyConfig reports as ConfigException2(-10).
package barcode.symbology;

import android.os.RemoteException;

import org.json.JSONException;

class SymbologyFlags {

	static boolean getFlag(String handle, byte symbology, byte flag) throws RemoteException, JSONException {
		throw new RemoteException("AIDC service not connected");
	}

	static void setFlag(String handle, byte symbology, byte flag, boolean value) throws RemoteException, JSONException {
		throw new RemoteException("AIDC service not connected");
	}
}
