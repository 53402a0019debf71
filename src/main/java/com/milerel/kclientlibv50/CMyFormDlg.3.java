package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalScannerAPI;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.HashMap;

public class CMyFormDlg extends Activity {

	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
	static final String fieldSeparator = CDadosCarregados.fieldSeparator;
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

	boolean dialogMode;
	boolean barcodeTypeKnown;
	boolean barcodeKnown;
	volatile boolean isRefreshPending;
	String lastMessage;
	int[] actionOrders;
	volatile int activeCount;
	CMyFormDlg owner = null;
	FormHost controls = null;
	String prefix = "";
	int[] bitmapX;
	volatile Object lock;
	volatile TempVars tempVars;
	boolean active;
	boolean immersive;
	int counter;
	boolean checked;
	boolean autoSized;
	boolean closeRequested;
	Bitmap background;
	int[] widths;
	int[] heights;
	Runnable pendingAction;
	boolean initialized;
	boolean[] flags;
	boolean adjustForKeyboard;
	Callback eventDispatcher;
	int tableCount;
	FieldDefinition[] tables;
	boolean firstForm;
	ActivityLauncher chooserState;
	int columnCount;
	int currentIndex;
	boolean isInitialized;
	boolean autoAdvance;
	boolean flagX13;
	boolean flagS3;
	boolean flagS9;
	boolean flagS10;
	boolean flagS18;
	boolean extraOption;

	public enum EventScope {
		UNDEFINED, Top, First, TopestWithEvent, TopOrFirst, All;

		static EventScope fromInt(int value) {
			switch (value) {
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

	// Disconnects the currently connected device according to its type.
	static void disconnectCurrentDevice(ItemInfo item, TempVars vars, Context context, Handler handler) {
		int deviceType = CDadosCarregados.connectedDeviceType;

		if (deviceType == 1) {
			finishDataScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 2) {
			disconnectMagneticReader(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 4) {
			finishOutputScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 5) {
			finishMainScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 6) {
			checkHandScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 7) {
			disconnectTerminalScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 8) {
			disconnectJasuraScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 9) {
			disconnectScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 10) {
			disconnectHardwareScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 11) {
			disconnectScanReceiver(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 12) {
			closeScannerSession(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 13) {
			disconnectPeripheral(item, vars, context, handler);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 14) {
			finishWindowScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 15) {
			finishIdleScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 16) {
			disconnectBarcodeReader(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 17) {
			disconnectBarcodeConnection(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		} else if (deviceType == 100) {
			disconnectExternalScanner(item, vars);
			CDadosCarregados.connectedDeviceType = 0;
			return;
		}

		// no known device connected
		CDadosCarregados.connectedDeviceType = 0;
		CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.1453", item.index);
	}

	static void disconnectRfid(ItemInfo item, TempVars vars, String deviceAddress) {
		String empty = "";
		KExternalRfidAPI external = CDadosCarregados.rfidApi;
		if (external != null) {
			try {
				if (false) {
					throw (KExternalRfidAPIException) null;
				}
				external.Disconnect(CDadosCarregados.currentForm, deviceAddress);
			} catch (KExternalRfidAPIException ex) {
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setError(errorStateOf(vars), -1, "Error disconnecting from RFID reader!\r\n" + msg,
						"1.2493", item.index);
				return;
			} catch (Exception ex) {
				String causeSuffix = ex.getCause() != null ? "\r\n" + ex.getCause().toString() : empty;
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setError(errorStateOf(vars), -1,
						"Error executing method in external API!\r\n" + msg + causeSuffix, "1.2494", item.index);
				return;
			}
			if (CDadosCarregados.rfidApiFile.length() > 0) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, CDadosCarregados.rfidApiFile);
				} catch (Exception ex) {
					String msg = CUtil.exceptionMessage(ex);
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error unloading file!\r\n" + msg, "1.2391",
							item.index);
					return;
				}
			}
			CDadosCarregados.rfidApi = null;
			CDadosCarregados.rfidApiObject = null;
			CDadosCarregados.rfidApiFile = "";
		}
		CDadosCarregados.clearError(errorStateOf(vars));
	}

	static ConfigValue errorStateOf(TempVars vars) {
		return vars == null ? null : vars.errorState;
	}

	static int getCommandId(ItemInfo item) {
		return item.index;
	}

	static void disconnectExternalScanner(ItemInfo item, TempVars vars) {
		String empty = "";
		KExternalScannerAPI external = CDadosCarregados.scannerApi;
		if (external != null) {
			try {
				if (false) {
					throw (KExternalScannerAPIException) null;
				}
				external.Disconnect(CDadosCarregados.currentForm, "");
			} catch (KExternalScannerAPIException ex) {
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setError(errorStateOf(vars), -1, "Error disconnecting from scanner!\r\n" + msg,
						"1.2421", item.index);
				return;
			} catch (Exception ex) {
				String causeSuffix = ex.getCause() != null ? "\r\n" + ex.getCause().toString() : empty;
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setError(errorStateOf(vars), -1,
						"Error executing method in external API!\r\n" + msg + causeSuffix, "1.2422", item.index);
				return;
			}
			if (CDadosCarregados.scannerApiFile.length() > 0) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, CDadosCarregados.scannerApiFile);
				} catch (Exception ex) {
					String msg = CUtil.exceptionMessage(ex);
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error unloading file!\r\n" + msg, "1.2550",
							item.index);
					return;
				}
			}
			CDadosCarregados.scannerApi = null;
			CDadosCarregados.scannerApiObject = null;
			CDadosCarregados.scannerApiFile = "";
		}
		CDadosCarregados.clearError(errorStateOf(vars));
	}

