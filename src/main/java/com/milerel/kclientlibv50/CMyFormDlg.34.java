package com.milerel.kclientlibv50;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import java.util.concurrent.atomic.AtomicInteger;

public class CMyFormDlg extends Activity {
	static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator;

	
	volatile Object lock2;
	AtomicInteger pendingCount3;
	boolean flagS1;
	boolean	flagX27;

	ValueCallback<Uri> fileChooserCallback;

	

void speakText(final ItemInfo item, TempVars tvars) 
{ 
	if (!CDadosCarregados.ttsEnabled)
	{
		CDadosCarregados.clearError(errorStateOf(tvars));
		return;
	}
	String arg1 = CDadosCarregados.tts.stopSpeaking();
	if (!arg1.equals(""))
		CDadosCarregados.setError(errorStateOf(tvars), CDadosCarregados.tts.errorCode,
		        arg1, "1.347;"+CDadosCarregados.tts.errorSource, getCommandId(item));
	else
		CDadosCarregados.clearError(errorStateOf(tvars));
}

public void pairDevice(ItemInfo item, TempVars tvars) { 
	CMyToken tok; 
	String	macAdress;
	BluetoothScanner scanner;
		
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	macAdress = CalculaExpressaoStr(tok.GetNextToken(), tvars);
	
	if (CDadosCarregados.bluetoothScanner != null)
	{
		CDadosCarregados.bluetoothScanner.disconnectDevice();
		CDadosCarregados.bluetoothScanner = null;
	}
	scanner = new BluetoothScanner();
	if (scanner.connectDevice(macAdress) != 0)
	{
		CDadosCarregados.setError(errorStateOf(tvars), -1, "Error determining pairing state!\r\n"+
		        scanner.errorMessage, "1.2411", item.index);
		return;
	}
	CDadosCarregados.bluetoothScanner = scanner;
	CDadosCarregados.clearError(errorStateOf(tvars));
}

public void unpairDevice(ItemInfo item, TempVars tvars) { 
	CMyToken tok;
	
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	if (CDadosCarregados.bluetoothScanner == null)
		return;
	if (CDadosCarregados.bluetoothScanner.disconnectDevice() != 0)
	{
		CDadosCarregados.setError(errorStateOf(tvars), -1, "Error determining pairing state!\r\n"+
		        CDadosCarregados.bluetoothScanner.errorMessage, "1.2413", item.index);
		return;
	}
	CDadosCarregados.bluetoothScanner = null;
	CDadosCarregados.clearError(errorStateOf(tvars));
}

void sendScannerBytes(ItemInfo item, TempVars tvars) { 
	CMyToken tok;
	String arg, arg1;
	int[]	vals;
	int		siz, rc2;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	arg1 = CalculaExpressaoStr(tok.GetNextToken(), tvars);

	if (CDadosCarregados.scanner != null)
	{
		int curIdx;
		siz = CUtil.countCharOccurrences(arg1, '\r') + 1;
		vals = new int[siz];
		tok = new CMyToken(arg1, "\r");
		curIdx = 0;
		while (tok.HasTokens() && curIdx < siz)
		{
			arg = tok.GetNextToken();
			if (arg.equals(""))
				continue;
			vals[curIdx] = CUtil.StringToInt(arg);
			curIdx++;
		}
		rc2 = CDadosCarregados.scanner.sendBytes(vals, curIdx);
		if (rc2 != 0)
		{
			CDadosCarregados.setError(errorStateOf(tvars), rc2, CDadosCarregados.scanner.lastError, "1.1410", item.index);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(tvars));
		return;
	}
	CDadosCarregados.setError(errorStateOf(tvars), -912, "Scanner not connected!", "1.2232", item.index);
}

/**
 * Appends the column names, values, "column = value" pairs and key criteria of the
 * controls of a form host that are linked to a table, recursing into nested hosts.
 * 
 * @param hcpqTbl			Passed on unchanged to the nested hosts
 * @param tbl				Table whose linked controls are collected
 * @param strSelect			Dates are not formatted with the table's mask when true
 * @param strVals			Connection type
 * @param strPairs			Quote the column names when true
 * @param cursor			Form host whose controls are read
 * @param nColCount			Where to store the column names, separated by comma
 * @param nAndCount			Where to store the values, separated by comma
 * @param cursor2			Where to store "column = value" pairs, separated by comma
 * @param strWhere			Where to store the key criteria joined with And
 * @param sformato			Number of columns collected
 * @param strSelect2		Number of key criteria collected
 * @return true on success, false after an error was reported
 */
boolean collectFieldClauses(String hcpqTbl, String tbl, boolean strSelect,
                            CDadosCarregados.ConnectionType strVals, boolean strPairs,
                            FormHost cursor, TextValue nColCount, TextValue nAndCount,
                            TextValue cursor2, TextValue strWhere,
                            IndexHolder sformato, IndexHolder strSelect2,
                            ItemInfo item, TempVars tvars) {

	DbQuery2 col;
	boolean	strCount;
	int		nI, i, numTot, numInc, tipEsp;
	int		exprType;
	String	formato = "", prefix, fieldType;

	BaseControl[] colTot;
	FormHost aux;
	SectionScrollView[] grade;
	CounterControl[] incrementadores;
	GridControl[] actions;

	col = new DbQuery2(CDadosCarregados.database);
	prefix = DbQuery.findSchemaPrefix(tbl);

	colTot = cursor.controls;
	numTot = cursor.controlCount;

	for (i = 0; i < numTot; i++)
	{
		if (!colTot[i].dataFormat.equalsIgnoreCase(tbl))
			continue;
		if (colTot[i].dataSource.equals(""))
			continue;
		// Reads the column's type, key flag and mask
		strCount = col.exec("Select TBCTYP, TBCKEY, TBCIMK From " + prefix + "MFTBC, " +
		                            prefix + "MFTAB Where TABTAB = '" + tbl + "' And TBCIDO = TABIDO " +
		                            "And TBCCOL = '" + colTot[i].dataSource + "'");

		if (!strCount)
		{
			CDadosCarregados.setError(errorStateOf(tvars), -408, "Error reading the fields from the table " +
			        tbl, "1.14", getCommandId(item));
			col.freeResult();
			return false;
		}
		col.moveFirst();
		if (col.isEof())
		{
			CDadosCarregados.setError(errorStateOf(tvars), -409, "There is no field " +
			        colTot[i].dataSource + " on the table " + tbl, "1.16", getCommandId(item));
			col.freeResult();
			return false;
		}

		if (strSelect && (strVals != CDadosCarregados.ConnectionType.SQLITE))
		{
			if (nColCount != null)
				nColCount.text += ", ";
			if (nAndCount != null)
				nAndCount.text += ", ";
			if (cursor2 != null)
				cursor2.text += ", ";
		} else
		{
			if (sformato.index != 0)
			{
				if (nColCount != null)
					nColCount.text += ", ";
				if (nAndCount != null)
					nAndCount.text += ", ";
				if (cursor2 != null)
					cursor2.text += ", ";
			}
		}
		if (strPairs)
		{
			if (nColCount != null)
				nColCount.text += "\"" + colTot[i].dataSource + "\"";
			if (cursor2 != null)
				cursor2.text += "\"" + colTot[i].dataSource + "\" = ";
		} else
		{
			if (nColCount != null)
				nColCount.text += colTot[i].dataSource;
			if (cursor2 != null)
				cursor2.text += colTot[i].dataSource + " = ";
		}

		// Checks the type
		fieldType = col.getString(0);
		tipEsp = CUtil.StringToInt(fieldType);
		switch (tipEsp)
		{
			case 1:
			case 4:
			case 5:
			case 6:
				exprType = 0;
				break;
			default:
				exprType = 1;
		}
		if (exprType == 1)
		{
			formato = colTot[i].getText2();
			if (formato.equals("")) 
				formato = "0";
			else  if (formato.startsWith("."))
				formato = "0" + formato;
			if (nAndCount != null)
				nAndCount.text += formato;
			if (cursor2 != null)
				cursor2.text += formato;
			if (col.getString(1).equals("1") )
			{
				if (strWhere != null)
				{
					if (strSelect2.index != 0)
						strWhere.text += " And ";
					if (strPairs)
						strWhere.text += " \"" + colTot[i].dataSource + "\" = " + formato;
					else
						strWhere.text += " " + colTot[i].dataSource + " = " + formato;
				}
				strSelect2.index++;
			}
		} else
		{
			formato = "";
            String newStr = colTot[i].getSqlValue(false);
            if (newStr.equals("") && colTot[i].checked)
			{
				CDadosCarregados.setError(errorStateOf(tvars), -302, "It is necessary to fill the control linked" +
				        " to the field " + colTot[i].dataSource + " of the table " + colTot[i].dataFormat,
				        "1.15", getCommandId(item));
				col.freeResult();
				return false;
			}
			if (!strSelect)
			{
				formato = col.getString(2);
				if (tipEsp == 4)
					newStr = CUtil.formatDateMask(newStr, formato);
				else if (tipEsp == 5)
					newStr = CUtil.formatTime(newStr, formato);
				else if (tipEsp == 6)
					newStr = CUtil.formatDateTime(newStr, formato);
			}
			// Dates whose mask holds parentheses are written without quotes
			if ((tipEsp == 1) ||
			        ((tipEsp == 4) || (tipEsp == 5) ||
			                (tipEsp == 6)) &&
			                (strSelect || ((formato.indexOf('(') < 0) || (formato.indexOf(')') < 0))))
			{
				if (nAndCount != null)
					nAndCount.text += "'" + newStr + "'";
				if (cursor2 != null)
					cursor2.text += "'" + newStr + "'";
			} else
			{
				if (nAndCount != null)
					nAndCount.text += newStr;
				if (cursor2 != null)
					cursor2.text += newStr;
			}
			if (col.getString(1).equals("1") )
			{
				if (strWhere != null)
				{
					if (strSelect2.index != 0)
						strWhere.text += " And ";
					if ((tipEsp == 1) ||
					        ((tipEsp == 4) || (tipEsp == 5) ||
					                (tipEsp == 6)) &&
					                (strSelect || ((formato.indexOf('(') < 0) || (formato.indexOf(')') < 0))))
					{
						if (strPairs)
							strWhere.text += " \"" + colTot[i].dataSource + "\" = '" + newStr + "'";
						else
							strWhere.text += " " + colTot[i].dataSource + " = '" + newStr + "'";
					} else
					{
						if (strPairs)
							strWhere.text += " \"" + colTot[i].dataSource + "\" = " + newStr;
						else
							strWhere.text += " " + colTot[i].dataSource + " = " + newStr;
					}
				}
				strSelect2.index++;
			}
		}

		sformato.index++;
	}
	grade = cursor.scrollViews;
	numTot = cursor.scrollViewCount;
	incrementadores = cursor.counters;
	numInc = cursor.counterCount;
	if (numTot != 0)
	{
		for (i = 0 ; i < numTot; i++)
		{
			for (nI = 0; nI < grade[i].sectionCount; nI++)
			{
				if (!collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
				                         grade[i].sections[nI].tag, nColCount, nAndCount, cursor2, strWhere, sformato, strSelect2, item, tvars))
				{
					col.freeResult();
					return false;
				}
			}
		}
	}
	if (numInc != 0)
	{
		for (i = 0 ; i < numInc; i++)
		{
			for (nI = 0; nI < incrementadores[i].sectionCount; nI++)
			{
				if (!collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
				                         incrementadores[i].sections[nI].visible, nColCount, nAndCount, cursor2, strWhere,
				                         sformato, strSelect2, item, tvars))
				{
					col.freeResult();
					return false;
				}
			}
		}
	}
	numTot = cursor.actionHandlerCount;
	actions = cursor.actionHandlers;
	for (i = 0 ; i < numTot; i++)
	{
		aux = actions[i].getCurrentRow();
		if ((aux != null)
				&& !collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
		                                aux, nColCount, nAndCount, cursor2, strWhere, sformato, strSelect2, item, tvars))
		{
			col.freeResult();
			return false;
		}
	}
	col.freeResult();
	return true;
}

