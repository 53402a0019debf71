/*
 * Drives a barcode scanner through the EMDK library and reports results as integer codes, with 0
 * for success and a negative value paired with text in errorMessage for failure. initScanner opens
 * an EMDKManager, which calls onOpened asynchronously, polls until that callback has stored the
 * manager, picks a device and connects to it. Decoded barcodes arrive in onData, which either
 * hands them to a softScan call blocked on scanLock or forwards them to
 * CDadosCarregados.currentForm.showMessage. The hardTrigger flag is shared between the trigger
 * methods and onStatus, which re-arms a read whenever the scanner goes idle. release and reconnect
 * save and restore the configuration and trigger state around a temporary release of the barcode
 * feature.
 */
package com.milerel.kclientlibv50;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScannerController
                implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener
{

    private EMDKManager emdkManager = null;
    /**
     * Static, so every instance shares it. It is set to 0 before EMDKManager.getEMDKManager is
     * called and to 1 by onOpened, and the polling loops in initEmdk and initScanner wait on it;
     * volatile makes the callback thread's write visible to the waiting thread.
     */
    public static volatile int emdkOpened;

    private BarcodeManager barcodeManager = null;
    private Scanner scanner = null;
    private ScannerInfo scannerInfo = null;

    /**
     * Together these three fields carry one scan from onData to a waiting softScan call:
     * scanPending routes the scan, scanLock is the monitor softScan waits on, and scanReceived
     * tells a real delivery apart from a timeout or a spurious wakeup.
     */
    private boolean scanPending = false;
    private Object scanLock = null;
    private AtomicBoolean scanReceived = null;
    /**
     * Text and numeric label id of the last scan handed to softScan; labelCode takes its value
     * from labelTypeCode.
     */
    private String scanData = "";
    private int labelCode = 0;

    /**
     * Holds the text for the most recent negative return code; a successful call does not clear
     * it.
     */
    public String errorMessage = "";

    String requestedScannerName = "";
    /**
     * True while the physical trigger should keep producing scans. When it is set, onStatus issues
     * a new read each time the scanner returns to IDLE, and enableSymbologies and
     * setEnabledSymbologies re-arm the read after they change the configuration.
     */
    boolean hardTrigger = false;
    /**
     * Snapshot taken by release so that reconnect can restore the trigger mode and the scanner
     * configuration.
     */
    private boolean resumeTrigger = false;
    private ScannerConfig savedConfig = null;

    /**
     * Passed around each scan that is not captured by softScan when it is forwarded to
     * showMessage.
     */
    public String prefix = "";
    public String suffix = "";

    /**
     * Chooses how onData turns raw scan bytes into text. It is compared case-insensitively, and
     * any value other than the UTF-8, Latin-1 or bytes constants falls back to the decoded string
     * from the library.
     */
    private String dataFormat = ScanParams.DATA_FORMAT_DEFAULT;

    
    /**
     * Joins the friendly names of all supported devices with the delimiter and writes the same
     * string to both sf.text and sl.text, with the device count in ih.index. For example, devices
     * named X and Y with delimiter ";" give "X;Y" and a count of 2. With no devices both strings
     * are empty and the count is 0. barcodeManager must already be set.
     */
    private int buildScannerNameList(TextValue sf, TextValue sl, IndexHolder ih, String delimiter, TextValue em)
    {

        List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();
                
        sf.text = "";
        sl.text = "";
        ih.index = 0;

        if (deviceList.size() != 0)
        {
            Iterator<ScannerInfo> it = deviceList.iterator();
            ScannerInfo scanInfo;
            while(it.hasNext())
            {
                scanInfo = it.next();
                // A delimiter goes only between names, never before the first or after the last.
                if (ih.index > 0)
                {
                    sf.text += delimiter;
                    sl.text += delimiter;
                }
                sf.text += scanInfo.getFriendlyName();
                sl.text += scanInfo.getFriendlyName();
                ih.index++;
            }
        }

        return 0;

    }


    /**
     * Reuses the shared controller in CDadosCarregados when there is one. Otherwise it opens a
     * temporary controller just to read the device list and closes it again, leaving a shared
     * session untouched. On failure the message is copied into em.text.
     */
    public static int listScannerNames(Context context, TextValue sf, TextValue sl, IndexHolder ih, String delimiter, TextValue em)
    {

        ScannerController sm = CDadosCarregados.scannerController;
        int rc;

        if (sm == null)
        {
            sm = new ScannerController();
            rc = sm.initEmdk(context);
            if (rc != 0) { em.text = sm.errorMessage; return rc; }
        }

        rc = sm.buildScannerNameList(sf, sl, ih, delimiter, em);
        if (rc != 0) { em.text = sm.errorMessage; }
        // Tests the shared field rather than sm, so only a controller created here is closed.
        if (CDadosCarregados.scannerController == null) { sm.closeEmdk(); }
        return rc;

    }


    /**
     * Opens the EMDK and fetches the barcode manager without choosing a device. It is used only by
     * the temporary controller in listScannerNames.
     */
    private int initEmdk(Context context)
    {

        emdkOpened = 0;

        EMDKResults results = EMDKManager.getEMDKManager(context, this);
        if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS)
        {
            errorMessage = "Error initializing EMDKManager!";
            return -908;
        }

