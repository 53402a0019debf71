/*
 * Drives a reader-manager barcode scanner for the app. initialize creates the reader manager,
 * rewrites its output so each decode arrives as a broadcast carrying "type:data", and registers a
 * receiver for those broadcasts. readScan arms a pending scan, may fire the soft trigger, and
 * blocks on a per-call lock until the receiver stores the split result and notifies, or until the
 * timeout passes; scans nobody asked for go to the current form instead. Symbology lists are
 * translated both ways between the application's numeric codes and the library's per-symbology
 * parameter objects. When the reader manager can't be created, every public call is handed to a
 * fallback scanner and its last error is copied into lastMessage; release undoes initialize and
 * also runs at its start.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.mellerix.barcode.ReaderManager;
import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.ClResult;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.KeyboardEmulationType;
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

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides an interface to a DENSO WAVE barcode scanner through its
 * ReaderManager. When the ReaderManager can't be created, all calls are
 * passed on to a fallback scanner implementation.
 */
public class DensoScanner {
	/**
	 * Null until initialize succeeds with the library, and null again after release. While it is
	 * null and no fallback exists, every public method except initialize and release returns -912.
	 */
	private ReaderManager readerManager = null;
	/**
	 * Text describing the last failure. setEnabledSymbologies adds one line for each symbology it
	 * failed to write, and after a delegated call this holds the fallback's error text.
	 */
	public String lastMessage = "";
	/**
	 * Snapshot of the reader's output settings, taken in initialize before they are changed and
	 * written back by release, so the reader's output is left as it was found.
	 */
	private ReaderOutputConfiguration originalOutputConfig = new ReaderOutputConfiguration();
	/**
	 * Form and field that unsolicited scans are delivered to through showMessage; empty strings
	 * are passed on as they are.
	 */
	public String formName = "";
	public String fieldName = "";
	private Context context = null;
	/**
	 * Set only by readScan while it waits. The receiver stores data for readScan only while this
	 * is true; otherwise it delivers PASS_DATA_2_APP data to the form and drops SOFTTRIGGER_DATA.
	 */
	boolean scanPending = false;
	/**
	 * Replaced by a new object on each readScan, so the receiver notifies the lock of the scan in
	 * progress. It stays null until the first readScan, and the receiver only touches it when
	 * scanPending is true.
	 */
	private Object scanLock = null;
	/**
	 * Set by the receiver before it notifies. readScan checks it under the lock both before and
	 * after waiting, so a scan that arrives before wait is called is not lost, and a wakeup
	 * without data counts as a timeout.
	 */
	private AtomicBoolean dataReady = null;
	/**
	 * Data part of the last scan meant for readScan, written by the receiver together with
	 * codeType and read by readScan once dataReady is true.
	 */
	private String scanData = "";
	private String codeType = "";
	/**
	 * Chooses how the receiver turns a broadcast into text. It is set through setParameter and
	 * read back by getParameter without touching the device.
	 */
	private String dataMode = ScanParams.DATA_MODE_STRING; // plain string data by default
	/**
	 * When non-null, every public method delegates to it before looking at readerManager.
	 */
	private FallbackScanner fallbackScanner = null;


	/**
	 * Receives the decoder broadcasts registered in initialize. It runs whenever the platform
	 * delivers them, apart from the thread blocked in readScan.
	 */
	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data;

