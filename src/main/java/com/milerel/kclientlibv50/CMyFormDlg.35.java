package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import compat.ClientApplication;
import java.util.concurrent.locks.ReentrantLock;

public class CMyFormDlg extends Activity {

	static final String tokenDelimiter = CDadosCarregados.paramDelimiter;
	static final String fieldSeparator = CDadosCarregados.listSeparator;

	boolean wasResumed;
	boolean isBusy;
	boolean barcodeTypeKnown;
	public int timeoutMs;
	String lastMessage;
	int[] actionTypes;
	int eventCode;
	int backColor;
	String currentText;
	int columnCount;
	volatile int activeCount;
	volatile boolean running;
	volatile boolean inputResultReady;
	final Handler uiHandler = new Handler();
	CMyFormDlg owner = null;
	FormHost controls = null;
	volatile boolean cancelRequested;
	Runnable pendingTask;
	Runnable demoTimerTask;
	String caption;
	double ratio;
	double baseFactor;
	int[] bitmapY;
	volatile ConfigValue inputContext;
	boolean showPalette;
	String lastInput;
	boolean checked;
	boolean dirty;
	boolean awaitingPick;
	boolean autoSized;
	Bitmap background;
	int[] columnWidths;
	int[] fieldLengths;
	int[] widths;
	int[] heights;
	int[] barcodeTypeFlags;
	int[] barcodeTypeCodes;
	public int[] fieldColors;
	public int[] fieldFonts;
	double[] fieldNumbers;
	double[] fieldScales;
	ActiveTask callbackHolder;
	ReentrantLock stateLock;
	String[] labels;
	int pageId;
	int currentIndex;
	boolean activateScreen;
	boolean enabledFlag;
	boolean closeOnPause;

	// ---------------------------------------------------------------------------
	public enum EventScope {
		UNDEFINED,
		Top,
		First,
		TopestWithEvent,
		TopOrFirst,
		All;

		static EventScope fromCode(int code) {
			switch (code) {
				case 1:
					return Top;
				case 2:
					return First;
				case 3:
					return TopestWithEvent;
				case 4:
					return TopOrFirst;
				case 5:
					return All;
				default:
					return UNDEFINED;
			}
		}
	}

