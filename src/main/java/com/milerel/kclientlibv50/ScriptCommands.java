package com.milerel.kclientlibv50;

import android.content.Intent;
import android.os.Handler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

// Runs the task (the MFACT rows) of an event of a page (control -2) or of a control.
// A task is a list of actions in ACTORD order: flow control, pages and the message box are run here,
// every other action type (ACTACT) is a method (ItemInfo, TempVars) of CMyFormDlg, found in ACTIONS.
public class ScriptCommands
{
	// One action type: a method of CMyFormDlg taking the action (ACTPAR in label, ACTIDA in index) and the task's variables
	interface Action
	{
		void run(CMyFormDlg form, ItemInfo item, TempVars vars);
	}

	// State of the running task; setting errorOccurred and skipping stops it (ServiceThread does so)
	static class TaskState
	{
		volatile boolean errorOccurred = false;
		volatile boolean skipping = false;
		boolean trapErrors = false;
	}

	// Action types run by the runner itself (ACTPAR tokens separated by CMyFormDlg.tokenDelimiter)
	static final int LET = 1;			// target, expression, "1" = numeric value
	static final int IF = 2;			// condition
	static final int ELSEIF = 3;		// condition
	static final int ELSE = 4;
	static final int ENDIF = 5;
	static final int WHILE = 6;			// condition
	static final int ENDWHILE = 7;
	static final int EXIT = 8;			// stops the task
	static final int CALL = 9;			// procedure name (MFACT rows with ACTIDJ = -1 and ACTEVN = the name)
	static final int OPENPAGE = 10;		// page id (PAGIDJ) expression; waits until that page is closed
	static final int CLOSEPAGE = 11;	// result code expression (empty = 0)
	static final int MESSAGE = 12;		// title expression, message expression; both empty = close the message
	static final int ONERROR = 13;		// "1": an action error does not stop the task (scripts read ERRORCODE/ERRORMSG), "0": it does

	// ACTACT -> action method of CMyFormDlg. 83 and 208 are fixed by the code (voice options read at start-up);
	// the others are numbered 14, 15, ... in the order the action methods (ItemInfo, TempVars) that no other
	// action calls stand in CMyFormDlg.java, skipping 83 and 208; 252 (speak) is also reached through 224 (repeat).
	static final HashMap<Integer, Action> ACTIONS = new HashMap<Integer, Action>();

	static void put(int type, Action action)
	{
		ACTIONS.put(type, action);
	}