			// Stays empty for SERVICE_CONNECTED, which carries no scan.
			data = "";
			// Both data actions share the text conversion below; only their delivery differs.
			if (intent.getAction().equals("com.mellerix.barcodebaseapi.SOFTTRIGGER_DATA") || intent.getAction().equals("com.mellerix.barcodebaseapi.PASS_DATA_2_APP")) {
				byte[] b = null;
				// Only the non-string modes read the raw bytes. An empty byte array is treated
				// like a missing one, so the decoder's string extra is used instead.
				if (!dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_STRING)) {
					b = intent.getByteArrayExtra("Decoder_DataArray");
					if (b != null && b.length == 0)
						b = null;
				}
				// UTF-8 mode decodes the bytes as UTF-8, while Latin-1 and raw mode both use the
				// same byte-to-string conversion. Any other mode value, or missing bytes, falls
				// back to the string extra.
				if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_UTF8) && b != null) {
					data = CUtil.bytesToUtf8String(b);
				} else if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_LATIN1) && b != null) {
					data = CUtil.bytesToString(b);
				} else if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_RAW) && b != null) {
					data = CUtil.bytesToString(b);
				} else {
					data = intent.getStringExtra("Decoder_Data");
				}
			}

			// A soft-trigger result is used only when readScan is waiting for it; otherwise it is
			// dropped.
			if (intent.getAction().equals("com.mellerix.barcodebaseapi.SOFTTRIGGER_DATA")) {
				if (scanPending) {
					scanData = data;
					// Cleared first, so a scan without a type name does not keep the type of the
					// previous one.
					codeType = "";
					int p;
					// initialize turns on the code type with ':' as delimiter, so the text reads
					// like "Code 128:ABC123". It is split at the first colon into codeType "Code
					// 128" and scanData "ABC123". Without a colon, the whole text is data and the
					// type stays empty.
					p = scanData.indexOf(':');
					if (p >= 0) {
						codeType = CUtil.leftSubstring(scanData, p);
						scanData = CUtil.rightSubstring(scanData, p + 1);
					}
					// dataReady is set before notify, so readScan sees the data whether it wakes
					// from wait or enters the lock late.
					dataReady.set(true);
					synchronized (scanLock) {
						scanLock.notify();
					}
				}
			} else if (intent.getAction().equals("com.mellerix.barcodebaseapi.PASS_DATA_2_APP")) {
				// Pass-through data goes to a waiting readScan exactly as soft-trigger data does.
				if (scanPending) {
					scanData = data;
					codeType = "";
					int p;
					p = scanData.indexOf(':');
					if (p >= 0) {
						codeType = CUtil.leftSubstring(scanData, p);
						scanData = CUtil.rightSubstring(scanData, p + 1);
					}
					dataReady.set(true);
					synchronized (scanLock) {
						scanLock.notify();
					}
				} else {
					// No scan was asked for: hand the data to the form dialog
					int p;
					// The same first-colon split is applied before the data goes to the form.
					String type = "";
					p = data.indexOf(':');
					if (p >= 0) {
						type = CUtil.leftSubstring(data, p);
						data = CUtil.rightSubstring(data, p + 1);
					}
					// The type name is mapped to an application code and passed as text. For
					// example "EAN13" gives "1", and an unknown name gives "0".
					CDadosCarregados.currentForm.showMessage(formName, data, fieldName, CUtil.intToString(symbologyCode(type)), false, "", "");
				}
			} else if (intent.getAction().equals("com.mellerix.barcodebaseapi.SERVICE_CONNECTED")) {
				// Lets the wait loop in initialize stop early.
				serviceConnected = 1;
			}
		}
	};

	/**
	 * initialize resets and polls this while the receiver sets it, so volatile makes the write
	 * visible across threads. Being static, it is shared by all instances.
	 */
	public static volatile int serviceConnected;

	/**
	 * Maps the decoder's type name, matched ignoring case, to an application code. Only exact
	 * names match, so "EAN13 with Addon 2" gives 5, not the EAN13 code 1. Some names share a code:
	 * both ISBT 128 names give 35 and both Code 39 names give 13. Names with no application code
	 * give -1, and unrecognised or empty names give 0.
	 */
	private int symbologyCode(String symbologyName) {
		if (symbologyName.equalsIgnoreCase("Composite CC A")) return 43;
		else if (symbologyName.equalsIgnoreCase("Composite CC B")) return 51;
		else if (symbologyName.equalsIgnoreCase("Korean 3 of 5")) return 69;
		else if (symbologyName.equalsIgnoreCase("ISSN")) return 73;
		else if (symbologyName.equalsIgnoreCase("ISBT 128 Concatenation")) return 35;
		else if (symbologyName.equalsIgnoreCase("ISBT 128")) return 35;
		else if (symbologyName.equalsIgnoreCase("Code 39")) return 13;
		else if (symbologyName.equalsIgnoreCase("Italian Pharmacode")) return -1;
		else if (symbologyName.equalsIgnoreCase("French Pharmacode")) return -1;
        else if (symbologyName.equalsIgnoreCase("Interleaved 2 of 5")) return 15;
        else if (symbologyName.equalsIgnoreCase("Matrix 2 of 5")) return 17;
		else if (symbologyName.equalsIgnoreCase("Codabar")) return 19;
		else if (symbologyName.equalsIgnoreCase("Code 93")) return 25;
		else if (symbologyName.equalsIgnoreCase("Code 128")) return 23;
		else if (symbologyName.equalsIgnoreCase("UPC E0")) return 4;
		else if (symbologyName.equalsIgnoreCase("UPC E0 with Addon 2")) return 8;
		else if (symbologyName.equalsIgnoreCase("UPC E0 with Addon 5")) return 12;
		else if (symbologyName.equalsIgnoreCase("EAN8")) return 2;
		else if (symbologyName.equalsIgnoreCase("EAN8 with Addon 2")) return 6;
		else if (symbologyName.equalsIgnoreCase("EAN8 with Addon 5")) return 10;
		else if (symbologyName.equalsIgnoreCase("EAN13")) return 1;
		else if (symbologyName.equalsIgnoreCase("EAN13 with Addon 2")) return 0x5;
		else if (symbologyName.equalsIgnoreCase("EAN13 with Addon 5")) return 9;
		else if (symbologyName.equalsIgnoreCase("MSI")) return 21;
		else if (symbologyName.equalsIgnoreCase("Plessey")) return 22;
		else if (symbologyName.equalsIgnoreCase("EAN 128")) return 34;
		else if (symbologyName.equalsIgnoreCase("Telepen")) return 27;
		else if (symbologyName.equalsIgnoreCase("GS1 DataBar14")) return 37;
		else if (symbologyName.equalsIgnoreCase("GS1 DataBarLimited")) return 38;
		else if (symbologyName.equalsIgnoreCase("GS1 DataBarExpanded")) return 39;
		else if (symbologyName.equalsIgnoreCase("UPC A")) return 3;
		else if (symbologyName.equalsIgnoreCase("UPC A with Addon 2")) return 7;
		else if (symbologyName.equalsIgnoreCase("UPC A with Addon 5")) return 11;
		else if (symbologyName.equalsIgnoreCase("UPC E1")) return 108;
		else if (symbologyName.equalsIgnoreCase("UPC E1 with Addon 2")) return 109;
		else if (symbologyName.equalsIgnoreCase("UPC E1 with Addon 5")) return 110;
		else if (symbologyName.equalsIgnoreCase("TLC 39")) return 70;
		else if (symbologyName.equalsIgnoreCase("Trioptic Code 39")) return 71;
		else if (symbologyName.equalsIgnoreCase("Bookland")) return 60;
		else if (symbologyName.equalsIgnoreCase("Code 11")) return 26;
		else if (symbologyName.equalsIgnoreCase("Code 39 Full ASCII")) return 13;
		else if (symbologyName.equalsIgnoreCase("IATA25")) return 101;
		else if (symbologyName.equalsIgnoreCase("Industrial 2 of 5")) return -1;
		else if (symbologyName.equalsIgnoreCase("PDF417")) return 33;
		else if (symbologyName.equalsIgnoreCase("Micro PDF")) return 36;
		else if (symbologyName.equalsIgnoreCase("Data Matrix")) return 40;
		else if (symbologyName.equalsIgnoreCase("Maxicode")) return 42;
		else if (symbologyName.equalsIgnoreCase("QR Code")) return 41;
		else if (symbologyName.equalsIgnoreCase("US Postnet")) return 61;
		else if (symbologyName.equalsIgnoreCase("US Planet")) return 62;
		else if (symbologyName.equalsIgnoreCase("UK Postal")) return 106;
		else if (symbologyName.equalsIgnoreCase("Japan Postal")) return 66;
		else if (symbologyName.equalsIgnoreCase("Australian Postal")) return 65;
		else if (symbologyName.equalsIgnoreCase("Dutch Postal")) return 67;
		else if (symbologyName.equalsIgnoreCase("Composite CC C")) return 59;
		else if (symbologyName.equalsIgnoreCase("Macro PDF")) return 104;
		else if (symbologyName.equalsIgnoreCase("Coupon Code")) return 102;
		else if (symbologyName.equalsIgnoreCase("Chinese 2 of 5")) return 68;
		else if (symbologyName.equalsIgnoreCase("Aztec")) return 74;
		else if (symbologyName.equalsIgnoreCase("Micro QR Code")) return 107;
		else if (symbologyName.equalsIgnoreCase("USPS 4CB One Code Intelligent Mail")) return 79;
		else if (symbologyName.equalsIgnoreCase("UPU FICS Postal")) return -1;
		else if (symbologyName.equalsIgnoreCase("Macro Micro PDF417")) return 105;
        else return 0;
    }


	/**
	 * Gets a list of barcode symbologies that the scanner is configured to read.
	 * 
	 * @param symbologies
	 *            receives the array of symbology codes
	 * @param count
	 *            receives the number of symbology codes in the array
	 * @return zero if the method succeeds, or a negative error code if it fails
	 */
	public int getEnabledSymbologies(IntArrayHolder symbologies, IndexHolder count) {
		// Delegation comes first. After a fallback during initialize, readerManager may still hold
		// a value, but the fallback answers.
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.getEnabledSymbologies(symbologies, count);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}
		// The 128 slots hold the at most 50 codes this method can add. Only the first n entries
		// mean anything, and the array is handed to the caller as it is.
		int[] codes = new int[128];
		int n;

		n = 0;

		// Each symbology is read into a fresh parameter object and its code appended if enabled,
		// so codes come out in this fixed query order, not sorted. The return value of
		// Get_Symbology is not checked here.
		Codabar codabar = new Codabar();
		readerManager.Get_Symbology(codabar);
		if (codabar.enable == Enable_State.TRUE) {
			codes[n] = 19;
			++n;
		}

		Code11 code11 = new Code11();
		readerManager.Get_Symbology(code11);
		if (code11.enable == Enable_State.TRUE) {
			codes[n] = 26;
			++n;
		}

		Code39 code39 = new Code39();
		readerManager.Get_Symbology(code39);
		if (code39.enable == Enable_State.TRUE) {
			codes[n] = 13;
			++n;
		}

		TriopticCode39 triopticCode39 = new TriopticCode39();
		readerManager.Get_Symbology(triopticCode39);
		if (triopticCode39.enable == Enable_State.TRUE) {
			codes[n] = 71;
			++n;
		}

		Korean3Of5 korean3Of5 = new Korean3Of5();
		readerManager.Get_Symbology(korean3Of5);
		if (korean3Of5.enable == Enable_State.TRUE) {
			codes[n] = 69;
			++n;
		}

		Code93 code93 = new Code93();
		readerManager.Get_Symbology(code93);
		if (code93.enable == Enable_State.TRUE) {
			codes[n] = 25;
			++n;
		}

		Code128 code128 = new Code128();
		readerManager.Get_Symbology(code128);
		if (code128.enable == Enable_State.TRUE) {
			codes[n] = 23;
			++n;
		}

		GS1128 gs1128 = new GS1128();
		readerManager.Get_Symbology(gs1128);
		if (gs1128.enable == Enable_State.TRUE) {
			codes[n] = 34;
			++n;
		}

		ISBT128 iSBT128 = new ISBT128();
		readerManager.Get_Symbology(iSBT128);
		if (iSBT128.enable == Enable_State.TRUE) {
			codes[n] = 35;
			++n;
		}

		Chinese2Of5 chinese2Of5 = new Chinese2Of5();
		readerManager.Get_Symbology(chinese2Of5);
		if (chinese2Of5.enable == Enable_State.TRUE) {
			codes[n] = 68;
			++n;
		}

		Interleaved2Of5 interleaved2Of5 = new Interleaved2Of5();
		readerManager.Get_Symbology(interleaved2Of5);
		if (interleaved2Of5.enable == Enable_State.TRUE) {
			codes[n] = 15;
			++n;
		}

		Matrix2Of5 matrix2Of5 = new Matrix2Of5();
		readerManager.Get_Symbology(matrix2Of5);
		if (matrix2Of5.enable == Enable_State.TRUE) {
			codes[n] = 17;
			++n;
		}

		UccCoupon uccCoupon = new UccCoupon();
		readerManager.Get_Symbology(uccCoupon);
		if (uccCoupon.enable == Enable_State.TRUE) {
			codes[n] = 102;
			++n;
		}

		GS1DataBar14 gsd = new GS1DataBar14();
		readerManager.Get_Symbology(gsd);
		if (gsd.enable == Enable_State.TRUE) {
			codes[n] = 37;
			++n;
		}

		GS1DataBarLimited gdl = new GS1DataBarLimited();
		readerManager.Get_Symbology(gdl);
		if (gdl.enable == Enable_State.TRUE) {
			codes[n] = 38;
			++n;
		}

		GS1DataBarExpanded gde = new GS1DataBarExpanded();
		readerManager.Get_Symbology(gde);
		if (gde.enable == Enable_State.TRUE) {
			codes[n] = 39;
			++n;
		}

		Msi msi = new Msi();
		readerManager.Get_Symbology(msi);
		if (msi.enable == Enable_State.TRUE) {
			codes[n] = 21;
			++n;
		}

		Ean8 ean8 = new Ean8();
		readerManager.Get_Symbology(ean8);
		// A base code is reported when the symbology is enabled or when either add-on is set to
		// auto-discriminate, and each auto-discriminated add-on adds its own code. For example,
		// EAN-8 with only add-on 5 gives 2, then 10. This mirrors how setEnabledSymbologies turns
		// those codes back into settings.
		if (ean8.enable == Enable_State.TRUE || ean8.addon2 == AddonsType.AutoDiscriminate || ean8.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 2;
			++n;
		}
		if (ean8.addon2 == AddonsType.AutoDiscriminate) {
			codes[n] = 6;
			++n;
		}
		if (ean8.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 10;
			++n;
		}

		Ean13 ean13 = new Ean13();
		readerManager.Get_Symbology(ean13);
		if (ean13.enable == Enable_State.TRUE || ean13.addon2 == AddonsType.AutoDiscriminate || ean13.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 1;
			++n;
		}
		if (ean13.addon2 == AddonsType.AutoDiscriminate) {
			codes[n] = 5;
			++n;
		}
		if (ean13.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 9;
			++n;
		}

		UpcA upca = new UpcA();
		readerManager.Get_Symbology(upca);
		if (upca.enable == Enable_State.TRUE || upca.addon2 == AddonsType.AutoDiscriminate || upca.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 3;
			++n;
		}
		if (upca.addon2 == AddonsType.AutoDiscriminate) {
			codes[n] = 7;
			++n;
		}
		if (upca.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 11;
			++n;
		}

		UpcE upce = new UpcE();
		readerManager.Get_Symbology(upce);
		if (upce.enable == Enable_State.TRUE || upce.addon2 == AddonsType.AutoDiscriminate || upce.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 4;
			++n;
		}
		if (upce.addon2 == AddonsType.AutoDiscriminate) {
			codes[n] = 8;
			++n;
		}
		if (upce.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 12;
			++n;
		}

		UpcE1 upce1 = new UpcE1();
		readerManager.Get_Symbology(upce1);
		if (upce1.enable == Enable_State.TRUE || upce1.addon2 == AddonsType.AutoDiscriminate || upce1.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 108;
			++n;
		}
		if (upce1.addon2 == AddonsType.AutoDiscriminate) {
			codes[n] = 109;
			++n;
		}
		if (upce1.addon5 == AddonsType.AutoDiscriminate) {
			codes[n] = 110;
			++n;
		}

		// One CC-A/B switch stands for two application codes, so 43 and 51 are always reported
		// together. TLC 39 is also read from the composite object.
		Composite composite = new Composite();
		readerManager.Get_Symbology(composite);
		if (composite.enableCc_AB == Enable_State.TRUE) {
			codes[n] = 43;
			++n;
		}
		if (composite.enableCc_AB == Enable_State.TRUE) {
			codes[n] = 51;
			++n;
		}
		if (composite.enableCc_C == Enable_State.TRUE) {
			codes[n] = 59;
			++n;
		}
		if (composite.enableTlc39 == Enable_State.TRUE) {
			codes[n] = 70;
			++n;
		}

		// Postnet and Planet are two switches in one parameter object, and each gives its own
		// code.
		USPostal usp = new USPostal();
		readerManager.Get_Symbology(usp);
		if (usp.enablePostnet == Enable_State.TRUE) {
			codes[n] = 61;
			++n;
		}
		if (usp.enablePlanet == Enable_State.TRUE) {
			codes[n] = 62;
			++n;
		}

		UKPostal ukp = new UKPostal();
		readerManager.Get_Symbology(ukp);
		if (ukp.enable == Enable_State.TRUE) {
			codes[n] = 106;
			++n;
		}

		JapanPostal jp = new JapanPostal();
		readerManager.Get_Symbology(jp);
		if (jp.enable == Enable_State.TRUE) {
			codes[n] = 66;
			++n;
		}

		AustralianPostal ausP = new AustralianPostal();
		readerManager.Get_Symbology(ausP);
		if (ausP.enable == Enable_State.TRUE) {
			codes[n] = 65;
			++n;
		}

		DutchPostal dtp = new DutchPostal();
		readerManager.Get_Symbology(dtp);
		if (dtp.enable == Enable_State.TRUE) {
			codes[n] = 67;
			++n;
		}

		USPSPostal uspP = new USPSPostal();
		readerManager.Get_Symbology(uspP);
		if (uspP.enable == Enable_State.TRUE) {
			codes[n] = 79;
			++n;
		}

		PDF417 pdf417 = new PDF417();
		readerManager.Get_Symbology(pdf417);
		if (pdf417.enable == Enable_State.TRUE) {
			codes[n] = 33;
			++n;
		}

		// Micro PDF417 is reported as 105 here, the same code setEnabledSymbologies reads for it.
		MicroPDF417 mpdf417 = new MicroPDF417();
		readerManager.Get_Symbology(mpdf417);
		if (mpdf417.enable == Enable_State.TRUE) {
			codes[n] = 105;
			++n;
		}

		DataMatrix datamatrix = new DataMatrix();
		readerManager.Get_Symbology(datamatrix);
		if (datamatrix.enable == Enable_State.TRUE) {
			codes[n] = 40;
			++n;
		}

		MaxiCode maxicode = new MaxiCode();
		readerManager.Get_Symbology(maxicode);
		if (maxicode.enable == Enable_State.TRUE) {
			codes[n] = 42;
			++n;
		}

		QRCode qrcode = new QRCode();
		readerManager.Get_Symbology(qrcode);
		if (qrcode.enable == Enable_State.TRUE) {
			codes[n] = 41;
			++n;
		}

		MicroQR mqr = new MicroQR();
		readerManager.Get_Symbology(mqr);
		if (mqr.enable == Enable_State.TRUE) {
			codes[n] = 107;
			++n;
		}

		Aztec aztec = new Aztec();
		readerManager.Get_Symbology(aztec);
		if (aztec.enable == Enable_State.TRUE) {
			codes[n] = 74;
			++n;
		}

		// The out holders are written only on this success path; the early returns leave them
		// unchanged.
		symbologies.values = codes;
		count.index = n;
		return 0;
	}


	/**
	 * Gets the current value for the specified barcode scanner parameter.
	 * <p>
	 * Supported parameter names are ScanParams.DATA_MODE and
	 * ScanParams.PICKLIST. For ScanParams.PICKLIST the value is
	 * ScanParams.PICKLIST_ON or ScanParams.PICKLIST_OFF.
	 * 
	 * @param name
	 *            name of barcode scan parameter
	 * @param pValue
	 *            out parameter that gets the current parameter value
	 * @param defaultValue
	 *            only passed on to the fallback scanner
	 * @return zero if the method succeeds or a negative error code if it fails
	 */
	public int getParameter(String name, TextValue pValue, String defaultValue) {
		// Fallback first, then the not-connected check, as in every public method.
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.getParameter(name, pValue, defaultValue);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}
		try {
			// Data mode is answered from the field, so it works without device access; only the
			// pick-list query reads the reader's user preferences.
			if (name.equalsIgnoreCase(ScanParams.DATA_MODE)) {
				pValue.text = dataMode;
			} else if (name.equalsIgnoreCase(ScanParams.PICKLIST)) {
				UserPreference up = new UserPreference();
				ClResult result = readerManager.Get_UserPreferences(up);
				if (result != ClResult.S_OK) {
					lastMessage = "Error reading scanner configuration!\r\n" + result.name();
					return -905;
				}
				// Any state other than TRUE reads as off.
				if (up.pickListMode == Enable_State.TRUE)
					pValue.text = ScanParams.PICKLIST_ON;
				else
					pValue.text = ScanParams.PICKLIST_OFF;
			} else {
				// -6 marks an unknown name, separate from -905, which covers device errors and
				// thrown exceptions.
				lastMessage = "Invalid or unsupported parameter!";
				return -6;
			}
			return 0;
		} catch (Exception ex) {
			lastMessage = CUtil.exceptionMessage(ex);
			return -905;
		}
	}

	/**
	 * Linear search of the first count entries. The caller must pass a non-null array at least
	 * count long whenever count is positive, since codes[i] is read without checks. A count of
	 * zero or less gives false for every code, so setEnabledSymbologies then disables every
	 * symbology.
	 */
	boolean containsCode(int[] codes, int count, int symbID) {
		for (int i = 0; i < count; ++i) {
			if (codes[i] == symbID)
				return true;
		}
		return false;
	}

	/**
	 * Performs the initial configuration of the scanner and opens the scanner
	 * for use. If the ReaderManager can't be created, the fallback scanner is
	 * initialized instead.
	 * 
	 * @param context
	 *            the context used to register for scanner events
	 * @return zero if the method succeeds or a negative error code if it fails
	 */
	public int initialize(Context context) {
		// Starting with release lets initialize be called again. A previous fallback is
		// disconnected, or the old reader's output settings are restored and the receiver
		// unregistered, before new ones are created.
		release();

		this.context = context;
		// Cleared before the receiver is registered, so only a SERVICE_CONNECTED broadcast
		// received after this point ends the wait below.
		serviceConnected = 0;
		try {
			// Both a null result and an exception switch to the fallback scanner. initialize
			// returns -908 only if the fallback also fails to connect, with both messages joined.
			readerManager = ReaderManager.InitInstance(context);
			if (readerManager == null) {
		        lastMessage = "Error creating ReaderManager object!";
				// The fallback is built with this instance. This path returns 0 while lastMessage
				// still holds the creation error text.
				FallbackScanner fallback = new FallbackScanner(this);
				if (fallback.connect(context) != 0) {
					lastMessage = lastMessage + "\r\n" + fallback.lastError;
					return -908;
				}
				fallbackScanner = fallback;
				return 0;
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mellerix.barcodebaseapi.SOFTTRIGGER_DATA");
			filter.addAction("com.mellerix.barcodebaseapi.PASS_DATA_2_APP");
			filter.addAction("com.mellerix.barcodebaseapi.SERVICE_CONNECTED");
			// Registering as exported on API 26 and above lets broadcasts sent from outside the
			// app reach the receiver.
			if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(scanReceiver, filter);

			// Wait up to one second for the decoder service to connect
			for (int i = 0; i < 4 && serviceConnected == 0; ++i)
				CUtil.sleepMillis(250);

			// The reader is switched off before its output is reconfigured; readScan and
			// setScannerActive switch it on when needed.
			if (readerManager.GetActive())
				readerManager.SetActive(false);

			// The same settings are read twice: roc is changed and written back, while
			// originalOutputConfig stays as the copy that release restores.
			ReaderOutputConfiguration roc = new ReaderOutputConfiguration();
			readerManager.Get_ReaderOutputConfiguration(roc);

			readerManager.Get_ReaderOutputConfiguration(originalOutputConfig);

			// With no keyboard emulation, results arrive only as broadcasts. Showing the code type
			// with ':' as delimiter, and no length, prefix or suffix, gives the "type:data" text
			// the receiver splits.
			roc.enableKeyboardEmulation = KeyboardEmulationType.None;
			roc.showCodeType = Enable_State.TRUE;
			roc.showCodeLen = Enable_State.FALSE;
			roc.szPrefixCode = "";
			roc.szSuffixCode = "";
			roc.useDelim = ':';
			readerManager.Set_ReaderOutputConfiguration(roc);

		} catch (Exception ex) {
	        // Any exception during setup also falls back. readerManager may already be set by
	        // then, but the fallback takes precedence in every public method.
	        lastMessage = "Error creating ReaderManager object!\r\n" + CUtil.exceptionMessage(ex);
			FallbackScanner fallback = new FallbackScanner(this);
			if (fallback.connect(context) != 0) {
				lastMessage = lastMessage + "\r\n" + fallback.lastError;
				return -908;
			}
			fallbackScanner = fallback;
		}
		return 0;
	}

	/**
	 * Writes one symbology's settings and turns the result into a message line naming the
	 * symbology type, or an empty string on S_OK, so callers can join the results and test for
	 * emptiness.
	 */
	String enableSymbology(SymbologyInterface symbology) {
		ClResult result;
		result = readerManager.Set_Symbology(symbology);
		if (result == ClResult.S_ERR) {
			return "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")!\r\n";
		} else if (result == ClResult.Err_InvalidParameter) {
			return "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")! Invalid parameter.\r\n";
		} else if (result == ClResult.Err_NotSupport) {
			return "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")! Not supported.\r\n";
		} else if (result != ClResult.S_OK) {
			return "Error enabling symbology (" + symbology.GetSymbologyType().toString() + ")!\r\n";
		}
		return "";
	}


	/**
	 * Reads barcode data from this device's barcode scanner, waiting until a
	 * scan arrives or the timeout expires.
	 * <p>
	 * When this function returns an error code, the caller can examine
	 * lastMessage for the message that was created to describe the failure.
	 * 
	 * @param timeoutMillis
	 *            the number of milliseconds to wait for a scan to occur
	 * @param trigger
	 *            true to trigger the scanner, or false to enable the
	 *            scanner but wait for it to be manually triggered
	 * @param barcodeScan
	 *            returns barcode data
	 * @param barcodeType
	 *            returns type of scanned barcode
	 * @param notifyOnScan
	 *            only passed on to the fallback scanner
	 * @return zero if the method succeeds or a negative error code if it fails
	 */
	public int readScan(int timeoutMillis, boolean trigger, TextValue barcodeScan,
					 IndexHolder barcodeType, Handler notifyOnScan) {
		// notifyOnScan is passed on here and is not used by the reader-manager path.
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.scan(timeoutMillis, trigger, barcodeScan, barcodeType, notifyOnScan);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}

		// The reader's previous state is remembered so it can be restored: readScan switches the
		// reader off again only if it switched it on.
		boolean activeWas = readerManager.GetActive();

		if (!activeWas) {
			readerManager.SetActive(true);
		}

		// The pending flag, lock and ready flag are all set up before the trigger, so a result
		// that arrives at once is still captured.
		scanPending = true;
		scanLock = new Object();
		dataReady = new AtomicBoolean(false);

		if (trigger) {
			readerManager.SoftScanTrigger();
		}
		// Checking dataReady and calling wait while holding the lock means a notify from the
		// receiver can't fall between the check and the wait. A timeout of 0 waits until notified;
		// a negative one makes wait throw, which is ignored and then reported as a timeout.
		synchronized (scanLock) {
			if (!dataReady.get()) {
				try {
					scanLock.wait(timeoutMillis);
				} catch (Exception ex2) {
					;
				}
			}

			// On timeout the reader is switched off to end any scan in progress, then switched
			// back on only if it was active before the call.
			if (!dataReady.get()) {
				readerManager.SetActive(false);
				if (activeWas) {
					readerManager.SetActive(true);
				}
				// Cleared so that later broadcasts take the form path again.
				scanPending = false;
				lastMessage = "Timeout waiting for scan!";
				return -903;
			}
		}

		// codeType goes through symbologyCode, so an unrecognised type name gives index 0 while
		// the scan still succeeds.
		barcodeScan.text = scanData;
		barcodeType.index = symbologyCode(codeType);
		scanPending = false;

		if (!activeWas) {
			readerManager.SetActive(false);
		}
		return 0;
	}

	/**
	 * Enables or disables the scanner.
	 * 
	 * @param enabled
	 *            true to enable the device's scanner, or false to disable the
	 *            device's scanner
	 * @return zero if the method succeeds or a negative error code if it fails
	 */
	public int setScannerActive(boolean enabled) {
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.setEnabledState(enabled);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}

		// SetActive is called only when the state changes, so asking for the current state returns
		// 0 without a device call.
		boolean currState = readerManager.GetActive();
		if (currState != enabled) {
			ClResult result = readerManager.SetActive(enabled);
			if (result != ClResult.S_OK) {
				lastMessage = "Error setting enabled state!\r\n" + result.name();
				return -912;
			}
		}

		return 0;
	}

	/**
	 * Sets the barcode symbologies enabled on the scanner. Every supported
	 * symbology not in the list is disabled.
	 * 
	 * @param symbologies
	 *            an array of int with the symbology codes to enable
	 * @param count
	 *            the number of symbology codes in the array
	 * @return zero if the method succeeds, or a negative error code if it fails
	 */
	public int setEnabledSymbologies(int[] symbologies, int count) {
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.setEnabledSymbologies(symbologies, count);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}
		// Cleared so each failing symbology below adds a line; an empty message at the end means
		// every write succeeded.
		lastMessage = "";

		// Each symbology is read first and only its enable and add-on fields are changed before
		// writing, which keeps the reader's other settings. Symbologies missing from the list are
		// disabled. A failure does not stop the sequence, so every write is attempted.
		Codabar codabar = new Codabar();
		readerManager.Get_Symbology(codabar);
		codabar.enable = containsCode(symbologies, count, 19)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(codabar);

		Code11 code11 = new Code11();
		readerManager.Get_Symbology(code11);
		code11.enable = containsCode(symbologies, count, 26)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(code11);

		Code39 code39 = new Code39();
		readerManager.Get_Symbology(code39);
		code39.enable = containsCode(symbologies, count, 13)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		// Full ASCII follows the plain Code 39 code 13, the code symbologyCode gives for both Code
		// 39 names.
		code39.fullASCII = containsCode(symbologies, count, 13) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(code39);

		TriopticCode39 triopticCode39 = new TriopticCode39();
		readerManager.Get_Symbology(triopticCode39);
		triopticCode39.enable = containsCode(symbologies, count, 71)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(triopticCode39);

		Korean3Of5 korean3Of5 = new Korean3Of5();
		readerManager.Get_Symbology(korean3Of5);
		korean3Of5.enable = containsCode(symbologies, count, 69)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(korean3Of5);

		Code93 code93 = new Code93();
		readerManager.Get_Symbology(code93);
		code93.enable = containsCode(symbologies, count, 25)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(code93);

		Code128 code128 = new Code128();
		readerManager.Get_Symbology(code128);
		code128.enable = containsCode(symbologies, count, 23)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(code128);

		GS1128 gs1128 = new GS1128();
		readerManager.Get_Symbology(gs1128);
		gs1128.enable = containsCode(symbologies, count, 34)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(gs1128);

		ISBT128 iSBT128 = new ISBT128();
		readerManager.Get_Symbology(iSBT128);
		iSBT128.enable = containsCode(symbologies, count, 35)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(iSBT128);

		Chinese2Of5 chinese2Of5 = new Chinese2Of5();
		readerManager.Get_Symbology(chinese2Of5);
		chinese2Of5.enable = containsCode(symbologies, count, 68)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(chinese2Of5);

		Interleaved2Of5 interleaved2Of5 = new Interleaved2Of5();
		readerManager.Get_Symbology(interleaved2Of5);
		interleaved2Of5.enable = containsCode(symbologies, count, 15)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(interleaved2Of5);

		Matrix2Of5 matrix2Of5 = new Matrix2Of5();
		readerManager.Get_Symbology(matrix2Of5);
		matrix2Of5.enable = containsCode(symbologies, count, 17)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(matrix2Of5);

		UccCoupon uccCoupon = new UccCoupon();
		readerManager.Get_Symbology(uccCoupon);
		uccCoupon.enable = containsCode(symbologies, count, 102)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(uccCoupon);

		GS1DataBar14 gsd = new GS1DataBar14();
		readerManager.Get_Symbology(gsd);
		gsd.enable = containsCode(symbologies, count, 37)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(gsd);

		GS1DataBarLimited gdl = new GS1DataBarLimited();
		readerManager.Get_Symbology(gdl);
		gdl.enable = containsCode(symbologies, count, 38)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(gdl);

		GS1DataBarExpanded gde = new GS1DataBarExpanded();
		readerManager.Get_Symbology(gde);
		gde.enable = containsCode(symbologies, count, 39)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(gde);

		Msi msi = new Msi();
		readerManager.Get_Symbology(msi);
		msi.enable = containsCode(symbologies, count, 21) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(msi);

		Ean8 ean8 = new Ean8();
		readerManager.Get_Symbology(ean8);
		// The base symbology is enabled if its own code or either add-on code is listed, and each
		// add-on is set to auto-discriminate only when its own code is listed. For example, {6}
		// turns EAN-8 on with add-on 2 auto-discriminated and add-on 5 ignored.
		ean8.enable = containsCode(symbologies, count, 2) || containsCode(symbologies, count, 0x6)
				|| containsCode(symbologies, count, 0xA)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		ean8.addon2 = containsCode(symbologies, count, 0x6) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		ean8.addon5 = containsCode(symbologies, count, 0xA) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		lastMessage += enableSymbology(ean8);

		Ean13 ean13 = new Ean13();
		readerManager.Get_Symbology(ean13);
		ean13.enable = containsCode(symbologies, count, 1) || containsCode(symbologies, count, 0x5)
				|| containsCode(symbologies, count, 0x9)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		ean13.addon2 = containsCode(symbologies, count, 0x5) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		ean13.addon5 = containsCode(symbologies, count, 0x9) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		lastMessage += enableSymbology(ean13);

		UpcA upca = new UpcA();
		readerManager.Get_Symbology(upca);
		upca.enable = containsCode(symbologies, count, 3) || containsCode(symbologies, count, 0x7)
				|| containsCode(symbologies, count, 0xB)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		upca.addon2 = containsCode(symbologies, count, 0x7) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		upca.addon5 = containsCode(symbologies, count, 0xB) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		lastMessage += enableSymbology(upca);

		UpcE upce = new UpcE();
		readerManager.Get_Symbology(upce);
		upce.enable = containsCode(symbologies, count, 4) || containsCode(symbologies, count, 0x8)
				|| containsCode(symbologies, count, 0xC)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		upce.addon2 = containsCode(symbologies, count, 0x8) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		upce.addon5 = containsCode(symbologies, count, 0xC) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		lastMessage += enableSymbology(upce);

		UpcE1 upce1 = new UpcE1();
		readerManager.Get_Symbology(upce1);
		// 0x6E is 110, the UPC-E1 add-on 5 code, grouped with 108 and 109 as in
		// getEnabledSymbologies.
		upce1.enable = containsCode(symbologies, count, 108) || containsCode(symbologies, count, 109)
				|| containsCode(symbologies, count, 0x6E)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		upce1.addon2 = containsCode(symbologies, count, 109) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		upce1.addon5 = containsCode(symbologies, count, 0x6E) ? AddonsType.AutoDiscriminate : AddonsType.IgnoresAddons;
		lastMessage += enableSymbology(upce1);

		Composite composite = new Composite();
		readerManager.Get_Symbology(composite);
		// 0x33 is 51, so either composite A/B code turns on the one shared CC-A/B switch.
		composite.enableCc_AB = containsCode(symbologies, count, 43) || containsCode(symbologies, count, 0x33)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		composite.enableCc_C = containsCode(symbologies, count, 59)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		// TLC 39 is a switch on the composite object, so it is written in the same Set_Symbology
		// call.
		composite.enableTlc39 = containsCode(symbologies, count, 70) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(composite);

		USPostal usp = new USPostal();
		readerManager.Get_Symbology(usp);
		usp.enablePostnet = containsCode(symbologies, count, 61)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		usp.enablePlanet = containsCode(symbologies, count, 62)
				? Enable_State.TRUE
				: Enable_State.FALSE;
		lastMessage += enableSymbology(usp);

		UKPostal ukp = new UKPostal();
		readerManager.Get_Symbology(ukp);
		ukp.enable = containsCode(symbologies, count, 106) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(ukp);

		JapanPostal jp = new JapanPostal();
		readerManager.Get_Symbology(jp);
		jp.enable = containsCode(symbologies, count, 66) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(jp);

		AustralianPostal ausP = new AustralianPostal();
		readerManager.Get_Symbology(ausP);
		ausP.enable = containsCode(symbologies, count, 65) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(ausP);

		DutchPostal dtp = new DutchPostal();
		readerManager.Get_Symbology(dtp);
		dtp.enable = containsCode(symbologies, count, 67) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(dtp);

		USPSPostal uspP = new USPSPostal();
		readerManager.Get_Symbology(uspP);
		uspP.enable = containsCode(symbologies, count, 79) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(uspP);

		PDF417 pdf417 = new PDF417();
		readerManager.Get_Symbology(pdf417);
		pdf417.enable = containsCode(symbologies, count, 33) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(pdf417);

		MicroPDF417 mpdf417 = new MicroPDF417();
		readerManager.Get_Symbology(mpdf417);
		mpdf417.enable = containsCode(symbologies, count, 105) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(mpdf417);

		DataMatrix datamatrix = new DataMatrix();
		readerManager.Get_Symbology(datamatrix);
		datamatrix.enable = containsCode(symbologies, count, 40) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(datamatrix);

		MaxiCode maxicode = new MaxiCode();
		readerManager.Get_Symbology(maxicode);
		maxicode.enable = containsCode(symbologies, count, 42) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(maxicode);

		QRCode qrcode = new QRCode();
		readerManager.Get_Symbology(qrcode);
		qrcode.enable = containsCode(symbologies, count, 41) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(qrcode);

		MicroQR mqr = new MicroQR();
		readerManager.Get_Symbology(mqr);
		mqr.enable = containsCode(symbologies, count, 107) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(mqr);

		Aztec aztec = new Aztec();
		readerManager.Get_Symbology(aztec);
		aztec.enable = containsCode(symbologies, count, 74) ? Enable_State.TRUE : Enable_State.FALSE;
		lastMessage += enableSymbology(aztec);

		// Any accumulated message gives -905, even when only some writes failed and the rest took
		// effect.
		if (!lastMessage.equals(""))
			return -905;
		return 0;
	}

	/**
	 * Sets the specified barcode scanner parameter to the specified value. The
	 * parameter name may be ScanParams.DATA_MODE or ScanParams.PICKLIST. For
	 * ScanParams.PICKLIST, the values ScanParams.PICKLIST_ON,
	 * ScanParams.PICKLIST_ENABLED and ScanParams.PICKLIST_ACTIVE enable pick
	 * list mode and any other value disables it.
	 * 
	 * @param name
	 *            name of scanner parameter
	 * @param value
	 *            new value of parameter
	 * @param reserved
	 *            only passed on to the fallback scanner
	 * @return zero on success or a negative error code on failure
	 */
	public int setParameter(String name, String value, String reserved) {
		if (fallbackScanner != null) {
			int result;
			result = fallbackScanner.setParameter(name, value, reserved);
			lastMessage = fallbackScanner.lastError;
			return result;
		}
		if (readerManager == null) {
			lastMessage = "Not connected to scanner!";
			return -912;
		}

		try {
			// Any value is stored. The receiver treats a value that matches none of its three byte
			// modes like the string mode.
			if (name.equalsIgnoreCase(ScanParams.DATA_MODE)) {
				dataMode = value;
			} else if (name.equalsIgnoreCase(ScanParams.PICKLIST)) {
				// The pick list uses a read-modify-write of the user preferences, so other
				// preferences keep the values just read. The three listed values turn pick-list
				// mode on; any other value, including an unknown one, turns it off.
				UserPreference up = new UserPreference();
				ClResult result = readerManager.Get_UserPreferences(up);
				if (result != ClResult.S_OK) {
					lastMessage = "Error reading scanner configuration!\r\n" + result.name();
					return -905;
				}
				else if (value.equalsIgnoreCase(ScanParams.PICKLIST_ON))
					up.pickListMode = Enable_State.TRUE;
				else if (value.equalsIgnoreCase(ScanParams.PICKLIST_ENABLED))
					up.pickListMode = Enable_State.TRUE;
				else if (value.equalsIgnoreCase(ScanParams.PICKLIST_ACTIVE))
					up.pickListMode = Enable_State.TRUE;
				else
					up.pickListMode = Enable_State.FALSE;
				// Reached only after a successful read, and this write must also return S_OK for
				// the method to return 0.
				result = readerManager.Set_UserPreferences(up);
				if (result != ClResult.S_OK) {
					lastMessage = "Error configuring scanner!\r\n" + result.name();
					return -905;
				}
			} else {
				lastMessage = "Invalid or unsupported parameter!";
				return -6;
			}
			return 0;
		} catch (Exception ex) {
			lastMessage = CUtil.exceptionMessage(ex);
			return -905;
		}
	}

	/**
	 * Disconnects the application from the barcode scanner and releases any
	 * device resources that may be locked by this class.
	 * 
	 * @return zero if successful or a negative error code if it fails
	 */
	public int release() {
		// With a fallback, only the fallback is disconnected and dropped, and its result is
		// returned; a reader manager left over from a failed setup is not touched.
		if (fallbackScanner != null) {
			int fbres;
			fbres = fallbackScanner.disconnect();
			lastMessage = fallbackScanner.lastError;
			fallbackScanner = null;
			return fbres;
		}
		if (readerManager != null) {
			try {
				// Restoring the output settings is best effort. A failure is ignored so the
				// receiver is still unregistered and the reader still released.
				readerManager.Set_ReaderOutputConfiguration(originalOutputConfig);
			} catch (Exception ex) {
				;
			}
			try {
				// initialize sets context before readerManager can be non-null, so here it points
				// to the context the receiver was registered with; it stays set after release.
				if (context != null)
					context.unregisterReceiver(scanReceiver);
				readerManager.Release();
				readerManager = null;
			} catch (Exception ex) {
				// readerManager is cleared even on failure, so later calls report not connected
				// instead of reaching a half-released reader.
				lastMessage = "Error releasing ReaderManager resources!\r\n" + CUtil.exceptionMessage(ex);
				readerManager = null;
				return -911;
			}
		}
		return 0;
	}
}
