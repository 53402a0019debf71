/*
 * Wraps the Honeywell AIDC scanner SDK. initialize starts an AidcManager, waits up to 1.5 s on
 * lock for its callback to create a reader, claims the reader and loads a profile; release tears
 * both down. While aidcManager is non-null, readBarcode blocks on a fresh scanLock until
 * onBarcodeEvent stores the data and notifies. Scans that arrive with no read pending are
 * re-encoded and passed to the current form, together with the target table and column from
 * configureScan. Symbology ids become reader property names through propertyNames, which
 * get/setEnabledSymbologies use. Failures set statusMessage and return a negative code, and 0
 * means success.
 */
package com.milerel.kclientlibv50;

import android.content.Context;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.InvalidScannerNameException;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The callback in initialize registers this object as both barcode and trigger listener on the
 * reader, so the SDK delivers onBarcodeEvent and onTriggerEvent here.
 */
public class BarcodeScanner implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener {

    private BarcodeReader barcodeReader;
    private AidcManager aidcManager;
    private String statusMessage = "";
    /**
     * True while hardware trigger presses should start decoding; readBarcode forces it on for the
     * length of its call and restores the earlier value on every exit.
     */
    private AtomicBoolean scanEnabled = new AtomicBoolean(false);
    /**
     * Monitor for the handoff between the AidcManager creation callback and initialize's timed
     * wait; the callback's notify ends that wait early.
     */
    private final Object lock = new Object();
    /**
     * Set by the first onCreated call and set back to false if reader creation fails, so
     * initialize can tell success from failure after its wait.
     */
    private final AtomicBoolean managerReady = new AtomicBoolean(false);
    /**
     * Set by initialize once it gives up waiting, so a late onCreated returns without touching the
     * fields.
     */
    private final AtomicBoolean managerClosed = new AtomicBoolean(false);

    /**
     * scanPending decides where onBarcodeEvent sends data; scanLock and scanSucceeded are null
     * until the first readBarcode call, which creates a new pair each time.
     */
    private boolean scanPending = false;
    private Object scanLock = null;
    private AtomicBoolean scanSucceeded = null;

    /**
     * Destination table and column set by configureScan, passed to the form for scans that arrive
     * with no read pending.
     */
    private String targetName = "";
    private String targetField = "";
    /**
     * Written by onBarcodeEvent while a read is pending and read back by readBarcode after it
     * wakes.
     */
    private String lastBarcode = "";
    private String lastCodeId = "";

    /**
     * Name of the last profile loaded, either by initialize or by setParameter("Profile");
     * getParameter returns it.
     */
    private String activeProfile = "";
    /**
     * Chooses how onBarcodeEvent re-encodes barcode text; changed through setParameter and applied
     * from the next event on.
     */
    private String encodingMode = ScanParams.defaultEncoding;

    public String statusMessage() {
        return statusMessage;
    }

    /**
     * Only a one-character code id reaches CodeIdConverter; any other length, including the empty
     * lastCodeId before the first scan, yields 0, e.g. "ab" gives 0.
     */
    private int symbologyId(String symbologyName) {
        if (symbologyName.length() != 1)
            return 0;

        return CodeIdConverter.toSymbology(symbologyName.charAt(0));
    }

