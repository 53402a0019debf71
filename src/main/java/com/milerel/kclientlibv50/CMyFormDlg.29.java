package com.milerel.kclientlibv50;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class CMyFormDlg extends Activity {
    static final String  tokenDelimiter   = CDadosCarregados.commandSeparator;
    static final String  fieldSeparator2 = CDadosCarregados.commandArgumentSeparator;

    boolean           hideLeftBorder;
	int				  backColor;
	String			  currentText;
	String 			  lastMessage;
	int   			  eventCode;
	public int 		  pageId;
	int 			  screenWidth;
	int 			  screenHeight;
	boolean           adjustForKeyboard;
	boolean           immersive;
	
	boolean           checked;
	boolean           enabledFlag;
	boolean           isScanning;
	boolean           dialogMode;
	boolean           busy;
	boolean           busy2;
	boolean           barcodeTypeKnown;
	boolean           barcodeKnown;

	FormHost controls=null;
	int[]	    bitmapX;
	int[]	    bitmapY;
	boolean     active;
	boolean     firstForm;
	String		lastInput;
	int[]		columnWidths; 
	int[]		fieldLengths; 
	int[]		widths; 
	int[]		heights; 

	int[]		barcodeTypeCodes;
	int[]		barcodeTypeFlags;
	public int[]		fieldColors;
	public int[]		fieldFonts;
	
	String 		defaultPrefix = "";
	
	ActivityLauncher chooserState;
	
	double    ratio;
	double    baseFactor;
	
	final Handler uiHandler = new Handler();
	
	int SQLRowNo;
	
	int borderRight, borderTop;

	KeyEvent lastKeyEvent;
	CMyFormDlg owner=null; 

	ActiveTask callbackHolder;
	ValueCallback<Uri> fileChooserCallback; 
	boolean isInput2;
	boolean active2;
	
	void queryAndJoin(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String resultField = tk.GetNextToken();
		String ctField     = tk.GetNextToken();
		String delimiter   = CUtil.trimText(CalculaExpressaoStr(tk.GetNextToken(), v));
		if (delimiter.equals(""))
			delimiter="\r";
		if (CDadosCarregados.hostConnection==null) {
			CDadosCarregados.setError(errorStateOf(v), -912, "Not connected!", "1.1938", item.id);
			return;
		}
		// Ids returned by the connection; zero entries are skipped when joining.
		final IntArrayHolder	p1=new IntArrayHolder(null);
		final IndexHolder			fieldCount=new IndexHolder(0);
		int err = CDadosCarregados.hostConnection.fetchIds(p1, fieldCount, CDadosCarregados.connectionFlags);
		if (err!=0) {
			CDadosCarregados.setError(errorStateOf(v), err, CDadosCarregados.hostConnection.lastError, "1.1939", item.id);
			return;
		}
		int ct=0;
		String bl = "";
		for (int ai=0; ai < fieldCount.index; ai++) {
			if (p1.values[ai]!=0) {
				if (ct>0)
					bl += delimiter;
				bl += CUtil.IntToString(p1.values[ai]);
				ct++;
			}
		}
		SetTarget(resultField, bl, true, true, v);
		SetTarget(ctField,     CUtil.IntToString(ct), true, false, v);		
		CDadosCarregados.clearError(errorStateOf(v));
	}	
	
	public void writeBleCharacteristic(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String serviceUUID = CalculaExpressaoStr(tk.GetNextToken(), v);
		String characteristicsUUID = CalculaExpressaoStr(tk.GetNextToken(), v);
		int formatCode = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		String text = CalculaExpressaoStr(tk.GetNextToken(), v);
		
		if (CDadosCarregados.bleDevice==null) { 
			CDadosCarregados.setError(errorStateOf(v), -1, "Not connected to Bluetooth LE device!", "1.2452", item.id);
			return;
		}
		
		int err = CDadosCarregados.bleDevice.writeCharacteristic(serviceUUID, characteristicsUUID, formatCode, CUtil.stringToBytes(text));
		if (err!=0) {
			CDadosCarregados.setError(errorStateOf(v), -1, "Error writing characteristic!\r\n"+CDadosCarregados.bleDevice.errorMessage, "1.2453", item.id);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(v));
	}
	
	void runDllFunction(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String dllId    = tk.GetNextToken();          // Parameter1
		String dllFn    = CalculaExpressaoStr(tk.GetNextToken(), v); // Parameter2
		String proc     = CalculaExpressaoStr(tk.GetNextToken(), v); // Parameter3
		// Parameter4 is evaluated but not passed to the DLL.
		CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		int    nArg1    = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter5
		int    nArg2    = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter6
		String strArg1  = tk.GetNextToken();          // Parameter7
		String strArg2  = tk.GetNextToken();          // Parameter8
		// Parameter9 is evaluated but not passed to the DLL.
		CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		int    encoding = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter10
		long   dllHandle=0L;
		dllFn = CUtil.expandPath(dllFn);
		int dllNo=-1;
		if (!dllId.equals("")) {
			String expr = CUtil.extractBetween("DLL(", dllId, ")"); 
			dllNo = CUtil.StringToInt(CalculaExpressaoNum(expr, v));
			if ((dllNo<1)||(dllNo>10)) { 
				CDadosCarregados.setError(errorStateOf(v), -6, "Invalid DLL ID!\r\nID: "+CUtil.IntToString(dllNo), "1.802", item.id);
				return;
			}
			dllNo--;
			if (CDadosCarregados.loadedDlls[dllNo]==0) {
				CDadosCarregados.setError(errorStateOf(v), -803, "DLL not loaded!\r\nID: "+CUtil.IntToString(dllNo+1), "1.803", item.id);
				return;
			}
		}
		// Without a DLL ID the library is loaded only for this call and freed afterwards.
		if (dllNo<0) {
			dllHandle = NativeDll.LoadLibrary(dllFn);  
			if (dllHandle == 0) {
				String dllErr = NativeDll.GetLastError();
				CDadosCarregados.setError(errorStateOf(v), -801, "Error Loading DLL!\r\n"+dllErr, "1.804", item.id);
				return;
			}
		}
		else 
			dllHandle=CDadosCarregados.loadedDlls[dllNo];
		TextValue output = new TextValue("");
		final long handle = dllHandle;		
		CUtil.runOnHandler(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				output.text = NativeDll.DllRun(CMyFormDlg.this, v, handle, proc, strArg2, encoding, nArg1, nArg2, strArg1);
			}
		});
		
		boolean err=false;
		if (dllNo<0) {
			err = !NativeDll.FreeLibrary(dllHandle);
			if (err) {
				final String dllErr = NativeDll.GetLastError();
				CDadosCarregados.setError(errorStateOf(v), -802, "Error Unlading DLL!\r\n"+dllErr, "1.801", item.id);
			}
		}
		if (output.text.startsWith("0:")) {
			CDadosCarregados.setError(errorStateOf(v), -804, "Error loading function from dll!\r\n"+CUtil.substringFrom(output.text, 2), "1.805", item.id);
			return;
		}
		else if (output.text.startsWith("0")) {
			final String dllErr = NativeDll.GetLastError();
			CDadosCarregados.setError(errorStateOf(v), -804, "Error loading function from dll!\r\n"+dllErr, "1.806", item.id);
			return;
		}
		if (!err)
			CDadosCarregados.clearError(errorStateOf(v));
	}	
	
	void setControlValue(ItemInfo item, TempVars v, int controlIndex) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String controlName = tk.GetNextToken();
		String destination = tk.GetNextToken();
		if (controlName.equalsIgnoreCase("CURRENTCTRL"))
			controlName = "CTRL("+CUtil.LongToString(controlIndex)+")";
		else if (CUtil.left(controlName, 8).equalsIgnoreCase("DYN_CTRL")) {
			String arg2 = CUtil.mid(controlName, 9, controlName.length()-10);
			String arg3 = CalculaExpressaoStr(arg2, v);
			final FormHost ct = controls;
			int dynControlIndex = ct.findControl(arg3);
			if (dynControlIndex<0) {
				CDadosCarregados.setError(errorStateOf(v), -17, "Control \""+arg3+"\"not found!", "1.1885", item.id);
				return;
			}
			controlName="CTRL("+CUtil.IntToString(dynControlIndex)+")";
		}		
		controlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", controlName, ")")); 
		final FormHost ct = this.controls;
		int numContr = ct.count;
		BaseControl[] teds = ct.items;
		for (int ai=0; ai < numContr; ai++) {
			if (teds[ai].index==controlIndex) {
				SetTarget(destination, teds[ai].hint, true, true, v);
				CDadosCarregados.clearError(errorStateOf(v));
				return;
			}
		}
		CDadosCarregados.setError(errorStateOf(v), -17, "Control \""+controlName+"\"not found!", "1.1446", item.id);
	}
	
	void enableScanner3(ItemInfo item, TempVars v) {
		if (CDadosCarregados.barcodeReader==null) {
			CDadosCarregados.setError(errorStateOf(v), -912, "Not connected!", "1.1897", item.id);
			return;
		}
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		CDadosCarregados.scanTarget1 = tk.GetNextToken();
		CDadosCarregados.scanTarget2 = tk.GetNextToken();
		try {
			CDadosCarregados.barcodeReader.setBarcodeMode(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_AUTO);
		}
		catch(Exception e) {
			CDadosCarregados.setError(errorStateOf(v), -905, "Error enabling scanner!\r\n"+e.getMessage(), "1.1898", item.id);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(v));
	}	
	
	void readBarcode2(ItemInfo item, TempVars v) {
		if (CDadosCarregados.bluetoothScanner!=null) {
			int res = CDadosCarregados.bluetoothScanner.setScanEnabled(false);
			if (res!=0) {
				CDadosCarregados.setError(errorStateOf(v), res, CDadosCarregados.bluetoothScanner.errorMessage, "1.1408", item.id);
				return;
			}
		}
		else {
			CDadosCarregados.setError(errorStateOf(v), -912, "Scanner not connected!", "1.1960", item.id);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(v));
	}

	// Loads the form's page parameters from the MFPAG table.
	boolean loadFormParams() {
		String SQLTxt = "Select PAGIDJ, "+
				  		"    '', "+
				  		"PAGFSC, "+    	// 2
				  		"PAGWDT, "+
				  		"PAGHGT, "+
				  		"PAGDSC, "+   	// 5
				  		"PAGFPG, "+
				  		"PAGTIT, "+
				  		"PAGPOS, "+
				  		"PAGXPS, "+
				  		"PAGYPS, "+   	// 10
				  		"PAGBCR, "+
				  		"PAGSQL, "+
				  		"PAGIMG, "+
				  		"PAGPTH, "+
				  		"PAGBIX, "+  	// 15
				  		"PAGBIY, "+
				  		"     0, "+
				  		"     0, "+
				  		"PAGHDD, "+
				  		"PAGBIM, "+  	// 20
				  		"PAGEVN, "+
				  		"PAGXP2, "+
				  		"PAGYP2, "+
				  		"PAGWD2, "+
				  		"PAGHG2, "+ 	// 25
				  		"PAGVSC, "+
				  		"PAGHSC, "+
				  		"PAGTBR, "+
				  		"PAGSBR, "+
				  		"PAGTXB, "+   	// 30
				  		"PAGORI, "+
				  		"PAGBX2, "+
				  		"PAGBY2, "+
				  		"PAGPAK, "+
				  		"PAGHNB, "+		// 35
				  		"PAGACL "+
				  		"From "+defaultPrefix+"MFPAG "+
				  		"Where PAGIDJ = "+String.valueOf(pageId);
			  
			DbQuery2 queryTodos = new DbQuery2(CDadosCarregados.database);
			if (!queryTodos.exec(SQLTxt)) {
				CUtil.showMessage("Error reading the form parameters from database!\r\n"+queryTodos.lastError, this);
				queryTodos.freeResult();
				return false;
			}
			queryTodos.moveFirst();
			if (queryTodos.isEof()) {
				CUtil.showMessage("Error reading the form parameters from database!\r\nRecord not found!", this);
				CUtil.showMessage(SQLTxt, this);
				queryTodos.freeResult();
				return false;
			}
			lastMessage = queryTodos.getString(7);
			backColor = CUtil.parseColor(queryTodos.getString(11), defaultPrefix); 
			currentText = "";
			eventCode = CUtil.StringToInt(queryTodos.getString(20));
			bitmapX[0] = CUtil.StringToInt(queryTodos.getString(15));
			bitmapY[0] = CUtil.StringToInt(queryTodos.getString(16));
			if (CDadosCarregados.screenMode==3) {
				bitmapX[1] = CUtil.StringToInt(queryTodos.getString(32));
				bitmapY[1] = CUtil.StringToInt(queryTodos.getString(33));
			}
			else {
				bitmapX[1] = scaleWidth(bitmapX[0]);
				bitmapY[1] = scaleHeight(bitmapY[0]);
			}
			if (!queryTodos.getString(13).equals("")) {
				if (!queryTodos.getString(14).equals("")) { 
					currentText = CUtil.expandPath(queryTodos.getString(14));
					currentText = CUtil.withTrailingSeparator(currentText, false) + queryTodos.getString(13);
				}
				else 
					currentText = CUtil.expandPath(CDadosCarregados.dataFolder+"\\"+queryTodos.getString(13));
			}
			
			enabledFlag = CUtil.StringToInt(queryTodos.getString(30))==1;
			isScanning  = CUtil.StringToInt(queryTodos.getString(8))==1;
			if (firstForm)
				dialogMode=true;
			else 
				dialogMode = CUtil.StringToInt(queryTodos.getString(2))==1;
			busy2 = (CUtil.StringToInt(queryTodos.getString(28))==1);	
			barcodeTypeKnown = busy2;
			barcodeKnown = (CUtil.StringToInt(queryTodos.getString(29))==1);
			checked = (CUtil.StringToInt(queryTodos.getString(19))==1);
			lastInput = queryTodos.getString(31);
			// A value of 2 takes the application-wide default.
			int ak = CUtil.StringToInt(queryTodos.getString(34));
			if (ak==2)
				adjustForKeyboard = CDadosCarregados.defaultAdjustForKeyboard;
			else
				adjustForKeyboard = (ak==1);
			ak = CUtil.StringToInt(queryTodos.getString(35));
			if (ak==2)
				immersive = CDadosCarregados.defaultImmersive;
			else
				immersive = (ak==1);
			if (Build.VERSION.SDK_INT<19)
				immersive = false;
			hideLeftBorder = ((CUtil.StringToInt(queryTodos.getString(26))==1) && dialogMode);
			busy = ((CUtil.StringToInt(queryTodos.getString(27))==1) && dialogMode);
			
			columnWidths[0]    = CUtil.StringToInt(queryTodos.getString(9));
			fieldLengths[0]    = CUtil.StringToInt(queryTodos.getString(10));
			widths[0]          = CUtil.StringToInt(queryTodos.getString(3));
			heights[0]         = CUtil.StringToInt(queryTodos.getString(4));
			 
			if (CDadosCarregados.screenMode==2) {
				columnWidths[1] = (int)(CUtil.StringToInt(queryTodos.getString(9))*((double)screenWidth/(double)screenHeight));
				fieldLengths[1] = (int)(CUtil.StringToInt(queryTodos.getString(10))*((double)screenHeight/(double)screenWidth));  
				if (dialogMode) {
					// Width and height are swapped for the second layout.
					heights[1]    = CUtil.StringToInt(queryTodos.getString(3));
					widths[1]     = CUtil.StringToInt(queryTodos.getString(4));
					if (busy2)  {
						heights[1] -= borderTop;
						widths[1]  += borderTop;
					}
					if (barcodeKnown) {
						heights[1] -= borderRight;
						widths[1]  += borderRight;
					}
				}
				else {
					heights[1] = (int)(CUtil.StringToInt(queryTodos.getString(4))*((double)screenWidth/(double)screenHeight));
					widths[1]  = (int)(CUtil.StringToInt(queryTodos.getString(3))*((double)screenHeight/(double)screenWidth));  
				}
			}
			else if (CDadosCarregados.screenMode==3) {
				columnWidths[1] = CUtil.StringToInt(queryTodos.getString(22));
				fieldLengths[1] = CUtil.StringToInt(queryTodos.getString(23));
				widths[1] = CUtil.StringToInt(queryTodos.getString(24));
				heights[1] = CUtil.StringToInt(queryTodos.getString(25));
			}
			ratio      = (double)widths[1]/(double)widths[0];
			baseFactor = (double)heights[1]/(double)heights[0];
			
			barcodeTypeCodes[0]=columnWidths[0];
			barcodeTypeFlags[0]=fieldLengths[0];
			fieldColors[0]=widths[0];
			fieldFonts[0]=heights[0];
			barcodeTypeCodes[1]=columnWidths[1];
			barcodeTypeFlags[1]=fieldLengths[1];
			fieldColors[1]=widths[1];			
			fieldFonts[1]=heights[1];
			
      		if (chooserState==null) {
      			if (dialogMode)
  					setTheme(android.R.style.Theme);
      			else if (isScanning && ((fieldColors[0]>=screenWidth*0.9) || (fieldFonts[0]>=screenHeight*0.9))) {
					setTheme(com.taltatro.MSSSmartPhoneV51.R.style.Theme_KDialog); 
					active = true;
				}
				else if (!isScanning) {
					setTheme(com.taltatro.MSSSmartPhoneV51.R.style.Theme_KDialog);
					active = true;
				}
      		}
			if (!checked)
				this.setVisible(false);
			
			parseFlags(queryTodos.getString(21));		
			
			queryTodos.freeResult();
			return true;
	}
	
}
