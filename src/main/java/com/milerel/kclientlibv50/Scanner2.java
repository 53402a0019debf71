/*
 * Connects a script-driven Android app to a barcode reader through the library's ReaderManager.
 * connect gets the manager, registers a broadcast receiver, leaves the reader inactive and changes
 * its output settings so each decode arrives as a symbology name, a colon and the data. disconnect
 * puts back the active state and output settings saved at connect. A decode either wakes a blocked
 * waitForScan through a shared lock and flag or, when nothing is waiting, goes straight to the
 * current form. enableSymbologies and listEnabledSymbologies work with lists of numeric symbology
 * codes, while configureSymbology takes a group number and script tokens; failures come back as
 * negative values with text in lastError.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.mellerix.barcode.ReaderManager;
import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.BcReaderType;
import com.mellerix.barcode.decoder.ClResult;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.InterCharacterGapSize;
import com.mellerix.barcode.decoder.KeyboardEmulationType;
import com.mellerix.barcode.decoder.Preamble;
import com.mellerix.barcode.decoder.RedundancyLevel;
import com.mellerix.barcode.decoder.ScanAngleType;
import com.mellerix.barcode.decoder.SecurityLevel;
import com.mellerix.barcode.decoder.TriggerType;
import com.mellerix.barcode.decoder.UpcMode;
import com.mellerix.barcode.decoderparams.AustralianPostal;
import com.mellerix.barcode.decoderparams.Aztec;
import com.mellerix.barcode.decoderparams.Chinese2Of5;
import com.mellerix.barcode.decoderparams.Codabar;
import com.mellerix.barcode.decoderparams.Code11;
import com.mellerix.barcode.decoderparams.Code128;
import com.mellerix.barcode.decoderparams.Code39;
import com.mellerix.barcode.decoderparams.Code93;
import com.mellerix.barcode.decoderparams.Composite;
import com.mellerix.barcode.decoderparams.DataMatrix;
import com.mellerix.barcode.decoderparams.DutchPostal;
import com.mellerix.barcode.decoderparams.Ean13;
import com.mellerix.barcode.decoderparams.Ean8;
import com.mellerix.barcode.decoderparams.GS1128;
import com.mellerix.barcode.decoderparams.GS1DataBar14;
import com.mellerix.barcode.decoderparams.GS1DataBarExpanded;
import com.mellerix.barcode.decoderparams.GS1DataBarLimited;
import com.mellerix.barcode.decoderparams.ISBT128;
import com.mellerix.barcode.decoderparams.Industrial2Of5;
import com.mellerix.barcode.decoderparams.Interleaved2Of5;
import com.mellerix.barcode.decoderparams.JapanPostal;
import com.mellerix.barcode.decoderparams.Korean3Of5;
import com.mellerix.barcode.decoderparams.Matrix2Of5;
import com.mellerix.barcode.decoderparams.MaxiCode;
import com.mellerix.barcode.decoderparams.MicroPDF417;
import com.mellerix.barcode.decoderparams.MicroQR;
import com.mellerix.barcode.decoderparams.Msi;
import com.mellerix.barcode.decoderparams.PDF417;
import com.mellerix.barcode.decoderparams.QRCode;
import com.mellerix.barcode.decoderparams.ReaderOutputConfiguration;
import com.mellerix.barcode.decoderparams.SymbologyInterface;
import com.mellerix.barcode.decoderparams.TriopticCode39;
import com.mellerix.barcode.decoderparams.UKPostal;
import com.mellerix.barcode.decoderparams.USPSPostal;
import com.mellerix.barcode.decoderparams.USPostal;
import com.mellerix.barcode.decoderparams.UccCoupon;
import com.mellerix.barcode.decoderparams.UpcA;
import com.mellerix.barcode.decoderparams.UpcE;
import com.mellerix.barcode.decoderparams.UpcE1;
import com.mellerix.barcode.decoderparams.UserPreference;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

public class Scanner2 {
    /**
     * Null whenever no connection is open. connect sets it, and disconnect or a failed connect
     * clears it. Most public methods test it first and return a not-connected code instead of
     * calling the library.
     */
    private ReaderManager readerManager = null;

    /**
     * Readable text for the latest failure, set together with each negative return.
     * enableSymbologies clears it at the start and appends one line per failing symbology, so
     * whether it is empty at the end decides that method's result.
     */
    public String lastError = "";

    /**
     * Copy of the reader's output settings, taken in connect before they are changed. disconnect
     * writes it back, and setParameter reuses its charset name when the capture mode is not one of
     * the two named charsets.
     */
    private ReaderOutputConfiguration defaultOutputConfig = new ReaderOutputConfiguration();

    /**
     * Active state the reader had when connect ran, which disconnect restores. It stays true until
     * a connect records the real value.
     */
    boolean wasActive = true;

    /**
     * tagName and fieldName are passed unchanged to the current form's showMessage when a scan
     * arrives while no waitForScan is pending. Nothing in this class assigns them.
     */
    public String tagName = "";
    public String fieldName = "";

    /**
     * The receiver sets this to 1 on the service-connected broadcast, and connect resets it to 0
     * and then polls it. It is volatile so a write made on the receiver's thread is seen by the
     * polling loop, and static, so every instance shares it.
     */
    public static volatile int serviceConnected = 0;

    /**
     * Context used to register the receiver in connect. It is kept so disconnect can unregister
     * the receiver from the same context.
     */
    private Context context = null;
    /**
     * Chooses the receiver's path. When true, decoded data goes into scanData and scanPrefix for
     * waitForScan. When false, pass-through data goes to the form and soft-trigger data is
     * dropped.
     */
    boolean waitingForScan = false;
    /**
     * Monitor that waitForScan waits on and the receiver notifies. Each waitForScan call creates a
     * new object, so the field stays null until the first call.
     */
    private Object scanLock = null;
    /**
     * Flag the receiver sets before it notifies. waitForScan tests it before waiting and again
     * after waking, so a scan that arrives before the wait starts, or a wakeup with no scan, can
     * be told apart from a real delivery.
     */
    private AtomicBoolean scanReceived = null;
    /**
     * scanData and scanPrefix hold the data part and the symbology-name part of the latest decode
     * taken while waiting. The receiver writes them before it sets scanReceived, and waitForScan
     * reads them only after it sees that flag.
     */
    private String scanData = "";
    private String scanPrefix = "";

    /**
     * Capture-mode text as last given to setParameter, reset to the default by connect. The
     * receiver compares it with CAPTURE_BYTES to decide whether to prefer the raw byte extra, and
     * getParameter returns it as stored.
     */
    private String captureMode = ScanParams.CAPTURE_DEFAULT;

    /**
     * Handles the three actions that connect registers: soft-trigger data, pass-through data and
     * service-connected. Both data actions use the same extract-then-split steps. Soft-trigger
     * data is used only when a waitForScan is pending; pass-through data with no pending wait is
     * sent to the current form.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver()  {
        @Override
        public void onReceive(Context argContext, Intent argIntent) {
            // Soft-trigger results are only taken while waitForScan is waiting. At any other time
            // this branch reads nothing from the intent.
            if(argIntent.getAction().equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")) {
                if(waitingForScan) {
                    if(captureMode.equalsIgnoreCase(ScanParams.CAPTURE_BYTES)) {
                        // In byte capture mode the raw byte extra is preferred. If it is missing
                        // or has zero length, the string extra is used instead, so a zero-length
                        // array falls through to Decoder_Data rather than producing empty text.
                        byte[] bb = argIntent.getByteArrayExtra("Decoder_DataArray");
                        if(bb == null)
                            scanData = argIntent.getStringExtra("Decoder_Data");
                        else if(bb.length == 0)
                            scanData = argIntent.getStringExtra("Decoder_Data");
                        else
                            scanData = CUtil.bytesToString(bb);
                    } else {
                        // Outside byte mode, which covers the default and both charset modes, only
                        // the string extra is read.
                        scanData = argIntent.getStringExtra("Decoder_Data");
                    }
                    // Reset first so that a decode with no colon reports an empty symbology name,
                    // which symbologyCodeByName turns into 0.
                    scanPrefix = "";
                    // connect turns on the code type and sets ':' as the delimiter, so the
                    // symbology name comes before the first colon. Only the first colon is used:
                    // for "QR Code:12:34" p is 7, leftSubstring is given 7 and rightSubstring is
                    // given 8.
                    int p = scanData.indexOf(':');
                    if(p >= 0) { // TAG:DATA
                        scanPrefix = CUtil.leftSubstring(scanData,p);
                        scanData = CUtil.rightSubstring(scanData,p + 1);
                    }
                    // The flag is set before notify, outside the lock. waitForScan reads it while
                    // holding the lock, so a decode that arrives between SoftScanTrigger and the
                    // start of the wait is still seen and the wait is skipped.
                    scanReceived.set(true);
                    synchronized(scanLock)
                    {
                        // Object.notify requires holding the monitor, hence the synchronized
                        // block. Each lock object is created by one waitForScan call, so only that
                        // caller can be waiting on it.
                        scanLock.notify();
                    }
                }
            } else if(argIntent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
                // Pass-through data is handled like soft-trigger data while a waitForScan is
                // pending. The else branch below handles scans made with no pending wait.
                if(waitingForScan) {
                    if(captureMode.equalsIgnoreCase(ScanParams.CAPTURE_BYTES)) {
                        // Same byte-or-string choice as in the soft-trigger branch, with the same
                        // fallback when the byte array is null or empty.
                        byte[] bb = argIntent.getByteArrayExtra("Decoder_DataArray");
                        if(bb == null)
                            scanData = argIntent.getStringExtra("Decoder_Data");
                        else if(bb.length == 0)
                            scanData = argIntent.getStringExtra("Decoder_Data");
                        else
                            scanData = CUtil.bytesToString(bb);
                    } else {
                        scanData = argIntent.getStringExtra("Decoder_Data");
                    }
                    scanPrefix = "";
                    // Same first-colon split as above, into the fields that waitForScan reads.
                    int p = scanData.indexOf(':');
                    if(p >= 0) { // TAG:DATA
                        scanPrefix = CUtil.leftSubstring(scanData,p);
                        scanData = CUtil.rightSubstring(scanData,p + 1);
                    }
                    // As in the soft-trigger branch, the flag is set before notify so the waiter's
                    // check under the lock cannot miss it.
                    scanReceived.set(true);
                    synchronized(scanLock)
                    {
                        scanLock.notify();
                    }
                } else { // not waiting for a scan: hand the data to the current form
                    // Uses locals rather than scanData and scanPrefix, so an unsolicited scan
                    // leaves the fields that waitForScan reads untouched.
                    String sp = "",sd = "";
                    if(captureMode.equalsIgnoreCase(ScanParams.CAPTURE_BYTES)) {
                        // The byte-or-string choice is repeated here, so the capture mode applies
                        // to unsolicited scans too.
                        byte[] bb = argIntent.getByteArrayExtra("Decoder_DataArray");
                        if(bb == null)
                            sd = argIntent.getStringExtra("Decoder_Data");
                        else if(bb.length == 0)
                            sd = argIntent.getStringExtra("Decoder_Data");
                        else
                            sd = CUtil.bytesToString(bb);
                    } else {
                        sd = argIntent.getStringExtra("Decoder_Data");
                    }
                    // With no colon, sp stays empty and the form receives symbology code 0.
                    int p = sd.indexOf(':');
                    if(p >= 0) { // TAG:DATA
                        sp = CUtil.leftSubstring(sd,p);
                        sd = CUtil.rightSubstring(sd,p + 1);
                    }
                    // The symbology name is turned into its numeric code and then into text before
                    // it is handed over. For example, the prefix "Code 128" becomes 23 and is
                    // passed as its string form.
                    CDadosCarregados.currentForm.showMessage(tagName,sd,fieldName,CUtil.intToString(symbologyCodeByName(sp)),false,"","");
                }
            } else if(argIntent.getAction().equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")) {
                // Only the flag is set here; connect's polling loop is what reacts to it.
                serviceConnected = 1;
            }
        }};

    /**
     * Maps the symbology name that the reader puts before the colon to the numeric code used in
     * this class. Exact names are compared case-insensitively in the order listed. Then two
     * case-sensitive substring checks catch longer names containing "EAN 128" or "GS1-128", both
     * giving 34. Unmatched names, including the empty prefix of a decode with no colon, give 0,
     * and a few listed names give -1. Both ISBT 128 names give 35 and both Code 39 names give 13.
     * argName must not be null.
     */
    private int symbologyCodeByName(String argName) {
        // Order only matters for the two substring checks at the end. The exact name "EAN 128"
        // returns from its equality test, while a longer name that contains "GS1-128" fails every
        // equality test and reaches the contains check.
        if(argName.equalsIgnoreCase("Composite CC A"))
            return 43;
        else if(argName.equalsIgnoreCase("Composite CC B"))
            return 51;
        else if(argName.equalsIgnoreCase("Korean 3 of 5"))
            return 69;
        else if(argName.equalsIgnoreCase("ISSN"))
            return 73;
        else if(argName.equalsIgnoreCase("ISBT 128 Concatenation"))
            return 35;
        else if(argName.equalsIgnoreCase("ISBT 128"))
            return 35;
        else if(argName.equalsIgnoreCase("Code 39"))
            return 13;
        else if(argName.equalsIgnoreCase("Italian Pharmacode"))
            return -1;
        else if(argName.equalsIgnoreCase("French Pharmacode"))
            return -1;
        else if(argName.equalsIgnoreCase("Interleaved 2 of 5"))
            return 15;
        else if(argName.equalsIgnoreCase("Matrix 2 of 5"))
            return 17;
        else if(argName.equalsIgnoreCase("Codabar"))
            return 19;
        else if(argName.equalsIgnoreCase("Code 93"))
            return 25;
        else if(argName.equalsIgnoreCase("Code 128"))
            return 23;
        else if(argName.equalsIgnoreCase("UPC E0"))
            return 4;
        else if(argName.equalsIgnoreCase("UPC E0 with Addon 2"))
            return 8;
        else if(argName.equalsIgnoreCase("UPC E0 with Addon 5"))
            return 12;
        else if(argName.equalsIgnoreCase("EAN8"))
            return 2;
        else if(argName.equalsIgnoreCase("EAN8 with Addon 2"))
            return 6;
        else if(argName.equalsIgnoreCase("EAN8 with Addon 5"))
            return 10;
        else if(argName.equalsIgnoreCase("EAN13"))
            return 1;
        else if(argName.equalsIgnoreCase("EAN13 with Addon 2"))
            return 5;
        else if(argName.equalsIgnoreCase("EAN13 with Addon 5"))
            return 9;
        else if(argName.equalsIgnoreCase("MSI"))
            return 21;
        else if(argName.equalsIgnoreCase("Plessey"))
            return 22;
        else if(argName.equalsIgnoreCase("EAN 128"))
            return 34;
        else if(argName.equalsIgnoreCase("Telepen"))
            return 27;
        else if(argName.equalsIgnoreCase("GS1 DataBar14"))
            return 37;
        else if(argName.equalsIgnoreCase("GS1 DataBarLimited"))
            return 38;
        else if(argName.equalsIgnoreCase("GS1 DataBarExpanded"))
            return 39;
        else if(argName.equalsIgnoreCase("UPC A"))
            return 3;
        else if(argName.equalsIgnoreCase("UPC A with Addon 2"))
            return 7;
        else if(argName.equalsIgnoreCase("UPC A with Addon 5"))
            return 11;
        else if(argName.equalsIgnoreCase("UPC E1"))
            return 108;
        else if(argName.equalsIgnoreCase("UPC E1 with Addon 2"))
            return 109;
        else if(argName.equalsIgnoreCase("UPC E1 with Addon 5"))
            return 110;
        else if(argName.equalsIgnoreCase("TLC 39"))
            return 70;
        else if(argName.equalsIgnoreCase("Trioptic Code 39"))
            return 71;
        else if(argName.equalsIgnoreCase("Bookland"))
            return 60;
        else if(argName.equalsIgnoreCase("Code 11"))
            return 26;
        else if(argName.equalsIgnoreCase("Code 39 Full ASCII"))
            return 13;
        else if(argName.equalsIgnoreCase("IATA25"))
            return 101;
        else if(argName.equalsIgnoreCase("Industrial 2 of 5"))
            return -1;
        else if(argName.equalsIgnoreCase("PDF417"))
            return 33;
        else if(argName.equalsIgnoreCase("Micro PDF"))
            return 36;
        else if(argName.equalsIgnoreCase("Data Matrix"))
            return 40;
        else if(argName.equalsIgnoreCase("Maxicode"))
            return 42;
        else if(argName.equalsIgnoreCase("QR Code"))
            return 41;
        else if(argName.equalsIgnoreCase("US Postnet"))
            return 61;
        else if(argName.equalsIgnoreCase("US Planet"))
            return 62;
        else if(argName.equalsIgnoreCase("UK Postal"))
            return 106;
        else if(argName.equalsIgnoreCase("Japan Postal"))
            return 66;
        else if(argName.equalsIgnoreCase("Australian Postal"))
            return 65;
        else if(argName.equalsIgnoreCase("Dutch Postal"))
            return 67;
        else if(argName.equalsIgnoreCase("Composite CC C"))
            return 59;
        else if(argName.equalsIgnoreCase("Macro PDF"))
            return 104;
        else if(argName.equalsIgnoreCase("Coupon Code"))
            return 102;
        else if(argName.equalsIgnoreCase("Chinese 2 of 5"))
            return 68;
        else if(argName.equalsIgnoreCase("Aztec"))
            return 74;
        else if(argName.equalsIgnoreCase("Micro QR Code"))
            return 107;
        else if(argName.equalsIgnoreCase("USPS 4CB One Code Intelligent Mail"))
            return 79;
        else if(argName.equalsIgnoreCase("UPU FICS Postal"))
            return -1;
        else if(argName.equalsIgnoreCase("Macro Micro PDF417"))
            return 105;
        else if(argName.contains("EAN 128"))
            return 34;
        else if(argName.contains("GS1-128"))
            return 34;
        // Result for names not in the table. waitForScan and the receiver pass this 0 on
        // unchanged.
        return 0;
    }

    /**
     * Reads each symbology's settings from the reader and collects the code of each enabled one
     * into a new array. The array is returned through argRefcodes, with the number of used entries
     * in argNumcodes. Entries after that count are left at zero. The order follows the sequence of
     * reads below, not the code values.
     */
    int listEnabledSymbologies(IntArrayHolder argRefcodes,IndexHolder argNumcodes) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        // 128 slots are more than enough. Counting every possible append below gives at most 50
        // codes: 17 single symbologies, five EAN/UPC families of three, four composite, two US
        // postal, five other postal and seven 2D. So pos cannot run past the array.
        int[] codes = new int[128];
        int pos = 0;
        
        Codabar codabar = new Codabar();
        // Every block has the same shape: build a settings object, let Get_Symbology fill it, and
        // append the code if its enable state is TRUE.
        readerManager.Get_Symbology(codabar);
        if(codabar.enable == Enable_State.TRUE)
            codes[pos++] = 19;
        
        Code11 code11 = new Code11();
        readerManager.Get_Symbology(code11);
        if(code11.enable == Enable_State.TRUE)
            codes[pos++] = 26;
        
        Code39 code39 = new Code39();
        readerManager.Get_Symbology(code39);
        if(code39.enable == Enable_State.TRUE)
            codes[pos++] = 13;
        
        TriopticCode39 trios = new TriopticCode39();
        readerManager.Get_Symbology(trios);
        if(trios.enable == Enable_State.TRUE)
            codes[pos++] = 71;
        
        Korean3Of5 korean = new Korean3Of5();
        readerManager.Get_Symbology(korean);
        if(korean.enable == Enable_State.TRUE)
            codes[pos++] = 69;
        
        Code93 code93 = new Code93();
        readerManager.Get_Symbology(code93);
        if(code93.enable == Enable_State.TRUE)
            codes[pos++] = 25;
        
        Code128 code128 = new Code128();
        readerManager.Get_Symbology(code128);
        if(code128.enable == Enable_State.TRUE)
            codes[pos++] = 23;
        
        GS1128 gs128 = new GS1128();
        readerManager.Get_Symbology(gs128);
        if(gs128.enable == Enable_State.TRUE)
            codes[pos++] = 34;
        
        ISBT128 isbt128 = new ISBT128();
        readerManager.Get_Symbology(isbt128);
        if(isbt128.enable == Enable_State.TRUE)
            codes[pos++] = 35;
        
        Chinese2Of5 chinese2of5 = new Chinese2Of5();
        readerManager.Get_Symbology(chinese2of5);
        if(chinese2of5.enable == Enable_State.TRUE)
            codes[pos++] = 68;
        
        Interleaved2Of5 int2of5 = new Interleaved2Of5();
        readerManager.Get_Symbology(int2of5);
        if(int2of5.enable == Enable_State.TRUE)
            codes[pos++] = 15;
        
        Matrix2Of5 matrix2of5 = new Matrix2Of5();
        readerManager.Get_Symbology(matrix2of5);
        if(matrix2of5.enable == Enable_State.TRUE)
            codes[pos++] = 17;
        
        UccCoupon couponCode = new UccCoupon();
        readerManager.Get_Symbology(couponCode);
        if(couponCode.enable == Enable_State.TRUE)
            codes[pos++] = 102;
        
        GS1DataBar14 gs1rss14 = new GS1DataBar14();
        readerManager.Get_Symbology(gs1rss14);
        if(gs1rss14.enable == Enable_State.TRUE)
            codes[pos++] = 37;
        
        GS1DataBarLimited gs1rsslim = new GS1DataBarLimited();
        readerManager.Get_Symbology(gs1rsslim);
        if(gs1rsslim.enable == Enable_State.TRUE)
            codes[pos++] = 38;
        
        GS1DataBarExpanded gs1rssexp = new GS1DataBarExpanded();
        readerManager.Get_Symbology(gs1rssexp);
        if(gs1rssexp.enable == Enable_State.TRUE)
            codes[pos++] = 39;
        
        Msi msi = new Msi();
        readerManager.Get_Symbology(msi);
        if(msi.enable == Enable_State.TRUE)
            codes[pos++] = 21;
        
        Ean8 ean8 = new Ean8();
        readerManager.Get_Symbology(ean8);
        // An EAN/UPC family's base code is reported when the symbology is enabled or when either
        // add-on is set to AutoDiscriminate. For example, EAN-8 disabled with only addon5 on
        // AutoDiscriminate yields 2 and 10. This matches enableSymbologies, which turns the base
        // on when any of the family's three codes is requested.
        if((ean8.enable == Enable_State.TRUE) || (ean8.addon2 == AddonsType.AutoDiscriminate) || (ean8.addon5 == AddonsType.AutoDiscriminate))
            codes[pos++] = 2;
        // Add-on codes depend only on the add-on setting, so 6 can be reported even while
        // ean8.enable is FALSE.
        if(ean8.addon2 == AddonsType.AutoDiscriminate)
            codes[pos++] = 6;
        if(ean8.addon5 == AddonsType.AutoDiscriminate)
            codes[pos++] = 10;
        
        Ean13 ean13 = new Ean13();
        readerManager.Get_Symbology(ean13);
        if((ean13.enable == Enable_State.TRUE) || (ean13.addon2 == AddonsType.AutoDiscriminate) || (ean13.addon5 == AddonsType.AutoDiscriminate))
            codes[pos++] = 1;
        if(ean13.addon2 == AddonsType.AutoDiscriminate)
            codes[pos++] = 5;
        if(ean13.addon5 == AddonsType.AutoDiscriminate)
            codes[pos++] = 9;
        
        UpcA upca = new UpcA();
        readerManager.Get_Symbology(upca);
        if((upca.enable == Enable_State.TRUE) || (upca.addon2 == AddonsType.AutoDiscriminate) || (upca.addon5 == AddonsType.AutoDiscriminate))
            codes[pos++] = 3;
        if(upca.addon2 == AddonsType.AutoDiscriminate)
            codes[pos++] = 7;
        if(upca.addon5 == AddonsType.AutoDiscriminate)
            codes[pos++] = 11;
        
        UpcE upce = new UpcE();
        readerManager.Get_Symbology(upce);
        if((upce.enable == Enable_State.TRUE) || (upce.addon2 == AddonsType.AutoDiscriminate) || (upce.addon5 == AddonsType.AutoDiscriminate))
            codes[pos++] = 4;
        if(upce.addon2 == AddonsType.AutoDiscriminate)
            codes[pos++] = 8;
        if(upce.addon5 == AddonsType.AutoDiscriminate)
            codes[pos++] = 12;
        
        UpcE1 upce1 = new UpcE1();
        readerManager.Get_Symbology(upce1);
        if((upce1.enable == Enable_State.TRUE) || (upce1.addon2 == AddonsType.AutoDiscriminate) || (upce1.addon5 == AddonsType.AutoDiscriminate))
            codes[pos++] = 108;
        if(upce1.addon2 == AddonsType.AutoDiscriminate)
            codes[pos++] = 109;
        if(upce1.addon5 == AddonsType.AutoDiscriminate)
            codes[pos++] = 110;
        
        Composite composite = new Composite();
        readerManager.Get_Symbology(composite);
        // The single CC-A/B switch is reported as both 43 and 51. This matches enableSymbologies,
        // which accepts either code to turn it on.
        if(composite.enableCc_AB == Enable_State.TRUE)
            codes[pos++] = 43;
        if(composite.enableCc_AB == Enable_State.TRUE)
            codes[pos++] = 51;
        if(composite.enableCc_C == Enable_State.TRUE)
            codes[pos++] = 59;
        // TLC 39 is read from the composite settings, not from a separate symbology object.
        if(composite.enableTlc39 == Enable_State.TRUE)
            codes[pos++] = 70;
        
        USPostal usps = new USPostal();
        readerManager.Get_Symbology(usps);
        // Postnet and Planet share one USPostal object and are reported independently.
        if(usps.enablePostnet == Enable_State.TRUE)
            codes[pos++] = 61;
        if(usps.enablePlanet == Enable_State.TRUE)
            codes[pos++] = 62;
        
        UKPostal ukpost = new UKPostal();
        readerManager.Get_Symbology(ukpost);
        if(ukpost.enable == Enable_State.TRUE)
            codes[pos++] = 106;
        
        JapanPostal jppost = new JapanPostal();
        readerManager.Get_Symbology(jppost);
        if(jppost.enable == Enable_State.TRUE)
            codes[pos++] = 66;
        
        AustralianPostal aupost = new AustralianPostal();
        readerManager.Get_Symbology(aupost);
        if(aupost.enable == Enable_State.TRUE)
            codes[pos++] = 65;
        
        DutchPostal dupost = new DutchPostal();
        readerManager.Get_Symbology(dupost);
        if(dupost.enable == Enable_State.TRUE)
            codes[pos++] = 67;
        
        USPSPostal upuficspost = new USPSPostal();
        readerManager.Get_Symbology(upuficspost);
        // The USPSPostal object is reported under code 79, which symbologyCodeByName gives for the
        // USPS 4CB name.
        if(upuficspost.enable == Enable_State.TRUE)
            codes[pos++] = 79;
        
        PDF417 pdf417 = new PDF417();
        readerManager.Get_Symbology(pdf417);
        if(pdf417.enable == Enable_State.TRUE)
            codes[pos++] = 33;
        
        MicroPDF417 micropdf417 = new MicroPDF417();
        readerManager.Get_Symbology(micropdf417);
        if(micropdf417.enable == Enable_State.TRUE)
            codes[pos++] = 105;
        
        DataMatrix dm = new DataMatrix();
        readerManager.Get_Symbology(dm);
        if(dm.enable == Enable_State.TRUE)
            codes[pos++] = 40;
        
        MaxiCode mc = new MaxiCode();
        readerManager.Get_Symbology(mc);
        if(mc.enable == Enable_State.TRUE)
            codes[pos++] = 42;
        
        QRCode qr = new QRCode();
        readerManager.Get_Symbology(qr);
        if(qr.enable == Enable_State.TRUE)
            codes[pos++] = 41;
        
        MicroQR mqr = new MicroQR();
        readerManager.Get_Symbology(mqr);
        if(mqr.enable == Enable_State.TRUE)
            codes[pos++] = 107;
        
        Aztec az = new Aztec();
        readerManager.Get_Symbology(az);
        if(az.enable == Enable_State.TRUE)
            codes[pos++] = 74;

        // argRefcodes receives the whole 128-slot array, so callers must use argNumcodes as the
        // count, not the array length. The method returns 0 even when nothing is enabled, with a
        // count of 0.
        argRefcodes.values = codes;
        argNumcodes.index = pos;
        return 0; 
    }
    
    /**
     * Answers two named parameters, matched case-insensitively. Capture mode comes from the cached
     * field with no reader call. Pick-list mode is read from the reader's user preferences and
     * reported as PICKLIST_ON or PICKLIST_OFF. Any other name returns -6. Reader errors and thrown
     * exceptions both return -905 with lastError set.
     */
    public int getParameter(String argName, TextValue argValue, String argDefaultValue) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912; 
        }
        try {
            if(argName.equalsIgnoreCase(ScanParams.CAPTURE_MODE)) {
                argValue.text = captureMode;
            } else if(argName.equalsIgnoreCase(ScanParams.PICKLIST_MODE)) {
                UserPreference p = new UserPreference();
                // A fresh UserPreference is filled by the library; its result is checked before
                // pickListMode is trusted.
                ClResult r = readerManager.Get_UserPreferences(p);
                if(r != ClResult.S_OK) {
                    lastError = "Error reading scanner configuration!\r\n" + r.name();
                    return -905; 
                }
                // Only TRUE maps to PICKLIST_ON and any other state is reported as off.
                // setParameter accepts three spellings of on, but this method only ever returns
                // PICKLIST_ON.
                if(p.pickListMode == Enable_State.TRUE)
                    argValue.text = ScanParams.PICKLIST_ON;
                else
                    argValue.text = ScanParams.PICKLIST_OFF;
            } else {
                lastError = "Invalid or unsupported parameter!";
                return -6; 
            }
        } catch(Exception e) {
            // Exceptions from the library become -905, with the message taken from
            // CUtil.exceptionMessage, so callers get a code rather than a throw.
            lastError = CUtil.exceptionMessage(e);
            return -905;
        }
        return 0;
    }
    
    /**
     * Turns the library's reader type into this program's numbering. Four known models get fixed
     * positive numbers. Any other type is returned as the negative of its library value, so a type
     * with value 5 becomes -5. With no connection the result is 0, which is also what a type with
     * value 0 would give.
     */
    public int getReaderType() {
            if(readerManager == null)
                return 0;
            BcReaderType rt = readerManager.GetReaderType();
            if(rt == BcReaderType.CL_1D_SM1)
                return 8;
            else if(rt == BcReaderType.Moto_1D_SE955)
                return 3;
            else if(rt == BcReaderType.Moto_1D_SE965)
                return 7;
            else if(rt == BcReaderType.Moto_2D_4500)
                return 2;
            // rt must not be null here, since value() is called on it.
            return rt.value() * -1;
    }
    
        /**
         * Linear search over the first argNumcodes entries only, so values past the count are
         * ignored. argNumcodes must not exceed argCodes.length, and a count of 0 always gives
         * false. Each call scans again from the start.
         */
        boolean containsCode(int[] argCodes,int argNumcodes,int argCode) {
        for(int i = 0; i < argNumcodes; i++) {
            if(argCodes[i] == argCode)
                return true;
        }
        return false;
    }

    /**
     * Sets up the reader for this class and returns 0 on success, or -908 with lastError on
     * failure. The steps run in a fixed order: close any previous connection, get the manager,
     * register the receiver, wait briefly for the service, leave the reader inactive, then replace
     * the output configuration. It must run before the other reader methods can do anything but
     * return their not-connected result.
     */
    public int connect(Context argContext) {
        // Any earlier connection is released and its receiver unregistered first, so a second
        // connect starts from a closed state.
        disconnect();
        
        context = argContext;
        
        // Cleared before the receiver is registered, so only a service-connected broadcast during
        // this call ends the wait below.
        serviceConnected = 0;

        try {
            // If InitInstance returns null the method returns before the receiver is registered or
            // any setting is touched.
            readerManager = ReaderManager.InitInstance(context);
            if(readerManager == null) {
                lastError = "Error creating ReaderManager object!";
                return -908;
            }
            // The filter lists exactly the three actions that scanReceiver tests for.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
            filter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
            filter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
            // On API 26 and later the overload that takes flags is used with RECEIVER_EXPORTED, so
            // broadcasts from outside this app can reach the receiver. Older versions use the
            // two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(scanReceiver, filter);
            // Checks the flag up to four times, 250 ms apart, so it waits about one second at
            // most. If the broadcast never comes, setup goes on instead of failing.
            for(int i = 0; i < 4; i++) {
                if(serviceConnected != 0)
                    break;
                CUtil.sleepMillis(250);
            }
            // The state found here is what disconnect restores later. The reader is then left
            // inactive until setEnabled or waitForScan activates it.
            wasActive = readerManager.GetActive();
            if(wasActive)
                readerManager.SetActive(false);
            // The same settings are read twice. oc is edited and written back, while
            // defaultOutputConfig keeps the unchanged values for disconnect and for the charset
            // fallback in setParameter.
            ReaderOutputConfiguration oc = new ReaderOutputConfiguration();
            readerManager.Get_ReaderOutputConfiguration(oc);
            readerManager.Get_ReaderOutputConfiguration(defaultOutputConfig);
            // Keyboard emulation off, code type on, code length off, no prefix or suffix, and ':'
            // as the delimiter. Together these make each decode reach the receiver as the
            // symbology name, a colon and the bare data, which is the shape its first-colon split
            // expects.
            oc.enableKeyboardEmulation = KeyboardEmulationType.None;
            oc.showCodeType = Enable_State.TRUE;
            oc.showCodeLen = Enable_State.FALSE;
            oc.szPrefixCode = "";
            oc.szSuffixCode = "";
            oc.useDelim = ':';
            readerManager.Set_ReaderOutputConfiguration(oc);
        } catch(Exception e) {
            // Both catch blocks, for Exception and for Error, do the same cleanup. They release
            // the manager if one was obtained, ignoring any failure in that call, and null the
            // field so later calls report not connected.
            if(readerManager != null) {
                try {
                    readerManager.Release();
                } catch(Exception|Error ee) {
                }
                readerManager = null;
            }
            lastError = "Error creating ReaderManager object!\r\n" + CUtil.exceptionMessage(e);
            return -908;
        } catch(Error e) {
            if(readerManager != null) {
                try {
                    readerManager.Release();
                } catch(Exception|Error ee) {
                }
                readerManager = null;
            }
            lastError = "Error creating ReaderManager object!\r\n" + CUtil.exceptionMessage(e);
            return -908;
        }
        // Capture mode goes back to the default only on success; after a failed connect it keeps
        // its earlier value.
        captureMode = ScanParams.CAPTURE_DEFAULT;
        return 0;
    }

    /**
     * Writes one symbology's settings and turns the result into an error line, or "" on success,
     * for enableSymbologies to append to lastError. Every message ends in "\r\n", so several
     * failures read as separate lines. argEnable only matters for Err_NotSupport: disabling a
     * symbology the reader does not support is not reported, but enabling one is.
     */
    String applySymbology(SymbologyInterface argSymbology,Enable_State argEnable) {
        ClResult r = readerManager.Set_Symbology(argSymbology);
        // GetSymbologyType names the failing symbology in each message, so the accumulated
        // lastError shows which ones failed.
        if(r == ClResult.S_ERR)
            return "Error enabling symbology (" + argSymbology.GetSymbologyType().toString() + ")!\r\n";
        else if(r == ClResult.Err_InvalidParameter)
            return "Error enabling symbology (" + argSymbology.GetSymbologyType().toString() + ")! Invalid parameter.\r\n";
        else if(r == ClResult.Err_NotSupport) {
            // For example, when enableSymbologies turns off an unsupported symbology it passes
            // FALSE and gets "", so lastError stays empty and that symbology does not change the
            // return value.
            if(argEnable == Enable_State.FALSE)
                return "";
            return "Error enabling symbology (" + argSymbology.GetSymbologyType().toString() + ")! Not supported.\r\n";
        } else if(r != ClResult.S_OK)
            return "Error enabling symbology (" + argSymbology.GetSymbologyType().toString() + ")!\r\n";
        
        return "";
    }

    /**
     * Asks the library to restore reader defaults and ignores the result; with no connection it
     * does nothing. defaultOutputConfig keeps the copy from connect and is not refreshed here.
     */
    public void resetToDefault() {
        if(readerManager != null)
            readerManager.ResetReaderToDefault();
    }

    /**
     * Blocks the calling thread until the receiver delivers one decode or argTimeout milliseconds
     * pass. On success argData gets the data part and argCodetype the numeric code for the
     * symbology name. On timeout it returns -903. In both cases the reader ends in the active
     * state it had on entry.
     */
    int waitForScan(int argTimeout,boolean argTrigger,TextValue argData,IndexHolder argCodetype,Handler argHandler) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        // The reader must be active to decode. prevactive records whether it already was, so that
        // state can be restored afterwards.
        boolean prevactive = readerManager.GetActive();
        if(prevactive == false)
            readerManager.SetActive(true);
        // A new lock and flag for each call mean a flag set for an earlier call cannot be taken as
        // this call's scan.
        waitingForScan = true;
        scanLock = new Object();
        scanReceived = new AtomicBoolean(false);
        // With argTrigger false no scan is started here, so the wait relies on a decode started
        // some other way.
        if(argTrigger)
            readerManager.SoftScanTrigger();
        synchronized(scanLock) {
            // The wait is skipped when the flag is already set, which happens when the decode
            // arrived between the trigger and this point.
            if(scanReceived.get() == false) {
                try
                {
                    // Object.wait(0) has no time limit, so a timeout of 0 waits until a scan
                    // arrives. A negative timeout makes wait throw; the exception is swallowed and
                    // the check below then reports a timeout.
                    scanLock.wait(argTimeout);
                }
                catch(Exception e)
                {
                }
            }
            // Checked again after waking, because wait also returns when time runs out or without
            // a notify. Only the flag shows that a scan arrived.
            if(scanReceived.get() == false) {
                // Deactivating first and then reactivating only if the reader was active on entry
                // leaves it in its entry state after a timeout.
                readerManager.SetActive(false);
                if(prevactive)
                    readerManager.SetActive(true);
                waitingForScan = false;
                lastError = "Timeout waiting for scan!";
                return -903; // timeout error
            }
        }
        // The fields are read only after the flag was seen, so they hold what the receiver wrote
        // before setting it.
        argData.text = scanData;
        // For example, "QR Code" gives 41, and a decode with no colon gives 0.
        argCodetype.index = symbologyCodeByName(scanPrefix);
        waitingForScan = false;
        // Restores the inactive state only if this call was the one that activated the reader.
        if(prevactive == false)
            readerManager.SetActive(false);
        return 0;
    }
    
    /**
     * Changes the reader's active state only when it differs from the request, so asking for the
     * current state makes no library call and returns 0. A failed change returns -915 with the
     * library result name in lastError.
     */
    public int setEnabled(boolean argEnable) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912; 
        }
        ClResult r;
        boolean isactive = readerManager.GetActive();
        if(isactive != argEnable) {
            r = readerManager.SetActive(argEnable);
            if(r != ClResult.S_OK) {
                lastError = "Error setting enabled state!\r\n" + r.name();
                return -915; 
            }            
        }
        return 0;
    }
    
    /**
     * Makes the reader's enabled set match the given list. Each symbology whose code is among the
     * first argNumcodes entries is enabled, and each one that is on but not listed is turned off.
     * A symbology that is neither listed nor enabled is not written. Failures are collected line
     * by line in lastError without stopping, and a non-empty lastError at the end returns -905.
     * Codes with no block here, such as 73, have no effect.
     */
    int enableSymbologies(int[] argCodes,int argNumcodes) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912;
        }
        // Cleared first because every block appends with +=; the final emptiness test decides the
        // return value.
        lastError = "";
        Codabar codabar = new Codabar();
        readerManager.Get_Symbology(codabar);
        // Each single-switch block reads the current settings, works out the wanted state, and
        // writes only when enabling or when turning off a symbology that is currently on. For
        // example, a requested Codabar is written as TRUE even if it was already TRUE, while an
        // unrequested Codabar that is already FALSE is not written.
        Enable_State es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,19))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            codabar.enable = es;
            lastError += applySymbology(codabar,codabar.enable);
        } else if(codabar.enable == Enable_State.TRUE) {
            codabar.enable = es;
            lastError += applySymbology(codabar,codabar.enable);
        }
        
        Code11 code11 = new Code11();
        readerManager.Get_Symbology(code11);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,26))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            code11.enable = es;
            lastError += applySymbology(code11,code11.enable);
        } else if(code11.enable == Enable_State.TRUE) {
            code11.enable = es;
            lastError += applySymbology(code11,code11.enable); 
        }
        
        Code39 code39 = new Code39();
        readerManager.Get_Symbology(code39);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,13))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            code39.enable = es;
            // Full ASCII is turned on together with Code 39. When Code 39 is turned off, fullASCII
            // keeps whatever value the reader had.
            code39.fullASCII = es;
            lastError += applySymbology(code39,code39.enable);
        } else if(code39.enable == Enable_State.TRUE) {
            code39.enable = es;
            lastError += applySymbology(code39,code39.enable); 
        }
        
        TriopticCode39 trios = new TriopticCode39();
        readerManager.Get_Symbology(trios);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,71))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            trios.enable = es;
            lastError += applySymbology(trios,trios.enable);
        } else if(trios.enable == Enable_State.TRUE) {
            trios.enable = es;
            lastError += applySymbology(trios,trios.enable); 
        }

        Korean3Of5 korean = new Korean3Of5();
        readerManager.Get_Symbology(korean);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,69))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            korean.enable = es;
            lastError += applySymbology(korean,korean.enable);
        } else if(korean.enable == Enable_State.TRUE) {
            korean.enable = es;
            lastError += applySymbology(korean,korean.enable); 
        }
        
        Code93 code93 = new Code93();
        readerManager.Get_Symbology(code93);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,25))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            code93.enable = es;
            lastError += applySymbology(code93,code93.enable);
        } else if(code93.enable == Enable_State.TRUE) {
            code93.enable = es;
            lastError += applySymbology(code93,code93.enable);
        }
        
        Code128 code128 = new Code128();
        readerManager.Get_Symbology(code128);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,23))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            code128.enable = es;
            lastError += applySymbology(code128,code128.enable);
        } else if(code128.enable == Enable_State.TRUE) {
            code128.enable = es;
            lastError += applySymbology(code128,code128.enable);
        }
        
        GS1128 gs1128 = new GS1128();
        readerManager.Get_Symbology(gs1128);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,34))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            gs1128.enable = es;
            lastError += applySymbology(gs1128,gs1128.enable);
        } else if(gs1128.enable == Enable_State.TRUE) {
            gs1128.enable = es;
            lastError += applySymbology(gs1128,gs1128.enable);
        }
        
        ISBT128 isbt128 = new ISBT128();
        readerManager.Get_Symbology(isbt128);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,35))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            isbt128.enable = es;
            lastError += applySymbology(isbt128,isbt128.enable);
        } else if(isbt128.enable == Enable_State.TRUE) {
            isbt128.enable = es;
            lastError += applySymbology(isbt128,isbt128.enable);
        }
        
        Chinese2Of5 chinese2of5 = new Chinese2Of5();
        readerManager.Get_Symbology(chinese2of5);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,68))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            chinese2of5.enable = es;
            lastError += applySymbology(chinese2of5,chinese2of5.enable);
        } else if(chinese2of5.enable == Enable_State.TRUE) {
            chinese2of5.enable = es;
            lastError += applySymbology(chinese2of5,chinese2of5.enable);
        }
        
        Interleaved2Of5 int2of5 = new Interleaved2Of5();
        readerManager.Get_Symbology(int2of5);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,15))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            int2of5.enable = es;
            lastError += applySymbology(int2of5,int2of5.enable);
        } else if(int2of5.enable == Enable_State.TRUE) {
            int2of5.enable = es;
            lastError += applySymbology(int2of5,int2of5.enable);
        }

        Matrix2Of5 matrix2of5 = new Matrix2Of5();
        readerManager.Get_Symbology(matrix2of5);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,17))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            matrix2of5.enable = es;
            lastError += applySymbology(matrix2of5,matrix2of5.enable);
        } else if(matrix2of5.enable == Enable_State.TRUE) {
            matrix2of5.enable = es;
            lastError += applySymbology(matrix2of5,matrix2of5.enable);
        }
        
        UccCoupon couponCode = new UccCoupon();
        readerManager.Get_Symbology(couponCode);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,102))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            couponCode.enable = es;
            lastError += applySymbology(couponCode,couponCode.enable);
        } else if(couponCode.enable == Enable_State.TRUE) {
            couponCode.enable = es;
            lastError += applySymbology(couponCode,couponCode.enable);
        }
        
        GS1DataBar14 gs1rss14 = new GS1DataBar14();
        readerManager.Get_Symbology(gs1rss14);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,37))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            gs1rss14.enable = es;
            lastError += applySymbology(gs1rss14,gs1rss14.enable);
        } else if(gs1rss14.enable == Enable_State.TRUE) {
            gs1rss14.enable = es;
            lastError += applySymbology(gs1rss14,gs1rss14.enable);
        }
        
        GS1DataBarLimited gs1rsslim = new GS1DataBarLimited();
        readerManager.Get_Symbology(gs1rsslim);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,38))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            gs1rsslim.enable = es;
            lastError += applySymbology(gs1rsslim,gs1rsslim.enable);
        } else if(gs1rsslim.enable == Enable_State.TRUE) {
            gs1rsslim.enable = es;
            lastError += applySymbology(gs1rsslim,gs1rsslim.enable);
        }
        
        GS1DataBarExpanded gs1rssexp = new GS1DataBarExpanded();
        readerManager.Get_Symbology(gs1rssexp);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,39))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            gs1rssexp.enable = es;
            lastError += applySymbology(gs1rssexp,gs1rssexp.enable);
        } else if(gs1rssexp.enable == Enable_State.TRUE) {
            gs1rssexp.enable = es;
            lastError += applySymbology(gs1rssexp,gs1rssexp.enable);
        }
        
        Msi msi = new Msi();
        readerManager.Get_Symbology(msi);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,21))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            msi.enable = es;
            lastError += applySymbology(msi,msi.enable);
        } else if(msi.enable == Enable_State.TRUE) {
            msi.enable = es;
            lastError += applySymbology(msi,msi.enable);
        }
        
        Ean8 ean8 = new Ean8();
        readerManager.Get_Symbology(ean8);
        es = Enable_State.FALSE;
        // For each EAN/UPC family, any of its three codes enables the base symbology, and each
        // add-on is set from its own code. For example, a list holding only 6 enables EAN-8 with
        // addon2 on AutoDiscriminate and addon5 on IgnoresAddons.
        if(containsCode(argCodes,argNumcodes,2) || containsCode(argCodes,argNumcodes,6) || containsCode(argCodes,argNumcodes,10))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            ean8.enable = es;
        } else if(ean8.enable == Enable_State.TRUE) {
            ean8.enable = es;
        }
        ean8.addon2 = (containsCode(argCodes,argNumcodes,6) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        ean8.addon5 = (containsCode(argCodes,argNumcodes,10) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        // Unlike the single-switch blocks, the family is written every time, because both add-on
        // fields are recomputed on each call even when enable stays FALSE.
        lastError += applySymbology(ean8,ean8.enable);
        
        Ean13 ean13 = new Ean13();
        readerManager.Get_Symbology(ean13);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,1) || containsCode(argCodes,argNumcodes,5) || containsCode(argCodes,argNumcodes,9))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            ean13.enable = es;
        } else if(ean13.enable == Enable_State.TRUE) {
            ean13.enable = es;
        }
        ean13.addon2 = (containsCode(argCodes,argNumcodes,5) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        ean13.addon5 = (containsCode(argCodes,argNumcodes,9) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        lastError += applySymbology(ean13,ean13.enable);
        
        UpcA upca = new UpcA();
        readerManager.Get_Symbology(upca);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,3) || containsCode(argCodes,argNumcodes,7) || containsCode(argCodes,argNumcodes,11))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            upca.enable = es;
        } else if(upca.enable == Enable_State.TRUE) {
            upca.enable = es;
        }
        upca.addon2 = (containsCode(argCodes,argNumcodes,7) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        upca.addon5 = (containsCode(argCodes,argNumcodes,11) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        lastError += applySymbology(upca,upca.enable);
        
        UpcE upce = new UpcE();
        readerManager.Get_Symbology(upce);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,4) || containsCode(argCodes,argNumcodes,8) || containsCode(argCodes,argNumcodes,12))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            upce.enable = es;
        } else if(upce.enable == Enable_State.TRUE) {
            upce.enable = es;
        }
        upce.addon2 = (containsCode(argCodes,argNumcodes,8) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        upce.addon5 = (containsCode(argCodes,argNumcodes,12) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        lastError += applySymbology(upce,upce.enable);

        UpcE1 upce1 = new UpcE1();
        readerManager.Get_Symbology(upce1);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,108) || containsCode(argCodes,argNumcodes,109) || containsCode(argCodes,argNumcodes,110))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            upce1.enable = es;
        } else if(upce1.enable == Enable_State.TRUE) {
            upce1.enable = es;
        }
        upce1.addon2 = (containsCode(argCodes,argNumcodes,109) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        upce1.addon5 = (containsCode(argCodes,argNumcodes,110) == true) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
        // UPC-E1 uses 108, 109 and 110 in the same base, addon2, addon5 pattern as the other
        // families.
        lastError += applySymbology(upce1,upce1.enable);
        
        Composite composite = new Composite();
        readerManager.Get_Symbology(composite);
        es = Enable_State.FALSE;
        // Either 43 or 51 turns on the single CC-A/B switch. CC-C and TLC 39 follow, each with its
        // own code.
        if(containsCode(argCodes,argNumcodes,43) || containsCode(argCodes,argNumcodes,51))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            composite.enableCc_AB = es;
        } else if(composite.enableCc_AB == Enable_State.TRUE) {
            composite.enableCc_AB = es;
        }
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,59))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            composite.enableCc_C = es;
        } else if(composite.enableCc_C == Enable_State.TRUE) {
            composite.enableCc_C = es;
        }
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,70))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            composite.enableTlc39 = es;
        } else if(composite.enableTlc39 == Enable_State.TRUE) {
            composite.enableTlc39 = es;
        }
        // CC-A/B is switched off whenever an EAN/UPC symbology is requested
        if((containsCode(argCodes,argNumcodes,2) || containsCode(argCodes,argNumcodes,6) || containsCode(argCodes,argNumcodes,10)) && composite.enableCc_AB == Enable_State.TRUE)
            composite.enableCc_AB = Enable_State.FALSE;
        else if((containsCode(argCodes,argNumcodes,1) || containsCode(argCodes,argNumcodes,5) || containsCode(argCodes,argNumcodes,9)) && composite.enableCc_AB == Enable_State.TRUE)
            composite.enableCc_AB = Enable_State.FALSE;
        else if((containsCode(argCodes,argNumcodes,3) || containsCode(argCodes,argNumcodes,7) || containsCode(argCodes,argNumcodes,11)) && composite.enableCc_AB == Enable_State.TRUE)
            composite.enableCc_AB = Enable_State.FALSE;
        else if((containsCode(argCodes,argNumcodes,4) || containsCode(argCodes,argNumcodes,8) || containsCode(argCodes,argNumcodes,12)) && composite.enableCc_AB == Enable_State.TRUE)
            composite.enableCc_AB = Enable_State.FALSE;
        else if((containsCode(argCodes,argNumcodes,108) || containsCode(argCodes,argNumcodes,109) || containsCode(argCodes,argNumcodes,110)) && composite.enableCc_AB == Enable_State.TRUE)
            composite.enableCc_AB = Enable_State.FALSE;
        // The composite object is always written, and passing TRUE means a reader that does not
        // support composites reports an error even when all three switches end up off. Because of
        // the EAN/UPC rule above, a list such as {43, 1} ends with CC-A/B off. The else-if chain
        // stops at its first match, but every branch makes the same assignment.
        lastError += applySymbology(composite,Enable_State.TRUE);
        
        USPostal usps = new USPostal();
        readerManager.Get_Symbology(usps);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,61))
            es = Enable_State.TRUE;
        // Postnet and Planet share one object. changed records whether either switch was set, so
        // the object is written once, and only when needed.
        boolean changed = false;
        if(es == Enable_State.TRUE) {
            usps.enablePostnet = es;
            changed = true;
        } else if(usps.enablePostnet == Enable_State.TRUE) {
            usps.enablePostnet = es;
            changed = true;
        }
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,62))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            usps.enablePlanet = es;
            changed = true;
        } else if(usps.enablePlanet == Enable_State.TRUE) {
            usps.enablePlanet = es;
            changed = true;
        }
        if(changed)
            lastError += applySymbology(usps,Enable_State.TRUE);
        
        UKPostal ukpost = new UKPostal();
        readerManager.Get_Symbology(ukpost);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,106))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            ukpost.enable = es;
            lastError += applySymbology(ukpost,ukpost.enable);
        } else if(ukpost.enable == Enable_State.TRUE) {
            ukpost.enable = es;
            lastError += applySymbology(ukpost,ukpost.enable);
        }
        
        JapanPostal jppost = new JapanPostal();
        readerManager.Get_Symbology(jppost);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,66))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            jppost.enable = es;
            lastError += applySymbology(jppost,jppost.enable);
        } else if(jppost.enable == Enable_State.TRUE) {
            jppost.enable = es;
            lastError += applySymbology(jppost,jppost.enable);
        }
        
        AustralianPostal aupost = new AustralianPostal();
        readerManager.Get_Symbology(aupost);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,65))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            aupost.enable = es;
            lastError += applySymbology(aupost,aupost.enable);
        } else if(aupost.enable == Enable_State.TRUE) {
            aupost.enable = es;
            lastError += applySymbology(aupost,aupost.enable);
        }
        
        DutchPostal dupost = new DutchPostal();
        readerManager.Get_Symbology(dupost);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,67))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            dupost.enable = es;
            lastError += applySymbology(dupost,dupost.enable);
        } else if(dupost.enable == Enable_State.TRUE) {
            dupost.enable = es;
            lastError += applySymbology(dupost,dupost.enable);
        }
        
        USPSPostal upuficspost = new USPSPostal();
        readerManager.Get_Symbology(upuficspost);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,79))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            upuficspost.enable = es;
            lastError += applySymbology(upuficspost,upuficspost.enable);
        } else if(upuficspost.enable == Enable_State.TRUE) {
            upuficspost.enable = es;
            lastError += applySymbology(upuficspost,upuficspost.enable);
        }
        
        PDF417 pdf417 = new PDF417();
        readerManager.Get_Symbology(pdf417);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,33))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            pdf417.enable = es;
            lastError += applySymbology(pdf417,pdf417.enable);
        } else if(pdf417.enable == Enable_State.TRUE) {
            pdf417.enable = es;
            lastError += applySymbology(pdf417,pdf417.enable);
        }
        
        MicroPDF417 micropdf417 = new MicroPDF417();
        readerManager.Get_Symbology(micropdf417);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,105))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            micropdf417.enable = es;
            lastError += applySymbology(micropdf417,micropdf417.enable);
        } else if(micropdf417.enable == Enable_State.TRUE) {
            micropdf417.enable = es;
            lastError += applySymbology(micropdf417,micropdf417.enable);
        }
        
        DataMatrix dm = new DataMatrix();
        readerManager.Get_Symbology(dm);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,40))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            dm.enable = es;
            lastError += applySymbology(dm,dm.enable);
        } else if(dm.enable == Enable_State.TRUE) {
            dm.enable = es;
            lastError += applySymbology(dm,dm.enable);
        }
        
        MaxiCode mc = new MaxiCode();
        readerManager.Get_Symbology(mc);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,42))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            mc.enable = es;
            lastError += applySymbology(mc,mc.enable);
        } else if(mc.enable == Enable_State.TRUE) {
            mc.enable = es;
            lastError += applySymbology(mc,mc.enable);
        }
        
        QRCode qr = new QRCode();
        readerManager.Get_Symbology(qr);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,41))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            qr.enable = es;
            lastError += applySymbology(qr,qr.enable);
        } else if(qr.enable == Enable_State.TRUE) {
            qr.enable = es;
            lastError += applySymbology(qr,qr.enable);
        }
        
        MicroQR mqr = new MicroQR();
        readerManager.Get_Symbology(mqr);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,107))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            mqr.enable = es;
            lastError += applySymbology(mqr,mqr.enable);
        } else if(mqr.enable == Enable_State.TRUE) {
            mqr.enable = es;
            lastError += applySymbology(mqr,mqr.enable);
        }
        
        Aztec az = new Aztec();
        readerManager.Get_Symbology(az);
        es = Enable_State.FALSE;
        if(containsCode(argCodes,argNumcodes,74))
            es = Enable_State.TRUE;
        if(es == Enable_State.TRUE) {
            az.enable = es;
            lastError += applySymbology(az,az.enable);
        } else if(az.enable == Enable_State.TRUE) {
            az.enable = es;
            lastError += applySymbology(az,az.enable);
        }
        
        // Any accumulated message fails the whole call, even though the remaining symbologies were
        // still written.
        if(lastError.equals("") == false)
            return -905;
        
        return 0;
    }
    
    /**
     * Handles the same two names as getParameter. Capture mode chooses the reader's output charset
     * and stores the given text as captureMode. Pick-list mode reads the user preferences, changes
     * one field and writes them back. Unknown names return -6; reader errors and exceptions return
     * -905.
     */
    public int setParameter(String argName,String argValue,String argDefaultValue) {
        if(readerManager == null) {
            lastError = "Not connected to scanner!";
            return -912; 
        }
        try
        {
            if(argName.equalsIgnoreCase(ScanParams.CAPTURE_MODE)) {
                ReaderOutputConfiguration r = new ReaderOutputConfiguration();
                readerManager.Get_ReaderOutputConfiguration(r);
                // UTF-8 and ISO-8859-1 are set by their Java charset names. Any other value goes
                // back to the charset saved at connect.
                if(argValue.equalsIgnoreCase(ScanParams.CAPTURE_UTF8)) {
                    r.szCharsetName = StandardCharsets.UTF_8.name();
                } else if(argValue.equalsIgnoreCase(ScanParams.CAPTURE_ISO_8859_1)) {
                    r.szCharsetName = StandardCharsets.ISO_8859_1.name();
                } else {
                    r.szCharsetName = defaultOutputConfig.szCharsetName;
                }
                readerManager.Set_ReaderOutputConfiguration(r);
                // The value is kept as passed, not normalized, so getParameter returns the
                // caller's spelling and the receiver's case-insensitive CAPTURE_BYTES test sees
                // it.
                captureMode = argValue;
            } else if(argName.equalsIgnoreCase(ScanParams.PICKLIST_MODE)) {
                // Preferences are read first so that fields other than pickListMode are written
                // back unchanged.
                UserPreference p = new UserPreference();
                ClResult r = readerManager.Get_UserPreferences(p);
                if(r != ClResult.S_OK) {
                    lastError = "Error reading scanner configuration!\r\n" + r.name();
                    return -905; 
                }
                // Three spellings mean on; any other value, including an empty string, turns
                // pick-list mode off.
                if(argValue.equalsIgnoreCase(ScanParams.PICKLIST_ON))
                    p.pickListMode = Enable_State.TRUE;
                else if(argValue.equalsIgnoreCase(ScanParams.PICKLIST_ON_ALT))
                    p.pickListMode = Enable_State.TRUE;    
                else if(argValue.equalsIgnoreCase(ScanParams.PICKLIST_ON_EXTRA))
                    p.pickListMode = Enable_State.TRUE;
                else
                    p.pickListMode = Enable_State.FALSE;
                r = readerManager.Set_UserPreferences(p);
                if(r != ClResult.S_OK) {
                    lastError = "Error configuring scanner!\r\n" + r.name();
                    return -905; 
                }
            } else {
                lastError = "Invalid or unsupported parameter!";
                return -6; 
            }
        }
        catch (Exception e)
        {
            lastError = CUtil.exceptionMessage(e);
            return -905;
        }        
        return 0;
    }
    
    /**
     * Reads the user preferences, changes some fields and writes them back. A negative argument
     * leaves its field as read. Each non-negative argument is mapped to a library enum: some
     * settings accept one special value and treat the rest as the alternative, while others leave
     * the field alone for values outside their list. Returns -909 when not connected and -905 when
     * the write fails.
     */
    public int setUserPreferences(int argLaserontime,int argScanangle,int argTimeoutbetweenreads,
                                  int argRedundancy,int argTriggermode,int argSecuritylevel,
                                  int argIntercharacterdelay) {
        if(readerManager == null) {
            lastError = "Reader Manager not initialized!";
            return -909; 
        }
        UserPreference p = new UserPreference();
        readerManager.Get_UserPreferences(p);
        if(argLaserontime >= 0)
            p.laserOnTime = argLaserontime;
        // Only 1 gives Narrow; 0, 2 or any other non-negative value gives Wide.
        if(argScanangle >= 0) {
            if(argScanangle == 1)
                p.scanAngle = ScanAngleType.Narrow;
            else
                p.scanAngle = ScanAngleType.Wide;
        }
        // Laser-on time and the same-symbol timeout are copied as raw numbers with no range check
        // here.
        if(argTimeoutbetweenreads >= 0)
            p.timeoutBetweenSameSymbol = argTimeoutbetweenreads;
        // Values 1 to 4 map to the matching level; 0 or anything above 4 leaves the redundancy
        // level unchanged.
        if(argRedundancy >= 0) {
            if(argRedundancy == 1)
                p.redundancyLevel = RedundancyLevel.One;
            else if(argRedundancy == 2)
                p.redundancyLevel = RedundancyLevel.Two;
            else if(argRedundancy == 3)
                p.redundancyLevel = RedundancyLevel.Three;
            else if(argRedundancy == 4)
                p.redundancyLevel = RedundancyLevel.Four;
        }
        // Only 4 selects continuous mode; every other non-negative value selects level mode.
        if(argTriggermode >= 0) {
            if(argTriggermode == 4)
                p.triggerMode = TriggerType.ContinuousMode;
            else
                p.triggerMode = TriggerType.LevelMode;
        }
        // Values 0 to 3 map to the matching security level; larger values leave it unchanged.
        if(argSecuritylevel >= 0) {
            if(argSecuritylevel == 0)
                p.securityLevel = SecurityLevel.Zero;
            else if(argSecuritylevel == 1)
                p.securityLevel = SecurityLevel.One;
            else if(argSecuritylevel == 2)
                p.securityLevel = SecurityLevel.Two;
            else if(argSecuritylevel == 3)
                p.securityLevel = SecurityLevel.Three;
        }
        // Only 2 selects the large gap; other non-negative values select normal.
        if(argIntercharacterdelay >= 0) {
            if(argIntercharacterdelay == 2)
                p.interCharGapSize = InterCharacterGapSize.Large;
            else
                p.interCharGapSize = InterCharacterGapSize.Normal;
        }
        // All fields are decided before this single Set_UserPreferences call.
        ClResult r = readerManager.Set_UserPreferences(p);
        if(r != ClResult.S_OK) {
            lastError = "Error configuring scanner!\r\n" + r.name();
            return -905; 
        }
        return 0;
    }
    
    /**
     * Applies one group of symbology settings taken from script tokens. argSymbology picks the
     * group, 1 to 17. Each group reads its settings objects, takes tokens from argToken in a fixed
     * order and writes the objects back. An empty token leaves its field unchanged; any other
     * token is evaluated by argScriptrunner.CalculaExpressaoNum, and for on/off fields only
     * exactly 1 means TRUE. A failed read or write returns -905. Numbers with no branch return 0
     * without taking tokens.
     */
    public int configureSymbology(int argSymbology,CMyToken argToken,TempVars argTempvars,CMyFormDlg argScriptrunner) {
        if(readerManager == null) {
            lastError = "Reader Manager not initialized!";
            return -909; 
        }
        ClResult r;
        String s;
        // Group 1 covers UPC-A, UPC-E and UPC-E1 and takes 15 tokens: three enables, one add-on
        // switch, one skipped, three check-digit switches, three system-number choices, two
        // convert-to-UPC-A switches, and two skipped.
        if(argSymbology == 1) {
            UpcA upca = new UpcA();
            // All three objects are read before any token is taken, so a read failure returns
            // before the token stream is advanced or the reader is written.
            r = readerManager.Get_Symbology(upca);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            UpcE upce = new UpcE();
            r = readerManager.Get_Symbology(upce);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            UpcE1 upce1 = new UpcE1();
            r = readerManager.Get_Symbology(upce1);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upca.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce1.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            // One token sets both add-ons of all three symbologies: 1 means ignore add-ons and any
            // other value means auto-discriminate.
            if(s.length() > 0) {
                if(CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) {
                    upca.addon2 = AddonsType.IgnoresAddons;
                    upce.addon2 = AddonsType.IgnoresAddons;
                    upce1.addon2 = AddonsType.IgnoresAddons;
                    upca.addon5 = AddonsType.IgnoresAddons;
                    upce.addon5 = AddonsType.IgnoresAddons;
                    upce1.addon5 = AddonsType.IgnoresAddons;
                } else {
                    upca.addon2 = AddonsType.AutoDiscriminate;
                    upce.addon2 = AddonsType.AutoDiscriminate;
                    upce1.addon2 = AddonsType.AutoDiscriminate;
                    upca.addon5 = AddonsType.AutoDiscriminate;
                    upce.addon5 = AddonsType.AutoDiscriminate;
                    upce1.addon5 = AddonsType.AutoDiscriminate;
                }
            }
            // Skipped tokens are still read so that the tokens after them stay in their expected
            // positions.
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upca.transmitCheckDigit = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce.transmitCheckDigit = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce1.transmitCheckDigit = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            // For the system number, 0 is None, 2 is system number plus country code, and any
            // other value is system number only. UPC-E and UPC-E1 below use the same mapping.
            if(s.length() > 0) {
                int n = CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars));
                if(n == 0)
                    upca.transmitSystemNumber = Preamble.None;
                else if(n == 2)
                    upca.transmitSystemNumber = Preamble.SysNumAndCtyCode;
                else
                    upca.transmitSystemNumber = Preamble.SysNumOnly;
            }
            s = argToken.GetNextToken();
            if(s.length() > 0) {
                int n = CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars));
                if(n == 0)
                    upce.transmitSystemNumber = Preamble.None;
                else if(n == 2)
                    upce.transmitSystemNumber = Preamble.SysNumAndCtyCode;
                else
                    upce.transmitSystemNumber = Preamble.SysNumOnly;
            }
            s = argToken.GetNextToken();
            if(s.length() > 0) {
                int n = CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars));
                if(n == 0)
                    upce1.transmitSystemNumber = Preamble.None;
                else if(n == 2)
                    upce1.transmitSystemNumber = Preamble.SysNumAndCtyCode;
                else
                    upce1.transmitSystemNumber = Preamble.SysNumOnly;
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce.convertToUpcA = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                upce1.convertToUpcA = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
                
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            
            // Writes run in order and stop at the first failure, so an earlier symbology in the
            // group may already be written when a later one fails.
            r = readerManager.Set_Symbology(upca);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(upce);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(upce1);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 2) {
            // Group 2 covers EAN-13 and EAN-8 and takes 9 tokens. The first enable token is for
            // EAN-8 and the second for EAN-13.
            Ean13 ean13 = new Ean13();
            r = readerManager.Get_Symbology(ean13);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            Ean8 ean8 = new Ean8();
            r = readerManager.Get_Symbology(ean8);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                ean8.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                ean13.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            // As in group 1, one token sets both add-ons for both symbologies, with 1 meaning
            // ignore add-ons.
            if(s.length() > 0) {
                if(CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) {
                    ean13.addon2 = AddonsType.IgnoresAddons;
                    ean8.addon2 = AddonsType.IgnoresAddons;
                    ean13.addon5 = AddonsType.IgnoresAddons;
                    ean8.addon5 = AddonsType.IgnoresAddons;
                } else {
                    ean13.addon2 = AddonsType.AutoDiscriminate;
                    ean8.addon2 = AddonsType.AutoDiscriminate;
                    ean13.addon5 = AddonsType.AutoDiscriminate;
                    ean8.addon5 = AddonsType.AutoDiscriminate;
                }
            }
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            if(s.length() > 0) {
                // One check-digit token sets both EAN-13 and EAN-8 through the chained assignment.
                if(CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1)
                    ean13.transmitCheckDigit = ean8.transmitCheckDigit = Enable_State.TRUE;
                else
                    ean13.transmitCheckDigit = ean8.transmitCheckDigit = Enable_State.FALSE;
            }
            
            r = readerManager.Set_Symbology(ean13);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(ean8);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 3) {
            Code39 code39 = new Code39();
            r = readerManager.Get_Symbology(code39);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                code39.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            // Full ASCII is forced on whenever group 3 runs, whatever the enable token says, as
            // enableSymbologies does when it enables Code 39.
            code39.fullASCII = Enable_State.TRUE;
            
            r = readerManager.Set_Symbology(code39);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 4) {
            // Groups 4 to 9, 12 and 17 each take one enable token for a single symbology and make
            // one read and one write.
            Code93 code93 = new Code93();
            r = readerManager.Get_Symbology(code93);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                code93.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(code93);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 5) {
            Interleaved2Of5 int2of5 = new Interleaved2Of5();
            r = readerManager.Get_Symbology(int2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                int2of5.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(int2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 6) {
            // Group 6 uses Industrial2Of5, for which enableSymbologies and listEnabledSymbologies
            // have no block, so only this method changes it.
            Industrial2Of5 ind2of5 = new Industrial2Of5();
            r = readerManager.Get_Symbology(ind2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                ind2of5.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(ind2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 7) {
            Chinese2Of5 chi2of5 = new Chinese2Of5();
            r = readerManager.Get_Symbology(chi2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                chi2of5.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(chi2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 8) {
            Codabar codabar = new Codabar();
            r = readerManager.Get_Symbology(codabar);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                codabar.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(codabar);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 9) {
            Msi msi = new Msi();
            r = readerManager.Get_Symbology(msi);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                msi.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(msi);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 10) {
            // Group 10 takes three enable tokens, in the order DataBar-14, Limited and Expanded.
            GS1DataBar14 gs1rss14 = new GS1DataBar14();
            r = readerManager.Get_Symbology(gs1rss14);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            GS1DataBarLimited gs1rsslim = new GS1DataBarLimited();
            r = readerManager.Get_Symbology(gs1rsslim);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            GS1DataBarExpanded gs1rssexp = new GS1DataBarExpanded();
            r = readerManager.Get_Symbology(gs1rssexp);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                gs1rss14.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                gs1rsslim.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                gs1rssexp.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(gs1rss14);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(gs1rsslim);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(gs1rssexp);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 11) {
            // Group 11 takes three enable tokens: Code 128, GS1-128 and ISBT 128.
            Code128 code128 = new Code128();
            r = readerManager.Get_Symbology(code128);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            GS1128 gs1128 = new GS1128();
            r = readerManager.Get_Symbology(gs1128);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            ISBT128 isbt128 = new ISBT128();
            r = readerManager.Get_Symbology(isbt128);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                code128.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                gs1128.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                isbt128.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(code128);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(gs1128);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(isbt128);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 12) {
            Code11 code11 = new Code11();
            r = readerManager.Get_Symbology(code11);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                code11.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(code11);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 13) {
            // Group 13 takes 8 tokens for the postal symbologies: Postnet, Planet, UK enable, UK
            // check digit, Japan, Australian, Dutch, and last the US check digit, which applies to
            // the shared USPostal object.
            USPostal post = new USPostal();
            r = readerManager.Get_Symbology(post);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            UKPostal ukpost = new UKPostal();
            r = readerManager.Get_Symbology(ukpost);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            JapanPostal jppost = new JapanPostal();
            r = readerManager.Get_Symbology(jppost);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            AustralianPostal aupost = new AustralianPostal();
            r = readerManager.Get_Symbology(aupost);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            DutchPostal dupost = new DutchPostal();
            r = readerManager.Get_Symbology(dupost);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                post.enablePostnet = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                post.enablePlanet = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                ukpost.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                ukpost.transmitCheckDigit = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                jppost.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                aupost.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                dupost.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                post.transmitCheckDigit = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;

            // The five writes follow the order of the reads; a failure leaves the earlier ones
            // applied.
            r = readerManager.Set_Symbology(post);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(ukpost);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(jppost);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(aupost);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(dupost);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 14) {
            // Group 14 takes 6 tokens for composites: CC-C, CC-A/B, TLC 39, the UPC link mode, one
            // skipped, and emulation mode.
            Composite composite = new Composite();
            r = readerManager.Get_Symbology(composite);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                composite.enableCc_C = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                composite.enableCc_AB = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                composite.enableTlc39 = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0) {
                // For the UPC link mode, 0 never links, 2 is automatic, and any other value always
                // links.
                int n = CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars));
                if(n == 0)
                    composite.enableUpcMode = UpcMode.NeverLinksUPC;
                else if(n == 2)
                    composite.enableUpcMode = UpcMode.Auto;
                else
                    composite.enableUpcMode = UpcMode.AlwaysLinksUPC;
            }
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            if(s.length() > 0)
                composite.enableEmulationMode = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;

            r = readerManager.Set_Symbology(composite);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 15) {
            // Group 15 takes 14 tokens for the 2D symbologies, after reading seven objects. The
            // token order is PDF417, MicroPDF417, MicroPDF417 Code 128 emulation, Data Matrix,
            // three skipped, MaxiCode, QR, one skipped, Micro QR, Aztec, one skipped.
            PDF417 pdf417 = new PDF417();
            r = readerManager.Get_Symbology(pdf417);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            MicroPDF417 micropdf417 = new MicroPDF417();
            r = readerManager.Get_Symbology(micropdf417);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            DataMatrix dm = new DataMatrix();
            r = readerManager.Get_Symbology(dm);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            MaxiCode mc = new MaxiCode();
            r = readerManager.Get_Symbology(mc);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            QRCode qr = new QRCode();
            r = readerManager.Get_Symbology(qr);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            MicroQR mqr = new MicroQR();
            r = readerManager.Get_Symbology(mqr);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            Aztec az = new Aztec();
            r = readerManager.Get_Symbology(az);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                pdf417.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                micropdf417.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                micropdf417.code128Emulation = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                dm.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            if(s.length() > 0)
                mc.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                qr.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            argToken.GetNextToken(); // skipped
            s = argToken.GetNextToken();
            if(s.length() > 0)
                mqr.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            s = argToken.GetNextToken();
            if(s.length() > 0)
                az.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            argToken.GetNextToken(); // skipped

            // The seven objects are written back in the same order they were read.
            r = readerManager.Set_Symbology(pdf417);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(micropdf417);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(dm);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(mc);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(qr);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(mqr);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
            r = readerManager.Set_Symbology(az);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        } else if(argSymbology == 16) {
            // nothing to configure
        } else if(argSymbology == 17) {
            Matrix2Of5 matrix2of5 = new Matrix2Of5();
            r = readerManager.Get_Symbology(matrix2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error reading scanner configuration!\r\n" + r.name();
                return -905; 
            }
            s = argToken.GetNextToken();
            if(s.length() > 0)
                matrix2of5.enable = (CUtil.StringToInt(argScriptrunner.CalculaExpressaoNum(s,argTempvars)) == 1) ? Enable_State.TRUE : Enable_State.FALSE;
            
            r = readerManager.Set_Symbology(matrix2of5);
            if(r != ClResult.S_OK) {
                lastError = "Error setting scanner configuration!\r\n" + r.name();
                return -905; 
            }
        }
        // Every path that reaches here returns 0, including group 16 and numbers with no branch.
        return 0;        
    }
    
    /**
     * Undoes connect: puts back the active state and output settings saved at connect, then
     * unregisters the receiver and releases the manager. With no connection it does nothing and
     * returns 0, which lets connect call it every time.
     */
    public int disconnect() {
        if(readerManager != null) {
            try
            {
                // Restoring has to happen while the manager is still held, since it is dropped
                // below. Failures here are ignored so the release step still runs.
                readerManager.SetActive(wasActive);
                readerManager.Set_ReaderOutputConfiguration(defaultOutputConfig);
            }
            catch (Exception ee)
            {
            }
            try
            {
                // context is null only before the first connect. It is not cleared here, so a
                // later connect replaces it.
                if(context != null)
                    context.unregisterReceiver(scanReceiver);
                readerManager.Release();
                readerManager = null;
            }
            catch (Exception e)
            {
                // An exception from unregistering or releasing still drops the manager reference,
                // so the instance counts as not connected afterwards, and -911 is returned with
                // the message in lastError.
                lastError = "Error releasing ReaderManager resources!\r\n" + CUtil.exceptionMessage(e);
                readerManager = null;
                return -911;
            }
        }
        return 0;
    }
}
