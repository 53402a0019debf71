package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.widget.EditText;
import broadcast.LocalBroadcaster;
import com.milerel.external.kclientv50.KExternalEventsHandler;
import java.util.ArrayList;
import java.util.Calendar;

/////////////    CLASS THAT DISPLAYS THE FORM     /////////////////////////////////////////////

public class CMyFormDlg extends Activity {
	static final String m_delimTokens = CDadosCarregados.tokenDelimiters;
	boolean dialogMode;
	volatile int launchedResultCode;
	volatile boolean launchedResultReady;
	public int pageId;
	int[] savedValues;
	volatile boolean auxActivityDone;
	volatile boolean inputResultReady;
	final Handler uiHandler = new Handler();
	FormHost controls = null;
	volatile boolean running;
	Runnable pendingTask;  // scheduled task for UI handler object
	double scaleFactor;
	volatile Object auxActivityLock;  // object to wait for end of activity 18
	volatile Object inputLock;
	volatile TempVars tempVars;
	volatile ConfigValue inputContext;
	boolean immersive; //fullscreen
	boolean checked;
	boolean enabledFlag;
	boolean launchingActivity;
	boolean awaitingPick;
	boolean autoSized;
	boolean closeRequested;
	KeyEvent lastKeyEvent;
	Runnable[] pendingTasks;
	ValueCallback<Uri[]> filePathCallback;               // to get file path after Activity for file selection finishes
	ValueCallback<Uri> fileChooserCallback;           // to get file path after Activity for file selection finishes
	String smsMessage;
	Callback eventDispatcher;  // object for SMS received event
	Callback callback;
	volatile Intent pendingIntent;
	volatile Callback activeCallback;
	boolean firstForm;
	Object lock;
	ActivityLauncher chooserState;
	BroadcastReceiver connectionReceiver;   // needs unregistering at onDestroy
	private final BroadcastReceiver bluetoothReceiver;
	private BroadcastReceiver disconnectReceiver;
	boolean eventLock;
	boolean flagX14;
	boolean flagX19;
	boolean keyboardVisible;
	boolean toolbarVisible;
	boolean fullScreen;

//////////////////////////////////////////////////////////////////////////////

	// EVENTOS BASICOS (ON CREATE, ETC)

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Intent launchIntent = getIntent();
		if (CDadosCarregados.launchTimeStamp != launchIntent.getLongExtra("m_lauchTimeStamp", 0L)) {
			// result belongs to another launch of the project
			closeRequested = true;
			cleanUp();
			finish();
			return;
		}