        // 40 polls of 250 ms give at most 10 s. The loop ends early once onOpened sets emdkOpened
        // to 1.
        for (int waited = 0; emdkOpened == 0 && waited < 40; waited++)    // EMDK opens within 10 s or not at all
        {
            CUtil.sleepMillis(250);
        }

        // A timeout leaves emdkManager null, so this single check covers both a timeout and a
        // failed open.
        if (emdkManager == null)
        {
            errorMessage = "Error initializing EMDKManager!";
            return -908;
        }

        barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

        return 0;

    }


    /**
     * The numbers are the ones getEnabledSymbologies reports and setEnabledSymbologies accepts.
     * onData passes the result to softScan callers through labelCode and to showMessage as text.
     */
    private int labelTypeCode(ScanDataCollection.LabelType labelType)
    {

        // Maps the EMDK label type to the numeric symbology id used by the application;
        // negative values mark label types without an id

        switch (labelType)
        {
            case AUSPOSTAL:         return 65;
            case AZTEC:             return 74;
            case BOOKLAND:          return 60;
            case CANPOSTAL:         return 64;
            case CHINESE_2OF5:      return 68;
            case CODABAR:           return 19;
            case CODE11:            return 26;
            case CODE128:           return 23;
            case CODE39:            return 13;
            case CODE32:            return 103;
            case CODE93:            return 25;
            case COMPOSITE_AB:      return 46;
            case COMPOSITE_C:       return 59;
            case COUPON:            return 102;
            case D2OF5:             return 16;
            case DATAMATRIX:        return 40;
            case DATABAR_COUPON:      return 102; // same id as coupon
            case DUTCHPOSTAL:       return 67;
            case EAN128:            return 34;
            case EAN13:             return 1;
            case EAN8:              return 2;
            case GS1_DATABAR:       return 37;
            case GS1_DATABAR_EXP:   return 39;
            case GS1_DATABAR_LIM:   return 38;
            case I2OF5:             return 15;
            case IATA2OF5:          return 101;
            case ISBT128:           return 59; // same id as Composite C
            case JAPPOSTAL:         return 66;
            case KOREAN_3OF5:       return 69;
            case MATRIX_2OF5:       return 17;
            case MAXICODE:          return 42;
            case MICROPDF:          return 36;
            case MICROQR:           return 107;
            case MSI:               return 21;
            case OCR:               return -1;
            case PDF417:            return 33;
            case QRCODE:            return 41;
            case SIGNATURE:         return -2;
            case TLC39:             return 70;
            case TRIOPTIC39:        return 71;
            case UKPOSTAL:          return 106;
            case UPCA:              return 3;
            case UPCE0:             return 4;
            case UPCE1:             return 108;
            case US4STATE:          return -3;
            case US4STATE_FICS:     return -4;
            case USPLANET:          return 62;
            case USPOSTNET:         return 61;
            case WEBCODE:           return -5;
            default: // label types that older EMDK versions may not define
                try { if (labelType == ScanDataCollection.LabelType.DOTCODE) { return 111; }} catch (Exception | Error e) {}
                try { if (labelType == ScanDataCollection.LabelType.GS1_DATAMATRIX) { return 112; }} catch (Exception | Error e) {}
                try { if (labelType == ScanDataCollection.LabelType.GS1_QRCODE) { return 113; }} catch (Exception | Error e) {}
                // 0 is returned for any label type not matched above.
                return 0;
        }

    }


    /**
     * Applies fixed decoder tweaks after a device is connected. The two blocks are wrapped
     * separately, so a failure in one still lets the other apply and does not fail the call.
     */
    private int enableSymbologies()
    {

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        try
        {
            // Cancel any pending read before changing configuration settings
            scanner.cancelRead();

            // Reset the Interleaved 2 of 5 length limits
            try {
                ScannerConfig config = scanner.getConfig();
                // Setting both lengths to 0 removes the fixed-length restriction on Interleaved 2
                // of 5 codes.
                config.decoderParams.i2of5.length1 = 0;
                config.decoderParams.i2of5.length2 = 0;
                scanner.setConfig(config);
            } catch (Exception e) {}

            // Include UPCE0 and UPCE1 checkdigit in the barcode data
            try {
                ScannerConfig config = scanner.getConfig();
                config.decoderParams.upce0.reportCheckDigit = true;
                config.decoderParams.upce1.reportCheckDigit = true;
                scanner.setConfig(config);
            } catch (Exception e) {}

            // cancelRead above stopped any armed hard-trigger read, so it is started again here
            // when hard-trigger mode is on.
            if (hardTrigger)
            {
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }

            return 0;

        }
        catch (Exception e)
        {
            errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionMessage(e);
            return -905;
        }
        
    }

        
    /**
     * On failure it returns -911 with the exception text and leaves scanner set. On success
     * scanner becomes null, which makes every method guarded by the "Not connected" check return
     * -912 until connectScanner runs again.
     */
    private int disableScanner()
    {

        if (scanner != null)
        {
            // capture resulting error to avoid raising exception while releasing
            try
            {
                scanner.cancelRead();
                scanner.removeDataListener(this);
                scanner.removeStatusListener(this);
                scanner.disable();
            }
            catch (Exception e)
            {
                errorMessage = CUtil.exceptionMessage(e);
                return -911;
            }

            scanner = null;

        }

        return 0;

    }


    /**
     * Gets, wires and enables the device chosen in scannerInfo when none is connected. If one is
     * already connected it only reapplies enableSymbologies, so calling it twice does not attach
     * the listeners twice.
     */
    private int connectScanner()
    {

        if (scanner == null)
        {
            if (scannerInfo == null)
            {
                errorMessage = "Failed to get the scanner device! No scanner selected!";
                return -910;
            }

            scanner = barcodeManager.getDevice(scannerInfo);
            if (scanner == null)
            {
                errorMessage = "Failed to get the scanner device! No scanner selected!";
                return -910;
            }

            // The listeners are added before enable so that no data or status event from the newly
            // enabled scanner is missed.
            scanner.addDataListener(this);
            scanner.addStatusListener(this);
            
            try
            {
                scanner.enable();
            }
            catch (Exception e)
            {
                errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionMessage(e);
                return -910;
            }

        }

        return enableSymbologies();

    }


    /**
     * Reads the live configuration and lists the enabled symbologies as numeric ids in a fixed
     * order. The ids go in sf.values and the count in ih.index; entries past the count are unused
     * zeros. The supplemental flags are shared by the whole UPC/EAN family, so each enabled family
     * member also reports its supplemental ids. For example, with EAN-13 and UPC-A enabled and
     * supplemental2 on, the result is 1, 5, 3, 7 with a count of 4.
     */
    int getEnabledSymbologies(IntArrayHolder sf, IndexHolder ih)
    {

        int i;

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        try
        {
            // 128 slots is well above the number of checks below, so the index cannot overflow.
            int[] iArray = new int[128];
            i = 0;

            ScannerConfig config = scanner.getConfig();

            if (config.decoderParams.ean13.enabled) { iArray[i++] = 1; }
            if (config.decoderParams.ean13.enabled && config.decoderParams.upcEanParams.supplemental2) { iArray[i++] = 5; }
            if (config.decoderParams.ean13.enabled && config.decoderParams.upcEanParams.supplemental5) { iArray[i++] = 9; }
            if (config.decoderParams.ean8.enabled) { iArray[i++] = 2; }
            if (config.decoderParams.ean8.enabled && config.decoderParams.upcEanParams.supplemental2) { iArray[i++] = 6; }
            if (config.decoderParams.ean8.enabled && config.decoderParams.upcEanParams.supplemental5) { iArray[i++] = 10; }
            if (config.decoderParams.upca.enabled) { iArray[i++] = 3; }
            if (config.decoderParams.upca.enabled && config.decoderParams.upcEanParams.supplemental2) { iArray[i++] = 7; }
            if (config.decoderParams.upca.enabled && config.decoderParams.upcEanParams.supplemental5) { iArray[i++] = 11; }
            if (config.decoderParams.upce0.enabled) { iArray[i++] = 4; }
            if (config.decoderParams.upce0.enabled && config.decoderParams.upcEanParams.supplemental2) { iArray[i++] = 8; }
            if (config.decoderParams.upce0.enabled && config.decoderParams.upcEanParams.supplemental5) { iArray[i++] = 12; }
            if (config.decoderParams.code39.enabled) { iArray[i++] = 13; }
            if (config.decoderParams.i2of5.enabled) { iArray[i++] = 15; }
            if (config.decoderParams.d2of5.enabled) { iArray[i++] = 16; }
            if (config.decoderParams.matrix2of5.enabled) { iArray[i++] = 17; }
            if (config.decoderParams.codaBar.enabled) { iArray[i++] = 19; }
            if (config.decoderParams.msi.enabled) { iArray[i++] = 21; }
            if (config.decoderParams.code128.enabled) { iArray[i++] = 23; }
            if (config.decoderParams.code93.enabled) { iArray[i++] = 25; }
            if (config.decoderParams.code11.enabled) { iArray[i++] = 26; }
            if (config.decoderParams.pdf417.enabled) { iArray[i++] = 33; }
            if (config.decoderParams.code128.enableEan128) { iArray[i++] = 34; }
            if (config.decoderParams.code128.enableIsbt128) { iArray[i++] = 35; }
            if (config.decoderParams.microPDF.enabled) { iArray[i++] = 36; }
            if (config.decoderParams.gs1Databar.enabled) { iArray[i++] = 37; }
            if (config.decoderParams.gs1DatabarLim.enabled) { iArray[i++] = 38; }
            if (config.decoderParams.gs1DatabarExp.enabled) { iArray[i++] = 39; }
            if (config.decoderParams.dataMatrix.enabled) { iArray[i++] = 40; }
            if (config.decoderParams.qrCode.enabled) { iArray[i++] = 41; }
            if (config.decoderParams.maxiCode.enabled) { iArray[i++] = 42; }
            if (config.decoderParams.upcEanParams.booklandCode) { iArray[i++] = 60; }
            if (config.decoderParams.usPostNet.enabled) { iArray[i++] = 61; }
            if (config.decoderParams.usPlanet.enabled) { iArray[i++] = 62; }
            if (config.decoderParams.canadianPostal.enabled) { iArray[i++] = 64; }
            if (config.decoderParams.australianPostal.enabled) { iArray[i++] = 65; }
            if (config.decoderParams.japanesePostal.enabled) { iArray[i++] = 66; }
            if (config.decoderParams.dutchPostal.enabled) { iArray[i++] = 67; }
            if (config.decoderParams.chinese2of5.enabled) { iArray[i++] = 68; }
            if (config.decoderParams.korean3of5.enabled) { iArray[i++] = 69; }
            if (config.decoderParams.tlc39.enabled) { iArray[i++] = 70; }
            if (config.decoderParams.triOptic39.enabled) { iArray[i++] = 71; }
            if (config.decoderParams.aztec.enabled) { iArray[i++] = 74; }
            if (config.decoderParams.upcEanParams.couponCode) { iArray[i++] = 102; }
            if (config.decoderParams.microQR.enabled) { iArray[i++] = 107; }
            if (config.decoderParams.upce1.enabled) { iArray[i++] = 108; }
            if (config.decoderParams.upce1.enabled && config.decoderParams.upcEanParams.supplemental2) { iArray[i++] = 109; }
            if (config.decoderParams.upce1.enabled && config.decoderParams.upcEanParams.supplemental5) { iArray[i++] = 110; }
            // If the loaded library lacks the dotCode field, the access fails with a linkage Error
            // rather than an Exception, so Error is caught too and the id is simply left out.
            try { if (config.decoderParams.dotCode.enabled) { iArray[i++] = 111; }} catch (Exception | Error e) {}

            sf.values = iArray;
            ih.index = i;

            return 0;

        }
        catch (Exception e)
        {
            errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionMessage(e);
            return -905;
        }
        
    }


    /**
     * Supports two parameter names, matched case-insensitively. The data format is returned from
     * the local field, while the picklist mode is read from the device configuration. Any other
     * name gives -6, and a configuration read failure also gives -6.
     */
    public int getParameter(String sParam, TextValue sValue, String sType)
    {

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        try
        {

            if (sParam.equalsIgnoreCase(ScanParams.DATA_FORMAT))
            {
                sValue.text = dataFormat;
            }
            else if (sParam.equalsIgnoreCase(ScanParams.PICKLIST))
            {
                ScannerConfig config = scanner.getConfig();
                ScannerConfig.PicklistEx ple;
                // Only imager and camera devices have a picklist setting. Any other device type is
                // reported as off.
                if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER)
                {
                    ple = config.readerParams.readerSpecific.imagerSpecific.picklistEx;
                }
                else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA)
                {
                    ple = config.readerParams.readerSpecific.cameraSpecific.picklistEx;
                }
                else
                {
                    ple = ScannerConfig.PicklistEx.DISABLED;
                }

                if (ple == ScannerConfig.PicklistEx.HARDWARE)
                {
                    sValue.text = ScanParams.PICKLIST_HARDWARE;
                }
                else if (ple == ScannerConfig.PicklistEx.SOFTWARE)
                {
                    sValue.text = ScanParams.PICKLIST_SOFTWARE;
                }
                else
                {
                    sValue.text = ScanParams.PICKLIST_OFF;
                }
            }
            else
            {
                errorMessage = "Invalid or unsupported parameter!";
                return -6;
            }

        }
        catch (Exception e)
        {
            errorMessage = "Error reading scanner configuration!\r\n" + CUtil.exceptionMessage(e);
            return -6;
        }

        return 0;

    }


    /**
     * Closes any previous session, opens the EMDK, chooses a device and connects to it. The
     * default device is chosen only when requestedScanner is empty; otherwise the first device
     * whose friendly name matches case-insensitively is chosen, and with no match the first listed
     * device is used. For example, requesting "Y" from devices X and Y picks Y, while requesting
     * "Z" picks X. dataFormat and hardTrigger are reset to their defaults for each new session.
     */
    public int initScanner(Context context, String requestedScanner)
    {

        int rc;
        EMDKResults results;

        try
        {

            // Called first so that a repeated initScanner releases the earlier manager and device
            // instead of leaking them.
            closeEmdk();
            emdkOpened = 0;

            requestedScannerName = requestedScanner;

            results = EMDKManager.getEMDKManager(context, this);
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS)
            {
                errorMessage = "Error initializing EMDKManager!";
                return -908;
            }

            // Same bounded wait as in initEmdk: 40 polls of 250 ms, about 10 s at most.
            for (int waited = 0; emdkOpened == 0 && waited < 40; waited++)    // EMDK opens within 10 s or not at all
            {
                CUtil.sleepMillis(250);
            }

            if (emdkManager == null)
            {
                errorMessage = "Error initializing EMDKManager!";
                return -908;
            }

            barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
            // Cleared so that the search below decides the device afresh and no earlier choice
            // carries over.
            scannerInfo = null;

            // find the selected scanner
            List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();

            if (deviceList.size() != 0)
            {
                Iterator<ScannerInfo> it = deviceList.iterator();
                ScannerInfo scanInfo;
                while(it.hasNext())
                {
                    scanInfo = it.next();
                    if ((scanInfo.isDefaultScanner()) && (requestedScannerName.equals("")))
                    {
                        scannerInfo = scanInfo;
                        break;
                    }
                    else
                    {
                        if (scanInfo.getFriendlyName().equalsIgnoreCase(requestedScannerName))
                        {
                            scannerInfo = scanInfo;
                            break;
                        }
                    }
                }
                // A non-empty list always yields a device, even when neither the default rule nor
                // the name matched.
                if (scannerInfo == null) { scannerInfo = deviceList.get(0); }
            }
            else
            {
                closeEmdk();
                errorMessage = "Failed to get the list of supported scanner devices! Please close and restart the application!";
                return -908;
            }

            dataFormat = ScanParams.DATA_FORMAT_DEFAULT;
            hardTrigger = false;
            rc = connectScanner();
            return rc;

        }
        catch (Exception e)
        {
            errorMessage = "Failed to initialize scanner device!\r\n" + CUtil.exceptionMessage(e);
            // Cleanup errors are swallowed so that the initialization error message and the -908
            // code are what the caller sees.
            try { closeEmdk(); } catch (Exception ex) {}
            return -908;
        }

    }


    /**
     * Gives up the barcode feature but keeps emdkManager, so reconnect can get a new
     * BarcodeManager without another asynchronous open. Returns 0 without doing anything when no
     * EMDK session exists.
     */
    public int release()
    {

        if (emdkManager == null) { return 0; }

        // Saved before setTriggerState(false), because that call clears hardTrigger.
        resumeTrigger = hardTrigger;
        setTriggerState(false);

        // If scanner is already null the exception is caught and savedConfig becomes null, so
        // reconnect skips the configuration restore.
        try { savedConfig = scanner.getConfig(); } catch (Exception e) { savedConfig = null; }

        try
        {
            disableScanner();
            emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
            barcodeManager = null;
            return 0;
        }
        catch (Exception e)
        {
            return -2;
        }

    }


    /**
     * Reverses release. It gets the barcode feature again, reconnects the device chosen earlier,
     * and then restores the saved configuration and trigger mode.
     */
    public int reconnect()
    {

        if (emdkManager == null) { return 0; }

        try
        {
            barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
            int rc = connectScanner();
            // A failure after the device was obtained, for example in enableSymbologies, does not
            // stop the restore, so the saved configuration can still be reapplied.
            if (rc != 0 && scanner == null) { return rc; }
        }
        catch (Exception e) { return -1; }

        if (savedConfig != null)
        {
            try
            {
                // This can override the tweaks connectScanner just applied with the configuration
                // in effect at release time.
                scanner.setConfig(savedConfig);
            }
            catch (Exception e) {}
        }

        if (resumeTrigger)
        {
            setTriggerState(true);
        }

        return 0;

    }


    
    /**
     * Starts a read and blocks the calling thread until onData hands over a scan or timeout
     * milliseconds pass. On success it returns 0, the text in sf.text and the label id in
     * ih.index. On start failure or timeout it returns -903. soft requests a single
     * software-triggered read; otherwise it waits for the physical trigger. Because Object.wait(0)
     * waits without limit, a timeout of 0 blocks until a scan arrives. The hard-trigger state in
     * effect before the call is restored on every path.
     */
    int softScan(int timeout, boolean soft, TextValue sf, IndexHolder ih)
    {

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        boolean previousTrigger = hardTrigger;
        
        try
        {
            // Any read already armed, for example by the hard-trigger loop, is cancelled so that
            // read() below does not collide with it.
            scanner.cancelRead();
        }
        catch (Exception e) {}

        try
        {
            if (soft)
            {
                scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
            }
            else
            {
                scanner.triggerType = Scanner.TriggerType.HARD;
                // Setting hardTrigger makes onStatus re-arm the read if the scanner goes idle
                // without a scan while this call waits.
                hardTrigger = true;
            }

            scanner.read();
        }
        catch (Exception e)
        {
            errorMessage = "Error starting softscan!\r\n" + CUtil.exceptionMessage(e);
            try {
                hardTrigger = previousTrigger;
                if (previousTrigger)
                {
                    scanner.triggerType = Scanner.TriggerType.HARD;
                    scanner.read();
                }
            } catch (Exception e2) {}

            return -903;
        }

        // wait for the scan to arrive in onData or for the timeout to expire

        scanPending = true;
        // A fresh lock and flag per call, so a flag set for an earlier call cannot satisfy this
        // one.
        scanLock = new Object();
        scanReceived = new AtomicBoolean(false);
        synchronized (scanLock)
        {
            try { scanLock.wait(timeout); } catch (Exception e) {}
            // The flag, not the wakeup, decides success. A wait that ends by timeout or spuriously
            // with no scan delivered is treated as a timeout.
            if (! (scanReceived.get()))
            {
                // time out
                hardTrigger = previousTrigger;
                try {
                    scanner.cancelRead();
                } catch (Exception e2) {}
                if (previousTrigger)
                {
                    try
                    {
                        scanner.triggerType = Scanner.TriggerType.HARD;
                        scanner.read();
                    }
                    catch (Exception e2) {}
                }
                // Cleared so that later scans go to showMessage instead of to a caller that has
                // stopped waiting.
                scanPending = false;
                errorMessage = "Timeout waiting for scan!";
                return -903;

            }
        }

        sf.text = scanData;
        ih.index = labelCode;

        // Trigger restoration mirrors the timeout path: hardTrigger is reset, the read is
        // cancelled, and a hard read is re-armed only if hard-trigger mode was on before the call.
        hardTrigger = previousTrigger;
        try {
            scanner.cancelRead();
        } catch (Exception e) {}
        if (previousTrigger)
        {
            try
            {
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }
            catch (Exception e) {}
        }
        scanPending = false;

        return 0;

    }


    /**
     * Turns continuous hard-trigger scanning on or off and records the result in hardTrigger.
     */
    public int setTriggerState(boolean enable)
    {

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        // True when the requested state is already the current one. In that case an
        // ALREADY_SCANNING error below is treated as success rather than a failure.
        boolean previousTrigger = (hardTrigger == enable);

        try
        {
            if (enable)
            {
                // A pending read is cancelled first so that read() can start a fresh hard-trigger
                // read. A failure here is ignored and left to read() to report.
                try { if (scanner.isReadPending()) { scanner.cancelRead(); } } catch (Exception e) {}
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }
            else
            {
                scanner.cancelRead();
            }
            hardTrigger = enable;
            return 0;
        }
        catch (ScannerException e) {
            if (e.getResult() == ScannerResults.ALREADY_SCANNING)
            {
                if (previousTrigger) { return 0; }
                errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionMessage(e);
                return -910;
            }
            else
            {
                errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionMessage(e);
                return -910;
            }
        }
        catch (Exception e)
        {
            errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionMessage(e);
            return -910;
        }

    }


    /**
     * Rebuilds the symbology set from a list of numeric ids: every symbology is disabled, then
     * each of the first iCount ids in iArray is enabled. Unknown ids are ignored. Several ids map
     * to the same flags; for example, ids 1 and 7 enable EAN-13 and UPC-A and turn on
     * supplemental2, which is shared by the whole UPC/EAN family. An iCount larger than the array
     * raises an exception that is reported as -905.
     */
    int setEnabledSymbologies(int[] iArray, int iCount)
    {

        // Disable every symbology, then enable the requested symbology ids
        
        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        try
        {

            // Any armed read is cancelled before the configuration changes; the hard-trigger read
            // is restarted after setConfig.
            scanner.cancelRead();

            ScannerConfig config = scanner.getConfig();

            config.decoderParams.ean13.enabled = false;
            config.decoderParams.ean8.enabled = false;
            config.decoderParams.upca.enabled = false;
            config.decoderParams.upce0.enabled = false;
            config.decoderParams.upcEanParams.supplemental2 = false;
            config.decoderParams.upcEanParams.supplemental5 = false;
            config.decoderParams.code39.enabled = false;
            config.decoderParams.i2of5.enabled = false;
            config.decoderParams.d2of5.enabled = false;
            config.decoderParams.matrix2of5.enabled = false;
            config.decoderParams.codaBar.enabled = false;
            config.decoderParams.msi.enabled = false;
            config.decoderParams.code128.enabled = false;
            config.decoderParams.code93.enabled = false;
            config.decoderParams.code11.enabled = false;
            config.decoderParams.pdf417.enabled = false;
            config.decoderParams.code128.enableEan128 = false;
            config.decoderParams.code128.enableIsbt128 = false;
            config.decoderParams.microPDF.enabled = false;
            config.decoderParams.gs1Databar.enabled = false;
            config.decoderParams.gs1DatabarLim.enabled = false;
            config.decoderParams.gs1DatabarExp.enabled = false;
            config.decoderParams.dataMatrix.enabled = false;
            config.decoderParams.qrCode.enabled = false;
            config.decoderParams.maxiCode.enabled = false;
            config.decoderParams.upcEanParams.booklandCode = false;
            config.decoderParams.usPostNet.enabled = false;
            config.decoderParams.usPlanet.enabled = false;
            config.decoderParams.canadianPostal.enabled = false;
            config.decoderParams.australianPostal.enabled = false;
            config.decoderParams.japanesePostal.enabled = false;
            config.decoderParams.dutchPostal.enabled = false;
            config.decoderParams.chinese2of5.enabled = false;
            config.decoderParams.korean3of5.enabled = false;
            config.decoderParams.tlc39.enabled = false;
            config.decoderParams.triOptic39.enabled = false;
            config.decoderParams.aztec.enabled = false;
            config.decoderParams.upcEanParams.couponCode = false;
            config.decoderParams.microQR.enabled = false;
            config.decoderParams.upce1.enabled = false;

            // These fields may be absent from the loaded library, so each reset is guarded and a
            // missing field is simply skipped.
            try { config.decoderParams.dotCode.enabled = false; } catch (Exception | Error e) {}
            try { config.decoderParams.gs1Datamatrix.enabled = false; } catch (Exception | Error e) {}
            try { config.decoderParams.gs1QrCode.enabled = false; } catch (Exception | Error e) {}

            for (int i = 0; i < iCount; i++)
            {
                switch (iArray[i])
                {
                    case 1: config.decoderParams.ean13.enabled = true; break;
                    case 2: config.decoderParams.ean8.enabled = true; break;
                    case 3: config.decoderParams.upca.enabled = true; break;
                    case 4: config.decoderParams.upce0.enabled = true; break;
                    case 5: config.decoderParams.ean13.enabled = true; config.decoderParams.upcEanParams.supplemental2 = true; break;
                    case 6: config.decoderParams.ean8.enabled = true; config.decoderParams.upcEanParams.supplemental2 = true; break;
                    case 7: config.decoderParams.upca.enabled = true; config.decoderParams.upcEanParams.supplemental2 = true; break;
                    case 8: config.decoderParams.upce0.enabled = true; config.decoderParams.upcEanParams.supplemental2 = true; break;
                    case 9: config.decoderParams.ean13.enabled = true; config.decoderParams.upcEanParams.supplemental5 = true; break;
                    case 10: config.decoderParams.ean8.enabled = true; config.decoderParams.upcEanParams.supplemental5 = true; break;
                    case 11: config.decoderParams.upca.enabled = true; config.decoderParams.upcEanParams.supplemental5 = true; break;
                    case 12: config.decoderParams.upce0.enabled = true; config.decoderParams.upcEanParams.supplemental5 = true; break;
                    // Id 13 also turns on Full ASCII decoding. Id 29 enables Code 39 without
                    // changing fullAscii, which keeps whatever value the configuration already
                    // held.
                    case 13: config.decoderParams.code39.enabled = true; config.decoderParams.code39.fullAscii = true; break;
                    case 15: config.decoderParams.i2of5.enabled = true; break;
                    case 16: config.decoderParams.d2of5.enabled = true; break;
                    case 17: config.decoderParams.matrix2of5.enabled = true; break;
                    case 19: config.decoderParams.codaBar.enabled = true; break;
                    case 21: config.decoderParams.msi.enabled = true; break;
                    case 23: config.decoderParams.code128.enabled = true; break;
                    case 25: config.decoderParams.code93.enabled = true; break;
                    case 26: config.decoderParams.code11.enabled = true; break;
                    case 29: config.decoderParams.code39.enabled = true; break;
                    case 33: config.decoderParams.pdf417.enabled = true; break;
                    case 34: config.decoderParams.code128.enableEan128 = true; break;
                    case 35: config.decoderParams.code128.enableIsbt128 = true; break;
                    case 36: config.decoderParams.microPDF.enabled = true; break;
                    case 37: config.decoderParams.gs1Databar.enabled = true; break;
                    case 38: config.decoderParams.gs1DatabarLim.enabled = true; break;
                    case 39: config.decoderParams.gs1DatabarExp.enabled = true; break;
                    case 40: config.decoderParams.dataMatrix.enabled = true; break;
                    case 41: config.decoderParams.qrCode.enabled = true; break;
                    case 42: config.decoderParams.maxiCode.enabled = true; break;
                    // Id 60 switches on EAN-13 together with the bookland flag.
                    case 60: config.decoderParams.ean13.enabled = true; config.decoderParams.upcEanParams.booklandCode = true; break;
                    case 61: config.decoderParams.usPostNet.enabled = true; break;
                    case 62: config.decoderParams.usPlanet.enabled = true; break;
                    case 64: config.decoderParams.canadianPostal.enabled = true; break;
                    case 65: config.decoderParams.australianPostal.enabled = true; break;
                    case 66: config.decoderParams.japanesePostal.enabled = true; break;
                    case 67: config.decoderParams.dutchPostal.enabled = true; break;
                    case 68: config.decoderParams.chinese2of5.enabled = true; break;
                    case 69: config.decoderParams.korean3of5.enabled = true; break;
                    case 70: config.decoderParams.tlc39.enabled = true; break;
                    case 71: config.decoderParams.triOptic39.enabled = true; break;
                    case 74: config.decoderParams.aztec.enabled = true; break;
                    case 102: config.decoderParams.upcEanParams.couponCode = true; break;
                    case 107: config.decoderParams.microQR.enabled = true; break;
                    case 108: config.decoderParams.upce1.enabled = true; break;
                    case 109: config.decoderParams.upce1.enabled = true; config.decoderParams.upcEanParams.supplemental2 = true; break;
                    case 110: config.decoderParams.upce1.enabled = true; config.decoderParams.upcEanParams.supplemental5 = true; break;
                    case 111: try { config.decoderParams.dotCode.enabled = true; } catch (Exception | Error e) {} break;
                    case 112: try { config.decoderParams.gs1Datamatrix.enabled = true; } catch (Exception | Error e) {} break;
                    case 113: try { config.decoderParams.gs1QrCode.enabled = true; } catch (Exception | Error e) {} break;
                }
            }

            // Nothing is applied to the device until this single setConfig call.
            scanner.setConfig(config);

            if (hardTrigger)
            {
                if (scanner.isReadPending())
                {
                    scanner.cancelRead();
                }
                scanner.triggerType = Scanner.TriggerType.HARD;
                scanner.read();
            }

            return 0;

        }
        catch (Exception e)
        {
            errorMessage = "Error enabling symbologies!\r\n" + CUtil.exceptionMessage(e);
            return -905;
        }

    }


    /**
     * Stores the data format locally without validating it; onData falls back to the library's
     * decoded text for any unrecognised value. For the picklist, ON and HARDWARE both select
     * hardware mode, SOFTWARE selects software mode, and any other value disables it. Unsupported
     * names and configuration errors return -6.
     */
    public int setParameter(String sParam, String sValue, String sType)
    {

        if (scanner == null) { errorMessage = "Not connected to scanner!"; return -912; }

        try
        {
            if (sParam.equalsIgnoreCase(ScanParams.DATA_FORMAT))
            {
                dataFormat = sValue;
            }
            else if (sParam.equalsIgnoreCase(ScanParams.PICKLIST))
            {
                ScannerConfig config = scanner.getConfig();

                ScannerConfig.PicklistEx ple;
                if (sValue.equalsIgnoreCase(ScanParams.PICKLIST_ON))
                {
                    ple = ScannerConfig.PicklistEx.HARDWARE;
                }
                else if (sValue.equalsIgnoreCase(ScanParams.PICKLIST_HARDWARE))
                {
                    ple = ScannerConfig.PicklistEx.HARDWARE;
                }
                else if (sValue.equalsIgnoreCase(ScanParams.PICKLIST_SOFTWARE))
                {
                    ple = ScannerConfig.PicklistEx.SOFTWARE;
                }
                else
                {
                    ple = ScannerConfig.PicklistEx.DISABLED;
                }

                // For device types other than imager and camera the configuration is left
                // unchanged, but it is still written back below.
                if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.IMAGER)
                {
                    config.readerParams.readerSpecific.imagerSpecific.picklistEx = ple;
                }
                else if (scannerInfo.getDeviceType() == ScannerInfo.DeviceType.CAMERA)
                {
                    config.readerParams.readerSpecific.cameraSpecific.picklistEx = ple;
                }

                scanner.setConfig(config);
            }
            else
            {
                errorMessage = "Invalid or unsupported parameter!";
                return -6;
            }
        }
        catch (Exception e)
        {
            errorMessage = "Error configuring scanner!\r\n" + CUtil.exceptionMessage(e);
            return -6;
        }

        return 0;
    }


    /**
     * Tears down the device, the barcode feature and the EMDK manager, and nulls each field. With
     * nothing open it does nothing beyond disableScanner's null check. Errors from releasing the
     * manager are ignored, and it returns 0.
     */
    public int closeEmdk()
    {

        // Cleared before the scanner is disabled so that a late IDLE status cannot re-arm a read
        // on a scanner being shut down.
        hardTrigger = false;

        disableScanner();

        // The barcode feature is released only if it was obtained, since release sets
        // barcodeManager to null after releasing it.
        if (barcodeManager != null && emdkManager != null) { emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE); }
        barcodeManager = null;

        try { if (emdkManager != null) { emdkManager.release(); } } catch (Exception e) {}
        emdkManager = null;

        return 0;

    }


    /* EMDK EVENT HANDLER METHODS */

    public void onClosed()
    {

        // Dereferences the stored manager, so it assumes onOpened has already stored one.
        emdkManager.release(); // Release all the resources
        emdkManager = null;
        
    }
    

    /**
     * Converts each item of a successful scan event to text according to dataFormat. Events with
     * any other result are ignored. While softScan is waiting, the first item is handed to it and
     * the method returns, so any later items in the same event are not processed. Otherwise each
     * item is forwarded to the current form with the prefix, the suffix and the label id as text.
     */
    public void onData(ScanDataCollection dataEvent)
    {

        if ((dataEvent != null) && (dataEvent.getResult() == ScannerResults.SUCCESS))
        {

            String sCode;
            ArrayList<ScanDataCollection.ScanData> arr = dataEvent.getScanData();
            ScanDataCollection.ScanData data;

            for (int i = 0; i < arr.size(); i++)
            {
                data = arr.get(i);

                if (dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_UTF8))
                {
                    // The UTF-8 format uses a UTF-8 conversion of the raw bytes. The Latin-1 and
                    // bytes formats both go through bytesToString, and the default uses the text
                    // already decoded by the library.
                    sCode = CUtil.bytesToUtf8String(data.getRawData());
                }
                else if (dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_LATIN1))
                {
                    sCode = CUtil.bytesToString(data.getRawData());
                }
                else if (dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_BYTES))
                {
                    sCode = CUtil.bytesToString(data.getRawData());
                }
                else
                {
                    sCode = data.getData();
                }

                ScanDataCollection.LabelType labelType = data.getLabelType();

                if (scanPending)
                {
                    // hand the scan to the waiting softScan call

                    scanData = sCode;
                    labelCode = labelTypeCode(labelType);

                    // The flag is set before notify, so a softScan that wakes up finds it true.
                    // The notify must run while holding scanLock, as Java monitors require.
                    scanReceived.set(true);

                    synchronized (scanLock)
                    {
                        scanLock.notify();
                        return;
                    }
                }
                else
                {

                    // pass the scan on for processing
                    CDadosCarregados.currentForm.showMessage(prefix, sCode, suffix, CUtil.intToString(labelTypeCode(labelType)), false, "", "");

                }

            }

        }

    }


    /**
     * Runs on the EMDK's callback thread. The manager is stored before emdkOpened becomes 1, so a
     * poller that sees the flag also finds the manager set.
     */
    public void onOpened(EMDKManager emdkManager)
    {

        // This callback will be issued when the EMDK is ready to use

        this.emdkManager = emdkManager;

        emdkOpened = 1;

    }


    /**
     * Only the IDLE state is handled; all other states are ignored.
     */
    public void onStatus(StatusData statusData)
    {

        StatusData.ScannerStates state = statusData.getState();

        switch(state)
        {

            case IDLE:

                if (hardTrigger)
                {

                    // Re-enable trigger

                    try { Thread.sleep(100); } catch (Exception e) {}

                    try {
                        if (hardTrigger)
                        {
                            scanner.read();
                        }
                    } catch (Exception e) {}

                }


                break;

        }

    }


}