    /**
     * Maps a numeric symbology id to the reader's boolean property names. Most ids get one name.
     * Id 13 gets two, which setEnabledSymbologies sets together while getEnabledSymbologies reads
     * only the first. Ids without a case, such as 0 or 14, return null and both callers skip them.
     */
    private String[] propertyNames(int symbology) {
        String[] names = new String[1];

        switch (symbology) {
            case 1:
                names[0] = "DEC_EAN13_ENABLED";
                break;
            case 2:
                names[0] = "DEC_EAN8_ENABLED";
                break;
            case 3:
                names[0] = "DEC_UPCA_ENABLE";
                break;
            case 4:
                names[0] = "DEC_UPCE0_ENABLED";
                break;
            case 5:
                names[0] = "DEC_EAN13_2CHAR_ADDENDA_ENABLED";
                break;
            case 6:
                names[0] = "DEC_EAN8_2CHAR_ADDENDA_ENABLED";
                break;
            case 7:
                names[0] = "DEC_UPCA_2CHAR_ADDENDA_ENABLED";
                break;
            case 8:
                names[0] = "DEC_UPCE_2CHAR_ADDENDA_ENABLED";
                break;
            case 9:
                names[0] = "DEC_EAN13_5CHAR_ADDENDA_ENABLED";
                break;
            case 10:
                names[0] = "DEC_EAN8_5CHAR_ADDENDA_ENABLED";
                break;
            case 11:
                names[0] = "DEC_UPCA_5CHAR_ADDENDA_ENABLED";
                break;
            case 12:
                names[0] = "DEC_UPCE_5CHAR_ADDENDA_ENABLED";
                break;
            case 13:
                names = new String[2];
                names[0] = "DEC_CODE39_ENABLED";
                names[1] = "DEC_CODE39_FULL_ASCII_ENABLED";
                break;
            case 15:
                names[0] = "DEC_I25_ENABLED";
                break;
            case 17:
                names[0] = "DEC_M25_ENABLED";
                break;
            case 19:
                names[0] = "DEC_CODABAR_ENABLED";
                break;
            case 21:
                names[0] = "DEC_MSI_ENABLED";
                break;
            case 23:
                names[0] = "DEC_CODE128_ENABLED";
                break;
            case 25:
                names[0] = "DEC_CODE93_ENABLED";
                break;
            case 26:
                names[0] = "DEC_CODE11_ENABLED";
                break;
            case 27:
                names[0] = "DEC_TELEPEN_ENABLED";
                break;
            case 30:
                names[0] = "DEC_CODABLOCK_A_ENABLED";
                break;
            case 31:
                names[0] = "DEC_CODABLOCK_F_ENABLED";
                break;
            case 33:
                names[0] = "DEC_PDF417_ENABLED";
                break;
            case 34:
                names[0] = "DEC_GS1_128_ENABLED";
                break;
            case 35:
                names[0] = "DEC_C128_ISBT_ENABLED";
                break;
            case 36:
                names[0] = "DEC_MICROPDF_ENABLED";
                break;
            case 37:
                names[0] = "DEC_RSS_14_ENABLED";
                break;
            case 38:
                names[0] = "DEC_RSS_LIMITED_ENABLED";
                break;
            case 39:
                names[0] = "DEC_RSS_EXPANDED_ENABLED";
                break;
            case 40:
                names[0] = "DEC_DATAMATRIX_ENABLED";
                break;
            case 41:
                names[0] = "DEC_QR_ENABLED";
                break;
            case 42:
                names[0] = "DEC_MAXICODE_ENABLED";
                break;
            // These lowercase names go through the same getBooleanProperty/setProperty calls as
            // the others; if such a call throws, the callers catch it, and getEnabledSymbologies
            // then reports the id as disabled.
            case 61:
                names[0] = "postnet";
                break;
            case 62:
                names[0] = "planet";
                break;
            case 63:
                names[0] = "bpo";
                break;
            case 64:
                names[0] = "canada";
                break;
            case 65:
                names[0] = "australia";
                break;
            case 66:
                names[0] = "japan";
                break;
            case 67:
                names[0] = "dutch";
                break;
            case 68:
                names[0] = "DEC_HK25_ENABLED";
                break;
            case 69:
                names[0] = "DEC_KOREA_POST_ENABLED";
                break;
            case 70:
                names[0] = "DEC_TLC39_ENABLED";
                break;
            case 71:
                names[0] = "DEC_TRIOPTIC_ENABLED";
                break;

            case 74:
                names[0] = "DEC_AZTEC_ENABLED";
                break;
            case 76:
                names[0] = "infomail";
                break;
            case 101:
                names[0] = "DEC_IATA25_ENABLED";
                break;
            case 102:
                names[0] = "DEC_COUPON_CODE_MODE";
                break;
            case 103:
                names[0] = "DEC_CODE39_BASE32_ENABLED";
                break;

            case 108:
                names[0] = "DEC_UPCE1_ENABLED";
                break;

            case 111:
                names[0] = "DEC_DOTCODE_ENABLED";
                break;
            // null tells callers the id has no property to read or set.
            default:
                names = null;
                break;
        }

        return names;
    }