	// ---------------------------------------------------------------------------
	// Reads a property of the form or of a control and writes its value to the given target.
	void applyControlValue(final ItemInfo cmdInfo, final TempVars varsCopy, int propIndex) {
		// Parameters: controlRef, property, target, index
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String str, controlRef = ct.GetNextToken(); // Ex.: FORM, CTRL(n), DYN_CTRL(exp).
		final String optTabType = ct.GetNextToken();
		final String targets = ct.GetNextToken();
		//
		// Get control info, evaluating dynamic index expression if applicable
		if (controlRef.equalsIgnoreCase("CURRENTCTRL"))
			controlRef = "CTRL(" + CUtil.LongToString(propIndex) + ")";
		else if (CUtil.leftSubstring(controlRef, 8).equalsIgnoreCase("DYN_CTRL")) {
			int dynIndex;
			String n = CUtil.substring(controlRef, 9, controlRef.length() - 10);
			str = CalculaExpressaoStr(n, varsCopy);
			dynIndex = controls.indexOfControl(str);
			if (dynIndex < 0) return; // Control not found.
			controlRef = "CTRL(" + CUtil.intToString(dynIndex) + ")";
		}
		final String ctrlName = controlRef;
		final int nIndex = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(), varsCopy));
		int i = CUtil.StringToInt(optTabType);
		final boolean flagVal;
		switch (i) {
			case 1: case 2: case 3: case 7: case 8: case 9: case 10: case 11:
			case 13: case 16: case 17: case 20:
			case 58: case 61:
			case 63: case 64: case 65:
				flagVal = false;
				break;
			default:
				flagVal = true;
		}
		// Run from UI thread
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				BaseControl ctrl;
				String value = "2";

				// Separate form processing from controls processing
				if (CUtil.leftSubstring(ctrlName, 4).equalsIgnoreCase("FORM")) {
					if (optTabType.equals("1")) {
						if (checked) value = "1";
					}
					else if (optTabType.equals("4"))  value = getTitle().toString();
					else if (optTabType.equals("6"))  value = CUtil.colorToDigits(backColor);
					else if (optTabType.equals("7"))  value = CUtil.intToString(lookupScale(columnWidths[currentIndex], 1));
					else if (optTabType.equals("8"))  value = CUtil.intToString(lookupScale(fieldLengths[currentIndex], 1));
					else if (optTabType.equals("9"))  value = CUtil.intToString(lookupScale(widths[currentIndex], 1));
					else if (optTabType.equals("10")) value = CUtil.intToString(lookupScale(heights[currentIndex], 2));
					else if (optTabType.equals("12")) value = "";
					else if (optTabType.equals("19")) value = caption;
					else if (optTabType.equals("54")) value = currentText;
					else if (optTabType.equals("63")) {
						if (barcodeTypeKnown) value = "1";
					}
					else if (optTabType.equals("64")) {
						switch (CDadosCarregados.scaleMode) {
						case 3: value = CUtil.DoubleToString(fieldNumbers[currentIndex], 12, 6); break;
						case 2: value = "1"; break;
						default: value = CUtil.DoubleToString(CDadosCarregados.scaleFactor, 12, 6);
						}
					}
					else if (optTabType.equals("65")) {
						switch (CDadosCarregados.scaleMode) {
						case 3: value = CUtil.DoubleToString(fieldScales[currentIndex], 12, 6); break;
						case 2: value = "1"; break;
						default: value = CUtil.DoubleToString(CDadosCarregados.scaleFactor, 12, 6);
						}
					}
					else value = "";
					//
					// Fill target with value
					SetTarget(targets, value, true, flagVal, varsCopy);
					return;
				}
				// Get control
				int ctrlNo = CUtil.StringToInt(CUtil.extractBetween("CTRL(", ctrlName, ")"));
				ctrl = controls.getControlAt(ctrlNo, nIndex - 1);
				if (ctrl != null) {
					if (optTabType.equals("0")) value = ctrl.getValue();
					else if (optTabType.equals("1")) {
						if (ctrl.visible) value = "1";
					}
					else if (optTabType.equals("2")) {
						if (ctrl.enabled) {
							if (ctrl.mode == 2 &&
									((TextInputField) ctrl).hasDefault) value = "3";
							else                                      value = "1";
						}
					}
					else if (optTabType.equals("3")) {
						if (ctrl.checked) value = "1";
					}
					else if (optTabType.equals("4")) value = ctrl.getCaption();
					else if (optTabType.equals("5")) value = ctrl.backColor;
					else if (optTabType.equals("6")) {
						BaseControl lc = ctrl.linkedControl;
						if (lc != null) value = lc.foreColor;
						else            value = ctrl.foreColor;
					}
					else if (optTabType.equals("7")) value = CUtil.intToString(ctrl.getCount());
					else if (optTabType.equals("8")) value = CUtil.intToString(ctrl.getIndex());
					else if (optTabType.equals("9")) value = CUtil.intToString(ctrl.getMinimum());
					else if (optTabType.equals("10")) value = CUtil.intToString(ctrl.getMaximum());
					else if (optTabType.equals("11")) {
						BaseControl.Skin skin = ctrl.skinType;
						if (skin == BaseControl.Skin.STANDARD || skin == BaseControl.Skin.CUSTOM) value = "1";
					}
					else if (optTabType.equals("13")) value = CUtil.intToString(ctrl.pageIndex);
					else if (optTabType.equals("14")) {
						if (ctrl.mode == 2) value = ((TextInputField) ctrl).getHint();
						else                value = "";
					}
					else if (optTabType.equals("15")) value = ctrl.label;
					else if (optTabType.equals("16")) value = CUtil.intToString(ctrl.positions[currentIndex]);
					else if (optTabType.equals("17")) value = CUtil.intToString(ctrl.fontSize);
					else if (optTabType.equals("18")) {
						if (ctrl.mode == 11) value = ((ImageFieldControl) ctrl).resolvedPressedPath;
						else                 value = "";
					}
					else if (optTabType.equals("19")) value = ctrl.hint;
					else if (optTabType.equals("20")) value = CUtil.intToString(ctrl.alignment.ordinal());
					else if (optTabType.equals("49")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasList) value = CUtil.intToString(tf.listValue);
						}
					}
					else if (optTabType.equals("50")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasDoubleValue) value = CUtil.DoubleToString(tf.doubleValue, 30, 10);
						}
					}
					else if (optTabType.equals("51")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasScaledValue) value = CUtil.DoubleToString(tf.scaledValue, 30, 10);
						}
					}
					else if (optTabType.equals("52")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasIntValue) value = CUtil.intToString(tf.intValue);
						}
					}
					else if (optTabType.equals("58")) value = CUtil.intToString(ctrl.getOpacity());
					else if (optTabType.equals("61") && ctrl.mode == 17)
						value = CUtil.intToString(((VideoControl) ctrl).getVolume());
					else value = "";
					//
					// Fill target with value
					SetTarget(targets, value, true, flagVal, varsCopy);
				}
			}
		});
	}

	// ---------------------------------------------------------------------------
	// Writes the list of selected tags and their count to the given targets.
	void readBarcodeData(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: list_target, count_target, delim_expression
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String list = "", listVar = ct.GetNextToken();
		String countVar = ct.GetNextToken();
		String delim = ct.GetNextToken();
		delim = CalculaExpressaoStr(delim, varsCopy);
		delim = CUtil.unescapeControlTags(delim);
		if (delim.equals("")) delim = "\r";
		//
		// Get tags
		IntArrayHolder tagList = new IntArrayHolder(null);
		IndexHolder count = new IndexHolder(0);
		int errCode;
		if ((errCode = CDadosCarregados.barcodeReader.readSelectedTags(tagList, count)) != 0) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), errCode, CDadosCarregados.barcodeReader.errorMessage, "1.1916", cmdInfo.index);
			return;
		}
		// Fill list
		int selCount = 0;
		for (int i = 0; i < count.index; i++) {
			if (tagList.values[i] != 0) {
				if (selCount > 0) list += delim;
				list += CUtil.intToString(tagList.values[i]);
				selCount++;
			}
		}
		SetTarget(listVar, list, true, true, varsCopy); // Set list
		SetTarget(countVar, CUtil.intToString(selCount), true, false, varsCopy); // Set count
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void startScanner2(final ItemInfo cmdInfo, final TempVars varsCopy) {
		if (CDadosCarregados.scanner2 == null) // Not created yet?
			CDadosCarregados.scanner2 = new BarcodeScanner2();
		int errCode = CDadosCarregados.scanner2.open(CDadosCarregados.scannerPort);
		if (errCode != 0) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), errCode, CDadosCarregados.scanner2.errorMessage, "1.1403", cmdInfo.index);
			return;
		}
		CDadosCarregados.scannerType = 9;
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void ensureConnected(final ItemInfo cmdInfo, final TempVars varsCopy) {
		new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		if (CDadosCarregados.connectionState > 0) runWhenConnected(cmdInfo, varsCopy);
		else { // Not connected
			CDadosCarregados.connectionState = 0;
			CDadosCarregados.reportError(errorStateOf(varsCopy), -912, "Not connected!", "1.2476", cmdInfo.index);
		}
	}

	// ---------------------------------------------------------------------------
	// Applies the optional speech rate and volume.
	void checkVoiceErrors(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: rate, volume
		if (!CDadosCarregados.ttsActive) {
			CDadosCarregados.clearError(errorStateOf(varsCopy));
			return; // TTS not in use.
		}
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String errMsg, rate = ct.GetNextToken(), volume = ct.GetNextToken();
		if (!rate.equals(""))
			if (!(errMsg = CDadosCarregados.asrTts.setSpeechRate(CUtil.StringToInt(
							CalculaExpressaoNum(rate, varsCopy)))).equals("")) {
				CDadosCarregados.reportError(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.345;" +
								CDadosCarregados.asrTts.errorSource,
						cmdInfo.index);
				return;
			}
		if (!volume.equals(""))
			if (!(errMsg = CDadosCarregados.asrTts.setSpeechVolume(CUtil.StringToInt(
							CalculaExpressaoNum(volume, varsCopy)))).equals("")) {
				CDadosCarregados.reportError(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.346;" +
								CDadosCarregados.asrTts.errorSource,
						cmdInfo.index);
				return;
			}
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	// Writes the trained words of a voice profile and their count to the given targets.
	void loadVoiceProfile2(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: ProfileName, outputVar, countVar, delim
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String profile = ct.GetNextToken();
		if (CUtil.leftSubstring(profile, 5).equalsIgnoreCase("VPRF("))
			profile = CUtil.extractBetween("VPRF(", profile, ")");
		else profile = CalculaExpressaoStr(profile, varsCopy);
		String outputVar = ct.GetNextToken();
		String countVar = ct.GetNextToken();
		String delim = ct.GetNextToken();
		delim = CalculaExpressaoStr(delim, varsCopy);
		delim = CUtil.unescapeControlTags(delim);
		if (delim.equals("")) delim = "\r";
		// Build profile path
		TextValue lang = new TextValue("");
		CASR_TTS voice = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo(voice.inputDeviceId, voice.inputDeviceName, lang, null);
		profile = CUtil.toForwardSlashes(CDadosCarregados.dataFolder + "\\VoiceProfiles\\" + profile +
				"." + lang.text + ".KUD");
		// Get profile content
		TextValue profVocab = new TextValue("");
		String errMsg = CDadosCarregados.asrTts.fetchTrainedWords(profile, profVocab);
		if (!errMsg.equals("")) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.419;" +
							CDadosCarregados.asrTts.errorSource,
					cmdInfo.index);
			return;
		}
		// Fill output and countVar
		int count = 0;
		profVocab.text = profVocab.text.trim();
		count = CUtil.countSubstring(profVocab.text, fieldSeparator);
		if (count > 0) count++; // Ex: one|two has 2 records
		else count = profVocab.text.equals("") ? 0 : 1;
		profVocab.text = profVocab.text.replace(fieldSeparator, delim);
		SetTarget(outputVar, profVocab.text, true, true, varsCopy);
		SetTarget(countVar, CUtil.intToString(count), true, false, varsCopy);
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	public void checkPairingState(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: PairingId, pairState
		// Prepare parameters
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String pairingId = CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		String pairState = ct.GetNextToken();

		// Query device
		BluetoothConnector bc = new BluetoothConnector();
		FlagHolder isPaired = new FlagHolder(false);
		if (bc.queryPairingState(pairingId, isPaired) != 0) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), -1, "Error determining pairing state!\r\n" +
					bc.errorMessage, "1.2187", cmdInfo.index);
			return;
		}
		// Save data and return
		SetTarget(pairState, isPaired.value ? "1" : "0", true, false, varsCopy);
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	public void decrementPending() {
		stateLock.lock();
		activeCount--;
		stateLock.unlock();
	}

	// Permission handling ==========================================================

	// Requests the permission if needed and waits for the user's answer.
	boolean requestPermission(final String permission) {
		boolean allowed = ClientApplication.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
		if (allowed) return true;
		CDadosCarregados.permissionAnswered = false;
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				// permission not granted; show dialog to give permission
				awaitingPick = true;
				autoSized = true;
				ActivityCompat.requestPermissions(CMyFormDlg.this,
						new String[]{permission}, 0);
			}
		});
		while (!CDadosCarregados.permissionAnswered)
			CUtil.sleepMillis(250);
		awaitingPick = false;
		return CDadosCarregados.permissionGranted;
	}

	void reportParameterUnavailable(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Evaluate parameters
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		ct.GetNextToken();
		CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		// Report warning
		new TextValue("");
		CDadosCarregados.barcodeReader.errorMessage = "Parameter currently not available for this barcode connection!";
		CDadosCarregados.reportError(errorStateOf(varsCopy), 1, CDadosCarregados.barcodeReader.errorMessage, "1.2937", cmdInfo.index);
	}

	// ---------------------------------------------------------------------------
	void checkScannerStatus(final ItemInfo cmdInfo, final TempVars varsCopy) {
		int errCode;
		BarcodeScanner2 bcs = CDadosCarregados.scanner2;
		if (bcs == null) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), -912, "Scanner not connected!", "1.2932", cmdInfo.index);
			return;
		}
		if ((errCode = bcs.powerScanner(false)) != 0) {
			CDadosCarregados.reportError(errorStateOf(varsCopy), errCode, CDadosCarregados.scanner2.errorMessage, "1.1408", cmdInfo.index);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void ensureScannerReady(final ItemInfo cmdInfo, final TempVars varsCopy) {
		new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		if (CDadosCarregados.connectionState > 0) startTagLocating(cmdInfo, varsCopy);
		else { // Not connected
			CDadosCarregados.connectionState = 0;
			CDadosCarregados.reportError(errorStateOf(varsCopy), -912, "Not connected!", "1.2486", cmdInfo.index);
		}
	}

	// Sets the enabled state, caption, detail or label of one section of a tab control.
	public void setControlProperty(final ItemInfo cmdInfo, final TempVars varsCopy) {
		final int mode;
		final int tabIndex;
		final int ctrlIndex;
		final boolean enabled;
		//
		// Get tab index and tab detail
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String s = ct.GetNextToken();
		ctrlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", s, ")"));
		s = ct.GetNextToken();
		s = CUtil.extractBetween("TAB_IND(", s, ")");
		tabIndex = CUtil.StringToInt(CalculaExpressaoNum(s, varsCopy));
		mode = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(), varsCopy));
		s = ct.GetNextToken();
		if (mode == 1) {
			enabled = CUtil.StringToInt(CalculaExpressaoNum(s, varsCopy)) == 1;
		} else {
			s = CalculaExpressaoStr(s, varsCopy);
			enabled = false;
		}
		final String detailFinal = s;
		// Run from UI thread
		final CounterControl t = (CounterControl) controls.getViewAt(ctrlIndex, 16);
		if (t != null)
			CUtil.runOnUiThread(true, this.uiHandler, new Callback() {
				@Override
				public void execute() {
					if      (mode == 1) t.setSectionEnabled(tabIndex, enabled);
					else if (mode == 4) t.setSectionCaption(tabIndex, detailFinal);
					else if (mode == 6) t.setSectionDetail(tabIndex, detailFinal);
					else if (mode == 54) t.setSectionLabel(tabIndex, detailFinal);
				}
			});
	}

	// ---------------------------------------------------------------------------
	void skipCommand(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	void noOp(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	void ignoreCommand(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