		if (requestCode == 2) {
			launchedResultCode = resultCode;
			pendingIntent = intent;
			if (chooserState == null)
				CDadosCarregados.currentForm = this;
			if (activeCallback != null)
				activeCallback.run();
			launchedResultReady = true;
			synchronized (lock) {
				lock.notify();
			}
		}
		else if (requestCode == 5 || requestCode == 6 || requestCode == 7) {   // input activities
			if (resultCode == -1) {
				String value;
				if (requestCode == 6) {
					value = intent.getStringExtra("m_valor");
					if (!intent.getStringExtra("m_minVal").equals("") && CUtil.StringToDouble(value)
							< CUtil.StringToDouble(intent.getStringExtra("m_minVal")))
						value = intent.getStringExtra("m_minVal");
					if (!intent.getStringExtra("m_maxVal").equals("") && CUtil.StringToDouble(value)
							> CUtil.StringToDouble(intent.getStringExtra("m_maxVal")))
						value = intent.getStringExtra("m_maxVal");
				}
				else if (requestCode == 7) {
					int type = intent.getIntExtra("m_type", 0);
					String mask = intent.getStringExtra("m_mask");
					if (type == 3) {
						value = intent.getStringExtra("m_dateVal");
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatDate(value, mask);
					}
					else if (type == 4) {
						value = intent.getStringExtra("m_timeVal");
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatTime(value, mask);
					}
					else {
						value = intent.getStringExtra("m_dateVal") + intent.getStringExtra("m_timeVal") + "000";
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatDateTime(value, mask);
					}
				}
				else
					value = intent.getStringExtra("m_texto");

				String destination = intent.getStringExtra("destination");
				int setFocus = intent.getIntExtra("setFocus", 0);
				TextInputField editControl = null;
				int varIndex;
				if (CUtil.left(destination, 4).equalsIgnoreCase("CTRL")) {
					int controlId = CUtil.StringToInt(CUtil.mid(destination, 5, destination.length() - 6));
					BaseControl control = controls.findControl(controlId);
					if (control != null && control.type == 2)
						editControl = (TextInputField) control;
					varIndex = -1;
				}
				else if (CUtil.left(destination, 3).equalsIgnoreCase("VAR")) {
					varIndex = CUtil.StringToInt(CUtil.mid(destination, 4, destination.length() - 5));
					if (varIndex < 0 || varIndex >= 1000)
						varIndex = -1;
				}
				else if (CUtil.left(destination, 4).equalsIgnoreCase("LVAR")) {
					varIndex = CUtil.StringToInt(CUtil.mid(destination, 5, destination.length() - 6));
					if (varIndex < 0 || varIndex >= 100)
						varIndex = -1;
				}
				else if (CUtil.left(destination, 4).equalsIgnoreCase("TVAR")) {
					varIndex = CUtil.StringToInt(CUtil.mid(destination, 5, destination.length() - 6));
					if (varIndex < 0 || varIndex >= 100)
						varIndex = -1;
				}
				else
					varIndex = -1;

				CDadosCarregados.clearError(inputContext);

				if (editControl != null) {
					editControl.setText(value);
					if (setFocus == 1) {
						editControl.editText.requestFocus();
						EditText text = editControl.editText;
						text.setSelection(text.getText().length());
					}
				}

				if (varIndex >= 0) {
					if (CUtil.left(destination, 3).equalsIgnoreCase("VAR"))
						CDadosCarregados.setVariable(null, null, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
					else if (CUtil.left(destination, 4).equalsIgnoreCase("LVAR"))
						CDadosCarregados.setVariable(this, null, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
					else if (CUtil.left(destination, 4).equalsIgnoreCase("TVAR"))
						CDadosCarregados.setVariable(null, tempVars, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
				}
			}
			else {
				int actionId = intent != null ? intent.getIntExtra("actionID", 0) : 0;
				CDadosCarregados.setError(inputContext, -8, "User canceled!", "1.534", actionId);
			}
			inputResultReady = true;
			synchronized (inputLock) {
				inputLock.notify();
			}
		}
		else if (requestCode == 8) {
			if (resultCode == -1)
				CDadosCarregados.confirmationResult.set(1);
			else
				CDadosCarregados.confirmationResult.set(-1);
		}
		else if (requestCode == 10) {
			CDadosCarregados.externalResultCode.set(resultCode);
			CDadosCarregados.externalResultIntent = intent;
			CDadosCarregados.externalResultReady = true;
		}
		else if (requestCode == 11) {   // barcode scan
			if (resultCode == -1) {
				CDadosCarregados.scanResult = intent.getStringExtra("SCAN_RESULT");
				CDadosCarregados.scanResultFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				CDadosCarregados.scanStatus = 1;
			}
			else if (resultCode == 0)
				CDadosCarregados.scanStatus = -1;
		}
		else if (requestCode == 12) {
			CDadosCarregados.externalActivityClosed = true;
		}
		else if (requestCode == 14) {   // speech recognition
			SpeechInput speech = CDadosCarregados.speechInput;
			if (speech != null) {
				if (resultCode == -1)
					speech.onResults(intent.getStringArrayListExtra("android.speech.extra.RESULTS"),
							intent.getFloatArrayExtra("android.speech.extra.CONFIDENCE_SCORES"));
				else
					speech.onResults(null, null);
			}
		}
		else if (requestCode == 15) {   // file selection
			CDadosCarregados.pickedUri = null;
			CDadosCarregados.pickedUris = null;
			if (resultCode == -1 && intent != null) {
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					CDadosCarregados.pickedUris = new ArrayList<>();
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						CDadosCarregados.pickedUris.add(item.getUri());
					}
				}
				else
					CDadosCarregados.pickedUri = intent.getData();
			}
			CDadosCarregados.pickStatus = 1;
		}
		else if (requestCode == 16) {
			CDadosCarregados.activityStatus = 1;
		}
		else if (requestCode == 17) {   // file chooser of a web view
			if (filePathCallback != null) {
				Uri[] results = null;
				if (resultCode == -1 && intent != null) {
					try {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++)
								results[i] = clipData.getItemAt(i).getUri();
						}
						if (dataString != null)
							results = new Uri[]{Uri.parse(dataString)};
					} catch (Exception e) {}
				}
				filePathCallback.onReceiveValue(results);
				filePathCallback = null;
			}
			else if (fileChooserCallback != null) {
				Uri result = null;
				if (resultCode == -1 && intent != null) {
					try {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null && clipData.getItemCount() > 0)
							result = clipData.getItemAt(0).getUri();
						if (dataString != null)
							result = Uri.parse(dataString);
					} catch (Exception e) {}
				}
				fileChooserCallback.onReceiveValue(result);
				fileChooserCallback = null;
			}
		}
		else if (requestCode == 18) {
			auxActivityDone = true;
			synchronized (auxActivityLock) {
				auxActivityLock.notify();
			}
		}
		else if (requestCode == 19) {   // SMS received
			if (resultCode == -1) {
				if (eventDispatcher != null) {
					smsMessage = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
					eventDispatcher.run();
					smsMessage = null;
				}
			}
			else {
				Callback action = callback;
				if (action != null)
					action.run();
			}
		}
		else {
			for (KExternalEventsHandler i: CDadosCarregados.externalEventsHandlers)
				i.onActivityResult(this, requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		if (running)
			return;
		if (flagX19) {
			ScriptCommands oAction = new ScriptCommands(new Handler(), this);
			oAction.executeInThread(pageId, -2, "X19");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		CDadosCarregados.screenWidth = size.x;
		CDadosCarregados.screenHeight = size.y;
		applyDefaultScale();
		if (controls == null)
			return;
		updateOrientation(configuration.orientation);
		if (flagX14) {
			ScriptCommands oAction = new ScriptCommands(new Handler(), this);
			oAction.executeInThread(pageId, -2, "X14");
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		initForm(bundle, false, getIntent());
	}

	@Override
	protected void onDestroy() {

		closeRequested = true;
		if (firstForm){
			try {
				unregisterReceiver(bluetoothReceiver);
			}catch(Exception e){}

			try {
				LocalBroadcaster.getInstance(this).unregisterReceiver(disconnectReceiver);
			}catch(Exception e){}
		}

		BroadcastReceiver receiver = connectionReceiver;
		if (receiver != null){
			try {
				unregisterReceiver(receiver);
				connectionReceiver = null;
			}catch(Exception e){}
		}

		super.onDestroy();

		BarcodeScanner bs = CDadosCarregados.barcodeScanner;
		if (bs!=null)
			bs.onFormDestroyed(this);
	}

	   // EVENTOS DE EXIBICAO (EX: PAUSA)

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (running){
			return true;
		}

		if (!dialogMode && flagX19 && enabledFlag){

			Rect dispRect=new Rect();
			getWindow().getDecorView().getHitRect(dispRect);

			if(!dispRect.contains((int)event.getX(), (int) event.getY()) && event.getAction()==MotionEvent.ACTION_DOWN) {   // detect touch outside form
				ScriptCommands oAction = new ScriptCommands(new Handler(), this);
				oAction.executeInThread(pageId, -2, "X19");
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		for (KExternalEventsHandler i: CDadosCarregados.externalEventsHandlers) {
			i.onKeyDown(this, keyCode, event);
		}

		if (event == lastKeyEvent)
			return super.onKeyDown(keyCode, event);

		int keyMode = CDadosCarregados.keyEventMode;
		if (keyMode==1 || keyMode==3)
			onRequestCodeSelected(KeyCodeMap.translate(keyCode));

		// checks if it came from auxiliary barcode scanner
		if (keyCode==KeyEvent.KEYCODE_UNKNOWN && CDadosCarregados.auxScanner.isConnected()
				&& (event.getScanCode()==148 || event.getScanCode()==87 || event.getScanCode()==88))
			CDadosCarregados.auxScanner.triggerDown();

		if (CDadosCarregados.barcodeReceiver!=null && keyCode==BarcodeScanReceiver.triggerKeyCode)
			if (BarcodeScanReceiver.triggerEnabled)
				CDadosCarregados.barcodeReceiver.onTriggerDown(this);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		for (KExternalEventsHandler i: CDadosCarregados.externalEventsHandlers) {
			i.onKeyUp(this, keyCode, event);
		}

		if (event == lastKeyEvent)
			return super.onKeyUp(keyCode, event);

		int keyMode = CDadosCarregados.keyEventMode;
		if (keyMode==2 || keyMode==3)
			onRequestCodeSelected(KeyCodeMap.translate(keyCode));

		// checks if it came from auxiliary barcode scanner
		if (keyCode==KeyEvent.KEYCODE_UNKNOWN && CDadosCarregados.auxScanner.isConnected()
				&& (event.getScanCode()==148 || event.getScanCode()==87 || event.getScanCode()==88))
			CDadosCarregados.auxScanner.triggerUp();

		if (CDadosCarregados.barcodeReceiver!=null && keyCode==BarcodeScanReceiver.triggerKeyCode)
			if (BarcodeScanReceiver.triggerEnabled)
				CDadosCarregados.barcodeReceiver.onTriggerUp(this);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {

		super.onPause();
		if (CDadosCarregados.nfcHandler!=null)
			CDadosCarregados.nfcHandler.onFormPaused(this);
		if (CDadosCarregados.barcodeScanner!=null)
			CDadosCarregados.barcodeScanner.onFormPaused(this);
		if (CDadosCarregados.currentForm==this && !launchingActivity && !awaitingPick) CDadosCarregados.pauseForm(this);
	}

	@Override
	public void onResume() {

		if (!checked)
			setVisible(true);

		super.onResume();
		if (CDadosCarregados.nfcHandler!=null)
			CDadosCarregados.nfcHandler.onFormResumed(this);
		BarcodeScanner bs = CDadosCarregados.barcodeScanner;
		if (bs!=null) bs.onFormResumed(this);

		if (CDadosCarregados.currentForm==this && !launchingActivity && !awaitingPick && !autoSized)
			CDadosCarregados.resumeForm(this);

		autoSized = false;

		if (CDadosCarregados.demoMode || CDadosCarregados.trialMode)
		if (CDadosCarregados.demoStartTime>0){

			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (pendingTask != null)
				try {
					uiHandler.removeCallbacks(pendingTask);   // removes any pending events (if user minimized the app)
				}catch (Exception e){};

			// checks if 10 minutes of usage have already passed
			if (currentTime-CDadosCarregados.demoStartTime> 10*60*1000){
				if (CDadosCarregados.currentForm!=null){
					CUtil.showError("The demo time has expired and the project was closed!",CDadosCarregados.m_androidMainActivity);
					Intent backI = new Intent();
					backI.putExtra("RESULT_COUNT", 0);
					CDadosCarregados.currentForm.setResult(5, backI);   // closes this Form Activity and issues Project Closing to previous one
					CDadosCarregados.currentForm.closeRequested = true;
					CDadosCarregados.currentForm.cleanUp();
					CDadosCarregados.currentForm.finish();
				}
			}
			else{   // reschedules the demo timeout
				if (pendingTask != null)
					try {
						uiHandler.postDelayed(pendingTask, 10 * 60 * 1000 - (currentTime-CDadosCarregados.demoStartTime));
					} catch (Exception e) { }
			}
		}

		if (!checked && !closeRequested)
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!checked && !closeRequested)
						setVisible(false);
				}
			}, 100);
	}

	@Override
	public void onNewIntent(Intent intent) {

		if (intent.getAction().equals("android.nfc.action.NDEF_DISCOVERED")){
			if (CDadosCarregados.nfcHandler!=null)
				CDadosCarregados.nfcHandler.handleIntent(intent);
		}
		else
		if (intent.getAction().equals("android.nfc.action.TAG_DISCOVERED")){
			if (CDadosCarregados.nfcHandler!=null)
				CDadosCarregados.nfcHandler.handleIntent(intent);
		}
		else
		if (intent.getAction().equals("android.nfc.action.TECH_DISCOVERED")){
			if (CDadosCarregados.nfcHandler!=null)
				CDadosCarregados.nfcHandler.handleIntent(intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		CDadosCarregados.permissionGranted= (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		CDadosCarregados.permissionAnswered=true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (immersive && hasFocus)
			getWindow().getDecorView().setSystemUiVisibility(5894);   // immersive sticky, hide navigation and status bars
	}

	void p(ItemInfo step, TempVars exception) {

		if (CDadosCarregados.barcodeReceiver!=null){
			CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

			String data = CalculaExpressaoStr(tokenizer.GetNextToken(), exception);
			tokenizer.GetNextToken();
			String variable = CalculaExpressaoStr(tokenizer.GetNextToken(), exception);
			new TextValue("");

			CDadosCarregados.barcodeReceiver.lastError="Parameter currently not available for this barcode connection!";

			CDadosCarregados.setError(errorStateOf(exception),1,CDadosCarregados.barcodeReceiver.lastError,
					"1.2957",step.index);

			return;
		}

		CDadosCarregados.setError(errorStateOf(exception),-912,"Scanner not connected!",
				"1.2958",step.index);
	}

	public void p0(ItemInfo step, TempVars exceptionTrap) {   // connectBLE

		CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

		String address = this.CalculaExpressaoStr(tokenizer.GetNextToken(), exceptionTrap);
		int maxRetries = CUtil.StringToInt((this.CalculaExpressaoNum(tokenizer.GetNextToken(), exceptionTrap)));
		String variable = tokenizer.GetNextToken();

		if (!requestPermission("android.permission.ACCESS_FINE_LOCATION")){
			CDadosCarregados.setError(errorStateOf(exceptionTrap),-20,"User did not give permission to access fine location!",
					"1.2446",step.index);
			return;
		}

		if (!(CDadosCarregados.bleDevice==null)){
			CDadosCarregados.bleDevice.disconnect();  // disconnects from device before doing another connection
			CDadosCarregados.bleDevice=null;
		}

		CDadosCarregados.bleDevice = new BleDevice();
		TextValue sh = variable.length()==0 ? null : new TextValue("");

		if (CDadosCarregados.bleDevice.connect(this, address, maxRetries, sh) != 0){
			CDadosCarregados.setError(errorStateOf(exceptionTrap),-1,"Error connecting to device!\r\n"+CDadosCarregados.bleDevice.lastError,
					"1.2447",step.index);
			CDadosCarregados.bleDevice=null;
			return;
		}

		if (variable.length()>0)
			SetTarget(variable, sh.text, true, true, exceptionTrap);

		CDadosCarregados.clearError(errorStateOf(exceptionTrap));
	}

	void p1(ItemInfo step, TempVars exception0) {  // unloadDll
		CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

		int dllID = CUtil.StringToInt((this.CalculaExpressaoNum(
				CUtil.extractBetween("DLL(", tokenizer.GetNextToken(), ")"), exception0)));

		if (dllID<1 || dllID>10){
			CDadosCarregados.setError(errorStateOf(exception0),-6,"Invalid DLL ID!\r\nID: "+CUtil.intToString(dllID),
					"1.800",step.index);
			return;
		}
		dllID--;

		if (!NativeDll.FreeLibrary(CDadosCarregados.dllHandles[dllID])){
			String err = NativeDll.GetLastError();
			CDadosCarregados.setError(errorStateOf(exception0),-802,"Error Unloading DLL!\r\n"+err,
					"1.801",step.index);
		}
		else
			CDadosCarregados.clearError(errorStateOf(exception0));
		CDadosCarregados.dllHandles[dllID] = 0;
	}

	String p2(String dataBase, String field, String keyField, String keyExpression){   // value for an input box

		DbQuery dbQuery = new DbQuery();
		String schema=DbQuery.findSchemaPrefix(dataBase);
		if (!dbQuery.loadOdbcConfig(schema, "", dataBase,true)){
			CUtil.showError(dbQuery.errorMessage, this);
			return "";
		}

		String a = dbQuery.autoCommit ? "Select \"" + field + "\" From " + dbQuery.schemaPrefix + "\"" +  dataBase+ "\"" : "Select " + field + " From " + dbQuery.schemaPrefix+dataBase;

		if (dbQuery.readOnly)
			a+=" WITH (nolock)";

		String a2 = dbQuery.autoCommit ? a+" Where \"" + keyField + "\" = " : a+" Where " + keyField + " = ";

		int fType = getFieldType(dataBase, keyField, schema);

		if (fType!=2 && fType!=3)
			a2+="'"+CalculaExpressaoStr(keyExpression, null)+"'";
		else
			a2+=CalculaExpressaoNum(keyExpression, null);

		if (!dbQuery.Execute(a2)){
			CUtil.showError("Error filling an input box!\r\n"+dbQuery.errorMessage, this);
			dbQuery.FreeConnection();
			return "";
		}
		else
		{
			dbQuery.MoveFirst();
			if (dbQuery.IsEOF()){
				dbQuery.FreeConnection();
				return "";
			}
			String fStr = dbQuery.GetFieldValueString(0);
			dbQuery.FreeConnection();
			return fStr;
		}

	}

}