	static
	{
		put(14, CMyFormDlg::setTargets);
		put(15, CMyFormDlg::pairBluetoothDevice);
		put(16, CMyFormDlg::deleteRecord);
		put(17, CMyFormDlg::startSmsRetrieval);
		put(18, CMyFormDlg::setScannerLines);
		put(19, CMyFormDlg::runIfConnectedK);
		put(20, CMyFormDlg::setControlCell);
		put(21, CMyFormDlg::startBluetoothDiscovery);
		put(22, CMyFormDlg::reportUnavailableParameter);
		put(23, CMyFormDlg::sendScannerDeviceCommand);
		put(24, CMyFormDlg::runIfConnectedL);
		put(25, CMyFormDlg::deleteControlLine);
		put(26, CMyFormDlg::stopBluetoothDiscovery);
		put(27, CMyFormDlg::makePhoneCall);
		put(28, CMyFormDlg::runIfConnectedM);
		put(29, CMyFormDlg::findTableRow);
		put(30, CMyFormDlg::loadVoiceProfile);
		put(31, CMyFormDlg::unpairBluetoothDevice);
		put(32, CMyFormDlg::fetchDeviceInfo);
		put(33, CMyFormDlg::getTableCellColors);
		put(34, CMyFormDlg::resetVoiceOptions);
		put(35, CMyFormDlg::fetchTableCellInfo);
		put(36, CMyFormDlg::setBarcodeTypesOnDevice7);
		put(37, CMyFormDlg::getTableCellValue);
		put(38, CMyFormDlg::restartVoice);
		put(39, CMyFormDlg::captureMedia);
		put(40, CMyFormDlg::readControlState);
		put(41, CMyFormDlg::runScannerCommand);
		put(42, CMyFormDlg::checkTable);
		put(43, CMyFormDlg::copyColumnValue);
		put(44, CMyFormDlg::findRecord);
		put(45, CMyFormDlg::readCellSelection);
		put(46, CMyFormDlg::setFlagFromExpr);
		put(47, CMyFormDlg::setBarcodeTypesOnDevice12);
		put(48, CMyFormDlg::setCellColor);
		put(49, CMyFormDlg::setColumnIndexes);
		put(50, CMyFormDlg::checkValidation);
		put(51, CMyFormDlg::saveDraw);
		put(52, CMyFormDlg::configureScanner);
		put(53, CMyFormDlg::runScript);
		put(54, CMyFormDlg::setCellValue);
		put(55, CMyFormDlg::changeVoiceLanguage);
		put(56, CMyFormDlg::copyControlValue);
		put(57, CMyFormDlg::launchIntent);
		put(58, CMyFormDlg::setCellValue2);
		put(59, CMyFormDlg::showCellMessage);
		put(60, CMyFormDlg::navigateWebView);
		put(61, CMyFormDlg::listScannerTargets);
		put(62, CMyFormDlg::checkDataFile);
		put(63, CMyFormDlg::setSectionState);
		put(64, CMyFormDlg::setColumnWidth);
		put(65, CMyFormDlg::captureAudio);
		put(66, CMyFormDlg::readScannerTarget);
		put(67, CMyFormDlg::listSymbologiesReader1);
		put(68, CMyFormDlg::setEditSelection);
		put(69, CMyFormDlg::checkScannerWarning);
		put(70, CMyFormDlg::connectCipherlab);
		put(71, CMyFormDlg::setTargetsFromScanner);
		put(72, CMyFormDlg::runScannerScan);
		put(73, CMyFormDlg::setScannerConfig);
		put(74, CMyFormDlg::checkSensorAvailable);
		put(75, CMyFormDlg::checkScannerPrompt);
		put(76, CMyFormDlg::queryScannerStatus);
		put(77, CMyFormDlg::connectHoneywell);
		put(78, CMyFormDlg::setBarcodeTypesOnDevice1);
		put(79, CMyFormDlg::listSymbologiesReader15);
		put(80, CMyFormDlg::selectTableCell);
		put(81, CMyFormDlg::runSensorCommand);
		put(82, CMyFormDlg::startVoiceTraining);
		put(83, CMyFormDlg::setRecognitionOptions);
		put(84, CMyFormDlg::drawBarcode);
		put(85, CMyFormDlg::checkStatusDevice);
		put(86, CMyFormDlg::setBarcodeConnectionParameter);
		put(87, CMyFormDlg::setControlRect);
		put(88, CMyFormDlg::tableCheckRecord);
		put(89, CMyFormDlg::setRecordValues);
		put(90, CMyFormDlg::stopDeviceListening);
		put(91, CMyFormDlg::setControlPosition);
		put(92, CMyFormDlg::tableCheckRecordValid);
		put(93, CMyFormDlg::execDbCommand);
		put(94, CMyFormDlg::getControlValue);
		put(95, CMyFormDlg::tableNextRecord);
		put(96, CMyFormDlg::controlFcmService);
		put(97, CMyFormDlg::startListening);
		put(98, CMyFormDlg::drawControl);
		put(99, CMyFormDlg::moveToFirstRecord);
		put(100, CMyFormDlg::resetScannerLink);
		put(101, CMyFormDlg::loadImageControl);
		put(102, CMyFormDlg::setBarcodeTypesOnDevice6);
		put(103, CMyFormDlg::connectNfc);
		put(104, CMyFormDlg::requestPushToken);
		put(105, CMyFormDlg::notSupportedSerial);
		put(106, CMyFormDlg::listSymbologiesReader5);
		put(107, CMyFormDlg::connectDevice);
		put(108, CMyFormDlg::setBarcodeTypesOnDevice16);
		put(109, CMyFormDlg::drawTextOnControl);
		put(110, CMyFormDlg::sendHandlerData);
		put(111, CMyFormDlg::writeNdefMessage);
		put(112, CMyFormDlg::readNotification);
		put(113, CMyFormDlg::dispatchState);
		put(114, CMyFormDlg::updateScannerConfig);
		put(115, CMyFormDlg::saveDrawToFile);
		put(116, CMyFormDlg::handlePurchase);
		put(117, CMyFormDlg::disconnectNfc);
		put(118, CMyFormDlg::readNotificationText);
		put(119, CMyFormDlg::rejectSerialBarcodeCommand);
		put(120, CMyFormDlg::setBarcodeTypesOnDevice5);
		put(121, CMyFormDlg::configureScanner3);
		put(122, CMyFormDlg::setControlValue);
		put(123, CMyFormDlg::queryInAppProducts);
		put(124, CMyFormDlg::getNfcTagType);
		put(125, CMyFormDlg::getNotificationMessage);
		put(126, CMyFormDlg::rejectSerialBarcodeQuery);
		put(127, CMyFormDlg::sendScannerStrings);
		put(128, CMyFormDlg::dispatchCommand);
		put(129, CMyFormDlg::configureScannerFromToken);
		put(130, CMyFormDlg::setControlBounds);
		put(131, CMyFormDlg::queryInAppPurchaseDetails);
		put(132, CMyFormDlg::readNdefMessage);
		put(133, CMyFormDlg::updateTableRecord);
		put(134, CMyFormDlg::dispatchCommand2);
		put(135, CMyFormDlg::initInAppPurchases);
		put(136, CMyFormDlg::readNfcTag);
		put(137, CMyFormDlg::waitForPending);
		put(138, CMyFormDlg::dispatchAction);
		put(139, CMyFormDlg::readCortexScanner);
		put(140, CMyFormDlg::checkPurchase);
		put(141, CMyFormDlg::publishNfcMessage);
		put(142, CMyFormDlg::runFormCommand);
		put(143, CMyFormDlg::dispatchPending);
		put(144, CMyFormDlg::startScanner);
		put(145, CMyFormDlg::disableExternalScanner);
		put(146, CMyFormDlg::queryPurchase);
		put(147, CMyFormDlg::sendNfcCommand);
		put(148, CMyFormDlg::setBarcodeTypes);
		put(149, CMyFormDlg::stopCortexScanner);
		put(150, CMyFormDlg::releaseReader);
		put(151, CMyFormDlg::writeNfcTag);
		put(152, CMyFormDlg::setTableRow);
		put(153, CMyFormDlg::dispatchDevice);
		put(154, CMyFormDlg::closeCortexScanner);
		put(155, CMyFormDlg::startBeaconScan);
		put(156, CMyFormDlg::callCortexScanner);
		put(157, CMyFormDlg::startBeaconMonitoring);
		put(158, CMyFormDlg::readCortexBarcodes);
		put(159, CMyFormDlg::resetScannerService);
		put(160, CMyFormDlg::startBeaconRanging);
		put(161, CMyFormDlg::readCortexScannerValue);
		put(162, CMyFormDlg::setBarcodeTypesOnDevice13);
		put(163, CMyFormDlg::stopBeaconMonitoring);
		put(164, CMyFormDlg::setCortexPreview);
		put(165, CMyFormDlg::setSymbologies);
		put(166, CMyFormDlg::applyKeyInfo);
		put(167, CMyFormDlg::writeTagPassword);
		put(168, CMyFormDlg::scrollBy);
		put(169, CMyFormDlg::showUnavailableParameter);
		put(170, CMyFormDlg::stopBeaconRanging);
		put(171, CMyFormDlg::setCortexSymbologies);
		put(172, CMyFormDlg::setExternalScannerParameter);
		put(173, CMyFormDlg::setDeviceStatus);
		put(174, CMyFormDlg::readItemIds);
		put(175, CMyFormDlg::startRfidInventory);
		put(176, CMyFormDlg::sendFile);
		put(177, CMyFormDlg::stopSession);
		put(178, CMyFormDlg::sendScannerCommand5);
		put(179, CMyFormDlg::readBleCharacteristics);
		put(180, CMyFormDlg::insertRecord);
		put(181, CMyFormDlg::scheduleRefresh);
		put(182, CMyFormDlg::setBarcodeTypesOnDevice17);
		put(183, CMyFormDlg::readBluetoothCharProperties);
		put(184, CMyFormDlg::updateRecord);
		put(185, CMyFormDlg::setBarcodeTypesOnDevice2);
		put(186, CMyFormDlg::showUnavailableParamB);
		put(187, CMyFormDlg::readBluetoothCharacteristic);
		put(188, CMyFormDlg::showUnavailableParamC);
		put(189, CMyFormDlg::configureBleNotification);
		put(190, CMyFormDlg::loadDll);
		put(191, CMyFormDlg::showInputDialog);
		put(192, CMyFormDlg::connectDevice2);
		put(193, CMyFormDlg::writeBleCharacteristic);
		put(194, CMyFormDlg::runDllFunction);
		put(195, CMyFormDlg::p);
		put(196, CMyFormDlg::p0);
		put(197, CMyFormDlg::p1);
		put(198, CMyFormDlg::readConnectedRfidParameter);
		put(199, CMyFormDlg::setBarcodeTypesOnDevice11);
		put(200, CMyFormDlg::readBluetoothDescriptors);
		put(201, CMyFormDlg::updateGridCells);
		put(202, CMyFormDlg::enableReaderScan);
		put(203, CMyFormDlg::readRfidIfConnected);
		put(204, CMyFormDlg::setUnavailableParameter);
		put(205, CMyFormDlg::readBluetoothDescriptor);
		put(206, CMyFormDlg::writeBluetoothDescriptor);
		put(207, CMyFormDlg::connectDatalogic);
		put(208, CMyFormDlg::searchWords);
		put(209, CMyFormDlg::disableDatalogicScanner);
		put(210, CMyFormDlg::deleteGridRow);
		put(211, CMyFormDlg::readScannerSymbologies);
		put(212, CMyFormDlg::checkRfidIfConnected);
		put(213, CMyFormDlg::recordVoice);
		put(214, CMyFormDlg::setLooperCellSize);
		put(215, CMyFormDlg::setBarcodeTypesOnDevice4);
		put(216, CMyFormDlg::runScannerActionIfConnected);
		put(217, CMyFormDlg::setItemFlag);
		put(218, CMyFormDlg::disconnectBluetooth);
		put(219, CMyFormDlg::showNotification);
		put(220, CMyFormDlg::runScannerStatusIfConnected);
		put(221, CMyFormDlg::runVoiceSignalActivity);
		put(222, CMyFormDlg::readBluetoothServices);
		put(223, CMyFormDlg::runSendRfidCommandIfConnected);
		put(224, CMyFormDlg::speakPendingText);
		put(225, CMyFormDlg::createVoiceProfile);
		put(226, CMyFormDlg::startBleScan);
		put(227, CMyFormDlg::resetAuxDevice);
		put(228, CMyFormDlg::runSetRfidReaderParameterIfConnected);
		put(229, CMyFormDlg::setTtsVoice);
		put(230, CMyFormDlg::deleteVoiceProfile);
		put(231, CMyFormDlg::stopBleScan);
		put(232, CMyFormDlg::queryScanner);
		put(233, CMyFormDlg::pickFiles);
		put(234, CMyFormDlg::runSetTagLockStateIfConnected);
		put(235, CMyFormDlg::speakText);
		put(236, CMyFormDlg::pairDevice);
		put(237, CMyFormDlg::unpairDevice);
		put(238, CMyFormDlg::sendScannerBytes);
		put(239, CMyFormDlg::startSession);
		put(240, CMyFormDlg::configureScanner4);
		put(241, CMyFormDlg::runIfConnected);
		put(242, CMyFormDlg::describeRecognitionOptions);
		put(243, CMyFormDlg::ensureConnected);
		put(244, CMyFormDlg::checkVoiceErrors);
		put(245, CMyFormDlg::loadVoiceProfile2);
		put(246, CMyFormDlg::checkPairingState);
		put(247, CMyFormDlg::ensureScannerReady);
		put(248, CMyFormDlg::setControlProperty);
		put(249, CMyFormDlg::skipCommand);
		put(250, CMyFormDlg::noOp);
		put(251, CMyFormDlg::ignoreCommand);
		put(252, CMyFormDlg::speakWithSpelling);
	}