    /**
     * Turns on aiming, illumination and decoding in that order; not-claimed and unavailable
     * exceptions are caught here, so the method returns normally even when the reader is not
     * claimed.
     */
    private void triggerOn() {
        if (barcodeReader != null) {
            try {
                barcodeReader.aim(true);
                barcodeReader.light(true);
                barcodeReader.decode(true);
            } catch (ScannerNotClaimedException | ScannerUnavailableException e) {
            }
        }
    }

    /**
     * Mirror of triggerOn that switches aiming, light and decoding off, with the same exceptions
     * caught.
     */
    private void triggerOff() {
        if (barcodeReader != null) {
            try {
                barcodeReader.aim(false);
                barcodeReader.light(false);
                barcodeReader.decode(false);
            } catch (ScannerNotClaimedException | ScannerUnavailableException e) {
            }
        }
    }

    /**
     * initialize/claim the barcode scanner
     *
     * @return 0 if the scanner was successfully claimed. otherwise, returns a negative error code and sets statusMessage.
     */
    public int initialize(Context ctx) {

        // Drops any reader and manager left from an earlier initialize before creating new ones;
        // its return code is not checked.
        release();

        try {
            // Resets the handshake flags and disables trigger scanning, so a new attempt does not
            // see state from the previous one.
            statusMessage = "";
            managerReady.set(false);
            managerClosed.set(false);
            scanEnabled.set(false);

            // create returns before the manager exists; the manager arrives later through
            // onCreated, which is why the method waits on lock below.
            AidcManager.create(ctx, new AidcManager.CreatedCallback() {

                @Override
                public void onCreated(AidcManager aidcManager) {
                    // ignore repeated callbacks
                    if (managerReady.get())
                        return;

                    // Set before entering the lock; the reader-creation failure branch below sets
                    // it back to false so initialize reports -908.
                    managerReady.set(true);

                    // skip if initialization already gave up waiting
                    synchronized (lock) {
                        // True only when initialize already timed out and cleaned up; returning
                        // here leaves the new manager unassigned.
                        if (managerClosed.get())
                            return;

                        BarcodeScanner.this.aidcManager = aidcManager;
                        try {

                            // If the reader cannot be created, the manager is closed, ready is
                            // cleared and initialize is woken at once instead of waiting out the
                            // full timeout.
                            barcodeReader = BarcodeScanner.this.aidcManager.createBarcodeReader();
                        } catch (InvalidScannerNameException e) {
                            barcodeReader = null;
                            BarcodeScanner.this.aidcManager.close();
                            BarcodeScanner.this.aidcManager = null;
                            managerReady.set(false);
                            lock.notify();
                            return;
                        }

                        try {
                            // Client control mode is requested here; a reader that does not
                            // support the property simply keeps its default.
                            barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                        } catch (UnsupportedPropertyException e) {
                        }

                        // Registering both listeners routes decoded data to onBarcodeEvent and
                        // trigger presses to onTriggerEvent.
                        barcodeReader.addBarcodeListener(BarcodeScanner.this);
                        barcodeReader.addTriggerListener(BarcodeScanner.this);

                        // Wakes initialize before its 1500 ms limit once the reader is set up.
                        lock.notify();
                    }
                }
            });
            // wait for the manager to be created.
            synchronized (lock) {
                // maximum time to wait = 1.5 seconds
                try {
                    // Returns early on notify. If the callback already finished before this wait
                    // began, its notify is missed and the wait runs the full 1500 ms, but the
                    // managerReady check still succeeds.
                    lock.wait(1500);
                } catch (Exception e) {
                }

                // Not ready after the wait: managerClosed makes any late callback a no-op, and the
                // fields are cleared before returning -908.
                if (!managerReady.get()) {
                    managerClosed.set(true);
                    release();
                    aidcManager = null;
                    barcodeReader = null;
                    statusMessage = "Error initializing sanner!";
                    return -908;
                }
            }

            // Claims the scanner for this app. Any exception in this try block, from create or
            // from claim, returns -908 with the exception text in statusMessage.
            barcodeReader.claim();
        } catch (Exception e) {
            statusMessage = "Error creating decodeManager object!\r\n" + CUtil.exceptionMessage(e);
            return -908;
        }

        try {

            // Profile choice, in this order: a case-insensitive match for
            // CDadosCarregados.scannerProfileName, then a name equal to "default", then a name
            // containing "default", then the first name. Example: with ["Main", "MyDefault"] and
            // no configured match, "MyDefault" is loaded. An empty list loads nothing and leaves
            // activeProfile unchanged.
            final List<String> availableProfileNames = barcodeReader.getProfileNames();
            boolean loaded = false;

            // look for a profile with a custom name (case insensitive)
            for (String profileName : availableProfileNames) {
                if (profileName.equalsIgnoreCase(CDadosCarregados.scannerProfileName)) {
                    barcodeReader.loadProfile(profileName);
                    activeProfile = profileName;
                    loaded = true;
                    break;
                }
            }

            // look for a profile named "DEFAULT"
            if (!loaded) {
                for (String profileName : availableProfileNames) {
                    if (profileName.equalsIgnoreCase("default")) {
                        barcodeReader.loadProfile(profileName);
                        activeProfile = profileName;
                        loaded = true;
                        break;
                    }
                }
            }

            // look for a profile whose name contains "DEFAULT" (case insensitive).
            if (!loaded) {
                for (String profileName : availableProfileNames) {
                    if (profileName.toLowerCase().indexOf("default") >= 0) {
                        barcodeReader.loadProfile(profileName);
                        activeProfile = profileName;
                        loaded = true;
                        break;
                    }
                }
            }

            // otherwise, attempt to load the first profile in the list.
            if (!loaded) {
                for (String profileName : availableProfileNames) {
                    barcodeReader.loadProfile(profileName);
                    activeProfile = profileName;
                    break;
                }
            }

            // operating mode = CLIENT_CONTROL.
            barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");

            // prevent scanner from acting as keyboard
            barcodeReader.setProperty("DPR_WEDGE", false);

        } catch (Exception e) {

        }

        // Returns 0 once the reader is claimed, even if profile loading or the property settings
        // above threw, because that catch is empty.
        return 0;
    }