void startSession(ItemInfo item, TempVars tvars)
{
	int		rc;
	CMyToken tok;
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	CDadosCarregados.session.firstToken = tok.GetNextToken();
	CDadosCarregados.session.secondToken = tok.GetNextToken();
	rc = CDadosCarregados.session.start(true);
	if (rc != 0)
	{
		CDadosCarregados.setError(errorStateOf(tvars), rc, CDadosCarregados.session.lastError, "1.1912", item.index);
		return;
	}
	CDadosCarregados.clearError(errorStateOf(tvars));
}

void readScannerData3(ItemInfo item, TempVars tvars) {
	String textVar, targetVar, countVar;
	CMyToken tok;
	int		timeoutVal, expectedLen, rc2;
	TextValue arg;
	IndexHolder expectedLen2;

	if (CDadosCarregados.dataScanner == null)
	{
		CDadosCarregados.setError(errorStateOf(tvars), -912, "Scanner not connected!",
		        "1.2004", item.index);
		return;
	}
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	targetVar = tok.GetNextToken();
	countVar = tok.GetNextToken();
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	timeoutVal = CUtil.StringToInt(textVar);
	if (timeoutVal == 0)
		timeoutVal = 5000;
	boolean waitAll = true;

	textVar = tok.GetNextToken();
	if (textVar.length() > 0)
		if (CUtil.StringToInt(CalculaExpressaoNum(textVar, tvars)) != 1)
			waitAll = false;

	arg = new TextValue("");
	expectedLen2 = new IndexHolder(0);

	rc2 = CDadosCarregados.dataScanner.read(timeoutVal, waitAll, arg, expectedLen2);
	expectedLen = expectedLen2.index;
	if (rc2 != 0)
	{
		CDadosCarregados.setError(errorStateOf(tvars), rc2, CDadosCarregados.dataScanner.lastError, "1.1409", item.index);
		return;
	}
	SetTarget(targetVar, arg.text, true, true, tvars);
	SetTarget(countVar, CUtil.intToString(expectedLen), true, false, tvars);
	CDadosCarregados.clearError(errorStateOf(tvars));
}