	static String getCommandArgs(ItemInfo item) {
		return item.label;
	}

	static void disconnectPeripheral(ItemInfo item, TempVars vars, Context context, Handler handler) {
		// returns 0 on success, non-zero on error
		int result = CDadosCarregados.peripheral.disconnect(context, handler);

		if (result != 0) {
			CDadosCarregados.setError(errorStateOf(vars), result,
					CDadosCarregados.peripheral.lastError,
					"1.2122", item.index);
			return;
		}

		CDadosCarregados.clearError(errorStateOf(vars));
	}

	private void dispatchToTree(FormHost host, int targetControl, int targetType, int scope, int depth, int propertyId, String value, String connectionStr) {
		FormHost childHost;
		FormHost itemHost;
		FormHost targetHost;
		int j, k;
		int controlCount = host.controlCount;
		BaseControl[] controls = host.controls;
		for (j = 0; j < controlCount; ++j) {
			if (controls[j].mode != 10 || !((ShapeElement) controls[j]).visible2) {
				if (controls[j].index == targetControl || (controls[j].mode == targetType && (scope < 0 || scope == controls[j].pageIndex))) {
					host.applyToControl(controls[j], propertyId, value, connectionStr);
					if (controls[j].index == targetControl) {
						return;
					}
				}
			}
		}
		int childCount = host.childCount;
		for (j = 0; j < childCount; ++j) {
			if (depth < 0) {
				for (k = 0; (childHost = host.children[j].childAt(k)) != null; ++k) {
					dispatchToTree(childHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
				}
				continue;
			}
			childHost = depth == 0 ? host.children[j].firstChild() : host.children[j].childAt(depth - 1);
			if (childHost == null) continue;
			dispatchToTree(childHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
		}
		int linkCount = host.linkCount;
		for (j = 0; j < linkCount; ++j) {
			int targetCount = host.links[j].targetCount;
			for (k = 0; k < targetCount && (targetHost = host.links[j].targets[k].host) != null; ++k) {
				dispatchToTree(targetHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
			}
		}
		int groupCount = host.groupCount;
		for (j = 0; j < groupCount; ++j) {
			int itemCount = host.groups[j].itemCount;
			for (k = 0; k < itemCount && (itemHost = host.groups[j].items[k].host) != null; ++k) {
				dispatchToTree(itemHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
			}
		}
	}

	static void disconnectBarcodeReader(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int errCode;
		errCode = CDadosCarregados.barcodeScanner.disconnect();
		errState = null;
		if (vars != null) {
			errState = vars.errorState;
		}
		if (errCode != 0) {
			String err = CDadosCarregados.barcodeScanner.lastError;
			int id = item.index;
			CDadosCarregados.setError(errState, errCode, err, "1.2225", id);
			return;
		}
		CDadosCarregados.clearError(errState);
	}

	static void disconnectMagneticReader(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int errCode;
		errCode = CDadosCarregados.magneticReader.disconnect();
		errState = null;
		if (vars != null) {
			errState = vars.errorState;
		}
		if (errCode != 0) {
			String err = CDadosCarregados.magneticReader.lastError;
			int id = item.index;
			CDadosCarregados.setError(errState, errCode, err, "1.1424", id);
			return;
		}
		CDadosCarregados.clearError(errState);
	}

	static void disconnectScanReceiver(ItemInfo item, TempVars vars) {
		BarcodeScanReceiver receiver = CDadosCarregados.scanReceiver;
		if (receiver == null) {
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			CDadosCarregados.setError(errState, -912, "Not connected!", "1.1928", item.index);
			return;
		}
		try {
			receiver.unregister();
			CDadosCarregados.scanReceiver = null;
		} catch (Exception ex) {
			CDadosCarregados.scanReceiver = null;
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			String errMsg = "Error disconnecting from scanner!\r\n" + ex.getMessage();
			CDadosCarregados.setError(errState, -911, errMsg, "1.1929", item.index);
			return;
		}
		ConfigValue errState = null;
		if (vars != null) errState = vars.errorState;
		CDadosCarregados.clearError(errState);
	}

	static void disconnectJasuraScanner(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		com.StarMicronics.jasura.b_2 jasura;

		jasura = CDadosCarregados.jasuraScanner;
		if (jasura == null) {
			errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setError(errState, -912, "Not connected!",
				"1.1895", item.index);
			return;
		}

		try {
			jasura.f();
			CDadosCarregados.jasuraScanner = null;
			CDadosCarregados.jasuraListener = null;
		} catch (Exception ex) {
			CDadosCarregados.jasuraScanner = null;
			errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setError(errState, -911,
				"Error disconnecting from scanner!\r\n" + ex.getMessage(),
				"1.1896", item.index);
			return;
		}
		errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.clearError(errState);
	}

	static void disconnectDevice(ItemInfo item, TempVars vars, CMyFormDlg self) {
		String cmdArgs = getCommandArgs(item);
		CMyToken toks = new CMyToken(cmdArgs, tokenDelimiter);
		String connectionStr = "";
		if (self != null) {
			String expr = toks.GetNextToken();
			connectionStr = self.CalculaExpressaoStr(expr, vars);
		}
		if (CDadosCarregados.rfidConnectionState > 0) {
			disconnectRfid(item, vars, connectionStr);
			CDadosCarregados.rfidConnectionState = 0;
			return;
		}
		CDadosCarregados.rfidConnectionState = 0;
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.setError(errState, -912, "Not connected!", "1.2473", item.index);
	}

	public static void disconnectBarcodeConnection(ItemInfo item, TempVars vars) {
		DeviceConnection conn;
		int status;
		ConfigValue errState;
		String lastError;
		conn = CDadosCarregados.deviceConnection;
		status = 0;
		if (conn != null) {
			status = conn.disconnect(DeviceConnection.ScanSource.BARCODE);
		}
		errState = (vars != null) ? vars.errorState : null;
		if (status != 0) {
			lastError = CDadosCarregados.deviceConnection.lastError;
			int id = getCommandId(item);
			CDadosCarregados.setError(errState, -911, lastError, "1.2009", id);
		} else {
			CDadosCarregados.deviceConnection = null;
			CDadosCarregados.clearError(errState);
		}
	}

	static void disconnectTerminalScanner(ItemInfo item, TempVars vars) {
		DatalogicScanner scanner;
		int rc;
		scanner = CDadosCarregados.datalogicScanner;
		if (scanner != null) {
			rc = scanner.release();
			if (rc != 0) {
				ConfigValue errState = null;
				if (vars != null) errState = vars.errorState;
				String lastErr = CDadosCarregados.datalogicScanner.lastError;
				CDadosCarregados.setError(errState, rc, lastErr, "1.1405", item.index);
			} else {
				CDadosCarregados.datalogicScanner = null;
				ConfigValue errState = null;
				if (vars != null) errState = vars.errorState;
				CDadosCarregados.clearError(errState);
			}
		} else {
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			CDadosCarregados.setError(errState, -912, "Scanner not connected!", "1.1406", item.index);
		}
	}

	public static CMyFormDlg formForEvent(CMyFormDlg dlg, String actionName, EventScope mode) {
		CMyFormDlg first;
		CMyFormDlg target;
		String err;
		if (dlg == null) return null;
		switch (mode) {
			case UNDEFINED:
				if (dlg.matchesEvent(actionName)) return dlg;
				return null;
			case Top:
				if (dlg.matchesEvent(actionName)) return dlg;
				return null;
			case First:
				first = CDadosCarregados.mainForm;
				if (first != null && first.matchesEvent(actionName))
					return first;
				return null;
			case TopestWithEvent:
				target = dlg;
				while (target != null) {
					if (target.matchesEvent(actionName)) return target;
					target = target.owner;
				}
				return null;
			case TopOrFirst:
				if (dlg.matchesEvent(actionName)) return dlg;
				first = CDadosCarregados.mainForm;
				if (first != null && first.matchesEvent(actionName))
					return first;
				return null;
			case All:
				err = "GetFormForEvent() cannot be called for event mode \"All\"!";
				throw new RuntimeException(err);
			default:
				return null;
		}
	}

	private void initializeView() {
		initialized = true;
		if (barcodeTypeKnown && CDadosCarregados.contentTop < 0) {
			View decor = getWindow().findViewById(android.R.id.content);
			int topY = decor.getTop();
			int topBar = barcodeKnown && !immersive
					? CDadosCarregados.titleBarHeight : 0;
			CDadosCarregados.contentTop = topY - topBar;
		}
		if (!dialogMode) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			int statusBarHeight = decorView.getHeight();
			counter = statusBarHeight;
		}
		if (dialogMode) {
			CDadosCarregados.dialogFlag = barcodeKnown;
		}
		if (chooserState == null) {
			owner = CDadosCarregados.currentForm;
			CDadosCarregados.currentForm = this;
		}
		setupViews();
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		int orientationConstant = config.orientation;
		applyOrientationSetting(orientationConstant);
		setTitle(lastMessage);
		if (!initFieldCatalog()) {
			return;
		}
		loadTables();
		if (Build.VERSION.SDK_INT >= 29) {
			controls.view.setForceDarkAllowed(false);
		}
		if (chooserState == null) {
			if (!dialogMode) {
				View root = controls.view;
				int w = widths[currentIndex];
				int h = heights[currentIndex];
				AbsoluteLayout.LayoutParams lp =
						new AbsoluteLayout.LayoutParams(w, h, 0, 0);
				setContentView(root, lp);
				try {
					if (active) {
						Window win = getWindow();
						int winW = widths[currentIndex];
						int barH = barcodeTypeKnown ? counter : 0;
						int winH = heights[currentIndex] + barH;
						win.setLayout(winW, winH);
					}
				} catch (Exception ignored) {
				}
			} else {
				View root = controls.view;
				setContentView(root);
			}
		}
		refreshVisibility();
		if (checked) {
			setVisible(true);
		} else {
			setVisible(false);
		}
		loadActions();
		if (chooserState == null) {
			if (adjustForKeyboard) {
				Window win = getWindow();
				win.setSoftInputMode(35);
			} else {
				Window win = getWindow();
				win.setSoftInputMode(32);
			}
		}
		if (CDadosCarregados.refreshOnShow) {
			HashMap<String, Integer> groupMap = new HashMap<>();
			refreshControls(null, 1, 0, controls, groupMap);
		}
		if (CDadosCarregados.orientationMode != 1 && currentIndex != 0) {
			Resources res2 = getResources();
			Configuration config2 = res2.getConfiguration();
			int newOrientation = config2.orientation;
			updateOrientation(newOrientation);
		}
		isInitialized = true;
		if (firstForm) {
			DbQuery2 ref = new DbQuery2(CDadosCarregados.localDatabase);
			if (CDadosCarregados.asrEnabled || CDadosCarregados.ttsEnabled) {
				NativeASRTTS.loadNativeLibrary();
			}
			if (CDadosCarregados.asrEnabled) {
				int voiceLang = CUtil.StringToInt(
						CUtil.readTerminalParam(ref, "VOICE_LANG_ASR", null));
				int modelFlag = CUtil.StringToInt(
						CUtil.readTerminalParam(ref, "VOICE_ACOUSTIC_MODEL", null));
				String modelName = modelFlag == 1 ? "Full" : "Compact";
				TextValue extHolder = new TextValue("");
				CASR_TTS.fillLanguageInfo(voiceLang, modelName, extHolder, null);
				String langExt = extHolder.text;
				String pathPrefix = CDadosCarregados.dataDirectory + "\\"
						+ CDadosCarregados.projectName + "." + langExt;
				String modelPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KCT");
				String indexPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KTC");
				String unigramPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KCU");
				configureVoiceRecognition(this, false, voiceLang,
						modelName, modelPath, indexPath, unigramPath,
						true, null, prefix);
			}
			if (CDadosCarregados.ttsEnabled) {
				resolveSpeechVoice(true).equals("");
			}
			finishInit();
		}
		pendingAction = null;
		activeCount = 1;
		notifyReady();
		if (autoAdvance || flagX13 || flagS18 || firstForm) {
			Handler handler = new Handler();
			ScriptCommands actionDialog = new ScriptCommands(handler, this);
			actionDialog.runInBackground();
		}
	}

	static void disconnectHardwareScanner(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int status;
		status = CDadosCarregados.hardwareScanner.disconnect();
		errState = (vars != null) ? vars.errorState : null;
		if (status != 0) {
			String statusMsg = CDadosCarregados.hardwareScanner.lastError;
			CDadosCarregados.setError(errState, status, statusMsg, "1.1910", item.index);
		} else {
			CDadosCarregados.clearError(errState);
		}
	}

	void setTargets(ItemInfo item, TempVars vars) {
		String cmdArgs = getCommandArgs(item);
		CMyToken toks = new CMyToken(cmdArgs, tokenDelimiter);
		String arg1 = toks.GetNextToken();
		String arg2 = toks.GetNextToken();
		IndexHolder idx1 = new IndexHolder(0);
		IndexHolder idx2 = new IndexHolder(0);
		String error = CDadosCarregados.coordinateReader.read(idx1, idx2);
		if (!error.equals("")) {
			int startNum = CDadosCarregados.coordinateReader.errorCode;
			String errMsg = error;
			String targetCode = CDadosCarregados.coordinateReader.errorId;
			String errText = "1.418;" + targetCode;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setError(errState, startNum, errMsg, errText, item.index);
			return;
		}
		SetTarget(arg1, CUtil.intToString(idx1.index), true, false, vars);
		SetTarget(arg2, CUtil.intToString(idx2.index), true, false, vars);
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.clearError(errState);
	}

	public void pairBluetoothDevice(ItemInfo item, TempVars vars) {
		String deviceAddress = new CMyToken(getCommandArgs(item), tokenDelimiter).GetNextToken();
		deviceAddress = CalculaExpressaoStr(deviceAddress, vars);
		if (!requestPermission("android.permission.ACCESS_FINE_LOCATION")) {
			int permErrCode = -20;
			String permErrMsg = "User did not give permission to access coarse location!";
			String permErrCat = "1.2926";
			int cmdIdx = item.index;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setError(errState, permErrCode, permErrMsg, permErrCat, cmdIdx);
			return;
		}
		CDadosCarregados.bluetoothScanner = new BluetoothScanner();
		int result = CDadosCarregados.bluetoothScanner.bondDevice(deviceAddress);
		if (result != 0) {
			int errCode = -1;
			String errorMsg = "Error pairing bluetooth device!\r\n" + CDadosCarregados.bluetoothScanner.lastError;
			String errorCat = "1.2183";
			int cmdIdx = item.index;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setError(errState, errCode, errorMsg, errorCat, cmdIdx);
			return;
		}
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.clearError(errState);
	}

	void deleteRecord(ItemInfo item, TempVars vars) {
		String token = new CMyToken(getCommandArgs(item), tokenDelimiter).GetNextToken();
		String tableName = CUtil.extractBetween("TBL(", token, ")");
		IndexHolder fieldCount = new IndexHolder(0);
		DbQuery2 query2 = new DbQuery2(CDadosCarregados.localDatabase);
		DbQuery query = new DbQuery();
		TextValue keyVal = new TextValue("");
		IndexHolder keyCount = new IndexHolder(0);
		int lv;
		if (!query.loadOdbcConfig(getConnectionName(vars), "", tableName, true)) {
			lv = query.errorCode;
			CDadosCarregados.setError(errorStateOf(vars), lv, query.errorMessage, "1.39", item.index);
			query2.freeResult();
			return;
		}
		if (!buildSqlClauses(query.tablePrefix, tableName, query.dialect, query.connectionInfo, query.quoteNames,
				null, null, null, keyVal, fieldCount, keyCount, item, vars)) {
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		String owner = DbQuery.findSchemaPrefix(tableName);
		String query3 = "Select Count(*) From " + owner
				+ "MFTBC, " + owner + "MFTAB Where TABTAB = '" + tableName
				+ "' And TBCIDO = TABIDO And TBCKEY = 1";
		if (!query2.exec(query3)) {
			lv = -408;
			String errMsg = "Error reading the fields from the table " + tableName;
			CDadosCarregados.setError(errorStateOf(vars), lv, errMsg, "1.521", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		query2.moveFirst();
		// every primary key field of the table must have been given
		if (!query2.isEof() && keyCount.index < CUtil.StringToInt(query2.getString(0))) {
			lv = -7;
			String errMsg = "Primary key for table \"" + tableName + "\" not specified!";
			CDadosCarregados.setError(errorStateOf(vars), lv, errMsg, "1.522", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		if (keyCount.index == 0) {
			lv = -308;
			String errMsg = "Not possible to delete a record from table \""
					+ tableName + "\". Key not found or incomplete!";
			CDadosCarregados.setError(errorStateOf(vars), lv, errMsg, "1.54", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		if (query.quoteNames) {
			query3 = "Delete From " + query.tablePrefix + "\"" + tableName
					+ "\" Where " + keyVal.text;
		} else {
			query3 = "Delete From " + query.tablePrefix + tableName
					+ " Where " + keyVal.text;
		}
		if (!query.Execute(query3)) {
			lv = -307;
			query3 = "Error deleting a record from the table " + tableName + "\n";
			query3 += query.errorMessage;
			CDadosCarregados.setError(errorStateOf(vars), lv, query3, "1.53", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		query.FreeConnection();
		// reload the table shown on the form and try to keep the current record position
		for (int j = 0; j < tableCount; j++) {
			if (!tables[j].title.equalsIgnoreCase(tableName)) continue;
			int pos = tables[j].validator.currentRecord;
			if (!runQuery(j, item, vars)) {
				query2.freeResult();
				return;
			}
			if (!CUtil.setRecordIndex(tables[j].validator, pos)) {
				CUtil.moveFirst(tables[j].validator);
			}
			break;
		}
		CDadosCarregados.clearError(errorStateOf(vars));
		query2.freeResult();
	}
}