	final Handler uiHandler;
	final CMyFormDlg form;
	boolean running = false;		// true: the caller is on a worker thread already and the task runs there
	boolean waitForResult = true;	// true: the task waits for its turn behind the tasks running on the form; false: it starts at once
	TaskState activeTask = null;

	public ScriptCommands(Handler uiHandler, CMyFormDlg form)
	{
		this.uiHandler = uiHandler;
		this.form = form;
	}

	// Runs the task of the event; false when the event has no actions
	public boolean executeInThread(int pageId, int ctrlId, String event)
	{
		return executeInThread(pageId, ctrlId, event, null);
	}

	// Same, then runs onDone on the UI thread
	public boolean executeInThread(int pageId, int ctrlId, String event, Callback onDone)
	{
		final PageActionCache.PageAction task = findTask(form.defaultPrefix, pageId, ctrlId, event);
		if (task == null || task.count == 0)
		{
			if (onDone != null)
				CUtil.runOnUiThread(false, uiHandler, onDone);
			return false;
		}
		start(new Runnable()
		{
			public void run()
			{
				runActions(task.items, task.itemIndexes, task.count, newVars(form.defaultPrefix));
			}
		}, onDone, running);
		return true;
	}

	// Runs the key actions (events[i] = key code) whose key code is keyCode; false when there is none
	public boolean executeActions(int count, ItemInfo[] items, int[] types, int ctrlId, int keyCode, int[] events, Callback onDone)
	{
		final ItemInfo[] keyItems = new ItemInfo[count];
		final int[] keyTypes = new int[count];
		int n = 0;
		for (int i = 0; i < count; i++)
			if (events[i] == keyCode)
			{
				keyItems[n] = items[i];
				keyTypes[n] = types[i];
				n++;
			}
		if (n == 0)
			return false;
		final int keyCount = n;
		start(new Runnable()
		{
			public void run()
			{
				runActions(keyItems, keyTypes, keyCount, newVars(form.defaultPrefix));
			}
		}, onDone, running);
		return true;
	}

