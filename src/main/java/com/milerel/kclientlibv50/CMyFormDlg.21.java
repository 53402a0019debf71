package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import barcode.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.List;

public class CMyFormDlg extends Activity {
	CMyFormDlg owner = null;
	FormHost controls = null;
	String defaultPrefix = "";
	String caption;
	int[] actionTypes;
	int[] heights;
	int[] bitmapX;
	boolean formRunning;
	boolean awaitingPick;
	boolean autoSized;
	boolean flagS15, flagS1;
	int ctrlIdSet, ctrlIdSetB;
	boolean ctrlIdSetC;
	boolean connected;
	boolean isScanning;
	boolean busy2;
	boolean consentRequested;
	boolean barcodeTypeKnown, barcodeKnown;
	int[] buttonIds;
	public int pageId;
	final Handler uiHandler = new Handler();
	final static String tokenDelimiter = CDadosCarregados.commandDelimiter, fieldSeparator2 = CDadosCarregados.listDelimiter;

	void readRfidTags(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem nomes das variaveis que vao receber as informacoes
		String targetTagID = token.GetNextToken();
		String targetTagRawRSSI = token.GetNextToken();
		String targetTagScaledRSSI = token.GetNextToken();
		String targetTagFrequency = token.GetNextToken();
		String targetTagAntenna = token.GetNextToken();
		String targetTagReadValue = token.GetNextToken();
		String targetTagUserData = token.GetNextToken();
		String targetCount = token.GetNextToken();
		// obtem demais argumentos
		String fieldSeparator = CalculaExpressaoStr(token.GetNextToken(), iv);
		String tagIDPrefix = CalculaExpressaoStr(token.GetNextToken(), iv);
		boolean restrictByRSSI =
				CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv)) == 1;
		int restrictMemBankType = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		String accessPassword = CalculaExpressaoStr(token.GetNextToken(), iv);
		int startBlock = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int blockCount = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int returnMemBankType = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int maxTags = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int waitDuration = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		// verifica se api esta conectada
		if (CDadosCarregados.rfidApi == null) {
			CDadosCarregados.setError(errorStateOf(iv), -912, "Not connected!", "1.2498", item.index);
			return;
		}
		try {
			KExternalRfidAPI.MemoryBank mb, mb2;
			String tagID, tagAllReadValues, tagAllUserData, tagAllScaledRSSI, tagAllRawRSSI, tagAllFrequency, tagAllAntenna;
			int tagCount;
			if (restrictByRSSI) {
				switch (restrictMemBankType) {
				case -1:
					mb = KExternalRfidAPI.MemoryBank.EPCID;
					break;
				case 0:
					mb = KExternalRfidAPI.MemoryBank.Reserved;
					break;
				case 1:
					mb = KExternalRfidAPI.MemoryBank.EPC;
					break;
				case 2:
					mb = KExternalRfidAPI.MemoryBank.TID;
					break;
				case 3:
					mb = KExternalRfidAPI.MemoryBank.USER;
					break;
				default:
					mb = KExternalRfidAPI.MemoryBank.EPCID;
				}
			} else
				mb = KExternalRfidAPI.MemoryBank.NONE;
			switch (returnMemBankType) {
			case -1:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID;
				break;
			case 0:
				mb2 = KExternalRfidAPI.MemoryBank.Reserved;
				break;
			case 1:
				mb2 = KExternalRfidAPI.MemoryBank.EPC;
				break;
			case 2:
				mb2 = KExternalRfidAPI.MemoryBank.TID;
				break;
			case 3:
				mb2 = KExternalRfidAPI.MemoryBank.USER;
				break;
			case 10:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED;
				break;
			case 11:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_EPC;
				break;
			case 12:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_TID;
				break;
			case 13:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_USER;
				break;
			default:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID;
				break;
			}
			List<KExternalRfidTagInformation>
			tagList = CDadosCarregados.rfidApi.GetTagList(CDadosCarregados.apiContext, mb, accessPassword, startBlock, blockCount, mb2, maxTags, waitDuration, tagIDPrefix);
			if (tagList != null) {
				tagID = tagAllReadValues = tagAllUserData = tagAllScaledRSSI = tagAllRawRSSI = tagAllFrequency = tagAllAntenna = "";
				tagCount = 0;
				for (KExternalRfidTagInformation tagInfo:
							tagList) {
					if (tagCount > 0) {
						tagID = tagID + fieldSeparator;
						tagAllRawRSSI = tagAllRawRSSI + fieldSeparator;
						tagAllScaledRSSI = tagAllScaledRSSI + fieldSeparator;
						tagAllFrequency = tagAllFrequency + fieldSeparator;
						tagAllAntenna = tagAllAntenna + fieldSeparator;
						tagAllReadValues = tagAllReadValues + fieldSeparator;
						tagAllUserData = tagAllUserData + fieldSeparator;
					}
					tagID = tagID + tagInfo.tagID;
					tagAllRawRSSI = tagAllRawRSSI + CUtil.DoubleToString(tagInfo.rssi, 15, 5);
					tagAllScaledRSSI = tagAllScaledRSSI + CUtil.DoubleToString(tagInfo.scaledRssi, 15, 5);
					tagAllFrequency = tagAllFrequency + CUtil.DoubleToString(tagInfo.frequency, 15, 5);
					tagAllAntenna = tagAllAntenna + tagInfo.antennaID;
					tagAllReadValues = tagAllReadValues + tagInfo.readValue;
					tagAllUserData = tagAllUserData + tagInfo.userData;
					tagCount++;
				}
			} else {
				tagAllRawRSSI = tagID = "";
				tagAllScaledRSSI = "";
				tagAllFrequency = "";
				tagAllAntenna = "";
				tagAllReadValues = "";
				tagAllUserData = "";
				tagCount = 0;
			}
			SetTarget(targetTagID, tagID, true, true, iv);
			SetTarget(targetTagRawRSSI, tagAllRawRSSI, true, true, iv);
			SetTarget(targetTagScaledRSSI, tagAllScaledRSSI, true, true, iv);
			SetTarget(targetTagFrequency, tagAllFrequency, true, true, iv);
			SetTarget(targetTagAntenna, tagAllAntenna, true, true, iv);
			SetTarget(targetTagReadValue, tagAllReadValues, true, true, iv);
			SetTarget(targetTagUserData, tagAllUserData, true, true, iv);
			SetTarget(targetCount, CUtil.intToString(tagCount), true, false, iv);
		} catch (KExternalRfidAPIException ex1) {
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error retrieving tag list!\r\n" + CUtil.exceptionMessage(ex1), "1.2499", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2500", item.index);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	void runFormCommand(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// controle de formulario
		String controlName = token.GetNextToken();
		boolean onOff = CalculaExpressaoNum(token.GetNextToken(), iv).equals("1");
		String colorFrom = CalculaExpressaoStr(token.GetNextToken(), iv);
		String colorTo = CalculaExpressaoStr(token.GetNextToken(), iv);
		int cycleTime = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int transitionTime = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		formRunning = true;
		if (CUtil.leftSubstring(controlName, 4).equalsIgnoreCase("FORM")) {
			if (onOff) {
				buttonIds[0] = CUtil.parseColorWithDefault(colorFrom, defaultPrefix);
				buttonIds[1] = CUtil.parseColorWithDefault(colorTo, defaultPrefix);
				ctrlIdSet = cycleTime;
				ctrlIdSetB = transitionTime;
				if (transitionTime <= 0)
					ctrlIdSetB = -1;
				ctrlIdSetC = false;
				new Thread(new Runnable() {
					public void run() {
						cycleFormColors();
					}
				}).start();
			} else
				ctrlIdSetC = true;
		} else {
			int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", controlName, ")"));
			BaseControl ctrl = controls.getControl(ctrlId);
			if (ctrl != null)
				ctrl.startCycling(onOff, colorFrom, colorTo, cycleTime, transitionTime);
		}
	}

	void scanBarcode2(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// avalia o argumento (resultado nao usado)
		CalculaExpressaoStr(token.GetNextToken(), iv);
		int res = CDadosCarregados.deviceHelper.connect(this);
		if (res != 0) {
			CDadosCarregados.setError(errorStateOf(iv), res, CDadosCarregados.deviceHelper.errorMessage, "1.2120", item.index);
			return;
		}
		CDadosCarregados.pendingOperation = 13;
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	void dispatchPending(ItemInfo item, TempVars iv) {
		switch (CDadosCarregados.pendingOperation) {
		case 1:
			readScan(item, iv);
			break;
		case 2:
			getScannerInfo(item, iv);
			break;
		case 4:
			readScannerData(item, iv);
			break;
		case 5:
			readScannerSetting(item, iv);
			break;
		case 6:
			readScannerData2(item, iv);
			break;
		case 7:
			readScanner(item, iv);
			break;
		case 8:
			readBarcode(item, iv);
			break;
		case 9:
			readScannerData3(item, iv);
			break;
		case 10:
			readScannerConfig(item, iv);
			break;
		case 11:
			connectScanner2(item, iv);
			break;
		case 12:
			scanBarcode(item, iv);
			break;
		case 13:
			readDeviceInfo(item, iv);
			break;
		case 14:
			notSupportedInSerial(item, iv);
			break;
		case 15:
			queryData(item, iv);
			break;
		case 16:
			readRfidTag(item, iv);
			break;
		case 17:
			readScanner2(item, iv);
			break;
		case 100:
			scanBarcodes(item, iv);
			break;
		default:
			// argumentos passados ao comando
			CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
			// obtem nome de variavel que vai receber resultado
			String targetCodeText = token.GetNextToken();
			String targetCodeType = token.GetNextToken();
			// demais argumentos sao avaliados mas nao usados
			CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
			CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
			// reseta resultados
			CDadosCarregados.scanResultCode = 0;
			// retorno da activity
			final FlagHolder iErrorCode = new FlagHolder(false);
			if (CDadosCarregados.scannerMode != 2) {
				if (!requestPermission("android.permission.CAMERA")) {
					CDadosCarregados.setError(errorStateOf(iv), -20, "User did not give permission to access the camera!", "1.2256", item.index);
					return;
				}
			}
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					Intent intent;
					try {
						if (CDadosCarregados.scannerMode == 2)
							intent = new Intent("com.google.zxing.client.android.SCAN");
						else if (CDadosCarregados.scannerMode == 3) {
							try {
								intent = new Intent("com.google.zxing.client.android.SCAN");
								if (intent.resolveActivity(getPackageManager()) == null) {
									intent = new Intent("com.google.zxing.client.android.KSCAN");
									intent.setClass(CMyFormDlg.this, CaptureActivity.class);
								}
							} catch (Exception ex) {
								intent = new Intent("com.google.zxing.client.android.KSCAN");
								intent.setClass(CMyFormDlg.this, CaptureActivity.class);
							}
						} else {
							intent = new Intent("com.google.zxing.client.android.KSCAN");
							intent.setClass(CMyFormDlg.this, CaptureActivity.class);
						}
						intent.putExtra("SCAN_FORMATS", CDadosCarregados.scanFormats); // barcode types
						intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L); // 0 = don't allow user to review the barcode that's read
						intent.putExtra("ASSUME_GS1", true);
						awaitingPick = true; autoSized = true;
						startActivityForResult(intent, 11);
					} catch (Exception ex) {
						CDadosCarregados.setError(errorStateOf(iv), -915, "Error starting intent!\r\n" + ex.toString(), "1.1828", item.index);
						iErrorCode.value = true;
						CDadosCarregados.scanResultCode = -1;
						awaitingPick = false;
					}
				}
			});
			while (CDadosCarregados.scanResultCode == 0)
				CUtil.sleepMillis(250);
			awaitingPick = false;
			if (iErrorCode.value)
				return;
			if (CDadosCarregados.scanResultCode == -1) {   // user canceled!
				CDadosCarregados.setError(errorStateOf(iv), -1, "User canceled!", "1.1829", item.index);
				return;
			}
			String codeType;
			if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.AZTEC.toString()))
				codeType = "74";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.CODABAR.toString()))
				codeType = "19";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.CODE_128.toString())) {
				if (CDadosCarregados.scanText.startsWith("]C1")) { // Code 128, UCC/EAN-128
					CDadosCarregados.scanText = CUtil.substring(CDadosCarregados.scanText, 3,
							CDadosCarregados.scanText.length() - 3); // remove symbology identifier "]C1"
					codeType = "34";
				} else
					codeType = "23";
				if (CDadosCarregados.scanText.endsWith(String.valueOf((char)29)))
					CDadosCarregados.scanText = CUtil.leftSubstring(CDadosCarregados.scanText, CDadosCarregados.scanText.length() - 1);
			} else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.CODE_39.toString()))
				codeType = "13";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.CODE_93.toString()))
				codeType = "25";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.DATA_MATRIX.toString()))
				codeType = "40";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.EAN_13.toString()))
				codeType = "1";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.EAN_8.toString()))
				codeType = "2";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.ITF.toString()))
				codeType = "15";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.MAXICODE.toString()))
				codeType = "42";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.PDF_417.toString()))
				codeType = "33";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.QR_CODE.toString()))
				codeType = "41";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.RSS_14.toString()))
				codeType = "37";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.RSS_EXPANDED.toString()))
				codeType = "39";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.UPC_A.toString()))
				codeType = "3";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.UPC_E.toString()))
				codeType = "4";
			else if (CDadosCarregados.scanFormat.equalsIgnoreCase(BarcodeFormat.UPC_EAN_EXTENSION.toString()))
				codeType = "11";
			else
				codeType = "";
			// retorna os resultados nas variaveis especificadas
			SetTarget(targetCodeText, CDadosCarregados.scanText, true, true, iv);
			SetTarget(targetCodeType, codeType, true, false, iv);
			CDadosCarregados.setSuccess(errorStateOf(iv));
		}
	}

	void startScanner(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem numero de serie e chave
		String serialNo = CalculaExpressaoStr(token.GetNextToken(), iv);
		String key = CalculaExpressaoStr(token.GetNextToken(), iv);
		// verifica acesso a camera
		if (!requestPermission("android.permission.CAMERA")) {
			CDadosCarregados.setError(errorStateOf(iv), -20, "User did not give permission to access the camera!", "1.2896", item.index);
			return;
		}
		// fecha objeto existente
		if (CDadosCarregados.cortexScanner != null)
			CDadosCarregados.cortexScanner.closeCamera();
		// cria objeto CortexScanner
		CDadosCarregados.cortexScanner = new CortexScanner();
		// ativa licenca
		int success = CDadosCarregados.cortexScanner.activateLicense(CDadosCarregados.appContext, serialNo, key, true, false);
		if (success != 0) {
			CDadosCarregados.setError(errorStateOf(iv), success, CDadosCarregados.cortexScanner.lastError, "1.2897", item.index);
			CDadosCarregados.cortexScanner.closeCamera();
			CDadosCarregados.cortexScanner = null;
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	void disableScanner(ItemInfo item, TempVars iv) {
		if (CDadosCarregados.scannerApi == null) {
			CDadosCarregados.setError(errorStateOf(iv), -912, "Not connected!", "1.2426", item.index);
			return;
		}
		// desativa o scanner
		try {
			CDadosCarregados.scannerApi.SetEnabled(CDadosCarregados.apiContext, false, "");
		} catch (KExternalScannerAPIException ex1) {
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error disabling scanner!\r\n" + CUtil.exceptionMessage(ex1), "1.2427", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2428", item.index);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	void queryPurchase(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem id do produto
		String productId = CalculaExpressaoStr(token.GetNextToken(), iv);
		// obtem nomes de variaveis onde vao ficar resultados
		String resultCodeVar = token.GetNextToken();
		String orderIdVar = token.GetNextToken();
		String purchaseTokenVar = token.GetNextToken();
		String purchaseTimeVar = token.GetNextToken();
		// verifica se 'InApp Purchases' esta inicializada
		if (CDadosCarregados.inAppPurchases == null) {
			CDadosCarregados.setError(errorStateOf(iv), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2980", item.index);
			return;
		}
		// dados para retorno
		IndexHolder status = new IndexHolder(0);
		TextValue orderId = new TextValue(""), purchaseToken = new TextValue("");
		IndexHolder purchaseTime = new IndexHolder(0);
		// faz a query
		int res = CDadosCarregados.inAppPurchases.queryPurchase(this, productId, status, orderId, purchaseToken, purchaseTime);
		// retorna codigo com status
		SetTarget(resultCodeVar, CUtil.intToString(status.index), true, false, iv);
		// deu certo?
		if (res != 0) {
			CDadosCarregados.setError(errorStateOf(iv), res, CDadosCarregados.inAppPurchases.getLastError(), "1.2981", item.index);
			return;
		}
		// retorna variaveis
		SetTarget(orderIdVar, orderId.text, true, true, iv);
		SetTarget(purchaseTokenVar, purchaseToken.text, true, true, iv);
		SetTarget(purchaseTimeVar, CUtil.intToString(purchaseTime.index), true, false, iv);
		// tudo ok :)
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	public void sendNfcCommand(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem comando a ser enviado
		int command = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		// dados estao em hex?
		boolean hexData = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv)) == 1;
		// dados
		String data = CalculaExpressaoStr(token.GetNextToken(), iv);
		// variavel para receber a resposta
		String targetResponse = token.GetNextToken();
		// existe comunicacao de NFC?
		if (CDadosCarregados.nfcDevice == null) {
			CDadosCarregados.setError(errorStateOf(iv), -1, "Not connected to NFC device!", "1.2972", item.index);
			return;
		}
		// envia comando para a etiqueta de NFC
		String response;
		if (hexData)
			data = CUtil.unescapeControlTags(data);
		TextValue responseValue = new TextValue("");
		String s = CDadosCarregados.nfcDevice.sendCommand(command, data, responseValue);
		if (!s.equals("")) {
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error sending command to tag!\r\n" + s, "1.2973", item.index);
			return;
		}
		response = responseValue.text;
		if (hexData)
			response = CUtil.escapeControlChars(response, false);
		// retorna resposta
		SetTarget(targetResponse, response, true, true, iv);
		// tudo ok :)
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}

	void checkRfidConnected(ItemInfo item, TempVars iv) {
		// argumentos passados na linha de commando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem argumentos
		String deviceName = CalculaExpressaoStr(token.GetNextToken(), iv);
		// obtem nome da variavel que vai receber o resultado
		String targetConnected = token.GetNextToken();
		// verifica se API esta conectada
		if (CDadosCarregados.rfidApi == null) {
			CDadosCarregados.setError(errorStateOf(iv), -912, "Not connected!", "1.2495", item.index);
			return;
		}
		// le informacoes
		try {
			int conn = CDadosCarregados.rfidApi.IsConnected(CDadosCarregados.apiContext, deviceName);
			SetTarget(targetConnected, CUtil.intToString(conn), true, false, iv);
		} catch (KExternalRfidAPIException ex1) {
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error retrieving RFID reader connection state!\r\n" + CUtil.exceptionMessage(ex1), "1.2496", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setError(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2497", item.index);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(iv));
	}
}
