package com.milerel.kclientlibv50;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import com.google.android.gms.security.ProviderInstaller;
import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import java.util.List;

public class CMyFormDlg extends Activity
{	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
	FormHost controls = null;
	String targetField;
	boolean isScanning;
	String defaultPrefix = "";		//The prefix to be used to read terminal parameters
	public int pageId;
	int[] widths;
	int[] heights;
	double[] fieldScales;
	int[] bitmapY;
	int[] fieldOffsets;
	int screenWidth;
	int screenHeight;
	int borderRight;
	int borderTop;
	boolean initialized;
	boolean immersive;
	boolean keyListenerOn;
	boolean closeRequested;
	boolean firstForm;					//Indicates that this is the very first form
	boolean barcodeKnown;
	boolean showStatusBar;
	boolean dialogMode;
	int columnCount;
	int currentOrientation;
	boolean busy;
	boolean paused;
	boolean stopped;
	boolean destroyed;
	boolean hasFocus;
	boolean keyboardShown;
	boolean resultPending;
	boolean restarted;
	private final BroadcastReceiver bluetoothReceiver;
	volatile TempVars tempVars;		//Temporary variables used by action commands

    public void initForm(Bundle savedInstanceState, boolean noSuperCreate, Intent startupIntent)
{
Intent intent = startupIntent;

    if (savedInstanceState != null)
    {
        //The activity is being restored from a saved state: close the whole app, forcing a fresh start
        super.onCreate(savedInstanceState);
        closeRequested = true;
        releaseForm();
        finish();
        System.runFinalizersOnExit(true);
        System.exit(0);
        return;
    }
    //The launch timestamp must match the value in our global variables, otherwise the form is not started
    if (CDadosCarregados.launchTimeStamp != intent.getLongExtra("m_lauchTimeStamp", 0))
    {
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        closeRequested = true;
        releaseForm();
        finish();
return;
    }
    if (CDadosCarregados.database == null)
    {
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        closeRequested = true;
        releaseForm();
        finish();
return;
    }
    defaultPrefix = intent.getStringExtra("SUB_PROJECT");
    if (defaultPrefix == null) defaultPrefix = "";
    pageId = intent.getIntExtra("PAGIDJ", -1);
    if (pageId == -1)
    {
        CUtil.showError("Error loading form! No form identifier received in intent!", this);
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        return;
    }
    firstForm = intent.getBooleanExtra("FIRST_FORM", false);
    if (firstForm)
    {
        //Update the security provider if needed
        try { ProviderInstaller.installIfNeeded(this); } catch(Exception eee) { }
        CDadosCarregados.mainForm = this;
        //Listen for Bluetooth device events on this form
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(this.bluetoothReceiver, bluetoothFilter);
        refreshPushNotifications();
    }
    columnCount = intent.getIntExtra("START_PLANE", 0);
    String[] vValues = intent.getStringArrayExtra("VARS_VALUES");
    if (vValues != null)
    {   boolean[] vIsStr = intent.getBooleanArrayExtra("VARS_IS_STRING");
        for (int i = 0; i < 100; i++) if (vValues[i] != null) CDadosCarregados.setVariable(this, null, i, vValues[i], true, vIsStr[i], "");
    }
    if (!defaultPrefix.equals(""))
    {	//Read the screen metrics specific for this sub-project
    	DbQuery2 terminalQuery = new DbQuery2(CDadosCarregados.database);
        screenWidth = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDWDT", defaultPrefix, null));
        screenHeight = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDHGT", defaultPrefix, null));
        borderTop = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDUPB", defaultPrefix, null));
        borderRight = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDLOB", defaultPrefix, null));
    }
    else
    {	//Equal to the static members of the database
	    screenWidth = CDadosCarregados.screenWidth;
	    screenHeight = CDadosCarregados.screenHeight;
	    borderTop = CDadosCarregados.borderTop;
	    borderRight = CDadosCarregados.borderRight;
    }
    if (!loadFormParams()) 
    {
        if (!noSuperCreate)
        {	super.onCreate(savedInstanceState);
        }
        return;
    }
    if ((widths[0] == 0) || (heights[0] == 0))
    {
        setTheme(android.R.style.Theme_NoDisplay);
    }
    int fCreateOrientation = 0;		//Set when the view creation waits for the first layout pass
    if (!noSuperCreate)
    {   super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
    if (dialogMode)
    {
    	if (CDadosCarregados.orientationMode == 1)
    	{	if (screenWidth > screenHeight)
    		{	if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) fCreateOrientation = 1;
    		}
    		else if (screenWidth < screenHeight)
    		{	if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) fCreateOrientation = 1;
    		}
    	}
    }
    applyOrientation(this);
    if (!noSuperCreate && !barcodeKnown) this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    final Window w = getWindow();
    if ((!showStatusBar) || immersive)
    {	if (w != null) w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (immersive && (w != null))
    {
final View decorV = w.getDecorView();
    	decorV.setSystemUiVisibility(
    		View.SYSTEM_UI_FLAG_FULLSCREEN |
    		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
    		View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
    		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
    		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
    		View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    	//Enforce the immersive flags again whenever the system UI visibility changes
    	decorV.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{	@Override
			public void onSystemUiVisibilityChange(int flagMode)
			{	decorV.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			}
		});
    }
    if (CDadosCarregados.orientationMode == 1) currentOrientation = 0;
    else if (screenWidth > screenHeight)
    {	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) currentOrientation = 0; else currentOrientation = 1;
    }
    else if (screenWidth < screenHeight)
    {	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) currentOrientation = 0; else currentOrientation = 1;
    }
    if (barcodeKnown && (CDadosCarregados.requestedOrientation < 0)) fCreateOrientation = 1;
    if (Build.VERSION.SDK_INT >= 26)
    {	getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
    if (!noSuperCreate) 
    {	if ((fCreateOrientation == 0) && (dialogMode || isScanning) && (dialogMode || !barcodeKnown)) 
	    {	initializeView();
	    }
	    else
	    {	//Delay the view initialization until the first layout pass
		    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		    {	@Override
		    	public void onGlobalLayout() 
		    	{   getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    		if (!initialized) initializeView();
		    	}
		    });
	    }
    }
    else initializeView();
}

    void connectScanner2(ItemInfo item, TempVars rTempVars)
    {
        CMyToken connTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String handleVar = connTokens.GetNextToken();
        String typeVar = connTokens.GetNextToken();
        int connInfo = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        boolean justActivate = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars)) == 1;

        if (CDadosCarregados.barcodeScanner == null)
        {
            CDadosCarregados.reportError(getActionContext(rTempVars), -912, "Not connected!", "1.1934", item.starts);
            return;
        }
        TextValue connRes = new TextValue("");
        IndexHolder causeRes = new IndexHolder(0);
        int errorCode = CDadosCarregados.barcodeScanner.connect(connInfo, justActivate, connRes, causeRes, CDadosCarregados.mainForm);
        if (errorCode != 0)
        {
            CDadosCarregados.reportError(getActionContext(rTempVars), errorCode, CDadosCarregados.barcodeScanner.lastError, "1.1935", item.starts);
            return;
        }
        //Assigning output
        SetTarget(handleVar, connRes.text, true, true, rTempVars);
        SetTarget(typeVar, CUtil.intToString(causeRes.index), true, false, rTempVars);
        CDadosCarregados.actionDone(getActionContext(rTempVars));
    }

	public void stopSession(ItemInfo item, TempVars rTempVars)
	{
		if (CDadosCarregados.session != null) { CDadosCarregados.session.stop(); CDadosCarregados.session = null; }
		CDadosCarregados.actionDone(getActionContext(rTempVars));
	}

    void sendScannerCommand5(ItemInfo item, TempVars rTempVars)
    {
    	if (CDadosCarregados.cortexScanner == null)
    	{
            CDadosCarregados.reportError(getActionContext(rTempVars), -912, "Cortex scanner API not initialized!", "1.2912", item.starts);
            return;
    	}
        CMyToken paramsTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String cmdStr = CalculaExpressaoNum(paramsTokens.GetNextToken(), rTempVars);
        int cmdVal = CUtil.StringToInt(cmdStr);
        String paramVal = "";
        String paramStr = paramsTokens.GetNextToken();
    	if (cmdVal == 13) paramVal = CalculaExpressaoStr(paramStr, rTempVars);
    	else paramVal = CalculaExpressaoNum(paramStr, rTempVars);
    	int errorCode = CDadosCarregados.cortexScanner.sendCommand(cmdVal, paramVal);
        if (errorCode != 0)
        {   CDadosCarregados.reportError(getActionContext(rTempVars), errorCode, CDadosCarregados.cortexScanner.lastError, "1.2913", item.starts);
            return;
        }
        CDadosCarregados.actionDone(getActionContext(rTempVars));
    }

	//Loads the external RFID API from a file and connects to the reader through it
	boolean connectRfidReader(ItemInfo item, TempVars rTempVars, String fileName, String clName, String tempVar, KExternalRfidAPI.ConnectionType connType, String lockInJSON)
	{
        if (CDadosCarregados.rfidApi != null)
        {	try { CDadosCarregados.rfidApi.Disconnect(CDadosCarregados.currentActivity, ""); } catch (Exception e) { }
        	CDadosCarregados.rfidApi = null;
        }
        KExternalRfidAPIException rfe;
        try
        {   DexLoaderUtil.loadDex(CDadosCarregados.currentActivity, fileName);
        }
        catch (Exception e)
        {	String errorMsg = CUtil.exceptionMessage(e);
            CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error loading file!\r\n" + errorMsg, "1.2488", item.starts);
            return(false);
        }
        try
        {   InventoryParams oInventoryParams = new InventoryParams();
        	ObjectHolder oHandlerHolder = new ObjectHolder(null);
            Object handlerObj = DexLoaderUtil.createEventHandler(CDadosCarregados.currentActivity, fileName, KExternalEventsInterfaceI.class, oInventoryParams, oHandlerHolder);
            Object instObj = DexLoaderUtil.createInstance(CDadosCarregados.currentActivity, fileName, clName);
            if (instObj != null)
            {   DexLoaderUtil.invokeMethod(instObj, "Connect",
                    new Object[] { new ExternalAssetContext(CDadosCarregados.currentActivity, fileName), CDadosCarregados.currentActivity, connType, lockInJSON, tempVar, handlerObj }, new Class<?>[] { Context.class, Activity.class, KExternalRfidAPI.ConnectionType.class, String.class, String.class, (Class<?>) oHandlerHolder.value }, null);

                CDadosCarregados.rfidApi = (KExternalRfidAPI) instObj;
                CDadosCarregados.rfidInventoryParams = oInventoryParams;
                CDadosCarregados.rfidApiFile = fileName;
            }
            else
            {   try { DexLoaderUtil.unloadDex(CDadosCarregados.currentActivity, fileName); } catch (Exception e) { }
                CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error connecting to RFID reader!\r\nUnable to instantiate class.", "1.2489", item.starts);
                return(false);
            }
        }
        catch (KExternalRfidAPIException ee)
        {	rfe = ee;
			try { DexLoaderUtil.unloadDex(CDadosCarregados.currentActivity, fileName); } catch (Exception eee) { }
			CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error connecting to RFID reader!\r\n" + CUtil.exceptionMessage(rfe), "1.2490", item.starts);
			return(false);
        }
        catch (Exception ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	try { DexLoaderUtil.unloadDex(CDadosCarregados.currentActivity, fileName); } catch (Exception eee) { }
        	CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(ee) + extraMsg, "1.2491", item.starts);
			return(false);
        }
        catch (Error ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	try { DexLoaderUtil.unloadDex(CDadosCarregados.currentActivity, fileName); } catch (Exception eee) { }
        	CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error executing method in file!\r\n" + CUtil.errorMessage(ee) + extraMsg, "1.2492", item.starts);
			return(false);
        }
        CDadosCarregados.actionDone(getActionContext(rTempVars));
        return(true);
	}
	
    void readTagList(ItemInfo item, TempVars rTempVars)
    {
        CMyToken cTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String listVar = cTokens.GetNextToken();
        String countVar = cTokens.GetNextToken();
        String separator = CUtil.unescapeControlTags(CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars));
        if (separator.equals("")) separator = "\r";
        String value = "";
        
        //Command execution
        IntArrayHolder valuesHolder = new IntArrayHolder(null);
        IndexHolder lengthHolder = new IndexHolder(0);
        int errorCode = CDadosCarregados.tagReader.readTagList(valuesHolder, lengthHolder);
        if (errorCode != 0)
        {
            CDadosCarregados.reportError(getActionContext(rTempVars), errorCode, CDadosCarregados.tagReader.lastError, "1.1429", item.starts);
            return;
        }
        int count = 0;
        for (int i = 0; i < lengthHolder.index; i++)
        {   if (valuesHolder.values[i] != 0)
            {   if (count > 0) value += separator;
                value += CUtil.intToString(valuesHolder.values[i]);
                count++;
            }
        }
        //Assigning output
        SetTarget(listVar, value, true, true, rTempVars);
        SetTarget(countVar, CUtil.intToString(count), true, false, rTempVars);
        CDadosCarregados.actionDone(getActionContext(rTempVars));
    }

    void notifyUnsupportedParam(ItemInfo item, TempVars rTempVars)
    {
        CMyToken cTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String name = CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars);
        cTokens.GetNextToken();     //Skipped token
        String defaultValue = CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars);
        TextValue value = new TextValue("");
        CDadosCarregados.barcodeConnection.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.reportError(getActionContext(rTempVars), 1, CDadosCarregados.barcodeConnection.lastError, "1.2937", item.starts);
    }

    void startTagLocating(ItemInfo item, TempVars rTempVars)
    {
        CMyToken connTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tagIdHolderV = CalculaExpressaoStr(connTokens.GetNextToken(), rTempVars);
        boolean tagIdInMemory = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars)) == 1;
        int memoryBankinMemory = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        String mask = CalculaExpressaoStr(connTokens.GetNextToken(), rTempVars);
        int minTolerance = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        int updateInterval = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));

        //Command execution
        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.reportError(getActionContext(rTempVars), -912, "Not connected!", "1.2531", item.starts);
            return;
        }
        try
        {   KExternalRfidAPI.MemoryBank mBank = KExternalRfidAPI.MemoryBank.NONE;
        	if (tagIdInMemory)
        	{	if (memoryBankinMemory == -1) mBank = KExternalRfidAPI.MemoryBank.EPCID;
            	else if (memoryBankinMemory == 0) mBank = KExternalRfidAPI.MemoryBank.Reserved;
            	else if (memoryBankinMemory == 1) mBank = KExternalRfidAPI.MemoryBank.EPC;
            	else if (memoryBankinMemory == 2) mBank = KExternalRfidAPI.MemoryBank.TID;
            	else if (memoryBankinMemory == 3) mBank = KExternalRfidAPI.MemoryBank.USER;
            	else mBank = KExternalRfidAPI.MemoryBank.EPCID;
        	}
            CDadosCarregados.rfidApi.StartTagLocating(CDadosCarregados.currentActivity, mBank, mask, minTolerance, updateInterval, tagIdHolderV);
        }
        catch (KExternalRfidAPIException ee)
        {	CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error starting TAG locating!\r\n" + CUtil.exceptionMessage(ee), "1.2532", item.starts);
            return;
        }
        catch (Exception ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	CDadosCarregados.reportError(getActionContext(rTempVars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ee) + extraMsg, "1.2533", item.starts); 
            return;
        }
        CDadosCarregados.actionDone(getActionContext(rTempVars));
    }

	double sumColumn(String colName, int format)
	{	int c = CUtil.StringToInt(colName);		//Column number
		double sum = 0;
		for (int l = 0; l < controls.itemCount; l++)
		{	if (controls.items[l].columnId == c)
			{	for (int i = 0; i < controls.items[l].rowCount(); i++) 
				{	sum += CUtil.StringToDouble(controls.items[l].getFormattedValue(i, format - 1));	//Sum all fields of same ID
				}
			}
		}
		return(sum);
	}

    void connectImxScanner(ItemInfo item, TempVars rTempVars)
    {
        try
        {   boolean found =false;
            PackageManager pm = getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i=0; i < packs.size(); i++)
            {   if (packs.get(i).packageName.equalsIgnoreCase("com.adlink.IMXUtil"))
                {   found = true;
                    break;
                }
            }
            if (!found)
            {   CDadosCarregados.reportError(getActionContext(rTempVars), -910, "Error connecting to scanner!\r\n" + "com.adlink.IMXUtil not found.", "1.1926", item.starts);
                return;
            }
            (CDadosCarregados.barcodeScanner = new BarcodeScanReceiver()).initialize(CDadosCarregados.mainForm);
            CDadosCarregados.scannerType = 11;
            CDadosCarregados.actionDone(getActionContext(rTempVars));
        }
        catch (Exception e)
        {   CDadosCarregados.reportError(getActionContext(rTempVars), -910, "Error connecting to scanner!\r\n" + e.getMessage(), "1.1927", item.starts);
        }
    }

