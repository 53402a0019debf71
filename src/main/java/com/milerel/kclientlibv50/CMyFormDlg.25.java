package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import com.milerel.external.kclientv50.KExternalScannerAPIException;

public class CMyFormDlg extends Activity {

	static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
	final Handler uiHandler = new Handler();
	
	boolean busy;
	boolean hideLeftBorder;
	boolean formFlag;
	boolean closeRequested;
	
	boolean flagN3;
	boolean flagN4;
	
	CMyFormDlg owner = null;
   	ControlTable controls = null;
	
    int[] bitmapX;
    int[] widths;
    int[] heights;
    public int[] fieldFonts;
    int screenWidth;
	int currentIndex;

    double[] fieldScales;
    
    Runnable demoTimerTask;
    
    //################################################################
    public void stopBeaconMonitoring(ItemInfo oItem, TempVars dataStruct) {
    	
    final String errInitializing = "Beacon scanner not initialized!";
    final String errStopping = "Error stopping beacon monitoring!\r\n";
    	
	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
	ConfigValue errorState = errorStateOf(dataStruct);
	
	String uuidToStop = oSourceTk.GetNextToken();
	uuidToStop = CalculaExpressaoStr(uuidToStop, dataStruct);
	    	
	int iReturnCode = 0;
    	
    if (CDadosCarregados.beaconScanner == null) {
    	CDadosCarregados.setError(errorState,-1,errInitializing,"1.2466",oItem.index);
    	return;
    }
    	
    iReturnCode = CDadosCarregados.beaconScanner.stopMonitoring(uuidToStop);
    if (iReturnCode != 0) {
    	CDadosCarregados.setError(errorState,-1,errStopping + CDadosCarregados.beaconScanner.lastError,"1.2467",oItem.index);
    	return;
    }
   	
	CDadosCarregados.clearError(errorState);
    }
	