    /**
     * get list of enabled barcode symbologies.
     *
     * @param symbologies - output parameter to hold list of enabled symbologies.
     * @param count       - number of symbologies in the list (must be updated!)
     * @return 0 on success, otherwise negative error code
     */
    int getEnabledSymbologies(IntArrayHolder symbologies, IndexHolder count) {
        // A null manager means initialize never succeeded or release ran; each operation that
        // needs the scanner returns -912 in that case.
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        // 128 slots cover the 1..128 loop, so size can never run past the array; callers must use
        // count.index, because the unused tail stays 0.
        int[] valid = new int[128];
        int size = 0;

        for (int ii = 1; ii <= 128; ii++) {
            String[] names = propertyNames(ii);
            if (names == null)
                continue;

            boolean flag = false;
            try {
                // Only the first property name is read, so id 13 reports DEC_CODE39_ENABLED alone;
                // a property that throws counts as disabled.
                flag = barcodeReader.getBooleanProperty(names[0]);
            } catch (Exception e) {
                flag = false;
            }

            if (flag) {
                valid[size++] = ii;
            }
        }

        // Results go back through the holder objects because the method's return value is the
        // status code.
        symbologies.values = valid;
        count.index = size;

        return 0;
    }

    /**
     * release the barcode reader and the manager.
     */
    public int release() {
        // Teardown order: release the claim, remove the barcode listener, close the reader, then
        // close the manager. An exception returns -911 at once, so a reader failure skips the
        // manager step.
        if (barcodeReader != null) {
            try {
                barcodeReader.release();
                barcodeReader.removeBarcodeListener(BarcodeScanner.this);
                barcodeReader.close();
                barcodeReader = null;
            } catch (Exception e) {
                statusMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionMessage(e);
                return -911;
            }
        }
        if (aidcManager != null) {
            try {
                aidcManager.close();
                aidcManager = null;
            } catch (Exception e) {
                statusMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionMessage(e);
                return -911;
            }
        }

        return 0;
    }