void configureScanner4(ItemInfo item, TempVars tvars) {
	CMyToken tok;
	String initTimeout, interCharTimeout, noreadTimeout;
	int		rc;

	if (CDadosCarregados.scanner != null)
	{
		tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
		initTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		interCharTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		noreadTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		rc = CDadosCarregados.scanner.configure(initTimeout, interCharTimeout, noreadTimeout);
		if (rc != 0)
		{
			CDadosCarregados.setError(errorStateOf(tvars), rc, CDadosCarregados.scanner.lastError, "1.2947", item.index);
			return;
		}
		CDadosCarregados.clearError(errorStateOf(tvars));
		return;
	}
	CDadosCarregados.setError(errorStateOf(tvars), -912, "Scanner not connected!", "1.2948", item.index);
}

void runIfConnected(ItemInfo item, TempVars tvars) { 
	CMyToken tok;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	if (CDadosCarregados.connectionState > 0)
		runConnectedAction(item, tvars);
	else
	{
		CDadosCarregados.connectionState = 0;
		CDadosCarregados.setError(errorStateOf(tvars), -912, "Not connected!",
		        "1.2480", item.index);
	}
}

void describeRecognitionOptions(ItemInfo item, TempVars tvars) { 
	String arg, arg1, arg2, strStr, spokenWord, targetVal;
	int		nI, nX;
	CMyToken tok;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	arg1 = tok.GetNextToken();
	arg2 = CalculaExpressaoStr(tok.GetNextToken(), tvars);
	arg2 = CUtil.unescapeControlTags(arg2);
	if (arg2.equals(""))
		arg2 = "\r";

	targetVal = "";
	nX = 0;
	for (nI = 0; nI < CDadosCarregados.tts.optionCount; nI++)
	{
		if (CDadosCarregados.tts.recOptions[nI].numbersLetters > 1)
		{
			if (CDadosCarregados.tts.recOptions[nI].numbersLettersRepeat > 0)
				spokenWord = "Repeat(";
			else
				spokenWord = "";
			if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 2)
			{
				// Decimal
				if (CDadosCarregados.tts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..9 " + CDadosCarregados.tts.decimalSeparatorText +
							" 0..9";
				else
					spokenWord = spokenWord + "0..9";
			} else  if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 3)
			{
				// Decimal
				if (CDadosCarregados.tts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..19 " + CDadosCarregados.tts.decimalSeparatorText +
							" 0..19";
				else
					spokenWord = spokenWord + "0..19";
			} else  if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 4)
			{
				// Decimal
				if (CDadosCarregados.tts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..99 " + CDadosCarregados.tts.decimalSeparatorText +
							" 0..99";
				else
					spokenWord = spokenWord + "0..99";
			} else  if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 5)
			{
				// Decimal
				if (CDadosCarregados.tts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..999 " + CDadosCarregados.tts.decimalSeparatorText +
							" 0..999";
				else
					spokenWord = spokenWord + "0..999";
			} else  if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 6)
			{
				if (CDadosCarregados.tts.recOptions[nI].charsAllias == 1)
					spokenWord = spokenWord + "chars";
				else if (CDadosCarregados.tts.recOptions[nI].charsAllias == 2)
					spokenWord = spokenWord + "allias";
				else
					spokenWord = spokenWord + "chars/allias";
			} else  if (CDadosCarregados.tts.recOptions[nI].numbersLetters == 7)
			{
				if (CDadosCarregados.tts.recOptions[nI].charsAllias == 1)
					spokenWord = spokenWord + "chars/0..9";
				else if (CDadosCarregados.tts.recOptions[nI].charsAllias == 2)
					spokenWord = spokenWord + "allias/0..9";
				else
					spokenWord = spokenWord + "chars/allias/0..9";
			}
			if (CDadosCarregados.tts.recOptions[nI].numbersLettersRepeat > 0)
				spokenWord = spokenWord + ", " + CDadosCarregados.tts.recOptions[nI].numbersLettersMinRepeat
						+ ", " + CDadosCarregados.tts.recOptions[nI].numbersLettersMaxRepeat+")";
			if (CDadosCarregados.tts.recOptions[nI].numbersLettersTerminator)
				spokenWord = spokenWord + " " + CDadosCarregados.tts.terminatorWord;
		} else
			spokenWord = "";
		strStr = "";
		if (!CDadosCarregados.tts.recOptions[nI].word.equals(""))
		{
			if (spokenWord.equals(""))
				strStr = arg2 + CDadosCarregados.tts.recOptions[nI].word;
			else
				strStr = arg2 + CDadosCarregados.tts.recOptions[nI].word + " " + spokenWord;
			nX = nX + 1;
		} else if (!spokenWord.equals(""))
		{
			strStr = arg2 + spokenWord;
			nX = nX + 1;
		}
		targetVal += strStr;
	}
	if (CUtil.leftSubstring(targetVal, arg2.length()).equals(arg2))
		targetVal = CUtil.rightSubstring(targetVal, arg2.length());
	SetTarget(arg, targetVal, true, true, tvars);
	SetTarget(arg1, CUtil.intToString(nX), true, false, tvars);
	CDadosCarregados.clearError(errorStateOf(tvars));
}

