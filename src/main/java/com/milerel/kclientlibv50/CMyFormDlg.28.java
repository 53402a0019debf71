package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPI.ConnectionType;
import com.milerel.external.kclientv50.KExternalRfidAPI.MemoryBank;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;

public class CMyFormDlg extends Activity {

	FormHost controls = null;	//holds controls (text, labels, inputs, etc.)
	
	int pendingCount;

	//Scan barcode
	void readScanner2(ItemInfo item, TempVars tempVars) {
		if (CDadosCarregados.activeNurScanner != null) {
			CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
			String varStr = cMyToken.GetNextToken(); 	//SavetoVar#1
			String varID = cMyToken.GetNextToken();		//VarIDSave#1
			int timeOut = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));	//#2 - Timeout (ms)
			boolean beep = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars)) == 1;	//#3 - Tbeep

			TextValue scanHolder = new TextValue("");
			IndexHolder scanSource = new IndexHolder(0);
			
			int retCode = CDadosCarregados.activeNurScanner.waitForScan(timeOut, beep, scanHolder, scanSource);
			if (retCode != 0) {
				CDadosCarregados.setError(errorStateOf(tempVars), retCode, CDadosCarregados.activeNurScanner.errorMessage, "1.1409", item.index);
				return;
			}
		
			//Armazena em variaveis
			SetTarget(varStr, scanHolder.text, true, true, tempVars);
			SetTarget(varID,CUtil.intToString(scanSource.index), true, false, tempVars);

			CDadosCarregados.setSuccess(errorStateOf(tempVars));
		}
		else {
			CDadosCarregados.setError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1963", item.index);
		}
		return;
	}//void readScanner2(ItemInfo item, TempVars tempVars)
	
	void writeTag(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		//parametros de entrada
		int memBank_rd = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int offset = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String msgToWrite = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String filter = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String accessPW = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String varTagStr = cMyToken.GetNextToken();
		//parametros de saída
		String varNRssi = cMyToken.GetNextToken();
		String varSRssi = cMyToken.GetNextToken();
		String varFreq = cMyToken.GetNextToken();
		String varAntenna = cMyToken.GetNextToken(); 
		String varReadMsgByte = cMyToken.GetNextToken();
		String varUserData = cMyToken.GetNextToken();
		//Multi TAG write
		boolean multiTAGWrite = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars)) == 1;
		int memBank_rd_mult = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String filter_mult = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int numWordsWrite = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int numWordStart = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		if (!filter.equals("")) filter = CalculaExpressaoStr(CUtil.XORDecode(filter, CDadosCarregados.decodeKey, true), tempVars);
		
		if ((CDadosCarregados.externalRfidApi == null)) 
		{CDadosCarregados.setError(errorStateOf(tempVars), -912, "Not connected!", "1.2510", item.index); return;}
		try {
			MemoryBank memBank;
			switch (memBank_rd) {
			case 0: memBank = MemoryBank.Reserved; break;
			case 1: memBank = MemoryBank.EPC; break;
			case 2: memBank = MemoryBank.TID; break;
			case 3: memBank = MemoryBank.USER; break;
			default: memBank = MemoryBank.EPCID; break;
			}//switch (memBank_rd)
			MemoryBank memBankMult = MemoryBank.NONE;
			if (multiTAGWrite) {
				switch (memBank_rd_mult) {
				case 0: memBankMult = MemoryBank.Reserved; break;
				case 1: memBankMult = MemoryBank.EPC; break;
				case 2: memBankMult = MemoryBank.TID; break;
				case 3: memBankMult = MemoryBank.USER; break;
				default: memBankMult = MemoryBank.EPCID; break;
				}//switch (memBank_rd_mult)
			}//if (multiTAGWrite)
			
			KExternalRfidTagInformation tagInfo = CDadosCarregados.externalRfidApi.WriteTag(CDadosCarregados.externalApiContext,memBank, offset, msgToWrite, filter, memBankMult, 
					filter_mult, numWordsWrite, numWordStart, accessPW);

			//Variáveis de retorno de dados...
			SetTarget(varTagStr, tagInfo.tagID, true, true, tempVars);
			SetTarget(varNRssi, CUtil.DoubleToString(tagInfo.rssi, 15, 5), true, false, tempVars);
			SetTarget(varSRssi, CUtil.DoubleToString(tagInfo.scaledRssi, 15, 5), true, false, tempVars);
			SetTarget(varFreq, CUtil.DoubleToString(tagInfo.frequency, 15, 5), true, false, tempVars);
			SetTarget(varAntenna, tagInfo.antennaID, true, true, tempVars);
			SetTarget(varReadMsgByte, tagInfo.readValue, true, true, tempVars);
			SetTarget(varUserData, tagInfo.userData, true, true, tempVars);

		} catch (KExternalRfidAPIException e)
			{CDadosCarregados.setError(errorStateOf(tempVars), -1, "Error writing TAG!\r\n" + CUtil.exceptionMessage(e), "1.2511", item.index);return;} 
		catch (Exception e) {
		String causeStr = e.getCause() == null ? "" : "\r\n" + e.getCause().toString();
			CDadosCarregados.setError(errorStateOf(tempVars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + causeStr, "1.2512", item.index);return;
		}//catch (Exception e)
		CDadosCarregados.setSuccess(errorStateOf(tempVars));
		return;
	}//void writeTag(ItemInfo item, TempVars tempVars)
	
	//Disable scanner
	void disableScanner3(ItemInfo item, TempVars tempVars) {
		//verifica se esta conectado...
		if (CDadosCarregados.starScanner == null) 
		{CDadosCarregados.setError(errorStateOf(tempVars), -912, "Not connected!", "1.1899", item.index); return;}
		try {CDadosCarregados.starScanner.g(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_OFF);} 
		catch (Exception e) 
		{CDadosCarregados.setError(errorStateOf(tempVars), -905, "Error disabling scanner!\r\n" + e.getMessage(), "1.1900", item.index); return;}
		CDadosCarregados.setSuccess(errorStateOf(tempVars));
		return;
	}//void disableScanner3(ItemInfo item, TempVars tempVars)

	//Enable Scanner
	void enableScanner2(ItemInfo item, TempVars tempVars) {
		//verifica se esta conectado
		if (CDadosCarregados.barcodeScanner == null) {CDadosCarregados.setError(errorStateOf(tempVars), -912, "Not connected!", "1.1930", item.index); return;}
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		CDadosCarregados.scanPrefix = cMyToken.GetNextToken();	//Antes
		CDadosCarregados.scanSuffix = cMyToken.GetNextToken();	//Depois
		try {CDadosCarregados.barcodeScanner.enable(CDadosCarregados.appContext);} 
		catch (Exception e) 
		{CDadosCarregados.setError(errorStateOf(tempVars), -905, "Error enabling scanner!\r\n" + e.getMessage(), "1.1931", item.index); return;}
		CDadosCarregados.setSuccess(errorStateOf(tempVars));
		return;
	}//void enableScanner2(ItemInfo item, TempVars tempVars)
	
	//Config Bluetooth LE - Notification
	public void configureBleNotification(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String serviceUUID = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String characteristicUUID = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int operation = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String beginningCommand = cMyToken.GetNextToken();
		String endingCommand = cMyToken.GetNextToken();
		String commandEnabled = cMyToken.GetNextToken();
		if (operation != 1 && operation != 2) operation = 0;
		if (CDadosCarregados.bleDevice == null) {CDadosCarregados.setError(errorStateOf(tempVars), -1, "Not connected to Bluetooth LE device!", "1.3019", item.index);return;}
		int retCode = CDadosCarregados.bleDevice.configureNotification(serviceUUID, characteristicUUID, 3000, operation, beginningCommand, endingCommand, commandEnabled);
		if (retCode != 0) 
			{CDadosCarregados.setError(errorStateOf(tempVars), -1, "Error configuring characteristic notification!\r\n" + CDadosCarregados.bleDevice.errorMessage , "1.3020", item.index); return;}
		CDadosCarregados.setSuccess(errorStateOf(tempVars));
	}
	
	//---load DLL---
	void loadDll(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String idStr = CUtil.ExtractBetween("DLL(", cMyToken.GetNextToken(), ")");
		int dllID = CUtil.StringToInt(CalculaExpressaoNum(idStr, tempVars));
		String dllPath = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		dllPath = CUtil.toForwardSlashes(dllPath);
		
		//check DLL id valid
		if (dllID < 1 || dllID > 10) 
			{CDadosCarregados.setError(errorStateOf(tempVars), -6, "Invalid DLL ID!\r\nID: " + CUtil.intToString(dllID), "1.798", item.index); return;}
		
		//LoadLibrary
		dllID--;
		CDadosCarregados.dllHandles[dllID] = NativeDll.LoadLibrary(dllPath);
		if (CDadosCarregados.dllHandles[dllID] == 0) {
			String error = NativeDll.GetLastError();
			CDadosCarregados.setError(errorStateOf(tempVars), -801, "Error Loading DLL!\r\n" + error, "1.799", item.index);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(tempVars));
	}//loadDLL
	
	static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
	volatile Object lock;
	volatile boolean inputResultReady;
	volatile TempVars tempVars;
	volatile ConfigValue inputContext;
	boolean inputDialogActive;
	boolean inputDialogStarted;
	String[] localVariables;
	FormPresentation presentation;
	boolean autoAdvance;
	int actionCount;
	
	public Context getDialogContext() {
		return (presentation == null) ? this : presentation.getContext();
	}

	void showInputDialog(ItemInfo item, TempVars tempVars) {
		Intent intent;
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int type = CUtil.StringToInt(cMyToken.GetNextToken());
		String minValStr = cMyToken.GetNextToken();
		String maxValStr = cMyToken.GetNextToken();
		String decStr = cMyToken.GetNextToken();
		String destination = cMyToken.GetNextToken();
		int password = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int alfacase = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int setFocus = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int x_res = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int y_res = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int negativos = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String mask = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String caption = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars); 
		int multiLineInput = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		//Proporcao padrao
		if (x_res == 0) x_res = 100;
		if (y_res == 0) y_res = 100;
		
		//recupera texto do campo ou variavel (pre-ajuste)
		String text = "";
		if (CUtil.LeftSubstring(destination, 4).equalsIgnoreCase("CTRL")) {//ctrl
			int destCtrl = CUtil.StringToInt(CUtil.Substring(destination, 5, destination.length() - 6));
			BaseControl control = controls.getControl(destCtrl);
			if (control != null) {
				if (control.mode == 2) {//text input
					TextInputField cEdit = (TextInputField)control;
					text = cEdit.getText2();
					//input blocked on this field
					if (cEdit.inputLocked) return;
				}//if (control.mode == 2)
			}//if (control != null) 
		}
		else if (CUtil.LeftSubstring(destination, 3).equalsIgnoreCase("VAR")) {  //variable
			int destVar = CUtil.StringToInt(CUtil.Substring(destination, 4, destination.length() - 5));
			if (destVar >= 0 && destVar < 1000) text = tempVars.variaveisProject[destVar];
		}
		else if (CUtil.LeftSubstring(destination, 4).equalsIgnoreCase("LVAR")) {
			int destVar = CUtil.StringToInt(CUtil.Substring(destination, 5, destination.length() - 6));
			if (destVar >= 0 && destVar < 100) text = localVariables[destVar];
		}//
		else if (CUtil.LeftSubstring(destination, 4).equalsIgnoreCase("TVAR")) {
			int destVar = CUtil.StringToInt(CUtil.Substring(destination, 5, destination.length() - 6));
			if (destVar >= 0 && destVar < 100) text = tempVars.m_variaveis[destVar];
		}//

		if (type == 2) {	//numerico
			intent = new Intent(this, CTeclNum.class);
		}//if (type == 2) {
		else if (type == 3 || type == 4 || type == 5) {
			intent = new Intent(this, CTeclDateTime.class);	//input date, time, or datetime
		}//
		else {	//nao-numerico
			intent = new Intent(this, CTeclAlNum.class);	//nao-numerico
		}//
		
		//Prepara strings do teclado
		intent.putExtra("m_kbTranslationOk", CalculaExpressaoStr(CDadosCarregados.kbTranslationOk, tempVars));
		intent.putExtra("m_kbTranslationCancel", CalculaExpressaoStr(CDadosCarregados.kbTranslationCancel, tempVars));
		intent.putExtra("m_kbTranslationSpace", CalculaExpressaoStr(CDadosCarregados.kbTranslationSpace, tempVars));
		intent.putExtra("m_kbTranslationCapsLock", CalculaExpressaoStr(CDadosCarregados.kbTranslationCapsLock, tempVars));
		intent.putExtra("m_kbTranslationShift", CalculaExpressaoStr(CDadosCarregados.kbTranslationShift, tempVars));
		intent.putExtra("m_kbTranslationClear", CalculaExpressaoStr(CDadosCarregados.kbTranslationClear, tempVars));
		intent.putExtra("m_kbTranslationEnter", CalculaExpressaoStr(CDadosCarregados.kbTranslationEnter, tempVars));
		
		//Passa Titulo
		intent.putExtra("m_title", caption);
		intent.putExtra("m_type", type);
		intent.putExtra("subProjectPrefix", getSubProjectPrefix(tempVars));
		
		inputResultReady = false;

		this.tempVars = tempVars;
		this.inputContext = errorStateOf(tempVars);
		inputDialogActive = true;
		inputDialogStarted = true;

		switch (type) {
		case 2:	//numerico
			intent.putExtra("m_password", password == 1);
			if (decStr.equals("")) {
				intent.putExtra("m_inteiro", false);
				intent.putExtra("m_maxDecimais", 6);
			}//if (decStr.equals(""))
			else {
				int decNum = CUtil.StringToInt(CalculaExpressaoNum(decStr, tempVars));
				intent.putExtra("m_inteiro", decNum == 0);
				intent.putExtra("m_maxDecimais", decNum);
			}
			intent.putExtra("m_valor", text);
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("m_allowNegative", negativos == 1);
			//Min / Max
			if (!minValStr.equals("")) intent.putExtra("m_minVal", CalculaExpressaoNum(minValStr, tempVars));
			else intent.putExtra("m_minVal", "");
			if (!maxValStr.equals("")) intent.putExtra("m_maxVal", CalculaExpressaoNum(maxValStr, tempVars));
			else intent.putExtra("m_maxVal", "");
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 6);
			break;	
		case 3:
		case 4:
		case 5:
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("m_useDate", type == 3 || type == 5);
			intent.putExtra("m_useTime", type == 4 || type == 5);
			if(type == 3) {
				intent.putExtra("m_dateVal", CUtil.NormalizeDateWithMask(text, mask));
			}
			else if(type == 4) {
				intent.putExtra("m_timeVal", CUtil.NormalizeTimeWithMask(text, mask));
			}
			else {
				intent.putExtra("m_dateVal", CUtil.LeftSubstring(CUtil.NormalizeDateTimeWithMask(text, mask), 8));
				intent.putExtra("m_timeVal", CUtil.Substring(CUtil.NormalizeDateTimeWithMask(text, mask), 8, 6));
			}
			intent.putExtra("m_mask", mask);
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 7);
			break;
		default:	//nao-numerico (Alfanum)
			intent.putExtra("m_password", password == 1);
			intent.putExtra("m_multiLine", multiLineInput == 1);
			if (maxValStr.equals("")) intent.putExtra("m_maxCar", 10000);
			else intent.putExtra("m_maxCar", CUtil.StringToInt(CalculaExpressaoNum(maxValStr, tempVars)));
			intent.putExtra("m_texto", text);
			intent.putExtra("m_checkCaps", (alfacase == 1) || (alfacase == 4));
			intent.putExtra("m_checkShift", (alfacase == 3) || (alfacase == 4));
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 5);
			break;
		}//switch(type)

		//waits for the input activity result
		while(!inputResultReady) {
			synchronized (lock) {
				try {lock.wait(1000);} catch (InterruptedException e) {}
			}
		}//
		inputDialogActive = false;
		this.tempVars = null;
		this.inputContext = null;
	}//showInputDialog
	
	//Init NurApi Scanner
	void initNordicIdScanner(ItemInfo item, TempVars tempVars) {
		int retCode;

		//fecha anterior
		if (CDadosCarregados.activeNurScanner != null) {
			CDadosCarregados.activeNurScanner.disconnect(DeviceConnection.ScanSource.BARCODE); CDadosCarregados.activeNurScanner = null;
		}
		DeviceConnection deviceConn = CDadosCarregados.nurScanner;
		if (deviceConn == null) deviceConn = new DeviceConnection();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CDadosCarregados.setError(errorStateOf(tempVars), -1, "NordicID NUR Api requires Android 21 or higher!", "1.2552", item.index); return;
		}
		retCode = deviceConn.connect(CDadosCarregados.appContext, DeviceConnection.ScanSource.BARCODE, 0, "", 0);

		if (retCode == 0) {CDadosCarregados.scannerType = 17; CDadosCarregados.activeNurScanner = deviceConn; CDadosCarregados.setSuccess(errorStateOf(tempVars));}
		else CDadosCarregados.setError(errorStateOf(tempVars), retCode, deviceConn.errorMessage, "1.2008", item.index);
	}//initNordicIdScanner(ItemInfo item)

	//Connect to Device 2
	void connectDevice2(ItemInfo item, TempVars tempVars) {
	//desconecta device anterior...
		if (CDadosCarregados.connectedDeviceType > 0) disconnectDevice(item, tempVars, this);
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int deviceType = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String apkFileName = CUtil.toForwardSlashes(CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars));
		String className = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String args = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		//parametros de conexao
		int ctIndex = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String ctAddress = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int ctPort = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		ConnectionType ct;
		if (ctIndex == 1) ct = ConnectionType.BLUETOOTH;
	    else if (ctIndex == 2) ct = ConnectionType.SOCKET;
	    else if (ctIndex == 3) ct = ConnectionType.SERIAL;
	    else if (ctIndex == 4) ct = ConnectionType.USB;
	    else ct = ConnectionType.INTERNAL;
		if (ctPort != 0) {
			ctAddress += ":" + CUtil.intToString(ctPort);
		}//	            
	    CDadosCarregados.connectedDeviceType = 0;
		if (deviceType == 0) deviceType = 4;
		if (deviceType == 4) {	//Cipherlab
	        if (connectRfidDevice(item, tempVars, CUtil.withTrailingSeparator(CDadosCarregados.appFolder, false) + "KRFIDPluginV50_Cipherlab.apk", "com.taltatro.krfidpluginv50_cipherlab.RFIDInterface", "", ct, ctAddress))
	            CDadosCarregados.connectedDeviceType = 100;
	    }
		else if (deviceType == 6) {
			if (CDadosCarregados.externalRfidApi != null) {try {CDadosCarregados.externalRfidApi.Disconnect(CDadosCarregados.externalApiContext, "");} catch (Exception e) {} CDadosCarregados.externalRfidApi = null;}
            KExternalRfidAPI	externalApi = new HoneywellRfidReader();
            InventoryParams invParams = new InventoryParams();
            try {
	    		externalApi.Connect(getApplicationContext(), this, ct, ctAddress, args, invParams);
            } catch (Exception e) {
            	CDadosCarregados.setError(errorStateOf(tempVars), -910, ("Error connecting to device!\r\n") + CUtil.exceptionMessage(e), "1.2472", item.index);
	        }//catch
            CDadosCarregados.externalRfidApi = externalApi;
            CDadosCarregados.inventoryParams = invParams;
            CDadosCarregados.externalApiClassName = "";
            CDadosCarregados.connectedDeviceType = 100;
		}//if (deviceType == 6)
		else if (deviceType == 10) {	//M3
            if (connectRfidDevice(item, tempVars,
            		CUtil.withTrailingSeparator(CDadosCarregados.appFolder, false) + "KRFIDPluginV50_M3.apk",
            		"com.taltatro.krfidpluginv50_m3.RFIDInterface", "", ct, ctAddress))
                CDadosCarregados.connectedDeviceType = 100;
        }//
		else if (deviceType == 18) {	//Bluebird
            if (connectRfidDevice(item,tempVars,
            	CUtil.withTrailingSeparator(CDadosCarregados.appFolder, false) + "KRFIDPluginV50_Bluebird.apk",
            	"com.taltatro.krfidpluginv50_bluebird.RFIDInterface", "", ct, ctAddress))
            	CDadosCarregados.connectedDeviceType = 100;
		}//
		else if (deviceType == 19) {	//Chainway
            if (connectRfidDevice(item,tempVars,
            	CUtil.withTrailingSeparator(CDadosCarregados.appFolder, false) + "KRFIDPluginV50_Chainway.apk",
            	"com.taltatro.krfidpluginv50_chainway.RFIDInterface", "", ct, ctAddress))
            	CDadosCarregados.connectedDeviceType = 100;
		}//
		else if (deviceType == 100) {	//EXTERNAL - Nome do APK
            if (connectRfidDevice(item,tempVars,
            	apkFileName, className, args, ct, ctAddress))
            	CDadosCarregados.connectedDeviceType = 100;
		}//
		else 
		{CDadosCarregados.setError(errorStateOf(tempVars), -910, "Invalid or unsupported device type specified!", "1.2472", item.index); return;}
		return;
	}//connectDevice2
}