	// Runs the task with the caller's variables, in the caller's thread (the grid reads the row from vars.currentIndex)
	public void runMatchedTask(int pageId, int ctrlId, String event, boolean inWorker, TempVars vars)
	{
		final PageActionCache.PageAction task = findTask(vars.subProjectPrefix, pageId, ctrlId, event);
		if (task == null || task.count == 0)
			return;
		activeTask = new TaskState();
		runActions(task.items, task.itemIndexes, task.count, vars);
	}

	// Writes the targets (SetTarget), then runs the task of the event with the same variables
	public void runSetTargetsAsync(final int pageId, final int ctrlId, final String event, final String[] targets, final String[] values,
			final boolean[] fromServer, Callback onDone)
	{
		start(new Runnable()
		{
			public void run()
			{
				TempVars vars = newVars(form.defaultPrefix);
				setTargets(targets, values, fromServer, vars);
				PageActionCache.PageAction task = findTask(form.defaultPrefix, pageId, ctrlId, event);
				if (task != null && task.count > 0)
					runActions(task.items, task.itemIndexes, task.count, vars);
			}
		}, onDone, running);
	}

	// Runs a procedure with its error context set to (errCode, errMsg, errRef, errIndex) and the targets written
	public void runProgramAsync(final String prefix, final String procName, final int errCode, final String errMsg, final String errRef,
			final int errIndex, final String[] targets, final String[] values, final boolean[] fromServer)
	{
		start(new Runnable()
		{
			public void run()
			{
				TempVars vars = newVars(prefix);
				CDadosCarregados.setErrorContext(vars.errorState, errCode, errMsg, errRef, errIndex);
				setTargets(targets, values, fromServer, vars);
				callProcedure(procName, -1, vars);
			}
		}, null, running);
	}