void speakWithSpelling(ItemInfo item, TempVars tvars) {
	String textVar, arg; 
	CMyToken tok;
	boolean spelldor, usecharsAllias, waitTrain, bemDep;


	if (!CDadosCarregados.ttsEnabled)
	{
		CDadosCarregados.clearError(errorStateOf(tvars));
		return;
	}

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	spelldor = false;
	if (CUtil.StringToInt(textVar) == 1)
		spelldor = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	usecharsAllias = false;
	if (CUtil.StringToInt(textVar) == 1)
		usecharsAllias = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	waitTrain = false;
	if (CUtil.StringToInt(textVar) == 1)
		waitTrain = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	bemDep = false;
	if (CUtil.StringToInt(textVar) == 1)
		bemDep = true;
	textVar = CalculaExpressaoStr(arg, tvars);

	if (!spelldor)
		usecharsAllias = false;
	if (!waitTrain)
		bemDep = false;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken(); //Text to speak
	CDadosCarregados.tts.pendingText = "\"" + textVar + "\"";

	CDadosCarregados.tts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.tts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.tts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.tts.pendingText += tokenDelimiter + tok.GetNextToken();

	if (usecharsAllias && (CDadosCarregados.tts.charAliasTo != null) &&
	        (CDadosCarregados.tts.charAliasFrom != null))
	{
		int		nI;
		String	arg1, arg2;
		textVar = textVar.toLowerCase();
		for (nI = 0; nI < CDadosCarregados.tts.charAliasCount; nI++)
		{
			arg1 = CDadosCarregados.tts.charAliasTo[nI];
			arg2 = CDadosCarregados.tts.charAliasFrom[nI];
			if ((arg1.equals("") || (arg2.equals(""))))
				continue;
			arg1 = arg1.toLowerCase();
			arg2 = arg2.toLowerCase();
			textVar = textVar.replace(arg1, (char)2 + arg1 + (char)3);
		}
		for (nI = 0; nI < CDadosCarregados.tts.charAliasCount; nI++)
		{
			arg1 = CDadosCarregados.tts.charAliasTo[nI];
			arg2 = CDadosCarregados.tts.charAliasFrom[nI];
			if (arg1.equals("") || (arg2.equals("")))
				continue;
			arg1 = arg1.toLowerCase();
			arg2 = arg2.toLowerCase();
			textVar = textVar.replace((char)2 + arg1 + (char)3, (char)27 + "\\tn=normal\\" + arg2 +
					(char)27 + "\\tn=spell\\");
		}
	}
	if (CDadosCarregados.tts.recognizerRunning && CDadosCarregados.tts.saveAudio)
	{
		if (!textVar.endsWith("\\"))
			if (CUtil.rightChars(textVar, 3).indexOf((char)27) < 0)
				textVar = CUtil.leftSubstring(textVar, textVar.length() - 1) +
						(char)27 + "\\Mrk=0\\" + CUtil.rightChars(textVar, 1);
	}

	if (spelldor)
		textVar = (char)27 + "\\tn=spell\\" + textVar + (char)27 + "\\tn=normal\\";
	arg = CDadosCarregados.tts.speak(textVar, waitTrain);
	if (!arg.equals(""))
		CDadosCarregados.setError(errorStateOf(tvars), CDadosCarregados.tts.errorCode,
		        arg, "1.344;"+CDadosCarregados.tts.errorSource, item.index);
	else
	{
		if (bemDep)
			CUtil.beep();
		CDadosCarregados.clearError(errorStateOf(tvars));
	}
}

}
