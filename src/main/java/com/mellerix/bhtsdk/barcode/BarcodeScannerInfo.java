package com.mellerix.bhtsdk.barcode;

import android.os.RemoteException;

import com.mellerix.barcodemanagerservice.IBarcodeScanner;
import com.mellerix.bhtsdk.barcode.BarcodeException.ErrorCode;

/**
 * Barcode scanner information.
 *
 */
public class BarcodeScannerInfo {

    /**
     * Barcode scanner type information.
     */
    public enum BarcodeScannerType {
        TYPE_UNKNOWN,
        TYPE_1D,
        TYPE_2D,
        TYPE_2D_LONG
    }

    /**
     * Set once at construction, so getType() works even after destroy().
     */
    private final BarcodeScannerType mType;
    /**
     * Guarded by mLock. destroy() sets it to null, and getVersion() then returns "" instead of
     * calling the service.
     */
    private IBarcodeScanner mBarcodeScanner = null;
    private long mUniqueId;
    private final Object mLock = new Object();

    BarcodeScannerInfo(BarcodeScannerType type, IBarcodeScanner barcodeScanner, long uniqueId) {
        mType = type;
        mBarcodeScanner = barcodeScanner;
        mUniqueId = uniqueId;
    }

    /**
     * Runs under mLock, so a getVersion() call already in progress finishes before the reference
     * is dropped.
     */
    void destroy() {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                mBarcodeScanner = null;
            }
        }
    }

    /**
     * Get barcode scanner type.
     *
     * @return barcode scanner type.
     */
    public BarcodeScannerType getType() {
        return mType;
    }

    /**
     * Get barcode scanner firmware version.
     *
     * Throw BarcodeException if failed to get firmware version of barcode scanner.
     *
     * @return Barcode scanner firmware version.
     * @throws BarcodeException
     */
    public String getVersion() throws BarcodeException {
        // Uses the cached value, which is why this overload needs no prior claim().
        return getVersion(true);
    }

    /**
     * Get barcode scanner firmware version.
     * BarcodeScanner must be claimed first if passing false to useCache.
     *
     * <blockquote><pre>
     * try {
     *     mBarcodeScanner.claim();
     *     String version = barcodeScannerInfo.getVersion(false);
     * } finally {
     *     if (mBarcodeScanner != null) {
     *         mBarcodeScanner.close();
     *     }
     * }
     * </pre></blockquote><p>
     *
     * Throw BarcodeException if failed to get firmware version of barcode scanner.
     *
     * @param useCache use cached value if true, otherwise get value from barcode scanner.
     * @return Barcode scanner firmware version.
     * @throws BarcodeException
     */
    public String getVersion(boolean useCache) throws BarcodeException {
        // Stays "" when destroy() has already run. No exception is thrown in that case.
        String result = "";

        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                // One-element out-parameter that the service fills with the version string.
                String[] version = new String[1];
                version[0] = "";
                try {
                    int errorCode = mBarcodeScanner.getFirmwareVersion(mUniqueId, useCache, version);
                    // -1 means success
                    if (errorCode != -1) {
                        final ErrorCode ec = BarcodeException.getErrorCode(errorCode);
                        // FILE_IO gets a dedicated message because the version may simply not be
                        // cached yet. Claiming and calling getVersion(false) is the way around it.
                        if (ec == ErrorCode.FILE_IO) {
                            final String message = "The version of barcode scanner may be not cached. Call BarcodeScanner#claim() and BarcodeScannerInfo#getVersion(false) to get version directly from barcode scanner.";
                            throw new BarcodeException(message, ec);
                        } else if (ec == ErrorCode.SCANNER_IN_SQRC_SETTING_MODE ||
                                ec == ErrorCode.SCANNER_IN_FW_UPDATE_MODE) {
                            throw new BarcodeException(BarcodeException.makeModeErrorMessage(ec, "getVersion"), ec);
                        }
                        throw new BarcodeException(ec);
                    }
                    result = version[0];
                } catch (RemoteException e) {
                    // A failed binder call means the service is gone, so it is reported as
                    // SERVICE_HAS_STOPPED.
                    throw new BarcodeException(e, ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
            return result;
        }
    }
}
