package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class CMyFormDlg extends Activity {
	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;
	boolean deferredEvent;
	public int asyncResult;
	final Handler uiHandler = new Handler();
	CMyFormDlg parentForm = null;
	FormHost controls = null;
	Runnable pendingTask;
	Runnable demoTimerTask;
	volatile Object lock;
	boolean closeRequested;
	boolean x1PendingClose;
	Object monitor;
	boolean flagX1;
	boolean autoAdvance;
	boolean flagX5;
	boolean callingParentTrans;
	boolean flagX14;
	boolean barcodeReceived;
	boolean transParamsSet;
	boolean formParamsSet;
	public boolean flagX24;
	boolean enabledFlag2;
	boolean flagX26;
	boolean flagX27;
	boolean flagS1;
	boolean flagS2;
	boolean flagS3;
	boolean flagS4;
	boolean flagS5;
	boolean dataLoaded;
	boolean flagS7;
	boolean flagS8;
	boolean flagS9;
	boolean flagS10;
	boolean flagS11;
	boolean flagS12;
	boolean flagS13;
	boolean flagS14;
	boolean flagS15;
	boolean flagS16;
	boolean flagS17;
	boolean flagS18;
	boolean flagS19;
	boolean flagS20;
	boolean flagS0;
	boolean flagA1;
	boolean flagA2;
	boolean flagA3;
	boolean flagA4;
	boolean flagA5;
	boolean flagA6;
	boolean flagA7;
	boolean flagA8;
	boolean flagA9;
	boolean flagA10;
	boolean flagA11;
	boolean flagA12;
	boolean flagN1;
	boolean flagN2;
	boolean flagN3;
	boolean flagN4;
	boolean flagV2;

	void startDemoTimers()
	{
		if (demoTimerTask != null) {
			try {
				uiHandler.removeCallbacks(demoTimerTask);
			} catch (Exception e) {
			}
			demoTimerTask = null;
		}

		final BoolHolder demoHolder = new BoolHolder(false);

		if (!CDadosCarregados.demoProject && !CDadosCarregados.demoMode) {
			final String message = CDadosCarregados.getDemoMessage(this);

			if (!message.equals("")) {
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						demoHolder.value = true;
						CUtil.showError("The project will be executed in demo mode and will be closed in 10 minutes!\r\n" + message, CMyFormDlg.this);
					}
				});
				CDadosCarregados.demoMode = true;
			}
		}

		if (CDadosCarregados.demoProject || CDadosCarregados.demoMode) {
			CDadosCarregados.demoStartTime = -1;
			// Only warn here if the demo message above was not shown.
			if (!demoHolder.value)
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						CUtil.showError("You are running a demonstration project! This project will be " +
							"closed in 10 minutes!", CMyFormDlg.this);
					}
				});
			pendingTask = new Runnable() {
				public void run() {
					if (CDadosCarregados.activeForm != null) {
						CUtil.showError("The demo time has expired and the project was closed!", CDadosCarregados.m_androidMainActivity);
						Intent intent;
						intent = new Intent();
						intent.putExtra("RESULT_COUNT", 0);
						CDadosCarregados.activeForm.setResult(5, intent);
						CDadosCarregados.activeForm.closeRequested = true;
						CDadosCarregados.activeForm.releaseResources();
						CDadosCarregados.activeForm.finish();
					}
				}
			};
			uiHandler.postDelayed(pendingTask, 1000 * 60 *
				10);
			CDadosCarregados.demoStartTime = Calendar.getInstance().getTimeInMillis();
		}

		if (CDadosCarregados.periodicCheckEnabled)
		{
			CDadosCarregados.periodicCheckSeconds = 30;
			demoTimerTask = new Runnable() {
				public void run() {
					if (CDadosCarregados.activeForm != null) {
						demoTimerTask = null;
						// The check runs off the UI thread.
						new Thread(new Runnable() {
							public void run() {
								runDemoCheck();
							}
						}).start();
					}
				}
			};

			uiHandler.postDelayed(demoTimerTask, 1000 * 60 *
				30);
		}
	}

	/**
	@brief Applies style flags to the controls of a page (and to those on all pages) recursively.
	*/
	void applyStyleFlags(int pageIndex, boolean force, int first, int last,
		int newFlags, FormHost contents)
	{
		int controlCount;
		BaseControl[] controlArray;

		controlCount = contents.controlCount;
		controlArray = contents.formControls;
		for (int i = 0; i < controlCount; i++) {
			if (controlArray[i].pageIndex == pageIndex || controlArray[i]
				.pageIndex == 0)
				controlArray[i].setStyleFlags(force, first, last, newFlags);
		}

		controlCount = contents.actionHandlerCount;
		GridControl[] handlers = contents.actionHandlers;
		for (int i = 0; i < controlCount; i++) {
			if (handlers[i].pageIndex == pageIndex || handlers[i]
				.pageIndex == 0) {
				FormHost actionHandlerFormHost;

				actionHandlerFormHost = handlers[i].getCurrentRow();
				if (actionHandlerFormHost != null)
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						actionHandlerFormHost);
			}
		}

		controlCount = contents.sectionScrollViewCount;
		SectionScrollView[] scrollViews = contents.sectionScrollViews;
		for (int i = 0; i < controlCount; i++) {
			if (scrollViews[i].pageIndex == pageIndex || scrollViews[i].pageIndex == 0) {
				for (int j = 0; j < scrollViews[i].sectionCount; j++) {
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						scrollViews[i].sections[j].host);
				}
			}
		}

		controlCount = contents.counterControlCount;
		CounterControl[] counters = contents.counterControls;
		for (int i = 0; i < controlCount; i++) {
			if (counters[i].pageIndex == pageIndex || counters[i].pageIndex == 0) {
				for (int j = 0; j < counters[i].sectionCount; j++) {
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						counters[i].sections[j].host);
				}
			}
		}
	}

	void navigateWebView(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int operation;
		int controlId;
		String result;
		int flags;
		WebViewControl webController;

		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		entryString = token.GetNextToken();
		controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", entryString, ")"));
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		operation = CUtil.StringToInt(entryString);

		webController = (WebViewControl)controls.getControlOfType(controlId, 14);
		if (webController == null)
			return;
		result = "";
		if (operation == 1) {	// Navigate, optionally posting data.
			String url;
			int postMode;
			String postContentType;
			String postData;

			entryString = token.GetNextToken();
			entryString = CalculaExpressaoNum(entryString, vars);
			postMode = CUtil.StringToInt(entryString);
			entryString = token.GetNextToken();
			url = CalculaExpressaoStr(entryString, vars);

			entryString = token.GetNextToken();
			postContentType = CalculaExpressaoStr(entryString, vars);

			entryString = token.GetNextToken();
			entryString = CalculaExpressaoNum(entryString, vars);
			flags = CUtil.StringToInt(entryString);
			entryString = token.GetNextToken();
			entryString = CalculaExpressaoStr(entryString, vars);
			postData = entryString;

			if (postMode == 2) {
				HttpEntity bytes;

				// flags selects how the post data is encoded.
				if (flags == 2)
					bytes = new ByteArrayEntity(CUtil.toUtf7Bytes(
						postData));
				else if (flags == 3)
					bytes = new ByteArrayEntity(CUtil.toLatin1Bytes(postData));
				else if (flags == 4) {
					try {
						bytes = new StringEntity(postData);
					} catch (UnsupportedEncodingException e) {
						return;
					}
				} else if (flags == 5) {
					bytes = new ByteArrayEntity(CUtil.stringToBytes(postData));
				} else {
					bytes = new ByteArrayEntity(CUtil.toUtf8Bytes(postData));
				}

				result = webController.loadWithPost(2, url, postContentType, bytes);
			} else {
				result = webController.loadWithPost(1, url, postContentType, null);
			}
		} else if (operation == 2) {	// 2: Go Back
			result = webController.goBack();
		} else if (operation == 3) {	// 3: Go Forward
			result = webController.goForward();
		} else if (operation == 4) {	// 4: Stop
			result = webController.stopLoading();
		} else if (operation == 5) {	// 5: Reload
			result = webController.reload();
		}
		if (result.equals("")) {
			CDadosCarregados
				.setSuccess(errorStateOf(vars));
		} else {
			CDadosCarregados
				.setError(errorStateOf(vars), -1,
				"Navigation error!\r\n" + result,
				"1.2056", item.globalIndex);
		}
	}

	void listScannerTargets(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField, countField;
		TextValue sh1;
		TextValue sh2;
		IndexHolder ih;
		TextValue sh3;
		String separator;
		int result;

		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		countField = token.GetNextToken();
		separator = token.GetNextToken();
		separator = CUtil.unescapeControlTags(CalculaExpressaoStr(separator, vars));
		if (separator.length() == 0)
			separator = "\r";	// Default to CR.
		sh1 = new TextValue("");
		sh2 = new TextValue("");
		ih = new IndexHolder(0);
		sh3 = new TextValue("");
		result = ScannerController.listScannerNames(this, sh1, sh2, ih, separator, sh3);
		if (result != 0) {
			CDadosCarregados.setError(errorStateOf(vars),
				result, sh3.text, "1.1402", item.globalIndex);
			return;
		}
		SetTarget(macLabel, sh1.text, true, true, vars);
		SetTarget(macField, sh2.text, true, true, vars);
		SetTarget(countField, CUtil.intToString(ih.index), true, false, vars);
		CDadosCarregados.setSuccess(errorStateOf(vars));
	}

	void checkStatus(ItemInfo item, TempVars vars) {
		int result;

		result = CDadosCarregados.dataFile.check(false);
		if (result != 0) {
			CDadosCarregados
				.setError(errorStateOf(vars), result,
				CDadosCarregados.dataFile.errorMessage, "1.2193", item.globalIndex);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(vars));
	}

	public void setSectionState(ItemInfo item, TempVars vars) {
		CMyToken token;
		final SectionScrollView section;
		final int secIndex;
		String entryString;
		int result;
		final String arg;
		final int op;
		final int value;

		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		result = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("SEC_IND(",
			entryString, ")");
		entryString = CalculaExpressaoNum(entryString, vars);
		secIndex = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		op = CUtil.StringToInt(entryString);

		entryString = token.GetNextToken();
		// Operations 1 and 3 take a number, the others a text.
		if (op == 1 || op == 3) {
			value = CUtil.StringToInt(CalculaExpressaoNum(entryString, vars));
		} else {
			entryString = CalculaExpressaoStr(entryString, vars);
			value = 0;
		}
		arg = entryString;

		section = (SectionScrollView)controls.getControlOfType(
			result, 15);
		if (section != null)
			CUtil.runOnUiThread(true, uiHandler,
				new Callback() {
					@Override
					public void execute() {
						if (op == 1)
							section.setSectionFlag(secIndex, value == 1 ? true
								: false);
						else if (op == 3)
							section.setSectionValue(secIndex, value);
						else if (op == 6)
							section.setSectionText(secIndex, arg);
					}
				});
	}

	void setColumnWidth(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int controlId;
		int columnId;
		String format;
		int waitValue;
		int widthCm, size;
		int i;
		int result;
		boolean layout;
		ListControl listControl;

		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		controlId = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("COL_IND(", entryString, ")");
		entryString = CalculaExpressaoNum(entryString, vars);
		columnId = CUtil.StringToInt(entryString);	// 0 = all columns, otherwise the column number.
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		result = CUtil.StringToInt(entryString);
		format = token.GetNextToken();
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		waitValue = CUtil.StringToInt(entryString);
		if (waitValue > 0)
			widthCm = waitValue * 10;
		else
			widthCm = -1;
		if (format.equals("")) {
			if (result == 1)
				size = -1;
			else
				size = -2;
		} else {
			entryString = CalculaExpressaoNum(format, vars);
			size = CUtil.StringToInt(entryString);
		}
		// Find the list control.
		listControl = null;
		for (i = 0; i < controls.listControlCount; i++)
			if (controls.listControls[i].controlId == controlId) {
				listControl = controls.listControls[i];
				break;
			}
		if (listControl == null) {
			BaseControl fc;

			fc = controls.findControl(controlId);
			if (fc != null)
				if (fc instanceof ListControl)
					listControl = (ListControl)fc;
		}
		if (listControl == null)
			return;	// Non-list controls are ignored.
		if (format.equals("")) {
			if (waitValue == -1)
				listControl.waitForLoad();
			else if (waitValue > 0)
				listControl.waitForRows(waitValue);
		}

		layout = true;
		if (columnId == 0) {
			layout = false;
			for (i = 0; i < listControl.columnCount; i++) {
				listControl.measureColumn(i, size, widthCm);
				layout = true;
			}
		} else {
			if (columnId > 0 && columnId <= listControl.columnCount) {
				listControl.measureColumn(columnId - 1, size,
					widthCm);
			}
		}
		if (layout)
			listControl.layoutColumns();
	}

	void captureAudio(ItemInfo item, TempVars vars) {
		CMyToken token;
		String s;
		String p;

		if (!CDadosCarregados.audioEnabled) {
			CDadosCarregados
				.setSuccess(errorStateOf(vars));
			return;
		}
		if (!requestPermission("android.permission.RECORD_AUDIO")) {
			CDadosCarregados
				.setError(errorStateOf(vars), -20,
				"User did not give permission to record audio!", "1.2374",
				item.globalIndex);
			return;
		}
		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		s = token.GetNextToken();
		s = CalculaExpressaoStr(s, vars);
		s = CUtil.toForwardSlashes(s);
		p = CDadosCarregados.audioRecorder.record(s);
		if (!p.equals("")) {
			CDadosCarregados
				.setError(errorStateOf(vars), CDadosCarregados.audioRecorder.errorCode, p, "1.1189;" +
				CDadosCarregados.audioRecorder.errorDetail, item
				.globalIndex);
			return;
		}
		CDadosCarregados.setSuccess(errorStateOf(vars));
	}

	void readScannerTarget(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField, tmStr, pcStr;
		TextValue sh1;
		IndexHolder ih;
		int result;
		int readingPeriod;
		boolean readOne;

		if (CDadosCarregados.scanner == null) {
			CDadosCarregados
				.setError(errorStateOf(vars), -912,
				"Scanner not connected!", "1.1297", item
				.globalIndex);
			return;
		}
		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		tmStr = token.GetNextToken();
		tmStr = CalculaExpressaoNum(tmStr, vars);
		readingPeriod = CUtil.StringToInt(tmStr);
		if (readingPeriod == 0)
			readingPeriod = 5000;

		pcStr = token.GetNextToken();
		readOne = true;
		if (pcStr.length() > 0) {
			pcStr = CalculaExpressaoNum(pcStr, vars);
			readOne = CUtil.StringToInt(pcStr) == 1;
		}
		sh1 = new TextValue("");
		ih = new IndexHolder(0);

		result = CDadosCarregados.scanner.read(readingPeriod, readOne, sh1,
			ih, uiHandler);
		if (result != 0) {
			CDadosCarregados.setError(errorStateOf(vars), result,
				CDadosCarregados.scanner.errorMessage, "1.1300", item
				.globalIndex);
			return;
		}
		SetTarget(macLabel, sh1.text, true, true, vars);
		SetTarget(macField, CUtil.intToString(ih.index), true,
			false, vars);
		CDadosCarregados.setSuccess(errorStateOf(vars));
	}

	void applyFlagsRecursive(
		boolean force, int first, int last,
		int newFlags, FormHost contents)
	{
		int controlCount;
		BaseControl[] controlArray;

		controlCount = contents.controlCount;
		controlArray = contents.formControls;
		for (int i = 0; i < controlCount; i++) {
			controlArray[i].setStyleFlags(force, first, last,
				newFlags);
		}
		controlCount = contents.actionHandlerCount;
		GridControl[] handlers = contents.actionHandlers;
		for (int i = 0; i < controlCount; i++) {
			FormHost actionHandlerFormHost;

			actionHandlerFormHost = handlers[i].getCurrentRow();
			if (actionHandlerFormHost != null)
				applyFlagsRecursive(force, first, last, newFlags,
					actionHandlerFormHost);
		}

		controlCount = contents.sectionScrollViewCount;
		SectionScrollView[] scrollViews = contents.sectionScrollViews;
		for (int i = 0; i < controlCount; i++) {
			for (int j = 0; j < scrollViews[i].sectionCount; j++) {
				applyFlagsRecursive(force, first, last, newFlags,
					scrollViews[i].sections[j].host);
			}
		}
		controlCount = contents.counterControlCount;
		CounterControl[] counters = contents.counterControls;
		for (int i = 0; i < controlCount; i++) {
			for (int j = 0; j < counters[i].sectionCount; j++) {
				applyFlagsRecursive(force, first, last, newFlags,
					counters[i].sections[j].host);
			}
		}
	}

	boolean getEventFlag(String name) {
		if (name.equals("X1")) {
			return flagX1;
		}
		if (name.equals("X4")) {
			return autoAdvance;
		}
		if (name.equals("X5")) {
			return flagX5;
		}
		if (name.equals("X13")) {
			return callingParentTrans;
		}
		if (name.equals("X14")) {
			return flagX14;
		}
		if (name.equals("X15")) {
			return barcodeReceived;
		}
		if (name.equals("X18")) {
			return transParamsSet;
		}
		if (name.equals("X19")) {
			return formParamsSet;
		}
		if (name.equals("X24")) {
			return flagX24;
		}
		if (name.equals("X25")) {
			return enabledFlag2;
		}
		if (name.equals("X26")) {
			return flagX26;
		}
		if (name.equals("X27")) {
			return flagX27;
		}
		if (name.equals("S_(1)")) {
			return flagS1;
		}
		if (name.equals("S_(2)")) {
			return flagS2;
		}
		if (name.equals("S_(3)")) {
			return flagS3;
		}
		if (name.equals("S_(4)")) {
			return flagS4;
		}
		if (name.equals("S_(5)")) {
			return flagS5;
		}
		if (name.equals("S_(6)")) {
			return dataLoaded;
		}
		if (name.equals("S_(7)")) {
			return flagS7;
		}
		if (name.equals("S_(8)")) {
			return flagS8;
		}
		if (name.equals("S_(9)")) {
			return flagS9;
		}
		if (name.equals("S_(10)")) {
			return flagS10;
		}
		if (name.equals("S_(11)")) {
			return flagS11;
		}
		if (name.equals("S_(12)")) {
			return flagS12;
		}
		if (name.equals("S_(13)")) {
			return flagS13;
		}
		if (name.equals("S_(14)")) {
			return flagS14;
		}
		if (name.equals("S_(15)")) {
			return flagS15;
		}
		if (name.equals("S_(16)")) {
			return flagS16;
		}
		if (name.equals("S_(17)")) {
			return flagS17;
		}
		if (name.equals("S_(18)")) {
			return flagS18;
		}
		if (name.equals("S_(19)")) {
			return flagS19;
		}
		if (name.equals("S_(20)")) {
			return flagS20;
		}
		if (name.equals("S_(21)")) {
			return flagS0;
		}
		if (name.equals("A_(1)")) {
			return flagA1;
		}
		if (name.equals("A_(2)")) {
			return flagA2;
		}
		if (name.equals("A_(3)")) {
			return flagA3;
		}
		if (name.equals("A_(4)")) {
			return flagA4;
		}
		if (name.equals("A_(5)")) {
			return flagA5;
		}
		if (name.equals("A_(6)")) {
			return flagA6;
		}
		if (name.equals("A_(7)")) {
			return flagA7;
		}
		if (name.equals("A_(8)")) {
			return flagA8;
		}
		if (name.equals("A_(9)")) {
			return flagA9;
		}
		if (name.equals("A_(10)")) {
			return flagA10;
		}
		if (name.equals("A_(11)")) {
			return flagA11;
		}
		if (name.equals("A_(12)")) {
			return flagA12;
		}
		if (name.equals("N_(1)")) {
			return flagN1;
		}
		if (name.equals("N_(2)")) {
			return flagN2;
		}
		if (name.equals("N_(3)")) {
			return flagN3;
		}
		if (name.equals("N_(4)")) {
			return flagN4;
		}
		if (name.equals("V_(2)")) {
			return flagV2;
		}
		throw new RuntimeException("Event " + name +
			" not in form event list!");
	}

	void readScannerCodes(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField;
		IndexHolder ih;
		IntArrayHolder iah;
		int result;
		int i, selCodes;
		String sCodes;
		String pkCodeTag;

		if (CDadosCarregados.codeScanner == null) {
			CDadosCarregados
				.setError(errorStateOf(vars), -912,
				"Scanner not connected!", "1.1962", item
				.globalIndex);
			return;
		}
		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		pkCodeTag = token.GetNextToken();
		pkCodeTag = CUtil.unescapeControlTags(CalculaExpressaoStr(pkCodeTag, vars));
		if (pkCodeTag.equals(""))
			pkCodeTag = "\r";	// If nothing supplied use CR.

		sCodes = "";
		iah = new IntArrayHolder(null);
		ih = new IndexHolder(0);
		result = CDadosCarregados.codeScanner.getCodes(iah, ih);
		if (result != 0) {
			CDadosCarregados
				.setError(errorStateOf(vars), result,
				CDadosCarregados.codeScanner.errorMessage, "1.1411", item
				.globalIndex);
			return;
		}
		// Join the non-zero codes with the separator.
		selCodes = 0;
		for (i = 0; i < ih.index; i++) {
			if (iah.values[i] != 0) {
				if (selCodes > 0)
					sCodes += pkCodeTag;
				sCodes += CUtil.intToString(iah.values[i]);
				selCodes++;
			}
		}

		SetTarget(macLabel, sCodes, true, true, vars);
		SetTarget(macField, CUtil.intToString(selCodes), true,
			false, vars);
		CDadosCarregados.setSuccess(errorStateOf(vars));
	}

	void setEditSelection(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int controlId;
		BaseControl control;
		final int startPos;
		final int endPos;

		token = new CMyToken(getCommandParams(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		controlId = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		startPos = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		endPos = CUtil.StringToInt(entryString);

		control = controls.getControlOfType(controlId, 2);
		if (control != null) {
			final TextInputField textField;

			textField = (TextInputField)control;
			CUtil.runOnUiThread(true, uiHandler,
				new Callback() {
					@Override
					public void execute() {
						String name;

						name = textField.getCaption();
						if (name.length() == 0)
							return;
						if (textField.editText.hasFocus()) { // Impede de
							//  mover o ponto de inserção.
							Editable et;

							et = textField.editText.getText();
							if (et.length() > 0)
								et.replace(0, 1, et.subSequence(0, 1), 0, 1);
						} else
							textField.editText.requestFocus();

						if (startPos == 0 && endPos == -1) {
							textField.editText.selectAll();
						} else if (startPos == -1) {
							textField.editText.setSelection(0);
						} else {
							int _start;
							int _end;

							_start = startPos;
							_end = endPos;
							if (_start < 0)
								_start = 0;
							else if (_start > name.length())
								_start = name.length();
							if (_end < 0)
								_end = 0;
							else if (_end > name.length())
								_end = name.length();
							if (_end < _start)
								_end = _start;
							textField.editText
								.setSelection(_start, _end);
						}
					}
				});
		}
	}
}
