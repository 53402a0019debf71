package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.Handler;
import java.util.concurrent.locks.ReentrantLock;

public class CMyFormDlg extends Activity {

	final Handler uiHandler = new Handler();

	boolean checkValueExists(String sTableName, int iNumFlds, String[] sFldNames, String[] sCompOperators, boolean[] bFieldNums, String[] sArgValues, String sExtraOptions) {
		DbQuery DB=new DbQuery();
		String sSQL;
		String sTmp;
		String sFld;
		boolean bDone;

		if (!DB.loadOdbcConfig(sExtraOptions,"", sTableName, true)) {
			CUtil.showAlertOnUi("", DB.errorMessage, this, uiHandler);
			return false; 
		}

		sSQL = " Where ";
		bDone = true;
		for (int i=0; i<iNumFlds; i++) {
			sTmp = sArgValues[i];
			if (!bFieldNums[i]) {
				sTmp = escapeSqlLiteral(sTmp);
				if (bDone)
					if (DB.autoCommit)
						sSQL = sSQL+" \""+sFldNames[i]+"\" "+sCompOperators[i]+" '"+sTmp+"' ";
					else
						sSQL = sSQL+" "+sFldNames[i]+" "+sCompOperators[i]+" '"+sTmp+"' ";
				else
					if (DB.autoCommit)
						sSQL = sSQL+" And \""+sFldNames[i]+"\" "+sCompOperators[i]+" '"+sTmp+"' ";
					else
						sSQL = sSQL+" And "+sFldNames[i]+" "+sCompOperators[i]+" '"+sTmp+"' ";
			}
			else {
				if (sTmp.equals("")) sTmp="0";
				if (!isNumericLiteral(sTmp)) {
					CUtil.showAlertOnUi("", "Error verifying if the value exists on a table!\r\nInvalid numeric value: "+sTmp, this, uiHandler);
					return false;
				}
				if (bDone)
					if (DB.autoCommit)
						sSQL = sSQL+" \""+sFldNames[i]+"\" "+sCompOperators[i]+" "+sTmp+" ";
					else
						sSQL = sSQL+" "+sFldNames[i]+" "+sCompOperators[i]+" "+sTmp+" ";
				else
					if (DB.autoCommit)
						sSQL = sSQL+" And \""+sFldNames[i]+"\" "+sCompOperators[i]+" "+sTmp+" ";
					else
						sSQL = sSQL+" And "+sFldNames[i]+" "+sCompOperators[i]+" "+sTmp+" ";
			}
			bDone = false;
		}

		sFld = sFldNames[0];
		if (DB.autoCommit)
			if (DB.readOnly) {
				sSQL = "Select \""+sFld+"\" From "+DB.schemaPrefix+"\""+sTableName+"\" WITH (nolock) "+sSQL;
			}
			else
				sSQL = "Select \""+sFld+"\" From "+DB.schemaPrefix+"\""+sTableName+"\" "+sSQL;
		else
			if (DB.readOnly) {
				sSQL = "Select "+sFld+" From "+DB.schemaPrefix+sTableName+" WITH (nolock) "+sSQL;
			}
			else
				sSQL = "Select "+sFld+" From "+DB.schemaPrefix+sTableName+" "+sSQL;

		if (!DB.Execute(sSQL)) {
			CUtil.showAlertOnUi("", "Error verifying if the value exists on a table!\r\n"+DB.errorMessage, this, uiHandler);
			return false;
		}


		DB.MoveFirst();
		if (DB.IsEOF()) {
			// No matching row...
			DB.FreeConnection();
			return false;
		}
		else {
			DB.FreeConnection();
			return true;
		}

	}

