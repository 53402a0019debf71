package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import java.util.Calendar;
import java.util.HashMap;

public class CMyFormDlg extends Activity {
	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter; // Token delimiter - to divide arguments
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;
	boolean dataLoaded;
	boolean busy;
	public int pageId;
	// Timers and threads
	final Handler uiHandler = new Handler();
	ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
	CMyFormDlg owner = null;
	FormHost controls = null;
	Runnable pendingTask; // Closes the project when the demo time has expired
	Runnable demoTimerTask; // Next demo check
	volatile Object lock;
	// Status variables
	volatile TempVars tempVars;
	boolean dirty;
	boolean autoSized;
	boolean closeRequested;
	String[] localVariables;
	boolean[] localVariablesString;
	String errorText;
	boolean hideLeftBorder;
	boolean processing;
	boolean initialized;

	// Searches a value in a table column and writes the found row (1 based) to the target
	void findTableRow(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int colIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); 
		int searchType = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 3 searches a number value
		String numVal, strVal;
		if(searchType == 3){ // Number value
			numVal = CalculaExpressaoNum(command.GetNextToken(), taskData);
			strVal = "";
		}
		else{ // String value
			numVal = "";
			strVal = CalculaExpressaoStr(command.GetNextToken(), taskData);
		}
		int startRow = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData));
		String targetVar = command.GetNextToken(); 

		if(startRow < 1){
			startRow = 1;
		}

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].id == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControl(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		int rowIndex = -1;
		if(targetControl != null){
			// Search the value in the table
			if (searchType == 3) { // Number value
				rowIndex = targetControl.findRowByValue(startRow - 1, colIndex - 1, CUtil.StringToDouble(numVal));
			}
			else { // String value
				rowIndex = targetControl.findRowIndex(startRow - 1, colIndex - 1, searchType == 2, strVal);
			}
		}
		
		// Write the row, 1 based when found
		SetTarget(targetVar, CUtil.LongToString(rowIndex >= 0 ? rowIndex + 1 : rowIndex), true, false, taskData);
	}

	String CalculaExpressaoNum(String strText, TempVars taskData){
		return activityHelper.evaluateNumeric(strText, taskData, 1, 2, null, 0, null, 0);
	}

	String CalculaExpressaoStr(String strText, TempVars taskData){
		return activityHelper.evaluateString(strText, taskData, 1, 1, null, true, false, "", null, 0, null, 0);
	}
	
    /*														**********
     														** VOICE **
	 														**********
	 * */

	// 1.420 Remove word from voice profile
	void loadVoiceProfile(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String subProjPrfKRC = command.GetNextToken();
		if (CUtil.leftSubstring(subProjPrfKRC, 5).equalsIgnoreCase("VPRF(")) {
			subProjPrfKRC = CUtil.extractBetween("VPRF(", subProjPrfKRC, ")"); 
		}
		else {
			subProjPrfKRC = CalculaExpressaoStr(subProjPrfKRC, taskData);
		}
		String word = CalculaExpressaoStr(command.GetNextToken(), taskData);
		
		// Get language
		TextValue resultLang = new TextValue("");
		CASR_TTS.fillLanguageInfo(CDadosCarregados.voiceEngine.inputDeviceId, CDadosCarregados.voiceEngine.inputDeviceName, resultLang, null);
		
		// Remove word
		String lastError = CDadosCarregados.voiceEngine.removeWordFromProfile(
			CUtil.toForwardSlashes(CDadosCarregados.projectPath+"\\VoiceProfiles\\"+subProjPrfKRC+"."+resultLang.text+".KUD"), 
			word
		);
		if(!lastError.equals("")){
			// Error
			CDadosCarregados.setError(
				errorStateOf(taskData),				
				CDadosCarregados.voiceEngine.errorCode, 
				lastError, 
				"1.420;"+CDadosCarregados.voiceEngine.errorSource, 
				item.index
			);
			return;
		}

		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
    /*														** END VOICE **
	 * */
	
    /*														**************
     														** BLUETOOTH **
	 														**************
	 * */
	
	// 1.2409 Bluetooth Unpair Devices 
	public void unpairBluetoothDevice(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String bdAddr = CalculaExpressaoStr(command.GetNextToken(), taskData); // BT device address
		if ((new BluetoothScanner()).unbondDevice(bdAddr) != 0) {
			// Error unparing device
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				-1, 
				"Error unpairing bluetooth device!\r\n" + CDadosCarregados.bluetoothManager.lastErrorMessage, 
				"1.2409", 
				item.index);
			return;
		}
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
    /*														** END BLUETOOTH **
	 * */
	
    /*														*************
     														** SCANNER **
	 														*************
	 * */

	void checkScannerConnected(ItemInfo item, TempVars taskData){
		if(CDadosCarregados.scannerConnection == null){
			// Not connected
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				-912, 
				"Scanner not connected!", 
				"1.2003", 
				item.index 
			);
			return;
		}
		
		int errorCode = CDadosCarregados.scannerConnection.setScannerActive(false);
		if(errorCode != 0){
			// Error
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				errorCode, 
				CDadosCarregados.scannerConnection.lastMessage, 
				"1.2224", 
				item.index
			);
			return;
		}

		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
    /*														** END SCANNER **
	 * */

	// Useful functions
	int findVariableId(String varName, boolean local, String subProjPrefix){
		// Quotes are doubled so the name stays a literal in the query
		String escapedName = varName.replace("'", "''");
		if(local){
			// Search local variable
			DbQuery2 query = new DbQuery2(CDadosCarregados.database);
			if(query.exec("Select LVRIDV From "+subProjPrefix+"MFLVR Where LVRIDJ="+this.pageId+" And LVRNOM='"+escapedName+"'")){
				query.moveFirst();
				if(!query.isEof()){
					int result = CUtil.StringToInt(query.getString(0));
					query.freeResult();
					return result;
				}
			}
			query.freeResult();
		}
		else{
			DbQuery2 query = new DbQuery2(CDadosCarregados.database);
			if(query.exec("Select VARIDV From "+subProjPrefix+"MFVAR Where VARNOM='"+escapedName+"'")){
				query.moveFirst();
				if(!query.isEof()){
					int result = CUtil.StringToInt(query.getString(0));
					query.freeResult();
					return result;
				}
			}
			query.freeResult();
		}
		return -1;
	}

	// 1.2402 Reads duration (1) or position (2) of a memory block control
	public void fetchDeviceInfo(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int scannerControlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		final int infoType = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Information type
		String addressVar = command.GetNextToken(); // 3. Target variable
		// Verify if the control exists and if it is a memory block control
		MemoryBlockControl ctrl = (MemoryBlockControl) this.controls.findControlOfType(scannerControlId, 17);
		if(ctrl != null){
			// Ok
			final MemoryBlockControl memoryBlock = (MemoryBlockControl) ctrl;
			final TextValue outText = new TextValue("");
			final TextValue message = new TextValue("");
			// Run in UI thread
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					// Works in UI thread
					if(infoType == 1){
						message.text = memoryBlock.getDuration(outText);
					}
					else if(infoType == 2){
						message.text = memoryBlock.getPosition(outText);
					}
					else{
						message.text = "Invalid information type parameter!";
					}
				}
			});
			if(!message.text.equals("")){
				// Failed
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1, 
					message.text, 
					"1.2402", 
					item.index
				);
				return;
			}
			// Save result
			SetTarget(addressVar, outText.text, true, false, taskData);
		}

		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
	// 1.2953 Read Scanner Data
	void readScannerData(ItemInfo item, TempVars taskData){
		if(CDadosCarregados.scanEngine == null){
			// Not connected
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				-912, 
				"Scanner not connected!", 
				"1.2954", 
				item.index 
			);
			return;
		}
		
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String data = CalculaExpressaoStr(command.GetNextToken(), taskData); // 1. Data
		String targetVar = command.GetNextToken(); // 2. Variable to receive the result
		String idmVar = CalculaExpressaoStr(command.GetNextToken(), taskData); // 3.
		
		TextValue bindingResult = new TextValue(""); 
		int lastError = CDadosCarregados.scanEngine.processData(data, bindingResult, idmVar);
		if(lastError != 0){
			// Error
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				lastError, 
				CDadosCarregados.scanEngine.lastErrorMessage, 
				"1.2953", 
				item.index 
			);
			return;
		}

		// Write output
		SetTarget(targetVar, bindingResult.text, true, true, taskData);

		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}

    /*														*******************
     														** TIMERS & LOOP **
	 														*******************
	 * */
	
	// Checks the demo time and schedules the next check: in 30 minutes, or in 5 minutes once 90 minutes have been counted.
	void checkDemoTime(){
		// Verify demo expiration
		String demoMsg = CDadosCarregados.getDemoMessage(this);
		if(!demoMsg.equals("")){
			if(CDadosCarregados.demoElapsedMinutes > 120){
				// Demo expired!
				CUtil.runOnUiThread(false, uiHandler, new Callback() {
					@Override
					public void execute() {
						// Works in UI thread
						CUtil.showError(demoMsg, CMyFormDlg.this);
						CUtil.showError("This project will be closed in 10 minutes!", CMyFormDlg.this);
						// Start timer to close the project in 10 minutes
						CDadosCarregados.demoCloseStartMillis = -1L;
						pendingTask = new Runnable() {   // Delayed task, executes after 10 minutes
							@Override
							public void run() {
								if(CDadosCarregados.activeForm != null){ // The form may already be closed
									// Close the project
									CUtil.showError("The demo time has expired and the project was closed!", CDadosCarregados.m_androidMainActivity);
									Intent resultIntent = new Intent();
									resultIntent.putExtra("RESULT_COUNT", 0);
									// Set result and finish
									CDadosCarregados.activeForm.setResult(5, resultIntent);
									CDadosCarregados.activeForm.closeRequested = true;
									CDadosCarregados.activeForm.releaseResources();
									CDadosCarregados.activeForm.finish();
								}
							}
						};
						uiHandler.postDelayed(pendingTask, 1000*60*10); // 10 minutes
						// Start timer
						CDadosCarregados.demoCloseStartMillis = Calendar.getInstance().getTimeInMillis();
					}
				});
				return;
			}
		}
		else{
			CDadosCarregados.demoElapsedMinutes = 0; // Full version
		}
		
		if(CDadosCarregados.demoElapsedMinutes < 90){
			// Will check in 30 minutes
			CDadosCarregados.demoElapsedMinutes += 30;
			demoTimerTask = new Runnable() {
				@Override
				public void run() {
					if(CDadosCarregados.activeForm != null){
						demoTimerTask = null;
						new Thread(new Runnable() {
							@Override
							public void run() {
								checkDemoTime();
							}
						}).start();
					}
				}
			};
			uiHandler.postDelayed(demoTimerTask, 1000*60*30);
		}
		else{
			// Will check in 5 minutes
			CDadosCarregados.demoElapsedMinutes += 5;
			demoTimerTask = new Runnable() {
				@Override
				public void run() {
					if(CDadosCarregados.activeForm != null){
						demoTimerTask = null;
						new Thread(new Runnable() {
							@Override
							public void run() {
								checkDemoTime();
							}
						}).start();
					}
				}
			};
			uiHandler.postDelayed(demoTimerTask, 1000*60*5);
		}
	}
	
	/*														** END TIMERS & LOOP **
	 * */
	                                                        
    /*														*************
     														**  TABLE  **
	 														*************
	 * */

	// 1.1370 Get Table Cell Colors
	void getTableCellColors(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int row = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Row index, 1 based
		int col = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); // 3. Column index, 1 based
		String bkTargetVar = command.GetNextToken(); // 4. Target - set this variable with the background color
		String textTargetVar = command.GetNextToken(); // 5. Text var: set this variable with the text color

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].id == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControl(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		if(targetControl != null){
		    // Verify if the table allows setting custom cell colors
		    if(!targetControl.hasExtendedCells){
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1706, 
					"Trying to get color in table control, but the advanced style is not active!", 
					"1.1370",
					item.index
				);
		    	return;
		    }
		    // Verify row
		    if(row == 0){
		    	// Check selected row
		    	int selectedRow = targetControl.getSelectedRow();
		    	if(selectedRow < 0){
		    		// There is no selected row
		    		row = 0;
		    	}
		    	else{
		    		row = selectedRow + 1;
		    	}
		    	if(row == 0){
					CDadosCarregados.setError(
						errorStateOf(taskData), 
						-1701, 
						"Trying to get color in selected line, but there is no selected line!", 
						"1.1371",
						item.index
					);
					return;
		    	}
		    }
		    
		    row--; // Convert to "real" (0 based) index
		    // Checks if the row param is valid
			if(row >= targetControl.rowCount.get()){
			    // There is no such line
		        if(row >= targetControl.getRowCount()){
					CDadosCarregados.setError(
						errorStateOf(taskData), 
						-1702, 
						"Trying to get color in line "+CUtil.LongToString(row + 1)+", but this line does not exist!", 
						"1.1373",
						item.index
					);
					return;
		        }
			}
			
		    col--; // Convert 1 base column index to 0 base column index
		    // Checks for invalid column parameter
			if(col >= targetControl.columnCount){
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1703, 
					"Trying to get color in column "+CUtil.LongToString(col + 1)+", but this column does not exist!", 
					"1.1376",
					item.index
				);
				return;
			}
			
			// Get colors
			IndexHolder bkColor = new IndexHolder(0); 
		  	IndexHolder textColor = new IndexHolder(0); 
			if(!targetControl.getCellColors(row, col, bkColor, textColor)){
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1, 
					"Error retrieving color!", 
					"1.1377",
					item.index
				);
				return;
			}
			// Write the targets
			// Background color
			if(!bkTargetVar.equals("")){
				SetTarget(
					bkTargetVar, 
					CUtil.colorToDigits(bkColor.index), 
					true,
					true,
					taskData
				);
			}
			// Text color
			if(!textTargetVar.equals("")){
				SetTarget(
					textTargetVar, 
					CUtil.colorToDigits(textColor.index), 
					true,
					true,
					taskData
				);
			}
		}
		
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}

    /*														** END TABLE **
	 * */
	
    /*														**********
     														** VOICE **
	 														**********
	 * */

	// 1.410 Reset Voice Options
	void resetVoiceOptions(ItemInfo item, TempVars taskData){
		// First of all - verify if is activated!
		if(!CDadosCarregados.voiceEnabled){
			CDadosCarregados.setSuccess(errorStateOf(taskData));
			return;
		}
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		boolean resetQst = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)) == 1;
		boolean resetRx = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)) == 1;

		if(!resetQst && !resetRx){
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				-1106, 
				"No option selected for reset!", 
				"1.410", 
				item.index
			);
			return;
		}

		// Process reinitialization
		IndexHolder backResKQ = new IndexHolder(0);
		String lastError = CDadosCarregados.voiceEngine.recognizeWithProfile(resetQst, "", "", "", backResKQ, resetRx, "", true);
		if(!lastError.equals("")){
			// Error
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				CDadosCarregados.voiceEngine.errorCode,  
				lastError, 
				"1.411;"+CDadosCarregados.voiceEngine.errorSource, 
				item.index
			);
			return;
		}
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
    /*														** END VOICE **
	 * */

	// Lists the fields bound to a table, in this form and in the forms nested in its controls
	String buildTableColumnList(String tableName, boolean quoteNames, String prefix, FormHost host){
		int controlCount = host.formControlCount;
		BaseControl[] formControls = host.formControls;
		String result = "";
		for(int i = 0; i < controlCount; i++){
			if(!formControls[i].tableName.equals("") && formControls[i].tableName.equalsIgnoreCase(tableName) && formControls[i].expression.equals("")){
				if(quoteNames){
					if(result.equals("")){
						result = prefix + "\"" + tableName + "\".\"" + formControls[i].fieldName + "\"";
					}
					else{
						result = result + ", " + prefix + "\"" + tableName + "\".\"" + formControls[i].fieldName + "\"";
					}
				}
				else if(result.equals("")){
					result = prefix + tableName + "." + formControls[i].fieldName;
				}
				else{
					result = result + ", " + prefix + tableName + "." + formControls[i].fieldName;
				}
			}
		}
		int tabCount = host.tabControlCount;
		CounterControl[] tabControls = host.tabControls;
		for(int i = 0; i < tabCount; i++){
			for(int j = 0; j < tabControls[i].pageCount; j++){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, tabControls[i].pages[j].host);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		int containerCount = host.containerControlCount;
		ContainerControl[] containerControls = host.containerControls;
		for(int i = 0; i < containerCount; i++){
			for(int j = 0; j < containerControls[i].sectionCount; j++){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, containerControls[i].sections[j].host);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		int subFormCount = host.subFormControlCount;
		SubFormControl[] subFormControls = host.subFormControls;
		for(int i = 0; i < subFormCount; i++){
			FormHost subForm = subFormControls[i].getSubForm();
			if(subForm != null){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, subForm);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		return result;
	}

	// Returns a variable value, quoted when it is a string variable
	String formatVariableValue(String varIndex, boolean local, boolean temp, TempVars taskData){
		int index = CUtil.StringToInt(varIndex);
		if(temp){
			if(taskData == null){
				return "";
			}
			if(taskData.m_variaveisString[index]){
				return "'" + taskData.m_variaveis[index] + "'";
			}
			return taskData.m_variaveis[index];
		}
		if(local){
			if(localVariablesString[index]){
				return "'" + localVariables[index] + "'";
			}
			return localVariables[index];
		}
		// Project variables
		String[] values;
		if(taskData == null){
			values = CDadosCarregados.projectVariables;
		}
		else{
			values = taskData.variaveisProject;
		}
		if((taskData == null ? CDadosCarregados.projectVariablesString : taskData.variaveisStringProject)[index]){
			return "'" + values[index] + "'";
		}
		return values[index];
	}

	// 1.2401 Seeks a memory block control to a position
	void fetchTableCellInfo(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		final int position = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Position 

		// Get messages target
		MemoryBlockControl targetControl = (MemoryBlockControl)this.controls.findControlOfType(ctrlId, 17);
		if(targetControl != null){
			final TextValue message = new TextValue("");
			// Run in UI thread
			final MemoryBlockControl memoryBlockControl = targetControl;
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					// Works in UI thread
					message.text = memoryBlockControl.seek(position); 
				}
			});
			if(!message.text.equals("")){
				// Failed
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1, 
					message.text, 
					"1.2401", 
					item.index
				);
				return;
			}
		}
		
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}

	// 1.1410 Send Scanner Code
	void sendScannerCodes(ItemInfo item, TempVars taskData) {
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		command.GetNextToken();
		String codesStr = CalculaExpressaoStr(command.GetNextToken(), taskData);
		int codeQty = CUtil.countCharOccurrences(codesStr, '\r') + 1;
		int[] codes = new int[codeQty];
		int index = 0;
		int lastError = 0;
		CMyToken command2 = new CMyToken(codesStr, "\r");
		while (command2.HasTokens() && index < codeQty) {
			String currToken = command2.GetNextToken();
			// Test current token
			if (!currToken.equals("")) {
				codes[index] = CUtil.StringToInt(currToken);
				index++;
			}
		}

		// Send scan codes
		lastError = CDadosCarregados.scanEngine.sendCodes(codes, index);
		// Check for errors
		if (lastError != 0) {
			// Error
			CDadosCarregados.setError(
				errorStateOf(taskData), 
				lastError, 
				CDadosCarregados.scanEngine.lastErrorMessage, 
				"1.1410", item.index);
			return;
		}
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}
	
	// Sets a table line color
	void updateTableCell(int ctrlIdVal, int fgColorRGB, boolean mudouFontColor, int itemIndex, int colIndexVal, int lineNumVal, ItemInfo item, TempVars taskData){
		BaseControl fcMensagemDest = this.controls.findControl(ctrlIdVal);
		if(fcMensagemDest != null){
			// Manda mensagem para a tabela
			fcMensagemDest.applyColor(mudouFontColor, fgColorRGB, colIndexVal, lineNumVal);
		}
		
		// Envia update screen
		refreshControls(errorStateOf(taskData), itemIndex, getCommandId(item), this.controls, new HashMap<String, Integer>());
	}
	
	// 1.786 Get Table Value
	void getTableCellValue(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int row = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData));
		int col = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); // 3. COL_IND - column index
		String targetVar = command.GetNextToken(); 

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].id == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControl(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		if(targetControl != null){
		    // Verify row
		    if(row == 0){
		    	// Check selected row
		    	int selectedRow = targetControl.getSelectedRow();
		    	if(selectedRow < 0){
		    		// There is no selected row
		    		row = 0;
		    	}
		    	else{
		    		row = selectedRow + 1;
		    	}
		    	if(row == 0){
					CDadosCarregados.setError(
						errorStateOf(taskData), 
						-1701, 
						"Trying to get value from selected line, but there is no selected line!", 
						"1.786", 
						item.index
					);
					return;
		    	}
		    }
		    
		    row--; // Convert to "real" (0 based) index
		    // Checks if the row param is valid
			if(row >= targetControl.rowCount.get() || row < 0){
			    // There is no current line or parameter is invalid
		        if(row >= targetControl.getRowCount() || row < 0){
					CDadosCarregados.setError(
						errorStateOf(taskData), 
						-1702, 
						"Trying to get value from line "+CUtil.LongToString(row + 1)+", but this line does not exist!", 
						"1.787", 
						item.index
					);
					return;
		        }
			}
			
		    col--; // Convert 1 base column index to 0 base column index
		    // Checks for invalid column parameter
			if(col >= targetControl.columnCount){
				CDadosCarregados.setError(
					errorStateOf(taskData), 
					-1703, 
					"Trying to get value from column "+CUtil.LongToString(col + 1)+", but this column does not exist!", 
					"1.788", 
					item.index
				);
				return;
			}
			
			// Write the target
			SetTarget(
				targetVar, 
				targetControl.getCellValue(row, col), 
				true,
				targetControl.columnType[col] != 2,
				taskData
			);    		
		}
		
		// Success
		CDadosCarregados.setSuccess(errorStateOf(taskData));
	}

	// Restarts the voice engine and initializes it again with the project language
	void restartVoice(ItemInfo item, TempVars taskData){
		if(!CDadosCarregados.voiceEnabled){
			CDadosCarregados.setSuccess(errorStateOf(taskData));
			return;
		}
		DbQuery2 query = new DbQuery2(CDadosCarregados.database);
		CDadosCarregados.voiceEngine.restart();
		CDadosCarregados.setSuccess(errorStateOf(taskData));
		int qstLang = CUtil.StringToInt(CUtil.readConfigValue(query, "VOICE_LANG_ASR", null));
		TextValue resultLang = new TextValue("");
		CASR_TTS.fillLanguageInfo(qstLang, CDadosCarregados.voiceEngine.inputDeviceName, resultLang, null);
		initVoiceRecognition(
			this, 
			false, 
			qstLang, 
			CDadosCarregados.voiceEngine.inputDeviceName,
			CUtil.toForwardSlashes(CDadosCarregados.projectPath+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KCT"),
			CUtil.toForwardSlashes(CDadosCarregados.projectPath+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KTC"),
			CUtil.toForwardSlashes(CDadosCarregados.projectPath+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KCU"), 
			false, 
			errorStateOf(taskData),
			getSubProjectPrefix(taskData)
		);
	}

}