	// Runs a procedure with the caller's variables; ownerPage "-1" = a procedure of the project
	public void callSubroutine(final String procName, final String ownerPage, int ctrlId, boolean sync, final TempVars vars, Callback onDone)
	{
		start(new Runnable()
		{
			public void run()
			{
				callProcedure(procName, CUtil.StringToInt(ownerPage), vars);
			}
		}, onDone, running || sync);
	}

	// Page opened: runs the page's events X4 and X13
	public void runInBackground()
	{
		runInBackground(form.pageId, -2, "X4", "X13");
	}

	// Runs the task of event, then the task of event2, one after the other
	public void runInBackground(final int pageId, final int ctrlId, final String event, final String event2)
	{
		start(new Runnable()
		{
			public void run()
			{
				String[] events = { event, event2 };
				for (int i = 0; i < events.length && !activeTask.skipping; i++)
				{
					PageActionCache.PageAction task = findTask(form.defaultPrefix, pageId, ctrlId, events[i]);
					if (task != null && task.count > 0)
						runActions(task.items, task.itemIndexes, task.count, newVars(form.defaultPrefix));
				}
			}
		}, null, running);
	}

	PageActionCache.PageAction findTask(String prefix, int pageId, int ctrlId, String event)
	{
		return CDadosCarregados.pageActionCache.getActionIndexed(form, prefix, pageId, ctrlId, event);
	}