	void checkConnection(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.connectionState > 0) {
			this.getRfidParameter(ii, tv);
		}
		else {			
			CDadosCarregados.connectionState = 0;
			CDadosCarregados.setError(errorStateOf(tv), -912, "Not connected!", "1.2484", ii.index);
			return;
		}
	}
	
	ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
	
	FormHost controls = null;
	
	public int pageId;
	
	public void deferDispatch() {
		if (!flagS8)
			return;
		if (CDadosCarregados.dispatchDelay <= 0)
			return;
		
		stateLock.lock();
		
		activeCount--;
		if (activeCount==0) {
			pendingAction = new Runnable() {
				@Override
				public void run() {
					stateLock.lock();
					pendingAction = null;
					stateLock.unlock();
					decrementPending();
					
					ScriptCommands ad = new ScriptCommands(uiHandler, CMyFormDlg.this);
					ad.running = false;
					
					ad.executeInThread(pageId, -2, "S_(8)");
				}
			};
			uiHandler.postDelayed(pendingAction, CDadosCarregados.dispatchDelay);						
		}
		else 
			if (activeCount < 0)
				activeCount = 0;
		
		stateLock.unlock();

	}
		
	static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
	static final String fieldSeparator = CDadosCarregados.fieldSeparator;
	static final String fieldSeparator2 = CDadosCarregados.valueSeparator;
	
	void setScannerItems(ItemInfo ii, TempVars tv) {
		int i, j;
		CMyToken ct;
		String sTmp, sTmp2;
		int[] vp;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sTmp = ct.GetNextToken(); // Destination variable. Ignore.
		sTmp=CalculaExpressaoStr(ct.GetNextToken(),tv);
		
		if (CDadosCarregados.barcodeScanner==null) {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Not connected!", "1.1936", ii.index);

			return;
		}

		i = CUtil.countCharOccurrences(sTmp, '\r')+1;
		vp = new int[i];

		ct = new CMyToken(sTmp,"\r");
		j=0;
		while (ct.HasTokens() && (j<i)) {
			sTmp2 = ct.GetNextToken();
			if (!sTmp2.equals("")) {
				vp[j] = CUtil.StringToInt(sTmp2);
				j++;
			}
		}

		i = CDadosCarregados.barcodeScanner.setParameters(vp, j, CDadosCarregados.appContext);

		if (i!=0) {
			CDadosCarregados.setError(errorStateOf(tv), i, CDadosCarregados.barcodeScanner.lastError, "1.1937", ii.index);

			return;
		}

		CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	int pendingCount2;
	
	public int scaleByMode(int xValue) {	
		int nTmp;
		
		if (CDadosCarregados.scaleMode == -1) {
			nTmp = CUtil.pixelsToPoints(xValue, 96);
			return scaleByDeviceAxis(nTmp, CDadosCarregados.scaleAxis);
		}
		if (CDadosCarregados.scaleMode == -2) return scaleByDeviceAxis(xValue, CDadosCarregados.scaleAxis);
		if (CDadosCarregados.scaleMode == -36) return (int)(xValue * CDadosCarregados.scaleFactor);
		return scaleByDeviceAxis(xValue, CDadosCarregados.scaleAxis);
	}

	volatile int activeCount;
	Runnable pendingAction;
	ReentrantLock stateLock;
	String[] labels;
	double baseFactor;
	int[] columnWidths;
	int[] widths;
	int[] heights;
	boolean formRunning;

	public void readBluetoothDescriptors(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sCount, sUUIDList;
		int nRes;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nRes=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sUUIDList=ct.GetNextToken();
        sCount = ct.GetNextToken();

		if (CDadosCarregados.bleDevice == null) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2456", ii.index);

			return;
		}

        TextValue sTmp = new TextValue("");
        IndexHolder iTmp = new IndexHolder(0);
		nRes = CDadosCarregados.bleDevice.getDescriptorList(sAddr, sService, sTmp, iTmp, sCharac);

		if (nRes != 0) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Error retrieving characteristic descriptor list!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2457", ii.index);

			return;
		}

		SetTarget(sUUIDList, sTmp.text, true, true, tv);
		SetTarget(sCount, CUtil.intToString(iTmp.index), true, false, tv);

        CDadosCarregados.clearError(errorStateOf(tv));
    }
	
	void readScannerSetting(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        
        String sValue, sVal;
		String sType;   
        int nIdx, nDefault;
        boolean bDefault;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		sValue = ct.GetNextToken();
		sType=ct.GetNextToken();        
		sVal=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nIdx=CUtil.StringToInt(sVal);
		sVal=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nDefault=CUtil.StringToInt(sVal);
		if (nDefault==1) bDefault = true;
		else bDefault = false;

		if (CDadosCarregados.datalogicScanner!=null) {        
			TextValue sTmp = new TextValue("");
			IndexHolder iTmp = new IndexHolder(0);
			int nRet = CDadosCarregados.datalogicScanner.readSetting(nIdx, bDefault, sTmp, iTmp);
			if (nRet!=0) {
				CDadosCarregados.setError(errorStateOf(tv), nRet, CDadosCarregados.datalogicScanner.lastError, "1.1409", ii.index);

				return;
			} 
			SetTarget(sValue, sTmp.text, true, true, tv);  
			SetTarget(sType, CUtil.intToString(iTmp.index), true, false, tv);              
		}
		else {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Scanner not connected!", "1.2234", ii.index);
			return;
		}
	            		                      
		CDadosCarregados.clearError(errorStateOf(tv));   
	}
	
	boolean ctrlIdSetC;
	
	void lookupColumnType(String sTable, String sColumn, IndexHolder iType, TextValue sTBCMask) {                    
		DbQuery2 cp;
		String sTmp, sPrefix;
      		
        if (sTable.equals("") || sColumn.equals("")) {
        	iType.index = 1;
        	sTBCMask.text = "";
        	return;
        }
        sPrefix = DbQuery.findSchemaPrefix(sTable);

		cp = new DbQuery2(CDadosCarregados.dbConfig);

		sTmp = "Select TBCTYP, TBCMSK From "+sPrefix+"MFTBC, "+sPrefix+"MFTAB Where TABTAB = '"+escapeSqlLiteral(sTable)+"' And TBCIDO = TABIDO And TBCCOL = '"+escapeSqlLiteral(sColumn)+"'";		 
			
		if (!cp.exec(sTmp)) {
			iType.index=1;
        	sTBCMask.text = "";
        	cp.freeResult();
        	return;
		}
		cp.moveFirst();
		if (cp.isEof()) {
			iType.index=1;
        	sTBCMask.text = "";
        	cp.freeResult();
        	return;
		}
		else {
			iType.index = CUtil.StringToInt(cp.getString(0));
        	sTBCMask.text = cp.getString(1);
        	cp.freeResult();
        	return;
	    }
	}

	void updateGridCells(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		String sCTRL, sRow, sValue;
		int nCTRL, nRow;
		
		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sCTRL=CUtil.extractBetween("CTRL(", ct.GetNextToken(), ")");
		nCTRL=CUtil.StringToInt(sCTRL);
		sRow=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nRow=CUtil.StringToInt(sRow);
		sValue=ct.GetNextToken();
				
		if (nRow < 0) nRow=0;
				
		GridControl ah=(GridControl)controls.findControl(nCTRL, 13);
		if (ah!=null) { 						
			int nCurRow;
			if (nRow == 0) nCurRow = ah.getRowCountSynced();
			else nCurRow = nRow-1;
			
			final GridControl handler = ah;
			final IndexHolder rowHolder = new IndexHolder(nCurRow);
			
			final CMyToken tokens = new CMyToken(sValue, fieldSeparator);
			
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					String sError = "";								
					sError = handler.ensureRow(rowHolder.index, rowHolder);
					if(!sError.equals("")) {
						CUtil.showError(sError, CMyFormDlg.this);
						return;
					}							
										
					CMyToken ctt=null;
					String sTmp, sTmp2, sColIndex;
					int nColIndex;
					
					while (tokens.HasTokens()) {	
						ctt = new CMyToken(tokens.GetNextToken(), fieldSeparator2);
						
						sTmp = ctt.GetNextToken();				
						sColIndex=CUtil.extractBetween("COL_IND(",sTmp,")");
						nColIndex=CUtil.StringToInt(sColIndex);
						
						sTmp = ctt.GetNextToken();
						sTmp2=CalculaExpressaoStr(sTmp, tv);

						handler.setCellValue(rowHolder.index, nColIndex-1, sTmp2);				
					}					
					
	                if (handler.gridView!=null) {
	                	GridAdapter ga=(GridAdapter)handler.gridView.getAdapter();
	                	if (ga!=null) {
	                		ga.l(rowHolder.index,1);
	                		ga.l(rowHolder.index-1,0);
	                	}
	                }
				}
			});							
		}
	}
	
	void enableReaderScan(ItemInfo ii, TempVars tv) {		
		CMyToken ct;		 
		String sTmp;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.barcodeReader != null) {					
			
			sTmp = ct.GetNextToken();
			CDadosCarregados.barcodeReader.scanLabel = sTmp;
			sTmp = ct.GetNextToken();
			CDadosCarregados.barcodeReader.scanGroup = sTmp;
			int nRet = CDadosCarregados.barcodeReader.setScanEnabled(true);
			if (nRet != 0) {
				CDadosCarregados.setError(errorStateOf(tv), nRet, CDadosCarregados.barcodeReader.lastError, "1.1407", ii.index);
				return;
			}				
		}
		else {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Scanner not connected!", "1.1959", ii.index);
			return;
		}
		
		CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	String currentText;
	
	void readRfidIfConnected(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.connectionState > 0) {
			readRfidTags(ii, tv);
		}
		else {			
			CDadosCarregados.connectionState = 0;
			CDadosCarregados.setError(errorStateOf(tv), -912, "Not connected!", "1.2475", ii.index);

			return;
		}		
	}
	
	void shutdownAndWait() {
	    if (!formRunning)        
	        return;

	    ctrlIdSetC = true;

	    controls.stopAll();
		
	    while (isMuted)
			CUtil.sleepMillis(100);
	}
	
	void setUnavailableParameter(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		if (CDadosCarregados.barcodeScanner != null) {
			ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
			CalculaExpressaoStr(ct.GetNextToken(),tv);
			CalculaExpressaoStr(ct.GetNextToken(),tv);
			CalculaExpressaoStr(ct.GetNextToken(),tv);			
			
			CDadosCarregados.barcodeScanner.lastError = "Parameter currently not available for this barcode connection!"; 
		        
	        CDadosCarregados.setError(errorStateOf(tv), 1, CDadosCarregados.barcodeScanner.lastError, "1.2955", ii.index);                
		}
		else {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Scanner not connected!", "1.2956", ii.index);
			return;
		}		
	}

	public void readBluetoothDescriptor(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sResult;
		int nRes;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nRes=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sResult=ct.GetNextToken();

		if (CDadosCarregados.bleDevice == null) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2460", ii.index);

			return;
		}

		ByteArrayHolder bTmp = new ByteArrayHolder(null);
		nRes = CDadosCarregados.bleDevice.readDescriptor(sAddr, sService, sCharac, nRes, bTmp);

		if (nRes != 0) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Error reading descriptor!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2461", ii.index);

			return;
		}

		SetTarget(sResult, CUtil.bytesToString(bTmp.data), true, true, tv);

        CDadosCarregados.clearError(errorStateOf(tv));
	}

	public void writeBluetoothDescriptor(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sValue;
		int nIndex;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nIndex=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sValue=CalculaExpressaoStr(ct.GetNextToken(),tv);

		BleConnection ble = CDadosCarregados.bleDevice;
		if (ble == null) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2458", ii.index);

			return;
		}

		if (ble.writeDescriptor(sAddr, sService, sCharac, nIndex, CUtil.stringToBytes(sValue)) != 0) {
			CDadosCarregados.setError(errorStateOf(tv), -1, "Error writing descriptor!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2459", ii.index);

			return;
		}

        CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	boolean flagS8;
	boolean flagS13;
	
	void initScannerApi(ItemInfo ii, TempVars tv) { 
		int r;

		if (CDadosCarregados.datalogicScanner!=null) CDadosCarregados.datalogicScanner.release();
		try {
			CDadosCarregados.datalogicScanner = new DatalogicScanner();
		}
		catch (Exception e) {
			CDadosCarregados.datalogicScanner =null;
			CDadosCarregados.setError(errorStateOf(tv), -908, "Error initializing Datalogic API!\r\n"+CUtil.exceptionMessage(e), "1.1404", ii.index);
			return;
		}
		catch (Error e) {		
			CDadosCarregados.datalogicScanner =null;
			CDadosCarregados.setError(errorStateOf(tv), -908, "Error initializing Datalogic API!\r\n"+CUtil.errorMessage(e), "1.2229", ii.index);
			return;
		}

		r = CDadosCarregados.datalogicScanner.init(CDadosCarregados.appContext, uiHandler);
		if (r!=0) {
			CDadosCarregados.setError(errorStateOf(tv), r, CDadosCarregados.datalogicScanner.lastError, "1.1403", ii.index);            
			CDadosCarregados.datalogicScanner =null;
			return;
		}

		CDadosCarregados.scannerType=7;

		CDadosCarregados.clearError(errorStateOf(tv));						
	}

	void disableScanner(ItemInfo ii, TempVars tv) {
		if (CDadosCarregados.datalogicScanner!=null) {
			int nRet = CDadosCarregados.datalogicScanner.setEnabled(false);
			if (nRet!=0) {
				CDadosCarregados.setError(errorStateOf(tv), nRet, CDadosCarregados.datalogicScanner.lastError, "1.1408", ii.index);
				return;
			}
		}
		else {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Scanner not connected!", "1.2231", ii.index);
			return;
		}

		CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	boolean isMuted;
	
	int queryTableType(String tableName, String fieldName, String schemaPrefix) {                       
        String sql = "Select TBCTYP From "+schemaPrefix+"MFTBC, "+schemaPrefix+"MFTAB Where TABTAB = '"+escapeSqlLiteral(tableName)+"' And TABIDO = TBCIDO And TBCCOL = '"+escapeSqlLiteral(fieldName)+"'";
        DbQuery2 query = new DbQuery2(CDadosCarregados.dbConfig);
		if (!query.exec(sql)) {
		    CUtil.showError("Error reading the tables from the Data Base!\r\n"+query.lastError, this);
		    query.freeResult();
		    return -1;
		}
        query.moveFirst();
        if (query.isEof()) {
            CUtil.showError("The table doesn\u2019t exist in the Data Base!", this);
            query.freeResult();
            return -1;
        }
        else {
            int typeValue=CUtil.StringToInt(query.getString(0));
            query.freeResult();
            return typeValue;
        }            
    }
	
	boolean isShown;
	boolean isLoaded;
	boolean isClosing;

	private static String escapeSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private static boolean isNumericLiteral(String value) {
		try {
			new java.math.BigDecimal(value.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
	
	
	void deleteGridRow(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		String sCTRL, sRow;
		int nCTRL, nRow;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sCTRL=CUtil.extractBetween("CTRL(", ct.GetNextToken(), ")");
		nCTRL=CUtil.StringToInt(sCTRL);
		sRow=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nRow=CUtil.StringToInt(sRow);		
		
		GridControl ah=(GridControl)controls.findControl(nCTRL, 13);
		if (ah!=null) {
			int rowIndex;
			rowIndex = nRow;

			if (rowIndex == -1)  ah.removeRow(-1);
			else {
				if (rowIndex == 0) {				
					int nCurRow = ah.getSelectedIndex();
					if (nCurRow < 0) rowIndex = 0;
					else rowIndex = nCurRow+1;
					if (rowIndex == 0) {						
						CDadosCarregados.setError(errorStateOf(tv), -1701, "Trying to delete selected line, but there is no selected line!", "1.778", ii.index);
						return;
					}
				}
				rowIndex--;
				if (rowIndex >= ah.getRowCountSynced()) {
					CDadosCarregados.setError(errorStateOf(tv), -1702, "Trying to delete line "+CUtil.LongToString(rowIndex+1)+", but this line does not exist!", "1.779", ii.index);
					return;
				}					
				ah.removeRow(rowIndex);
			}
		}
		
		CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	void readScannerSymbologies(ItemInfo ii, TempVars tv) {
		CMyToken ct;		 
		String sTmp, sTmp2, sTok;

		if (CDadosCarregados.barcodeReader!=null) {
			ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);

			sTmp = ct.GetNextToken(); // Token list. Destination.
			sTmp2 = ct.GetNextToken(); // Count. Destination.

			sTok = ct.GetNextToken();
			sTok = CUtil.unescapeControlTags(CalculaExpressaoStr(sTok, tv));
			if (sTok.equals("")) sTok = "\r";

			IntArrayHolder iha = new IntArrayHolder(null);
			IndexHolder ih = new IndexHolder(0);
			int nRet = CDadosCarregados.barcodeReader.getSymbologies(iha, ih);
			if (nRet != 0) {
				CDadosCarregados.setError(errorStateOf(tv), nRet, CDadosCarregados.barcodeReader.lastError, "1.1411", ii.index);
				return;
			}
			
			int iEnabled = 0;
			String sToks="";
			
			for (int i=0; i<ih.index; i++) {
				if (iha.values[i]!=0) {
					if (iEnabled > 0) sToks+=sTok;
					sToks+=CUtil.intToString(iha.values[i]);
					iEnabled++;
				}
			}
			
		    SetTarget(sTmp, sToks, true, true, tv);
			SetTarget(sTmp2, CUtil.intToString(iEnabled), true, false, tv);  
		}
		else {
			CDadosCarregados.setError(errorStateOf(tv), -912, "Scanner not connected!", "1.1962", ii.index);
			return;
		}		

		CDadosCarregados.clearError(errorStateOf(tv));
	}
	
	int counter;
	FormLayout formLayout;
	Callback pendingUiAction;
	
	void checkRfidIfConnected(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.connectionState > 0) {
			checkRfidConnected(ii, tv);
		}
		else {			
			CDadosCarregados.connectionState = 0;
			CDadosCarregados.setError(errorStateOf(tv), -912, "Not connected!", "1.2474", ii.index);
			return;
		}		
	}
	
	public void cancelPendingDispatch() {		
		if (!flagS8)
			return;
		if (CDadosCarregados.dispatchDelay <= 0)
			return;

	    stateLock.lock();
		if (pendingAction != null) {
			uiHandler.removeCallbacks(pendingAction); 
			pendingAction=null; 
		}		
		activeCount++;	
		stateLock.unlock();
	}
	
	String caption;
	
	void recordVoice(ItemInfo ii, TempVars tv) {
		if (!CDadosCarregados.audioAvailable) {
			CDadosCarregados.clearError(errorStateOf(tv));
			return;
		}
		CMyToken ct;
		boolean bDispl;
		int format;
		String sVar, sPath, sDirPath, sTmp;
		int nSampleRate, nEncQuality;
		boolean bRecord;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		bDispl = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)) == 1; 
		format=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)); 
		sVar = ct.GetNextToken(); 
		CDadosCarregados.audioRecorder.recordFlag = CUtil.StringToInt(ct.GetNextToken()) == 1; 
		bRecord=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv))!=2;
		sPath=CUtil.toForwardSlashes(CalculaExpressaoStr(ct.GetNextToken(),tv)); 
		nEncQuality=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)); 
		if (nEncQuality < 1) nEncQuality = 1;
		else if (nEncQuality > 5) nEncQuality = 5;
		
		if (bRecord && !requestPermission("android.permission.RECORD_AUDIO")) {
			CDadosCarregados.setError(errorStateOf(tv), -20, "User did not give permission to record audio!", "1.2375", ii.index);
			return;			
		}

		sDirPath = CDadosCarregados.audioDir;
		nSampleRate = CDadosCarregados.audioSampleRate;
			
		sTmp=CDadosCarregados.audioRecorder.recordAudio(bDispl, format, sVar, sDirPath, nSampleRate, bRecord, sPath, nEncQuality);

		if (!sTmp.equals("")) {
			// Error...					

			CDadosCarregados.setError(errorStateOf(tv), CDadosCarregados.audioRecorder.errorCode, sTmp, "1.349;"+CDadosCarregados.audioRecorder.errorLocation, ii.index);

			return;
		}

		CDadosCarregados.clearError(errorStateOf(tv));
	}

}