    /**
     * a form left / came back to / was removed from the foreground: give the scanner up to other apps meanwhile, claim it back.
     */
    public void onFormPaused(CMyFormDlg form) {
        // Only the claim is given up; the reader and manager objects stay, so onFormResumed can
        // claim again without a new initialize.
        if (barcodeReader != null) barcodeReader.release();
    }

    public void onFormResumed(CMyFormDlg form) {
        // A failed re-claim is recorded only in statusMessage, because these callbacks return
        // nothing.
        if (barcodeReader != null) try { barcodeReader.claim(); } catch (Exception e) { statusMessage = CUtil.exceptionMessage(e); }
    }

    public void onFormDestroyed(CMyFormDlg form) {
        // A destroyed form gives up the claim exactly as a paused one does.
        onFormPaused(form);
    }

    /**
     * wait for a barcode scan.
     *
     * @param timeoutMillis  - the maximum number of milliseconds to wait for the scan.
     * @param triggerScanner - if true, the scanner hardware is triggered to start scanning.
     * @param data           - output parameter holding barcode data (if returned)
     * @param codeId         - output parameter holding the code id (see DEC_*_ENABLED constants).
     * @return 0 if successful, otherwise negative error code
     */

    int readBarcode(int timeoutMillis, boolean triggerScanner, TextValue data, IndexHolder codeId) {
        // readBarcode needs a connected scanner; without one it returns -912 and changes no state.
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        // Keeps the earlier enabled state so each exit path can put it back.
        boolean wasEnabled = scanEnabled.get();
        scanEnabled.set(true);

        // Flags the read as pending before any data can arrive, so the next onBarcodeEvent fills
        // lastBarcode instead of calling the form; a new lock and flag are made for each call.
        scanPending = true;
        scanLock = new Object();
        scanSucceeded = new AtomicBoolean(false);

        // reset trigger, then turn on (if enabled).
        if (triggerScanner) {
            // Switching off, pausing 100 ms, then on restarts decoding even if a decode was
            // already running.
            triggerOff();
            CUtil.sleepMillis(100);
            // triggerOn catches its SDK exceptions itself, so only other runtime exceptions reach
            // this catch and its -903 result.
            try {
                triggerOn();
            } catch (Exception e) {
                scanEnabled.set(wasEnabled);
                scanPending = false;
                statusMessage = "Error triggering scan!";
                return -903;
            }
        }

        // wait for the scan to succeed.
        synchronized (scanLock) {
            try {
                // Waits up to timeoutMillis. By Object.wait rules, 0 waits with no limit, and a
                // negative value throws IllegalArgumentException, which is caught here and then
                // ends as a timeout.
                scanLock.wait(timeoutMillis);
            } catch (Exception e) {
            }

            // The flag is checked instead of how the wait ended, because wait returns the same way
            // on timeout and on notify; a scan stored before this block began still counts once
            // the wait ends.
            if (!scanSucceeded.get()) {
                if (triggerScanner) {
                    try {
                        triggerOff();
                    } catch (Exception e) {
                    }
                }

                // A timeout restores the enabled state, clears the pending flag and returns -903.
                scanEnabled.set(wasEnabled);
                scanPending = false;
                statusMessage = "Timeout waiting for scan!";
                return -903;
            }
        }

        if (triggerScanner) {
            try {
                triggerOff();
            } catch (Exception e) {
            }
        }

        // Copies the stored scan into the output holders; a code id that is not one character
        // becomes symbology 0.
        data.text = lastBarcode;
        codeId.index = symbologyId(lastCodeId);

        scanEnabled.set(wasEnabled);
        scanPending = false;

        return 0;
    }

