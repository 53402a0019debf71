/*
 * Wraps a barcode manager library so the client can read scans on demand or receive them as pushed
 * events, configure symbologies and a few parameters, and hand the device back in its original
 * state. initialize saves the scanner's original properties, applies its own settings and leaves
 * scanning disabled. release and suspend store those original properties back, and resume
 * reapplies the configuration that suspend saved. onRead is the library callback: while
 * waitForScan is blocked, it hands the result over through a shared lock and flag; otherwise it
 * formats the scan and sends it to the current form. Each scanner operation checks for a manager
 * and returns -912 when none is connected.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;

import com.belnozo.decode.BarcodeID;
import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.Symbology;
import com.belnozo.decode.configuration.ScannerProperties;
import com.belnozo.device.configuration.ConfigException;
import com.belnozo.device.input.KeyboardManager;
import com.belnozo.device.input.VScanEntry;
import com.belnozo.softspot.SoftSpot;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatalogicScanner implements ReadListener {
    BarcodeManager barcodeManager = null;
    Handler handler = null;
    /**
     * Snapshot taken before initialize changes anything; suspend and release write it back.
     */
    ScannerProperties originalProperties = null;
    KeyboardManager keyboardManager = null;
    SoftSpot softSpot = null;

    /**
     * scanWaiting, scanLock and scanReceived form the handshake between waitForScan and onRead,
     * and lastResult carries the scan across it.
     */
    private boolean scanWaiting = false;
    private Object scanLock = null;
    private AtomicBoolean scanReceived = null;
    DecodeResult lastResult = null;
    /**
     * targetName and targetGroup are passed to the form with each scan that arrives while nothing
     * is waiting for one.
     */
    public String targetName = "";
    public String targetGroup = "";
    public String lastError = "";
    private boolean scanEnabled = false;
    /**
     * Chooses how scan bytes become text in waitForScan and onRead; set through setParameter and
     * reset by initialize.
     */
    private String decodeMode = ScanParams.DECODE_MODE_DEFAULT;
    private boolean paused = false;
    /**
     * wasEnabled and savedConfig hold the state that suspend captured, so resume can restore it.
     */
    private boolean wasEnabled = false;
    private ScannerProperties savedConfig = null;

    /**
     * Maps a decoded barcode's ID to the client's numeric symbology code. Mapped IDs return a
     * positive code, NOT_DEFINED returns 0, and any other ID returns its negated ordinal, so a
     * result of zero or less marks an unmapped ID. CODE39 and CODE39_FULLASCII share code 13.
     */
    int barcodeIdCode(BarcodeID id) {
        int i = 0;
        switch(id) {
            case NOT_DEFINED: return 0;
            case CODE39: return 13;
            case DISCRETE25: return 16;
            case MATRIX25: return 17;
            case INTERLEAVED25: return 15;
            case CODABAR: return 19;
            case CODE93: return 25;
            case CODE128: return 23;
            case UPCA: return 3;
            case UPCA_ADDON2: return 7;
            case UPCA_ADDON5: return 11;
            case UPCE: return 4;
            case UPCE_ADDON2: return 8;
            case UPCE_ADDON5: return 12;
            case EAN13: return 1;
            case EAN13_ADDON2: return 5;
            case EAN13_ADDON5: return 9;
            case EAN8: return 2;
            case EAN8_ADDON2: return 6;
            case EAN8_ADDON5: return 10;
            case MSI: return 21;
            case GS1_14: return 37;
            case GS1_LIMIT: return 38;
            case GS1_EXP: return 39;
            case PDF417: return 33;
            case DATAMATRIX: return 40;
            case MAXICODE: return 42;
            case TRIOPTIC: return 71;
            case CODE32: return 103;
            case MICROPDF417: return 36;
            case QRCODE: return 41;
            case AZTEC: return 74;
            case POSTAL_PLANET: return 62;
            case POSTAL_POSTNET: return 61;
            // These two postal IDs fall through to the negated ordinal, like unmapped IDs.
            case POSTAL_4STATE: i = BarcodeID.POSTAL_4STATE.ordinal(); break;
            case POSTAL_ROYALMAIL: return 106;
            case POSTAL_AUSTRALIAN: return 65;
            case POSTAL_KIX: i = BarcodeID.POSTAL_KIX.ordinal(); break;
            case POSTAL_JAPAN: return 66;
            case GS1_128: return 34;
            case CODE39_FULLASCII: return 13;
            case EAN13_ISBN: return 60;
            case EAN13_ISSN: return 73;
            case MICRO_QR: return 107;
            case DOTCODE: return 111;
            default: i = id.ordinal(); break;
        }
        return -i;
    }

    /**
     * Uses the same numbering as barcodeIdCode, but for configurable symbologies; the two- and
     * five-digit EAN extensions reuse the EAN13 add-on codes 5 and 9. getEnabledSymbologies and
     * setEnabledSymbologies skip any symbology whose code is zero or less.
     */
    int symbologyCode(Symbology sym) {
        int i = 0;
        switch (sym) {
            case CODE39: return 13;
            case DISCRETE25: return 16;
            case MATRIX25: return 17;
            case INTERLEAVED25: return 15;
            case CODABAR: return 19;
            case CODE93: return 25;
            case CODE128: return 23;
            case UPCA: return 3;
            case UPCE: return 4;
            case EAN13: return 1;
            case EAN8: return 2;
            case MSI: return 21;
            case GS1_14: return 37;
            case GS1_LIMIT: return 38;
            case GS1_EXP: return 39;
            case PDF417: return 33;
            case DATAMATRIX: return 40;
            case MAXICODE: return 42;
            case MICROPDF417: return 36;
            case QRCODE: return 41;
            case AZTEC: return 74;
            case POSTAL_PLANET: return 62;
            case POSTAL_POSTNET: return 61;
            case POSTAL_4STATE: i = Symbology.POSTAL_4STATE.ordinal(); break;
            case POSTAL_ROYALMAIL: return 106;
            case POSTAL_AUSTRALIAN: return 65;
            case POSTAL_KIX: i = Symbology.POSTAL_KIX.ordinal(); break;
            case POSTAL_JAPAN: return 66;
            case CODE32: return 103;
            case TRIOPTIC: return 71;
            case GS1_128: return 34;
            case MICRO_QR: return 107;
            case EAN_EXT_2_DIGIT: return 5;
            case EAN_EXT_5_DIGIT: return 9;
            case DOTCODE: return 111;
            default: i = sym.ordinal(); break;
        }
        return -i;
    }

    /**
     * Fills a fresh 128-slot array with the code of each mapped symbology that the manager reports
     * enabled, in enum order, and sets count to the number of filled slots; the remaining slots
     * stay 0. Example: if only EAN13 and CODE128 are on, values starts {1, 23, 0, ...} and count
     * is 2.
     */
    int getEnabledSymbologies(IntArrayHolder symbologies, IndexHolder count) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        int[] codes = new int[128];
        int idx = 0;
        for (Symbology sym : Symbology.values()) {
            int symCode = symbologyCode(sym);
            if (symCode > 0) {
                if (barcodeManager.isSymbologyEnabled(sym)) {
                    codes[idx] = symCode;
                    idx++;
                }
            }
        }
        symbologies.values = codes;
        count.index = idx;
        return 0;
    }

    /**
     * Supports only the decode mode and picklist parameters and returns -6 for any other. Decode
     * mode comes from the local field, while picklist is read live from the scanner's properties.
     */
    public int getParameter(String parameter, TextValue value, String sysMessageButtons) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        try {
            if (parameter.equalsIgnoreCase(ScanParams.DECODE_MODE)) {
                value.text = decodeMode;
            } else if (parameter.equalsIgnoreCase(ScanParams.PICKLIST)) {
                ScannerProperties props = ScannerProperties.edit(barcodeManager);
                if (props == null) {
                    throw new Exception("Unable to read scanner configuration");
                }
                // The scanner stores picklist only as on or off, so any on variant that was set
                // reads back as PICKLIST_ON.
                if (props.scannerOptions.picklistEnable.get()) { //picklist on
                    value.text = ScanParams.PICKLIST_ON;
                } else { //picklist off
                    value.text = ScanParams.PICKLIST_OFF;
                }
            } else {
                lastError = "Invalid or unsupported parameter!";
                return -6;
            }
            return 0;
        } catch (Exception ex) {
            lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionMessage(ex);
            return -6;
        }
    }

    /**
     * Releases any existing manager first, then builds a new one inside a callback passed to
     * CUtil.runOnUiThread. result is a holder because the anonymous callback cannot assign a local
     * variable; its index becomes -908 when setup fails.
     */
    public int initialize(Context context, Handler _h) {
        handler = _h;
        release();
        IndexHolder result = new IndexHolder(0);
        CUtil.runOnUiThread(true, handler, new Callback() {
            @Override
            public void execute() {
                try {
                    barcodeManager = new BarcodeManager();
                    barcodeManager.addReadListener(DatalogicScanner.this);
                    // Two edits are taken: the first stays untouched as the restore point, and the
                    // second is changed and stored.
                    originalProperties = ScannerProperties.edit(barcodeManager);
                    ScannerProperties scannerProperties = ScannerProperties.edit(barcodeManager);
                    // Turns off notifications and the keyboard wedge and clears the prefix and
                    // suffix, so scanned text reaches only the read listener, unaltered and with
                    // non-printable characters kept.
                    scannerProperties.displayNotification.enable.set(Boolean.FALSE);
                    scannerProperties.format.labelPrefix.set("");
                    scannerProperties.format.labelSuffix.set("");
                    scannerProperties.format.removeNonPrintableChars.set(Boolean.FALSE);
                    scannerProperties.keyboardWedge.enable.set(Boolean.FALSE);
                    scannerProperties.store(barcodeManager, false);
                    keyboardManager = new KeyboardManager();
                    // Scanning starts disabled; the client must enable it.
                    enableScanner(false);
                } catch (Exception ex) {
                    lastError = "Error creating/initializing scanner manager!\r\n" + CUtil.exceptionMessage(ex);
                    result.index = -908;
                    barcodeManager = null;
                    keyboardManager = null;
                } catch (Error err) {
                    lastError = "Error creating/initializing scanner manager!\r\n" + CUtil.exceptionMessage(err);
                    result.index = -908;
                    barcodeManager = null;
                    keyboardManager = null;
                }
                try {
                    // The soft spot is optional: it stays null when it is not enabled or when
                    // creating it throws, and every later use checks for null.
                    softSpot = new SoftSpot(context);
                    if (!softSpot.isEnabled()) { softSpot = null; }
                } catch (Exception ex) { softSpot = null; } //just disable it!
            }
        });
        // Reset after the callback whether or not setup succeeded.
        decodeMode = ScanParams.DECODE_MODE_DEFAULT;
        scanWaiting = false;
        return result.index;
    }

    /**
     * Hands the scanner back temporarily: remembers the enable state and current configuration,
     * stops listening, restores the original properties, and enables the scanner and keys. A
     * second call while paused returns 0 and changes nothing.
     */
    public int suspend() {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        if (paused) return 0;
        paused = true;
        wasEnabled = scanEnabled;
        savedConfig = ScannerProperties.edit(barcodeManager);
        barcodeManager.removeReadListener(this);
        if (originalProperties != null) {
            try {
                originalProperties.store(barcodeManager, false);
            } catch (Exception ex) { /* ignore */ }
        }
        enableScanner(true);
        return 0;
    }

    /**
     * Undoes suspend: stores the saved configuration, listens again and restores the enable state.
     * Store errors are ignored, and savedConfig is cleared only when the store succeeds.
     */
    public int resume() {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        paused = false;
        try {
            if (savedConfig != null) {
                savedConfig.store(barcodeManager, false);
            }
            savedConfig = null;
        } catch (Exception ex) { /* ignore */ }
        barcodeManager.addReadListener(this);
        enableScanner(wasEnabled);
        return 0;
    }


    /**
     * Blocks the calling thread for up to timeout milliseconds waiting for one scan, optionally
     * pressing the software trigger first and releasing it on both exit paths. A timeout of 0
     * waits until notified, as Object.wait does. On success the value is decoded according to
     * decodeMode, and symbology receives barcodeIdCode of the result.
     */
    int waitForScan(int timeout, boolean enableScanner, TextValue value, IndexHolder symbology) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        if (enableScanner) barcodeManager.pressTrigger();
        scanWaiting = true;
        // A fresh lock and flag are made on each call, and onRead signals whichever objects are
        // current.
        scanLock = new Object();
        scanReceived = new AtomicBoolean(false);
        synchronized (scanLock) {
            try {
                scanLock.wait(timeout);
            } catch (Exception ex) {
            }
            // Success is judged by the flag rather than by waking, so an interrupt or spurious
            // wake-up without a scan is reported as a timeout with -903.
            if (!scanReceived.get()) {
                if (enableScanner) barcodeManager.releaseTrigger();
                scanWaiting = false;
                lastError = "Timeout waiting for scan!";
                return -903;
            }
        }
        // UTF-8 mode decodes the raw bytes; Latin-1 and byte modes both pass them through
        // CUtil.bytesToString; any other mode uses the library's text.
        if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_UTF8)) {
            value.text = CUtil.bytesToUtf8String(lastResult.getRawData());
        } else if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_LATIN1)) {
            value.text = CUtil.bytesToString(lastResult.getRawData());
        } else if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_BYTES)) {
            value.text = CUtil.bytesToString(lastResult.getRawData());
        } else {
            value.text = lastResult.getText();
        }
        symbology.index = barcodeIdCode(lastResult.getBarcodeID());
        if (enableScanner) barcodeManager.releaseTrigger();
        scanWaiting = false;
        return 0;
    }

    /**
     * Sets the enable flag, releases the trigger when disabling, and switches five device keys and
     * the soft spot to match. suspend later saves this flag.
     */
    public int enableScanner(boolean enable) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        scanEnabled = enable;
        if (!enable) barcodeManager.releaseTrigger();
        // device keys switched together with the scanner
        keyboardManager.disableKey(new VScanEntry(288),!enable);
        // Each key receives !enable, so all five are blocked exactly while scanning is disabled.
        keyboardManager.disableKey(new VScanEntry(315),!enable);
        keyboardManager.disableKey(new VScanEntry(310),!enable);
        keyboardManager.disableKey(new VScanEntry(314),!enable);
        keyboardManager.disableKey(new VScanEntry(311),!enable);
        if (softSpot != null) softSpot.setEnabled(enable);
        return 0;
    }

    /**
     * Enables each mapped symbology whose code appears in the array and disables every other
     * mapped one. The caller's array is sorted in place for the binary search, which covers the
     * whole array; zero padding never matches because mapped codes are positive. Example: {23, 1,
     * 0} sorts to {0, 1, 23}, which enables only EAN13 and CODE128.
     */
    int setEnabledSymbologies(int[] symbologies, int count) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        Arrays.sort(symbologies);
        for (Symbology sym : Symbology.values()) {
            int scode = symbologyCode(sym);
            if (scode > 0) {
                int pos = Arrays.binarySearch(symbologies, scode);
                barcodeManager.enableSymbology(sym, (pos >= 0));
            }
        } //next symbology
        return 0;
    }

    /**
     * Decode mode is stored locally and takes effect on the next scan, while picklist is written
     * to the scanner. Any of the three on variants enables picklist, and any other value disables
     * it. A non-zero store result becomes a ConfigException, which is caught below and returned as
     * -6.
     */
    public int setParameter(String parameter, String value, String sysMessageButtons) {
        if (barcodeManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        try {
            if (parameter.equalsIgnoreCase(ScanParams.DECODE_MODE)) {
                decodeMode = value;
            } else if (parameter.equalsIgnoreCase(ScanParams.PICKLIST)) {
                ScannerProperties props = ScannerProperties.edit(barcodeManager);
                if (props == null) {
                    throw new Exception("Unable to read scanner configuration");
                }
                if (value.equalsIgnoreCase(ScanParams.PICKLIST_ON)) { //picklist on
                    props.scannerOptions.picklistEnable.set(Boolean.TRUE);
                } else if (value.equalsIgnoreCase(ScanParams.PICKLIST_ON_SECONDARY)) {
                    props.scannerOptions.picklistEnable.set(Boolean.TRUE);
                } else if (value.equalsIgnoreCase(ScanParams.PICKLIST_ON_TERTIARY)) {
                    props.scannerOptions.picklistEnable.set(Boolean.TRUE);
                } else { //picklist off
                    props.scannerOptions.picklistEnable.set(Boolean.FALSE);
                }
                int result = props.store(barcodeManager, false);
                if (result!=0) {
                    throw new ConfigException(result);
                }
            } else {
                lastError = "Invalid or unsupported parameter!";
                return -6;
            }
            return 0;
        } catch (Exception ex) {
            lastError = "Error configuring scanner!\r\n" + CUtil.exceptionMessage(ex);
            return -6;
        }
    }

    /**
     * Returns 0 when nothing is connected. Otherwise, inside the UI-thread callback, it re-enables
     * the scanner and keys, restores the original properties, detaches and releases the manager,
     * and drops the manager, keyboard and soft spot references; a failure returns -911.
     */
    public int release() {
        IndexHolder result = new IndexHolder(0);
        if (barcodeManager!=null) {
            CUtil.runOnUiThread(true, handler, new Callback() {
                @Override
                public void execute() {
                    try {
                        // Enabling first leaves the keys and soft spot usable after the manager is
                        // gone.
                        enableScanner(true);
                        try {
                            originalProperties.store(barcodeManager, false);
                        } catch (Exception ex) { /* ignore */ }
                        originalProperties = null;
                        barcodeManager.removeReadListener(DatalogicScanner.this);
                        barcodeManager.release();
                        barcodeManager = null;
                        keyboardManager = null;
                        softSpot = null;
                    } catch (Exception ex) {
                        lastError = "Error releasing scanner manager API!\r\n" + CUtil.exceptionMessage(ex);
                        result.index = -911;
                    }
                }
            });
        }
        return result.index;
    }

    /**
     * Library callback, invoked for each decoded label.
     */
    @Override
    public void onRead(DecodeResult decodeResult) {
        if (scanWaiting) {
            lastResult = decodeResult;
            // The flag is set before notify so the waiter, which checks it after waking, sees the
            // scan.
            scanReceived.set(true);
            synchronized (scanLock) {
                scanLock.notify();
            }
        } else {
            // No wait is in progress, so the scan is pushed to the current form as an event, with
            // the symbology code passed as a string.
            String scannedValue = "";
            if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_UTF8)) {
                scannedValue = CUtil.bytesToUtf8String(decodeResult.getRawData());
            } else if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_LATIN1)) {
                scannedValue = CUtil.bytesToString(decodeResult.getRawData());
            } else if (decodeMode.equalsIgnoreCase(ScanParams.DECODE_MODE_BYTES)) {
                scannedValue = CUtil.bytesToString(decodeResult.getRawData());
            } else {
                scannedValue = decodeResult.getText();
            }
            CDadosCarregados.currentForm.showMessage(targetName, scannedValue, targetGroup, CUtil.intToString(barcodeIdCode(decodeResult.getBarcodeID())),
                    false, "", "");
        }
    }
}
