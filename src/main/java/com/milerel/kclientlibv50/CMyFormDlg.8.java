package com.milerel.kclientlibv50;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

/**
 * Activity that displays a form.
 */

public class CMyFormDlg extends Activity {
	// Fields
	final Handler uiHandler = new Handler();
	/** Text split into pieces */
	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
	static final String fieldSeparator = CDadosCarregados.fieldSeparator;
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

	boolean busy2;
	public int pageId;
	FormHost controls = null;
	volatile TempVars tempVars;
	boolean active;
	boolean immersive;
	// Shared with other threads
	volatile Intent pendingIntent;

	volatile Callback activeCallback;
	boolean flagS12;
	boolean optionFlag;
	boolean extraFlag;
	// Helper classes
	ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);

	void setColumnIndexes(final ItemInfo currentEvent, final TempVars temp) {
		// Grid name | Column IDs
		TableControl table = null;
		CMyToken tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		int tableIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		String columnIds = tk.GetNextToken();
		for (int i = 0; i < controls.listControlCount; ++i)
			if (controls.listControls[i].index == tableIndex) {
				table = controls.listControls[i];
				break;
			}
		if (table == null) {
			BaseControl control = controls.findControl(tableIndex);
			if (control != null)
				if (control instanceof TableControl)
					table = (TableControl) control;
		}
		if (table == null) return;
		if (table.columnCount <= 0) return;
		tk = new CMyToken(columnIds, fieldSeparator);
		int i = 0;
		while (i < table.columnCount) {
			if (tk.HasTokens()) {
				int index = CUtil.StringToInt(CUtil.extractBetween("COL_IND(", tk.GetNextToken(), ")")) - 1;
				table.columnOrder[i] = index;
			} else table.columnOrder[i] = 0;
			++i;
		}
		table.updateColumnWidths();
	}

	void checkValidation(final ItemInfo currentEvent, final TempVars temp) {
		if (!CDadosCarregados.asrSupported) {
			CDadosCarregados.clearError(getErrorState(temp));
			return;
		}
		CMyToken tk;
		if (!CDadosCarregados.asrEnabled) {
			CDadosCarregados.clearError(getErrorState(temp));
			return;
		}
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		final boolean listening = CalculaExpressaoNum(tk.GetNextToken(), temp).equals("1");
		final boolean restartAfter = CalculaExpressaoNum(tk.GetNextToken(), temp).equals("1");
		String errMsg = CDadosCarregados.asrEngine.startListening(listening, restartAfter);
		if (!errMsg.equals("")) {
			CDadosCarregados.setError(getErrorState(temp), CDadosCarregados.asrEngine.errorCode, errMsg, "1.409;" + CDadosCarregados.asrEngine.errorDetail, currentEvent.index);
			return;
		} else CDadosCarregados.clearError(getErrorState(temp));
	}

	boolean saveDraw(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		String tableNameWithIndex = CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")");
		String fileName = CalculaExpressaoStr(tk.GetNextToken(), temp);
		int fileType = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		if (fileType != 1 && fileType != 2 && fileType != 3 && fileType != 4 && fileType != 5) {
			if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("JPG"))
				fileType = 2;
			else if (CUtil.rightChars(fileName, 4).equalsIgnoreCase("JPEG"))
				fileType = 2;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("GIF"))
				fileType = 3;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("PCX"))
				fileType = 4;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("PNG"))
				fileType = 5;
			else fileType = 1;
		}
		int controlIndex = CUtil.StringToInt(tableNameWithIndex);

		for (int i = 0; i < controls.chartControlCount; ++i) {
			if (controls.chartControls[i].index == controlIndex) {
				ChartControl glPage = controls.chartControls[i];
				// Salva o arquivo.
				ConfigValue errorState = new ConfigValue();
				if (!saveTextFile(fileName, fileType, glPage, errorState)) {
					CDadosCarregados.setError(getErrorState(temp), errorState.code, errorState.label, "1.2024;" + errorState.value, currentEvent.index);
					return (false);
				} else {
					CDadosCarregados.clearError(getErrorState(temp));
					return (true);
				}
			}
		}

		CDadosCarregados.setError(getErrorState(temp), -310, "Error saving draw!\r\nControl not found",
			"1.2029", currentEvent.index);
		return (false);
	}

	void configureScanner(final ItemInfo currentEvent, final TempVars temp) {
		int err;
		CMyToken tk;
		String prefixo;
		String sufixo;
		String delay;

		if (CDadosCarregados.wedgeScanner == null) {
			CDadosCarregados.setError(getErrorState(temp), -912, "Scanner not connected!", "1.2960", currentEvent.index);
			return;
		}
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		prefixo = CalculaExpressaoStr(tk.GetNextToken(), temp);
		sufixo = CalculaExpressaoStr(tk.GetNextToken(), temp);
		delay = CalculaExpressaoStr(tk.GetNextToken(), temp);
		err = CDadosCarregados.wedgeScanner.configure(prefixo, sufixo, delay);
		if (err != 0) {
			CDadosCarregados.setError(getErrorState(temp), err, CDadosCarregados.wedgeScanner.errorMessage, "1.2959", currentEvent.index);
			return;
		} else CDadosCarregados.clearError(getErrorState(temp));
	}

	void runScript(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		int tableIndex;
		String script;
		String targetField;
		String errMsg;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		tableIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		script = CalculaExpressaoStr(tk.GetNextToken(), temp);
		targetField = tk.GetNextToken();
		final WebViewControl webViewControl = (WebViewControl) controls.getControl(tableIndex, 14);
		if (webViewControl == null) return;
		if (targetField.equals("")) {
			errMsg = webViewControl.evaluateScript(script, null);
		} else {
			TextValue cmdResult = new TextValue("");
			errMsg = webViewControl.evaluateScript(script, cmdResult);
			if (errMsg.equals(""))// no error: store the script result
				SetTarget(targetField, cmdResult.text, true, true, temp);
		}

		if (!errMsg.equals(""))
			CDadosCarregados.setError(getErrorState(temp), -1, "Script execution error!\r\n" + errMsg, "1.2119", currentEvent.index);
		else CDadosCarregados.clearError(getErrorState(temp));
	}

	void queryData(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		String stringVar;
		String indexVar;
		int timeout;
		boolean distinct;
		IndexHolder index;
		TextValue bcVar;
		int retVal;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		stringVar = tk.GetNextToken();
		indexVar = tk.GetNextToken();
		timeout = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		distinct = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)) == 1;
		bcVar = new TextValue("");
		index = new IndexHolder(0);
		retVal = CDadosCarregados.barcodeReader.readScan(timeout, distinct, bcVar, index);
		if (retVal != 0) {//error found
			CDadosCarregados.setError(getErrorState(temp), retVal, CDadosCarregados.barcodeReader.errorMessage, "1.2194", currentEvent.index);
			return;
		}
		SetTarget(stringVar, bcVar.text, true, true, temp);
		SetTarget(indexVar, CUtil.intToString(index.index), true, false, temp);

		CDadosCarregados.clearError(getErrorState(temp));
	}

	void showSettingsDialog(final String titleVar, final String titleVal,
	                           final String minVar, final double minVal, final String mainLabelVar, final double mainLabelVal, final String maxVar, final double maxVal,
	                           final String backBtnVar, final String backBtnVal, final String mainBtnVar, final String mainBtnVal, final String forwardBtnVar, final String forwardBtnVal) {
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				final String[] variableList = new String[]{titleVar, minVar, mainLabelVar, maxVar, backBtnVar, mainBtnVar, forwardBtnVar};
				final String[] variableVars = new String[]{titleVal, CUtil.DoubleToString(minVal, 15, 5), CUtil.DoubleToString(mainLabelVal, 15, 5), CUtil.DoubleToString(maxVal, 15, 5), backBtnVal, mainBtnVal, forwardBtnVal};
				boolean[] valueStrings = new boolean[]{true, false, false, false, true, true, true};
				// Sets the variables.
				if (flagS12) {
					ScriptCommands scriptCommands = new ScriptCommands(uiHandler, CMyFormDlg.this);
					scriptCommands.running = false;
					scriptCommands.runSetTargetsAsync(pageId, -2, "S_(12)", variableList, variableVars, valueStrings, null);
				} else for (int i = 0; i < variableList.length; ++i)
					SetTarget(variableList[i], variableVars[i], true, valueStrings[i], null);
			}
		});
	}

	void setCellValue(final ItemInfo currentEvent, final TempVars temp) {
		int tableId;
		int colIndex;
		int optionId;
		String optionValue;
		int intVar;
		TableControl table;
		CMyToken tk;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		tableId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		colIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", tk.GetNextToken(), ")"), temp));
		optionId = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		optionValue = tk.GetNextToken();
		intVar = 0;
		if (optionId == 1 || optionId == 2) {
			intVar = CUtil.StringToInt(CalculaExpressaoNum(optionValue, temp));
		} else optionValue = CalculaExpressaoStr(optionValue, temp);
		table = (TableControl) controls.getControl(tableId, 9);
		if (table == null) return;
		if (colIndex <= 0 || colIndex > table.columnCount) return;
		--colIndex;
		if (optionId == 1) {
			table.setColumnVisible(colIndex, intVar == 1);
		} else if (optionId == 2) {
			// Muda a ordem da coluna.
			--intVar;
			if (intVar < 0 || intVar >= table.columnCount) return;
			int i = -1;
			for (int col = 0; col < table.columnCount; ++col)
				if (table.columnOrder[col] == colIndex) {
					i = col;
					break;
				}
			if (i < 0) return;
			if (i < intVar) {
				int a = i;
				while (a < intVar) {
					table.columnOrder[a] = table.columnOrder[a + 1];
					++a;
				}
			} else if (i > intVar) {
				int a = i;
				while (a > intVar) {
					table.columnOrder[a] = table.columnOrder[a - 1];
					--a;
				}
			}
			if (i != intVar) {
				// Muda a coluna 'i' para a posição 'x'...
				table.columnOrder[intVar] = colIndex;
				table.updateColumnWidths();
			}
		} else if (optionId == 3) {
			// Muda o título da coluna.
			table.columnTitles[colIndex] = optionValue;
			if (table.headerVisible) {
				final TableControl editable_lg = table;
				final int i = colIndex;
				final String x = optionValue;
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						editable_lg.columnButtons[i].setText(x);
					}
				});
			}
		}
	}

	void changeVoiceLanguage(final ItemInfo currentEvent, final TempVars temp) {
		DbQuery2 buscaTrans2;
		DbQuery2 buscaTrans;
		DatabaseConnection dbConn2;
		String oLn;
		String nLn;
		TextValue x;
		TextValue y;
		CMyToken tk;

		if (!CDadosCarregados.asrEnabled) {
			CDadosCarregados.clearError(getErrorState(temp));
			return;
		}
		buscaTrans = new DbQuery2(CDadosCarregados.projectConnection);
		buscaTrans2 = new DbQuery2(CDadosCarregados.projectConnection);
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		dbConn2 = null;
		oLn = CUtil.readTerminalParam(buscaTrans, "VOICE_LANG_ASR", null);
		nLn = CalculaExpressaoNum(tk.GetNextToken(), temp);
		final String oldLangId = CUtil.intToString(CUtil.StringToInt(oLn));
		final String newLangId = CUtil.intToString(CUtil.StringToInt(nLn));
		x = new TextValue("");
		y = new TextValue("");
		CASR_TTS.fillLanguageInfo(CUtil.StringToInt(nLn), CDadosCarregados.asrEngine.inputDeviceName, x, y);
		if (CUtil.StringToInt(oLn) == CUtil.StringToInt(nLn)) {
			CDadosCarregados.clearError(getErrorState(temp));
			return;
		}
		// Faz as trocas.
		CDadosCarregados.asrEngine.uninitializeAsr();
		int c = 0;
		while (c < 2) {
			if (!buscaTrans.beginSavepoint("_ZK_ASR_SetLanguage_KZ_")) {
				CDadosCarregados.setError(getErrorState(temp), -105, "Error initializing transaction!\r\n" + buscaTrans.lastError, "1.377", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Muda o idioma padrão.
			if (!CUtil.saveTerminalParam(buscaTrans, "VOICE_LANG_ASR", nLn, false)) {
				CDadosCarregados.setError(getErrorState(temp), -108, "Error modifying defalut ASR language!", "1.378", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Passa pela tabela de palavras.
			if (!buscaTrans.exec("Select MLVVAL, MLVIDR From " + getSubProjectPrefix(temp) + "MFMLV Where MLVIDL=" + oldLangId + " And MLVTYP=1")) {
				CDadosCarregados.setError(getErrorState(temp), -103, "Error reading word list!\r\n" + buscaTrans.lastError, "1.379", currentEvent.index);
				buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			buscaTrans.moveFirst();
			while (!buscaTrans.isEof()) {
				// Busca tradução para novo idioma.
				if (!buscaTrans2.exec("Select MLVVAL From " + getSubProjectPrefix(temp) + "MFMLV Where MLVIDL=" + newLangId + " And MLVIDR=" + CUtil.intToString(CUtil.StringToInt(buscaTrans.getString(1))))) {
					CDadosCarregados.setError(getErrorState(temp), -103, "Error reading word list!\r\n" + buscaTrans2.lastError, "1.380", currentEvent.index);
					buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
					if (dbConn2 != null) dbConn2.close();
					return;
				}
				buscaTrans2.moveFirst();
				// Atualiza tabela de eventos.
				if (!buscaTrans2.exec("Update " + getSubProjectPrefix(temp) + "MFACT Set ACTEVN=" + sqlTextLiteral("V_" + buscaTrans2.getString(0)) + " Where ACTEVN=" + sqlTextLiteral("V_" + buscaTrans.getString(0)) + "  COLLATE NOCASE")) {
					CDadosCarregados.setError(getErrorState(temp), -103, "Error updating word events!\r\n" + buscaTrans2.lastError, "1.381", currentEvent.index);
					buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
					if (dbConn2 != null) dbConn2.close();
					return;
				}
				buscaTrans.moveNext();
			}
			// Termina transação.
			if (!buscaTrans.releaseSavepoint("_ZK_ASR_SetLanguage_KZ_")) {
				CDadosCarregados.setError(getErrorState(temp), -106, "Error commiting transaction!\r\n" + buscaTrans.lastError, "1.382", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Comita alterações.
			if (!buscaTrans.commit()) {
				CDadosCarregados.setError(getErrorState(temp), -106, "Error commiting transaction!\r\n" + buscaTrans.lastError, "1.383", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Inicia transação exclusiva no projeto.
			if (!buscaTrans.beginExclusive()) {
				CDadosCarregados.setError(getErrorState(temp), -105, "Error initializing exclusive transaction on project database!\r\n" + buscaTrans.lastError, "1.384", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			if (!CDadosCarregados.hasProjectFile || !CDadosCarregados.projectFileSeparate || dbConn2 != null) break;
			// É necessário abrir uma nova conexão com o projeto.
			dbConn2 = new DatabaseConnection();
			if (!dbConn2.open(CDadosCarregados.projectFolder + "/" + CDadosCarregados.projectName + ".KPR", "", 1000, true, true)) {
				CDadosCarregados.setError(getErrorState(temp), -105, "Error connecting to project file!\r\n" + dbConn2.label, "1.377", currentEvent.index);
				return;
			}
			// Reinicia os 'cursores'.
			buscaTrans.freeResult();
			buscaTrans2.freeResult();
			buscaTrans = new DbQuery2(dbConn2);
			buscaTrans2 = new DbQuery2(dbConn2);
			++c;
		}
		buscaTrans.freeResult();
		buscaTrans2.freeResult();
		if (dbConn2 != null) dbConn2.close();
		CDadosCarregados.clearError(getErrorState(temp));
		// Reinicia o reconhecedor.
		configureVoiceRecognition(this, false, CUtil.StringToInt(nLn), CDadosCarregados.asrEngine.inputDeviceName,
			CUtil.toForwardSlashes(CDadosCarregados.projectFolder + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KCT"),
			CUtil.toForwardSlashes(CDadosCarregados.projectFolder + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KTC"),
			CUtil.toForwardSlashes(CDadosCarregados.projectFolder + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KCU"),
			false, getErrorState(temp), getSubProjectPrefix(temp));
		// Reinicia as telas.
		reloadForms();
	}

	private static String sqlTextLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	void resetControlsByCode(final int id) {
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				int controlCount;
				BaseControl[] controlArray;
				int c;
				// Localiza e atualiza a tela...
				controlCount = controls.baseControlCount;
				controlArray = controls.baseControls;
				c = 0;
				while (c < controlCount) {
					if (controlArray[c].pageIndex != 0) {
						if (controlArray[c].pageIndex == id) controlArray[c].setActive(false);
					}
					++c;
				}
				controls.refreshControls();
			}
		});
	}

	void copyControlValue(final ItemInfo currentEvent, final TempVars temp) {
		final int controlId;
		CMyToken tk;
		String fieldName;

		// Get control pointer
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		fieldName = tk.GetNextToken();
		// get result and update temp variable

		final WebViewControl webViewControl = (WebViewControl) controls.getControl(controlId, 14);
		if (webViewControl == null) return;

		String result = webViewControl.getResultText();
		SetTarget(fieldName, result, true, true, temp);
	}

	void connectScanner(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		String prefixo;
		String sufixo;
		int err;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		if (CDadosCarregados.triggerScanner != null) {
			prefixo = tk.GetNextToken();
			CDadosCarregados.triggerScanner.prefix = prefixo;
			sufixo = tk.GetNextToken();
			CDadosCarregados.triggerScanner.suffix = sufixo;
			err = CDadosCarregados.triggerScanner.setTriggerState(true);
			// error handling
			if (err != 0) {
				CDadosCarregados.setError(getErrorState(temp), err, CDadosCarregados.triggerScanner.errorMessage, "1.1407", currentEvent.index);
				return;
			}
			CDadosCarregados.clearError(getErrorState(temp));
		} else {
			CDadosCarregados.setError(getErrorState(temp), -912, "Scanner not connected!", "1.1959", currentEvent.index);
			return;
		}
	}

	void initScanner2(final ItemInfo currentEvent, final TempVars temp) {
		int retVal;

		CDadosCarregados.barcodeReader.release();
		CDadosCarregados.barcodeReader = new BarcodeScannerReader();
		retVal = CDadosCarregados.barcodeReader.init(CDadosCarregados.appContext);
		if (retVal != 0) {
			CDadosCarregados.setError(getErrorState(temp), retVal, CDadosCarregados.barcodeReader.errorMessage, "1.2188", currentEvent.index);
			return;
		}
		CDadosCarregados.scannerType = 15;
		CDadosCarregados.clearError(getErrorState(temp));
	}

	void checkStoragePermission() {
		PackageInfo packageInfo;
		String[] permissions;
		int i;
		String permission;

		if (Build.VERSION.SDK_INT >= 30) // Android 11
			return;
		try {
			// Get application requested permissions
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			permissions = packageInfo.requestedPermissions;
			i = 0;
			boolean writeRequested = false;
			boolean readRequested = false;
			while (i < permissions.length) {
				permission = permissions[i];
				if (permission.toUpperCase().indexOf("WRITE_EXTERNAL_STORAGE") > 0) {
					writeRequested = true;
				}
				if (permission.toUpperCase().indexOf("READ_EXTERNAL_STORAGE") > 0) {
					readRequested = true;
				}
				++i;
			}
			// request permissions
			if (writeRequested) {
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else if (readRequested) {
				requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		} catch (Exception ex) {
			// Ignore
		}
	}
}