    /**
     * configure barcode scanning.
     *
     * @param enabled    - enables/disables barcode scanning.
     * @param tableName  - name of the table that receives barcode data when it is read.
     * @param columnName - name of the column that receives barcode data when it is read.
     * @return 0 if successful, otherwise negative error code
     */
    public int configureScan(boolean enabled, String tableName, String columnName) {
        // Not connected: returns -912 without storing the target.
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        // The target is stored even when scanning is being disabled, so it is ready when scanning
        // is turned on again.
        targetName = tableName;
        targetField = columnName;

        // Only a change from enabled to disabled stops the hardware; enabling does not start it,
        // which waits for a trigger press.
        if (scanEnabled.get() && !enabled) {
            triggerOff();
        }

        scanEnabled.set(enabled);
        return 0;
    }

    /**
     * enable the specified barcode symbologies; all others are disabled.
     *
     * @param symbologies symbologies to enable.
     * @param count       number of symbologies (not used)
     * @return 0 if successful, otherwise negative error code
     */
    int setEnabledSymbologies(int[] symbologies, int count) {
        // Not connected: returns -912 without touching the caller's array or any reader property.
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        // sort so we can do binary searches.
        Arrays.sort(symbologies);

        // The sort above reorders the caller's array in place. Each id 1..128 with property names
        // is switched on if present in the array and off otherwise; count is ignored and the whole
        // array is searched. Example: [40, 23] becomes [23, 40] and enables DEC_CODE128_ENABLED
        // and DEC_DATAMATRIX_ENABLED only.
        for (int ii = 1; ii <= 128; ii++) {
            String[] names = propertyNames(ii);
            if (names == null)
                continue;

            // binarySearch needs the sorted array; a non-negative result means the id is in it.
            boolean flag = Arrays.binarySearch(symbologies, ii) >= 0;

            for (String name : names) {
                try {
                    // Each property is set separately; one that fails is skipped and the method
                    // still returns 0.
                    barcodeReader.setProperty(name, flag);
                } catch (Exception e) {

                }
            }
        }

        return 0;
    }


    /**
     * set a barcode scanner control setting (as opposed to a symbology parameter).
     *
     * @param parameterName  - see constants ScanParams.*
     * @param parameterValue - value to set.
     * @return 0 if successful, otherwise error code with statusMessage set appropriately.
     */
    int setParameter(String parameterName, String parameterValue, String codeId) {
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        try {
            // The encoding is only stored here and applied to later barcode events. A profile that
            // loadProfile rejects becomes an exception and returns -915, and any other name
            // returns -917.
            if (parameterName.equalsIgnoreCase(ScanParams.encodingParameter)) {
                encodingMode = parameterValue;
            } else if (parameterName.equalsIgnoreCase("Profile")) {
                final boolean success = barcodeReader.loadProfile(parameterValue);
                if (!success)
                    throw new Exception("Unable to load the profile with name " + parameterValue + "!");
                // operating mode = CLIENT_CONTROL.
                barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");

                // prevent scanner from acting as keyboard
                barcodeReader.setProperty("DPR_WEDGE", false);
                // Updated only after the load and both property writes succeed, so a failure keeps
                // the earlier name.
                activeProfile = parameterValue;
            } else {
                statusMessage = "Parameter currently not available for this barcode connection!";
                return -917;
            }
        } catch (Exception e) {
            statusMessage = CUtil.exceptionMessage(e);
            return -915;
        }

        return 0;
    }