    //################################################################
	void setCortexPreview(ItemInfo oItem, TempVars dataStruct) {
	
    final String errInitializing = "Cortex scanner API not initialized!";
    
    if (CDadosCarregados.cortexScanner == null) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errInitializing,"1.2899",oItem.index);
    	return;
    }
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cPreviewMode = oSourceTk.GetNextToken();
    cPreviewMode = CalculaExpressaoNum(cPreviewMode, dataStruct);
    int previewMode = CUtil.StringToInt(cPreviewMode);
    
    String cSize = oSourceTk.GetNextToken();
    cSize = CalculaExpressaoNum(cSize, dataStruct);
    int size = CUtil.StringToInt(cSize);
    
    String cObjRef = oSourceTk.GetNextToken();
    cObjRef = CUtil.unwrap("CTRL(",cObjRef,")");
    int objRef = CUtil.StringToInt(cObjRef);
    
    int iReturnCode = 0;
    
    //get video control reference
    VideoControl vc = (VideoControl)controls.getControl(objRef,17);
    
    if (previewMode == 1) {
		
		boolean useSquareAspect = false;
		if (size == 2) useSquareAspect = true;
		iReturnCode = CDadosCarregados.cortexScanner.startPreview(this, vc, useSquareAspect);
		if (iReturnCode != 0) {
			CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2900",oItem.index);
		    return;
		}
	    
		} else {

		iReturnCode = CDadosCarregados.cortexScanner.stopPreview(this);
		if (iReturnCode != 0) {
			CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2901",oItem.index);
		    return;
		}
	    
		}

    	
	CDadosCarregados.clearError(errorStateOf(dataStruct));
	}

    
    //################################################################
    void setSymbologies(ItemInfo oItem, TempVars dataStruct) {
    	
    final String errNotConnected = "Not connected!";
    final String errSet = "Error setting enabled symbologies!"; 
    	
	String cSourceText;
	int tk;
	int tkCount;
	String tkVal;
	
    if (CDadosCarregados.externalScanner == null) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errNotConnected,"1.2432",oItem.index);
    	return;
    }
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    ConfigValue errorState = errorStateOf(dataStruct);
    
    oSourceTk.GetNextToken(); //separator
    cSourceText = oSourceTk.GetNextToken();
    cSourceText = CalculaExpressaoStr(cSourceText, dataStruct);
    
    //count number of tokens
    tk = 0;
    tkCount = CUtil.countChar(cSourceText,'\r') + 1;
    
    //create all token values
    int symbologyValues[] = new int[tkCount];
    
    CMyToken oTk = new CMyToken(cSourceText, "\r");
	while (oTk.HasTokens() && (tk < tkCount)) {
		tkVal = oTk.GetNextToken();
		if (!tkVal.equals("")) {
			cSourceText = tkVal;
			symbologyValues[tk] = CUtil.StringToInt(cSourceText);
			tk = tk + 1;
		}
	}
    
	try {
	    CDadosCarregados.externalScanner.SetEnabledSymbologies(CDadosCarregados.appContext,symbologyValues,tk,"");
	}catch (KExternalScannerAPIException e) {
		CDadosCarregados.setError(errorState,-1,errSet + "\r\n" + CUtil.exceptionMessage(e),"1.2433",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setError(errorState,-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2434",oItem.index);
	    return;
	}
	
	CDadosCarregados.clearError(errorState);
	
	}

    //################################################################
    void applyKeyInfo(ItemInfo oItem, TempVars dataStruct) {

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    CDadosCarregados.keyManager.keyName = oSourceTk.GetNextToken();
    CDadosCarregados.keyManager.keyValue = oSourceTk.GetNextToken();

    int errNoneProducedOnClient = 0;
    int iReturnCode = CDadosCarregados.keyManager.applyKey(true);
    if (iReturnCode != errNoneProducedOnClient) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.keyManager.lastError,"1.2227",oItem.index);
    	return;
    }

    CDadosCarregados.clearError(errorStateOf(dataStruct));
	
	}    
    
    //################################################################
    void writeTagPassword(ItemInfo oItem, TempVars dataStruct) {


	String cCurrentReservedPwd = "";	//CurrentReservedPwd
	String cCurrentUserPwd = "";		//CurrentUserPwd
	String cNewPwd = "";    	//NewPwd
	String cMask = "";   		//Mask
	String cTagID = "";    		//TagID
	String cRSSI = "";    		//RSSI
	String cScaledRSSI = "";    //ScaledRSSI
	String cFrequency = "";    	//Frequency
	String cAntennaID = "";    	//AntennaID
	String cReadValue = "";    	//ReadValue
	String cUserData = "";    	//UserData
	String cTargetBank = "";    //TargetBank
	String cBank = "";    		//Bank flag
	String cAddress = "";   	//Address
	String cDataLength = "";   	//DataLength
	String cDataOffset = "";   	//DataOffset
	
    final String errNotConnected = "Not connected!";
    final String errSetting = "Error setting TAG password!"; 

	CMyToken otk = new CMyToken(getCommandArgs(oItem), tokenDelimiter);
	
    //get parameters
	
	cCurrentReservedPwd = otk.GetNextToken(); 
	cCurrentReservedPwd = CalculaExpressaoStr(cCurrentReservedPwd, dataStruct);

	cCurrentUserPwd = otk.GetNextToken(); 
	cCurrentUserPwd = CalculaExpressaoStr(cCurrentUserPwd, dataStruct);

	cNewPwd = otk.GetNextToken(); 
	cNewPwd = CalculaExpressaoStr(cNewPwd, dataStruct);

	cMask = otk.GetNextToken(); //get mask
	cMask = CalculaExpressaoStr(cMask, dataStruct);

	cTagID = otk.GetNextToken(); //get target name for tagID
	cRSSI = otk.GetNextToken(); //get target name for RSSI
	cScaledRSSI = otk.GetNextToken(); //get target name for ScaledRSSI
	cFrequency = otk.GetNextToken(); //get target name for frequency
	cAntennaID = otk.GetNextToken(); //get target name for antennaID

	cReadValue = otk.GetNextToken(); //get target name for readValue
	cUserData = otk.GetNextToken(); //get target name for userData
	
	cBank = otk.GetNextToken(); //get flag to use a bank
	cBank = CalculaExpressaoNum(cBank, dataStruct);
	boolean hasBank = (CUtil.StringToInt(cBank) == 1);
	
	cTargetBank = otk.GetNextToken(); //get bank
	cTargetBank = CalculaExpressaoNum(cTargetBank, dataStruct);

	cAddress = otk.GetNextToken(); //get address
	cAddress = CalculaExpressaoStr(cAddress, dataStruct);

	cDataLength = otk.GetNextToken(); //get dataLength
	cDataLength = CalculaExpressaoNum(cDataLength, dataStruct);
	
	cDataOffset = otk.GetNextToken(); //get dataOffset
	cDataOffset = CalculaExpressaoNum(cDataOffset, dataStruct);

	//decrypt values
	
	if (!cCurrentReservedPwd.equals("")) {
		cCurrentReservedPwd = CUtil.decrypt(cCurrentReservedPwd, CDadosCarregados.cryptKey, true);
		cCurrentReservedPwd = CalculaExpressaoStr(cCurrentReservedPwd, dataStruct);
	}
	
	if (!cCurrentUserPwd.equals("")) {
		cCurrentUserPwd = CUtil.decrypt(cCurrentUserPwd, CDadosCarregados.cryptKey, true);
		cCurrentUserPwd = CalculaExpressaoStr(cCurrentUserPwd, dataStruct);
	}

	if (!cNewPwd.equals("")) {
		cNewPwd = CUtil.decrypt(cNewPwd, CDadosCarregados.cryptKey, true);
		cNewPwd = CalculaExpressaoStr(cNewPwd, dataStruct);
	}

    //do something with scanner
    
    if (CDadosCarregados.rfidApi == null) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errNotConnected,"1.2513",oItem.index);
    	return;
    }
    
    KExternalRfidAPI.MemoryBank bankToProcess = KExternalRfidAPI.MemoryBank.NONE;
    if (hasBank) {
    	bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cTargetBank) == -1) bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cTargetBank) == 0) bankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
    	if (CUtil.StringToInt(cTargetBank) == 1) bankToProcess = KExternalRfidAPI.MemoryBank.EPC;
    	if (CUtil.StringToInt(cTargetBank) == 2) bankToProcess = KExternalRfidAPI.MemoryBank.TID;
    	if (CUtil.StringToInt(cTargetBank) == 3) bankToProcess = KExternalRfidAPI.MemoryBank.USER;
    }
    
    try {
    	
    	KExternalRfidTagInformation rtagInfo = null;
    	rtagInfo = CDadosCarregados.rfidApi.SetTagPassword(CDadosCarregados.appContext, cCurrentReservedPwd, cCurrentUserPwd, cNewPwd, bankToProcess, cAddress, CUtil.StringToInt(cDataLength), CUtil.StringToInt(cDataOffset), cMask);
    	
        //send results to targets
        SetTarget(cTagID,rtagInfo.tagID,true,true,dataStruct);
        SetTarget(cRSSI,CUtil.DoubleToString(rtagInfo.rssi,15,5),true,false,dataStruct);
        SetTarget(cScaledRSSI,CUtil.DoubleToString(rtagInfo.scaledRssi,15,5),true,false,dataStruct);
        SetTarget(cFrequency,CUtil.DoubleToString(rtagInfo.frequency,15,5),true,false,dataStruct);
        SetTarget(cAntennaID,rtagInfo.antennaID,true,true,dataStruct);
        SetTarget(cReadValue,rtagInfo.readValue,true,true,dataStruct);
        SetTarget(cUserData,rtagInfo.userData,true,true,dataStruct); 
	    
	}catch (KExternalRfidAPIException e) {
		CDadosCarregados.setError(errorStateOf(dataStruct),-1,errSetting + "\r\n" + CUtil.exceptionMessage(e),"1.2514",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setError(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2515",oItem.index);
	    return;
	}


	
	CDadosCarregados.clearError(errorStateOf(dataStruct));
	
	} 	

   
    //################################################################
    public void scrollBy(ItemInfo oItem, TempVars dataStruct) {
    
    final String errVertical = "Vertical scroll not active on this form!";
    final String errHorizontal = "Horizontal scroll not active on this form!";
    
    final int position;         //position along the axis
    final int axis;                 //axis to move
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    //get parameters
    String cAxis = oSourceTk.GetNextToken();
    cAxis = CalculaExpressaoNum(cAxis, dataStruct);
    axis = CUtil.StringToInt(cAxis);
    
    String cBy = oSourceTk.GetNextToken();
    cBy = CalculaExpressaoNum(cBy, dataStruct);
    position = CUtil.StringToInt(cBy);

    if (axis == 1) {
    	
    	//flag vertical scroll
    	
    if (!hideLeftBorder) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-311,errVertical,"1.1120",oItem.index);
    	return;
    }
    	
    CUtil.runOnHandler(true,uiHandler,new Callback() {
		@Override
		public void execute() {
			final ScrollView oChild;
			try {
			ViewGroup o = (ViewGroup)findViewById(android.R.id.content);
			oChild = (ScrollView)o.getChildAt(0);
			if (oChild == null) return;
			}catch (Exception e) {
				return;
			}
			
			int maxRange = heights[currentIndex] - oChild.getHeight();
			int newPosition = scaleByDeviceAxis(position, 2);
			
			//anchor coordinates to prevent going beyond area
			//when values exceed limits
			if (newPosition < 0) newPosition = 0; //top-left
			else if (newPosition > maxRange) newPosition = maxRange; //bottom-right
			
			oChild.setScrollY(newPosition);
			
		}
    });
    	
    }else {
    	
    	//flag horizontal scroll
    	
    if (!busy) {
		CDadosCarregados.setError(errorStateOf(dataStruct),-312,errHorizontal,"1.1121",oItem.index);
		return;
    }
    
    CUtil.runOnHandler(true,uiHandler,new Callback() {
		@Override
		public void execute() {
			final HorizontalScrollView oChild;
			try {
			if (hideLeftBorder) {
				oChild = (((HorizontalScrollView)((ScrollView)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)));
			}else {
				oChild = (((HorizontalScrollView)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0)));
			}
			if (oChild == null) return;
			}catch (Exception e) {
				return;
			}
			
			int maxRange = widths[currentIndex] - oChild.getWidth();
			int newPosition = scaleByDeviceAxis(position, 1);
			
			//anchor coordinates to prevent going beyond area
			//when values exceed limits
			if (newPosition < 0) newPosition = 0; //top-left
			else if (newPosition > maxRange) newPosition = maxRange; //bottom-right
			
			oChild.setScrollX(newPosition);
			
		}
    });
    	
    	
    	}	
	
    
	CDadosCarregados.clearError(errorStateOf(dataStruct));

	}	
	
    //################################################################
    void onOrientationChange(int newOrientation) {	
	updateOrientation(newOrientation);
	
	controls.refresh();
	closeRequested();
	
	if (CDadosCarregados.cortexScanner != null) CDadosCarregados.cortexScanner.onOrientationChanged(this);
    }

    //################################################################
    void showUnavailableParameter(ItemInfo oItem, TempVars dataStruct) {

	String addedText = "Parameter currently not available for this barcode connection!";

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cParamName = oSourceTk.GetNextToken(); 
    String cParamValue = oSourceTk.GetNextToken(); 
    String cParamModel = oSourceTk.GetNextToken(); 
    
    cParamName = CalculaExpressaoStr(cParamName,dataStruct);
    cParamValue = CalculaExpressaoStr(cParamValue,dataStruct);
    cParamModel = CalculaExpressaoStr(cParamModel,dataStruct);
    
   	CDadosCarregados.barcodeConnection.lastError = addedText;
   	CDadosCarregados.setError(errorStateOf(dataStruct),1,CDadosCarregados.barcodeConnection.lastError,"1.2935",oItem.index);
    
    }
    
    //################################################################
    public void stopBeaconRanging(ItemInfo oItem, TempVars dataStruct) {
        	
        final String errInitializing = "Beacon scanner not initialized!";
        final String errStopping = "Error stopping beacon ranging!\r\n";
        	
    	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    	ConfigValue errorState = errorStateOf(dataStruct);
    	
    	String uuidToStop = oSourceTk.GetNextToken();
    	uuidToStop = CalculaExpressaoStr(uuidToStop, dataStruct);
    	    	
    	int iReturnCode = 0;
        	
        if (CDadosCarregados.beaconScanner == null) {
        	CDadosCarregados.setError(errorState,-1,errInitializing,"1.2470",oItem.index);
        	return;
        }
        	
        iReturnCode = CDadosCarregados.beaconScanner.stopRanging(uuidToStop);
        if (iReturnCode != 0) {
        	CDadosCarregados.setError(errorState,-1,errStopping + CDadosCarregados.beaconScanner.lastError,"1.2471",oItem.index);
        	return;
        }
       	
    	CDadosCarregados.clearError(errorState);
        }
    
    
    //################################################################
	void setCortexSymbologies(ItemInfo oItem, TempVars dataStruct) {
	
    final String errInitializing = "Cortex scanner API not initialized!";
    
	String cSourceText;
	int tk;
	int tkCount;
	String tkVal;
	
    if (CDadosCarregados.cortexScanner == null) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errInitializing,"1.2908",oItem.index);
    	return;
    }
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    oSourceTk.GetNextToken(); //not used
    
    cSourceText = oSourceTk.GetNextToken();
    cSourceText = CalculaExpressaoStr(cSourceText, dataStruct);
    
    //count number of tokens
    tk = 0;
    tkCount = CUtil.countChar(cSourceText,'\r') + 1;
    
    //create all token values
    int symbologyValues[] = new int[tkCount];
    
    CMyToken oTk = new CMyToken(cSourceText, "\r");
	while (oTk.HasTokens() && (tk < tkCount)) {
		tkVal = oTk.GetNextToken();
		if (!tkVal.equals("")) {
			cSourceText = tkVal;
			symbologyValues[tk] = CUtil.StringToInt(cSourceText);
			tk = tk + 1;
		}
	}
    
	int iReturnCode = 0;
	
    //set enabled symbologies
    
    iReturnCode = CDadosCarregados.cortexScanner.setSymbologies(symbologyValues,tk);
    if (iReturnCode != 0) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2909",oItem.index);
	    return;
    }
    	
	CDadosCarregados.clearError(errorStateOf(dataStruct));
	}

    
    //################################################################
    void setScannerParameter(ItemInfo oItem, TempVars dataStruct) {

    final String errNotConnected = "Scanner not connected!";
    final String errSet = "Error setting parameter!"; 
    
    if (CDadosCarregados.externalScanner == null) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errNotConnected,"1.2967",oItem.index);
    	return;
    }
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cParamName = oSourceTk.GetNextToken();
    String cParamVal = oSourceTk.GetNextToken();
    String cParamType = oSourceTk.GetNextToken();
    
    cParamName = CalculaExpressaoStr(cParamName,dataStruct);	
    cParamVal = CalculaExpressaoStr(cParamVal,dataStruct);	
    cParamType = CalculaExpressaoStr(cParamType,dataStruct);	
    
    try {
    	throw new KExternalScannerAPIException("Parameter currently not available for this barcode connection!");
    }catch (KExternalScannerAPIException e) {
		CDadosCarregados.setError(errorStateOf(dataStruct),-1,errSet + "\r\n" + CUtil.exceptionMessage(e),"1.2965",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setError(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2966",oItem.index);
	    return;
	}
    
	}
   
    
    //################################################################
    void setDeviceStatus(ItemInfo oItem, TempVars dataStruct) {

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    CDadosCarregados.deviceStatus.statusName = oSourceTk.GetNextToken();
    CDadosCarregados.deviceStatus.statusValue = oSourceTk.GetNextToken();

    int iReturnCode = CDadosCarregados.deviceStatus.apply(true);
    if (iReturnCode != 0) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.deviceStatus.lastError,"1.1425",oItem.index);
    	return;
    }

    CDadosCarregados.clearError(errorStateOf(dataStruct));
	
	}    
    
    
    //################################################################
    void readItemIds(ItemInfo oItem, TempVars dataStruct) {
	
	String cDelimiter = "";
	String cResultLine = "";
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cTagList = oSourceTk.GetNextToken(); //get target name for the list
    String cTagCount = oSourceTk.GetNextToken(); //get target name for the count
    cDelimiter = oSourceTk.GetNextToken(); 		//separator between IDs in target
    cDelimiter = CUtil.normalizeText(CalculaExpressaoStr(cDelimiter, dataStruct));
    if (cDelimiter.equals("")) cDelimiter = "\r";
    
    IntArrayHolder resultBuffer = new IntArrayHolder(null);
    IndexHolder resultPos = new IndexHolder(0);

    int errNoneProducedOnClient = 0;
    int iReturnCode = errNoneProducedOnClient;
    iReturnCode = CDadosCarregados.keyManager.readItemIds(resultBuffer,resultPos);
    if (iReturnCode != errNoneProducedOnClient) {
    	CDadosCarregados.setError(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.keyManager.lastError,"1.2231",oItem.index);
    	return;
    }
    
    //append IDs from buffer
    int i;
    int j;
    j = 0;
    
    for (i=0;i<resultPos.value;i++) {
    String cHex = "";
    if (resultBuffer.values[i] != 0) {
    	j = j + 1;
    	cHex = CUtil.intToString(resultBuffer.values[i]);
    	if (j > 1) cResultLine = cResultLine + cDelimiter;
    	cResultLine = cResultLine + cHex;
    }
    }
    
    
    //set buffer contents into target
	SetTarget(cTagList, cResultLine, true, true, dataStruct);
	
	SetTarget(cTagCount, CUtil.intToString(j), true, false, dataStruct);

    CDadosCarregados.clearError(errorStateOf(dataStruct));

	}

    //################################################################
    void startRfidInventory(ItemInfo oItem, TempVars dataStruct) {

	String cTagIDList = ""; //TagIDList
	String cRSSIList = ""; //RSSIList
	String cScaledRSSIList = ""; //ScaledRSSIList
	String cFrequencyList = ""; //FrequencyList
	String cAntennaIDList = ""; //AntennaIDList
	String cReadValueList = ""; //ReadValueList
	String cUserDataList = ""; //UserDataList
	String cTargetBank = "";    //TargetBank
	String cBank = "";    		//Bank flag
	String cAddress = "";   	//Address
	String cDataLength = "";   	//DataLength
	String cDataOffset = "";   	//DataOffset
	String cMultiBank = "";   	//MultiBank
	String cMultiBankBank = ""; //bank for MultiBank
	String cMultiBankAddress = "";   //address for MultiBank
	String cMultiBankLength = "";   //length for MultiBank
	
	String cMask = "";   		//Mask

	    final String errNotConnected = "Not connected!";
	    final String errStarting = "Error starting RFID inventory!";    
    	
    	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    	cTagIDList = oSourceTk.GetNextToken(); //get target name for tagList
    	cRSSIList = oSourceTk.GetNextToken(); //get target name for RSSIList
    	cScaledRSSIList = oSourceTk.GetNextToken(); //get target name for ScaledRSSIList
    	cFrequencyList = oSourceTk.GetNextToken(); //get target name for frequencyList
    	cAntennaIDList = oSourceTk.GetNextToken(); //get target name for antennaIDList
    	cReadValueList = oSourceTk.GetNextToken(); //get target name for readValueList
    	cUserDataList = oSourceTk.GetNextToken(); //get target name for userDataList
    	
    	cMask = oSourceTk.GetNextToken(); //get mask
    	cMask = CalculaExpressaoStr(cMask, dataStruct);
    	
    	cBank = oSourceTk.GetNextToken(); //get flag to use a bank
    	cBank = CalculaExpressaoNum(cBank, dataStruct);
    	boolean hasBank = (CUtil.StringToInt(cBank) == 1);

    	cTargetBank = oSourceTk.GetNextToken(); //get bank
    	cTargetBank = CalculaExpressaoNum(cTargetBank, dataStruct);

    	cAddress = oSourceTk.GetNextToken(); //get address
    	cAddress = CalculaExpressaoStr(cAddress, dataStruct);

    	cDataLength = oSourceTk.GetNextToken(); //get dataLength
    	cDataLength = CalculaExpressaoNum(cDataLength, dataStruct);
    	
    	cDataOffset = oSourceTk.GetNextToken(); //get dataOffset
    	cDataOffset = CalculaExpressaoNum(cDataOffset, dataStruct);

    	cMultiBank = oSourceTk.GetNextToken(); //flag to indicate multibank
    	cMultiBank = CalculaExpressaoNum(cMultiBank, dataStruct);
    	boolean hasMultiBank = (CUtil.StringToInt(cMultiBank) == 1);
    	
    	cMultiBankBank = oSourceTk.GetNextToken();
    	cMultiBankBank = CalculaExpressaoNum(cMultiBankBank, dataStruct);

    	cMultiBankAddress = oSourceTk.GetNextToken();
    	cMultiBankAddress = CalculaExpressaoNum(cMultiBankAddress, dataStruct);

    	cMultiBankLength = oSourceTk.GetNextToken();
    	cMultiBankLength = CalculaExpressaoNum(cMultiBankLength, dataStruct);
    	
        //do something with scanner
	    
	    if (CDadosCarregados.rfidApi == null) {
	    	CDadosCarregados.setError(errorStateOf(dataStruct),-912,errNotConnected,"1.2501",oItem.index);
	    	return;
	    }
	    
	    KExternalRfidAPI.MemoryBank bankToProcess = KExternalRfidAPI.MemoryBank.NONE;
	    if (hasBank) {
	    	bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
	    	if (CUtil.StringToInt(cTargetBank) == -1) bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
	    	if (CUtil.StringToInt(cTargetBank) == 0) bankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
	    	if (CUtil.StringToInt(cTargetBank) == 1) bankToProcess = KExternalRfidAPI.MemoryBank.EPC;
	    	if (CUtil.StringToInt(cTargetBank) == 2) bankToProcess = KExternalRfidAPI.MemoryBank.TID;
	    	if (CUtil.StringToInt(cTargetBank) == 3) bankToProcess = KExternalRfidAPI.MemoryBank.USER;
	    }
	    
	    KExternalRfidAPI.MemoryBank MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cMultiBankBank) == -1) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cMultiBankBank) == 0) MultiBankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
    	if (CUtil.StringToInt(cMultiBankBank) == 1) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPC;
    	if (CUtil.StringToInt(cMultiBankBank) == 2) MultiBankToProcess = KExternalRfidAPI.MemoryBank.TID;
    	if (CUtil.StringToInt(cMultiBankBank) == 3) MultiBankToProcess = KExternalRfidAPI.MemoryBank.USER;
    	if (CUtil.StringToInt(cMultiBankBank) == 10) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED;
    	if (CUtil.StringToInt(cMultiBankBank) == 11) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_EPC;
    	if (CUtil.StringToInt(cMultiBankBank) == 12) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_TID;
    	if (CUtil.StringToInt(cMultiBankBank) == 13) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_USER;
	    
	    try {
			InventoryParams params = CDadosCarregados.inventoryParams;
			if (params != null) {
				params.tagIdTarget = cTagIDList;
				params.rssiTarget = cRSSIList;
				params.scaledRssiTarget = cScaledRSSIList;
				params.frequencyTarget = cFrequencyList;
				params.antennaIdTarget = cAntennaIDList;
				params.readValueTarget = cReadValueList;
				params.userDataTarget = cUserDataList;
			}

	        CDadosCarregados.rfidApi.StartInventory(CDadosCarregados.appContext,bankToProcess,cAddress,CUtil.StringToInt(cDataLength),CUtil.StringToInt(cDataOffset),hasMultiBank,MultiBankToProcess,CUtil.StringToInt(cMultiBankAddress),CUtil.StringToInt(cMultiBankLength),cMask);
		}catch (KExternalRfidAPIException e) {
			CDadosCarregados.setError(errorStateOf(dataStruct),-1,errStarting + "\r\n" + CUtil.exceptionMessage(e),"1.2502",oItem.index);
		    return;
		}catch (Exception e) {
			String addedMsg = "";
	    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
			CDadosCarregados.setError(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2503",oItem.index);
		    return;
		}


		CDadosCarregados.clearError(errorStateOf(dataStruct));
		
		} 	

    //################################################################
    void sendFile(ItemInfo oItem, TempVars dataStruct) {  
    
    	final Uri uri;
    	
    	CMyToken otk = new CMyToken(getCommandArgs(oItem), tokenDelimiter);
    	String cSourceFile = CUtil.resolvePath(CalculaExpressaoStr(otk.GetNextToken(), dataStruct));

		try {
			uri = shareFile(cSourceFile);
		}catch (Exception e) {
	   	 	CDadosCarregados.setError(errorStateOf(dataStruct),-1,CUtil.exceptionMessage(e),"1.2277",oItem.index);
	   	 	return;
		}
		
		Callback ui = new Callback() {
			@Override
			public void execute() {
	    	try {
	    		
	    		String extension = "";
	    		int extensionPos = uri.getPath().lastIndexOf(".");
	    		if (extensionPos >= 0) {
	    			extension = CUtil.substringFrom(uri.getPath(),extensionPos + 1);
	    		}

	    		String type = "";
	    	    if (!extension.equals("")) {
	    	    	type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    	    	if (type == null) {
	    	    		extension = extension.toLowerCase();
	    	    		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    	    	}
	    	    	if (type == null) type = "";
	    	    }
	    	    if (type.equals("")) type = "*/*";
	    	    
	            Intent sendIntent = new Intent(Intent.ACTION_SEND);
	            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    	    sendIntent.setType(type);
	    	    
	    	    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				
	    	    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				startActivity(sendIntent);
			    

				CDadosCarregados.clearError(errorStateOf(dataStruct));		
			   	 
	    	}catch (Exception e) {
				 CDadosCarregados.setError(errorStateOf(dataStruct),-1,CUtil.exceptionMessage(e),"1.2563",oItem.index);
				 return;
	    	}
			}
		};
		
		CUtil.runOnHandler(true, uiHandler, ui);		

    	
    } 	
    
    

}