public void readBleCharacteristics(ItemInfo item, TempVars rTempVars)
{
    CMyToken params = new CMyToken(getCommandArgs(item), tokenDelimiter);
    String remoteServiceId = CalculaExpressaoStr(params.GetNextToken(), rTempVars);
    String remoteCharacteristicsListHolderV = CalculaExpressaoStr(params.GetNextToken(), rTempVars);
    int timeout = CUtil.StringToInt(CalculaExpressaoNum(params.GetNextToken(), rTempVars));
    String tempVarList = params.GetNextToken();
    String tempVarCount = params.GetNextToken();

    //Command execution
    if (CDadosCarregados.bleDevice == null)
    {
        CDadosCarregados.reportError(getActionContext(rTempVars), (int) -1, "Not connected to Bluetooth LE device!", "1.2450", item.starts);
        return;
    }
    TextValue charList = new TextValue("");
    IndexHolder charCount = new IndexHolder(0);
    int errorCode = CDadosCarregados.bleDevice.getCharacteristics(remoteServiceId, charList, charCount, remoteCharacteristicsListHolderV);
    if (errorCode != 0)
    {
        CDadosCarregados.reportError(getActionContext(rTempVars), (int) -1, "Error retrieving service characteristic list!\r\n" + CDadosCarregados.bleDevice.lastError, "1.2451", item.starts);
        return;
    }
    //Assigning output
    SetTarget(tempVarList, charList.text, true, true, rTempVars);
    SetTarget(tempVarCount, CUtil.intToString(charCount.index), true, false, rTempVars);
    CDadosCarregados.actionDone(getActionContext(rTempVars));
}


}