    /**
     * get a barcode scanner control setting (as opposed to a symbology parameter).
     *
     * @param parameterName  - see constants ScanParams.*
     * @param parameterValue - receives the parameter value, if successful.
     * @param codeId         - not used.
     * @return 0 if successful, otherwise error code with statusMessage set appropriately.
     */
    int getParameter(String parameterName, TextValue parameterValue, String codeId) {
        // Not connected: returns -912 and leaves parameterValue unchanged.
        if (aidcManager == null) {
            statusMessage = "Not connected to scanner!";
            return -912;
        }

        // Both values come from fields cached in this object, not from the reader.
        if (parameterName.equalsIgnoreCase(ScanParams.encodingParameter))
            parameterValue.text = encodingMode;
        else if (parameterName.equalsIgnoreCase("Profile"))
            parameterValue.text = activeProfile;
        else {
            statusMessage = "Parameter currently not available for this barcode connection!";
            return -917;
        }

        return 0;
    }

    // BarcodeReader.BarcodeListener function

    @Override
    public void onBarcodeEvent(BarcodeReadEvent evt) {

        // With a read pending, the data goes to lastBarcode and readBarcode is woken; otherwise it
        // goes to the current form.
        if (scanPending) {
            lastBarcode = evt.getBarcodeData();
            // In UTF-8 or Latin-1 mode, text whose event charset differs is turned back into bytes
            // in that charset and passed through the matching CUtil converter. Byte mode always
            // converts, and any other mode keeps the text as delivered. Example: UTF-8 mode with
            // an ISO-8859-1 event passes the ISO-8859-1 bytes to bytesToUtf8String.
            if (encodingMode.equalsIgnoreCase(ScanParams.utf8Encoding)) {
                if(!evt.getCharset().name().equalsIgnoreCase(StandardCharsets.UTF_8.name())) {
                    lastBarcode = CUtil.bytesToUtf8String(lastBarcode.getBytes(evt.getCharset()));
                }
            } else if (encodingMode.equalsIgnoreCase(ScanParams.latin1Encoding)) {
                if(!evt.getCharset().name().equalsIgnoreCase(StandardCharsets.ISO_8859_1.name())) {
                    lastBarcode = CUtil.bytesToString(lastBarcode.getBytes(evt.getCharset()));
                }
            } else if (encodingMode.equalsIgnoreCase(ScanParams.byteEncoding)) {
                lastBarcode = CUtil.bytesToString(lastBarcode.getBytes(evt.getCharset()));
            }
            lastCodeId = evt.getCodeId();
            // The flag is set before the notify so that readBarcode sees true when it wakes.
            scanSucceeded.set(true);

            synchronized (scanLock) {
                scanLock.notify();
            }
        } else {
            // Same conversion as the pending branch, but into a local, so lastBarcode is not
            // changed by unsolicited scans.
            String data = evt.getBarcodeData();
            if (encodingMode.equalsIgnoreCase(ScanParams.utf8Encoding)) {
                if(!evt.getCharset().name().equalsIgnoreCase(StandardCharsets.UTF_8.name())) {
                    data = CUtil.bytesToUtf8String(data.getBytes(evt.getCharset()));
                }
            } else if (encodingMode.equalsIgnoreCase(ScanParams.latin1Encoding)) {
                if(!evt.getCharset().name().equalsIgnoreCase(StandardCharsets.ISO_8859_1.name())) {
                    data = CUtil.bytesToString(data.getBytes(evt.getCharset()));
                }
            } else if (encodingMode.equalsIgnoreCase(ScanParams.byteEncoding)) {
                data = CUtil.bytesToString(data.getBytes(evt.getCharset()));
            }

            // Passes the configured table and column, plus the symbology id as text, to the
            // current form.
            CDadosCarregados.currentForm.showMessage(targetName, data, targetField, CUtil.intToString(symbologyId(evt.getCodeId())), false, "", "");
        }
    }

    /**
     * Failed decodes are ignored; a pending readBarcode just runs until its timeout.
     */
    @Override
    public void onFailureEvent(BarcodeFailureEvent evt) {

    }

    // BarcodeReader.TriggerListener function

    @Override
    public void onTriggerEvent(TriggerStateChangeEvent evt) {
        // only handle trigger presses when the scanner is enabled.
        if (scanEnabled.get() && evt.getState()) {
            // A press while scanning is enabled starts the scanner; a release, or any event while
            // disabled, stops it.
            triggerOn();
        } else {
            triggerOff();
        }
    }


}
