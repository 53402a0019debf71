// Stand-in for the BHT barcode manager service's AIDL interface IBarcodeScanner (vendor service, not available):
// the call BarcodeScannerInfo makes.
package com.mellerix.barcodemanagerservice;

import android.os.RemoteException;

public interface IBarcodeScanner {
	int getFirmwareVersion(long uniqueId, boolean useCache, String[] version) throws RemoteException;
}