	// A new task's variables: 100 empty string temporary variables, an empty error context, the project's variables
	TempVars newVars(String prefix)
	{
		TempVars vars = new TempVars();
		vars.errorState = new ConfigValue();
		vars.subProjectPrefix = prefix;
		StringArrayHolder projectValues = new StringArrayHolder(null);
		StringVariableList projectFlags = new StringVariableList(null);
		CDadosCarregados.loadVariableTable(prefix, projectValues, projectFlags);
		vars.variaveisProject = projectValues.values;
		vars.variaveisStringProject = projectFlags.flags;
		for (int i = 0; i < 100; i++)
		{
			vars.m_variaveis[i] = "";
			vars.m_variaveisString[i] = true;
		}
		return vars;
	}

	void setTargets(String[] targets, String[] values, boolean[] fromServer, TempVars vars)
	{
		if (targets == null)
			return;
		for (int i = 0; i < targets.length; i++)
			form.SetTarget(targets[i], values[i], true, fromServer[i], vars);
	}

	// Runs body in a new thread, one task of the form at a time in arrival order, or in this thread when inline
	void start(final Runnable body, final Callback onDone, boolean inline)
	{
		if (inline)
		{
			activeTask = new TaskState();
			body.run();
			if (onDone != null)
				CUtil.runOnUiThread(false, uiHandler, onDone);
			return;
		}
		final boolean queued = waitForResult;
		new Thread(new Runnable()
		{
			public void run()
			{
				if (queued)
				{
					try
					{
						form.turnGate.awaitTurn();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				form.running = true;
				form.cancelPendingDispatch();
				try
				{
					activeTask = new TaskState();
					body.run();
				}
				finally
				{
					form.running = false;	// the page takes touches again (it is true while the page is built, too)
					form.deferDispatch();
					if (queued)
						form.turnGate.passTurn();
				}
				if (onDone != null)
					CUtil.runOnUiThread(false, uiHandler, onDone);
			}
		}).start();
	}

	// Runs the actions items[0..count-1] (types[i] = ACTACT); false when the task was stopped
	boolean runActions(ItemInfo[] items, int[] types, int count, TempVars vars)
	{
		int pc = 0;
		while (pc < count)
		{
			if (activeTask.skipping)
				return false;
			ItemInfo item = items[pc];
			int type = types[pc];
			pc++;
			switch (type)
			{
				case LET:
					let(item, vars);
					break;
				case IF:
					if (!condition(item, vars))
						pc = nextBranch(items, types, pc, count, vars);
					break;
				case ELSEIF:
				case ELSE:		// end of the branch that ran
					pc = blockEnd(types, pc, count, IF, ENDIF);
					break;
				case ENDIF:
					break;
				case WHILE:
					if (!condition(item, vars))
						pc = blockEnd(types, pc, count, WHILE, ENDWHILE);
					break;
				case ENDWHILE:
					pc = loopStart(types, pc - 1);
					break;
				case EXIT:
					activeTask.skipping = true;
					return false;
				case CALL:
					callProcedure(args(item).GetNextToken(), -1, vars);
					break;
				case OPENPAGE:
					openPage(item, vars);
					break;
				case CLOSEPAGE:
					closePage(CUtil.StringToInt(form.CalculaExpressaoNum(args(item).GetNextToken(), vars)));
					return false;
				case MESSAGE:
					showMessage(item, vars);
					break;
				case ONERROR:
					activeTask.trapErrors = form.CalculaExpressaoNum(args(item).GetNextToken(), vars).equals("1");
					break;
				default:
					Action action = ACTIONS.get(type);
					CDadosCarregados.resetErrorContext(vars.errorState);
					List<List<Object>> tablesBefore = tableStates();
					if (action == null)
						CDadosCarregados.setErrorContext(vars.errorState, -1, "Unknown action type " + type + "!", "", item.index);
					else
						action.run(form, item, vars);
					if (vars.errorState == null || vars.errorState.code == 0)
						refreshPage(item, vars, tablesBefore);
					if (!checkError(vars))
						return false;
			}
		}
		return !activeTask.skipping;
	}

	// After an action: the page's controls show what it changed. A control bound to a form table reads the table's
	// current record again when the action selected, re-queried or moved that table, else it keeps what the user typed.
	// A task without a page (a procedure of the background service) has nothing to refresh.
	void refreshPage(ItemInfo item, TempVars vars, List<List<Object>> tablesBefore)
	{
		if (form.controls == null)
			return;
		HashSet<String> unchanged = new HashSet<String>();
		List<List<Object>> tablesAfter = tableStates();
		for (int i = 0; i < tablesAfter.size(); i++)
			if (tablesAfter.get(i).equals(tablesBefore.get(i)))
				unchanged.add(form.tables[i].title.toUpperCase(Locale.ROOT));
		markForRefresh(form.controls, unchanged);
		form.refreshControls(vars.errorState, 0, item.index, form.controls, new HashMap<String, Integer>());
	}

	// What a form table's bound controls show: whether it is selected, its cursor and the cursor's row
	List<List<Object>> tableStates()
	{
		List<List<Object>> states = new ArrayList<List<Object>>();
		for (int i = 0; i < form.tableCount; i++)
			states.add(Arrays.asList(form.tables[i].selected, form.tables[i].validator.payload, form.tables[i].validator.depth));
		return states;
	}

	// Clears the redraw flag (as applyFlagsRecursive does) of every control but those bound to an unchanged table
	static void markForRefresh(FormHost host, HashSet<String> unchanged)
	{
		if (host == null)
			return;
		for (int i = 0; i < host.controlCount; i++)
		{
			BaseControl control = host.controls[i];
			control.redraw = !control.dataQuery.equals("") && control.dataField.equals("")
					&& unchanged.contains(control.dataQuery.toUpperCase(Locale.ROOT));
		}
		for (int i = 0; i < host.gridCount; i++)
			markForRefresh(host.grids[i].getSelectedRow(), unchanged);
		for (int i = 0; i < host.sectionScrollCount; i++)
			for (int j = 0; j < host.sectionScrolls[i].sectionCount; j++)
				markForRefresh(host.sectionScrolls[i].sections[j].host, unchanged);
		for (int i = 0; i < host.sectionTabCount; i++)
			for (int j = 0; j < host.sectionTabs[i].sectionCount; j++)
				markForRefresh(host.sectionTabs[i].sections[j].host, unchanged);
	}

	// After an action: an error stops the task and is shown, unless the task traps errors
	boolean checkError(TempVars vars)
	{
		ConfigValue error = vars.errorState;
		if (error == null || error.code == 0)
			return true;
		activeTask.errorOccurred = true;
		if (activeTask.trapErrors)
			return true;
		activeTask.skipping = true;
		CUtil.showAlertOnUi("Error", error.label + " (" + error.value + ")", form, uiHandler);
		return false;
	}

	static CMyToken args(ItemInfo item)
	{
		return new CMyToken(CMyFormDlg.getCommandArgs(item), CMyFormDlg.tokenDelimiter);
	}

	boolean condition(ItemInfo item, TempVars vars)
	{
		return form.activityHelper.evalCondition(args(item).GetNextToken(), vars, 1, null, 0, null, 0);
	}

	// From a false IF: the first item of the ELSEIF whose condition holds, of the ELSE, or after the END IF
	int nextBranch(ItemInfo[] items, int[] types, int pc, int count, TempVars vars)
	{
		int depth = 0;
		for (; pc < count; pc++)
		{
			if (types[pc] == IF)
				depth++;
			else if (types[pc] == ENDIF)
			{
				if (depth == 0)
					return pc + 1;
				depth--;
			}
			else if (depth == 0 && (types[pc] == ELSE || (types[pc] == ELSEIF && condition(items[pc], vars))))
				return pc + 1;
		}
		return count;
	}

	// The item after the close that matches the open before pc
	static int blockEnd(int[] types, int pc, int count, int open, int close)
	{
		int depth = 0;
		for (; pc < count; pc++)
		{
			if (types[pc] == open)
				depth++;
			else if (types[pc] == close)
			{
				if (depth == 0)
					return pc + 1;
				depth--;
			}
		}
		return count;
	}

	// The WHILE that matches the END WHILE at end
	static int loopStart(int[] types, int end)
	{
		int depth = 0;
		for (int pc = end - 1; pc >= 0; pc--)
		{
			if (types[pc] == ENDWHILE)
				depth++;
			else if (types[pc] == WHILE)
			{
				if (depth == 0)
					return pc;
				depth--;
			}
		}
		return end + 1;
	}

	void let(ItemInfo item, TempVars vars)
	{
		CMyToken tk = args(item);
		String target = tk.GetNextToken();
		String expression = tk.GetNextToken();
		boolean numeric = tk.GetNextToken().equals("1");
		String value = numeric ? form.CalculaExpressaoNum(expression, vars) : form.CalculaExpressaoStr(expression, vars);
		form.SetTarget(target, value, true, !numeric, vars);
	}

	// Runs the procedure's actions with the caller's variables
	void callProcedure(String name, int ownerPage, TempVars vars)
	{
		PageActionCache.PageAction proc = CDadosCarregados.pageActionCache.getAction(form, vars.subProjectPrefix, ownerPage, name);
		if (proc == null || proc.count == 0)
		{
			CDadosCarregados.setErrorContext(vars.errorState, -1, "Procedure \"" + name + "\" not found!", "", 0);
			checkError(vars);
			return;
		}
		runActions(proc.items, proc.itemIndexes, proc.count, vars);
	}

	// Starts page PAGIDJ for result as KClientDlg does and waits until it is closed (CMyFormDlg.onActivityResult, code 2)
	void openPage(ItemInfo item, TempVars vars)
	{
		int page = CUtil.StringToInt(form.CalculaExpressaoNum(args(item).GetNextToken(), vars));
		final Intent intent = new Intent(form, CMyFormDlg.class);
		intent.putExtra("m_lauchTimeStamp", CDadosCarregados.startTime);
		intent.putExtra("PAGIDJ", page);
		intent.putExtra("SUB_PROJECT", vars.subProjectPrefix);
		form.launchedResultReady = false;
		CUtil.runOnUiThread(true, uiHandler, new Callback()
		{
			public void execute()
			{
				form.startActivityForResult(intent, 2);
			}
		});
		synchronized (form.lock)
		{
			while (!form.launchedResultReady)
			{
				try
				{
					form.lock.wait();
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
		if (form.launchedResultCode == 5)	// the project is being closed: close this page too
			closePage(5);
	}

	// Closes this page with the result code; the task ends
	void closePage(int resultCode)
	{
		Intent result = new Intent();
		result.putExtra("RESULT_COUNT", 0);
		form.setResult(resultCode, result);
		form.closeRequested = true;
		form.shutdownAndWait();
		activeTask.skipping = true;
		CUtil.runOnUiThread(true, uiHandler, new Callback()
		{
			public void execute()
			{
				form.finish();
			}
		});
	}

	// Message box (ActiveTask): title and message; both empty closes it
	void showMessage(ItemInfo item, TempVars vars)
	{
		CMyToken tk = args(item);
		final String title = form.CalculaExpressaoStr(tk.GetNextToken(), vars);
		final String message = form.CalculaExpressaoStr(tk.GetNextToken(), vars);
		CUtil.runOnUiThread(true, uiHandler, new Callback()
		{
			public void execute()
			{
				if (form.callbackHolder == null)
					form.callbackHolder = new ActiveTask();
				if (title.equals("") && message.equals(""))
					form.callbackHolder.dismiss();
				else
					form.callbackHolder.showMessage(form, title, message, 0, 0, 0, 0, false, "", "", "", 0, 0, "", 0, "", 0, 0, "", 0);
			}
		});
	}
}
