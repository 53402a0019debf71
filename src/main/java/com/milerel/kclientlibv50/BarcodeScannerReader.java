/*
 * Connects to the device scan engine through ScanManager and receives decoded barcodes as
 * broadcasts in onReceive. init must succeed first: it saves the engine's result type, trigger
 * mode and trigger enable, then overwrites them, reads the terminator style, and registers for the
 * broadcast. release unregisters and writes the saved settings back. A decoded scan either wakes a
 * thread blocked in readScan through scanLock and scanReceived or, when no reader waits, is shown
 * as a message on the current form. Most calls return -912 with errorMessage set when no scanner
 * is connected.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import device.common.DecodeResult;
import device.sdk.ScanManager;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScannerReader extends BroadcastReceiver {
	private ScanManager scanManager;
	/**
	 * Shared between onReceive, which fills it for each broadcast, and readScan, which formats it
	 * after being woken.
	 */
	private DecodeResult decodeResult;
	private Context context = null;
	/**
	 * Engine settings read by init before it overwrites them, and written back by release.
	 */
	private int resultType = 2;
	private int savedTriggerMode = 0;
	private int savedTriggerEnable = 1;
	
	public String title = "";	// title to use for message boxes
	public String subtitle = "";	// subtitle to use for message boxes
	public String errorMessage = "";	// error message detail stored here on failure of any operation

	private String valueFormat = ScanParams.DEFAULT_VALUE_FORMAT;
	/**
	 * Suffix chosen by init from the engine's terminator style and stripped from each value before
	 * it is returned or shown.
	 */
	private String terminator = "";
	/**
	 * True only while readScan waits; onReceive uses it to choose between waking the reader and
	 * showing a message.
	 */
	private boolean waitingForScan = false;
	private Object scanLock = null;	// object used to notify the waiting thread when a scan is received
	/**
	 * Set before notify, so readScan can tell a delivered scan from its wait timing out.
	 */
	private AtomicBoolean scanReceived = null;	// object used to indicate the scan has been received
	
	/*
	 * Converts a scan engine symbology number to the KClient barcode type.
	 * Unsupported symbologies give a negative number.
	 */
	int toSymbolType(int aModuleSymbology, byte mod)
	{
		// Negative results are the input negated, e.g. 9 gives -9, and any unlisted code such as
		// 75 gives -75; 0 maps to 0. Only 21 depends on mod: 21 with mod 50 gives 112, otherwise
		// 40.
		switch (aModuleSymbology)
		{
		case 0:  return 0;
		case 1:  return -1;
		case 2:  return -2;
		case 3:  return 74;
		case 4:  return 65;
		case 5:  return 60;
		case 6:  return 63;
		case 7:  return 64;
		case 8:  return 68;
		case 9:  return -9;
		case 10: return 19;
		case 11: return 30;
		case 12: return 26;
		case 13: return 23;
		case 14: return 24;
		case 15: return 103;
		case 16: return 13;
		case 17: return 28;
		case 18: return 25;
		case 19: return -19;
		case 20: return 102;
		case 21:
			if (mod == 50)
				return 112;
			return 40;
		case 22: return 16;
		case 23: return 67;
		case 24: return 34;
		case 25: return 1;
		case 26: return 2;
		case 27: return 37;
		case 28: return 39;
		case 29: return 38;
		case 30: return -30;
		case 31: return 101;
		case 32: return -32;
		case 33: return 15;
		case 34: return 35;
		case 35: return 66;
		case 36: return 69;
		case 37: return 17;
		case 38: return 42;
		case 39: return -39;
		case 40: return 36;
		case 41: return 107;
		case 42: return 21;
		case 43: return -43;
		case 44: return -44;
		case 45: return 33;
		case 46: return 22;
		case 47: return -47;
		case 48: return -48;
		case 49: return 41;
		case 50: return -50;
		case 51: return -51;
		case 52: return 27;
		case 53: return 70;
		case 54: return 71;
		case 55: return 106;
		case 56: return 3;
		case 57: return 4;
		case 58: return 108;
		case 59: return 62;
		case 60: return 61;
		case 61: return -61;
		// Same type as code 27, so both engine codes report as 37 and setEnabledSymbologies
		// switches them together.
		case 62: return 37;
		case 63: return -63;
		case 64: return -64;
		case 65: return -65;
		case 66: return 76;
		case 67: return 79;
		case 68: return 75;
		case 69: return 111;
		case 70: return -70;
		default: return -aModuleSymbology;
		}
	}

	int getEnabledSymbologies(IntArrayHolder symbolsHolder, IndexHolder countHolder)
	{
		if (scanManager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		int[] symbStrings = new int[128];
		int index = 0;
		// Only codes 0 to 69 with a positive type are checked; since 27 and 62 both give 37, that
		// type can be listed twice.
		for (int i = 0; i < 70; ++i) {
			int symb = toSymbolType(i, (byte)0);
			if (symb > 0 && scanManager.aDecodeSymGetEnable(i) != 0)
				symbStrings[index++] = symb;
		}
		
		// The caller reads countHolder.index entries; the slots after them stay 0.
		symbolsHolder.values = symbStrings;
		countHolder.index = index;
		return 0;
	}
	
	public int getParameter(String parameter, TextValue result,	String defaultValue)
	{
		if (scanManager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Only the value-format parameter exists, and it is held in this object rather than in the
		// engine.
		if (parameter.equalsIgnoreCase(ScanParams.VALUE_FORMAT_PARAM))
			result.text = valueFormat;
		else
		{
			errorMessage = "Invalid or unsupported parameter!";
			return -6;	// device does not support the parameter/method
		}
		return 0;
	}

	public int init(Context aContext)
	{
		// Releasing first lets init be called again: the earlier receiver is unregistered and the
		// earlier engine settings are restored before new ones are saved.
		release();
		try
		{
		    context = aContext;
		    scanManager = new ScanManager();
		    decodeResult = new DecodeResult();
		    scanManager.aDecodeAPIInit();
		    int moduleType = scanManager.aDecodeGetModuleType();
		    // Module type 0 or -1 leaves no usable engine; the API is deinitialised and
		    // scanManager cleared so later calls report -912, and the thrown message reaches
		    // errorMessage with -908.
		    if (moduleType == 0)
		    {
		    	decodeResult = null;
			    scanManager.aDecodeAPIDeinit();
			    scanManager = null;
			    throw new Exception("No scanner module found!");
		    }
		    else if (moduleType == -1)
		    {
		    	decodeResult = null;
			    scanManager.aDecodeAPIDeinit();
			    scanManager = null;
			    throw new Exception("Unknown scanner module!");
		    }
		    // Each engine setting is read before it is overwritten so release can restore it.
		    resultType = scanManager.aDecodeGetResultType();
		    scanManager.aDecodeSetResultType(0);
		    int termStyle = scanManager.aDecodeGetTerminator();
		    // Example: style 1 yields "\r\n", so a scan "ABC\r\n" is later trimmed to "ABC";
		    // unknown styles strip nothing.
		    if (termStyle == 1)
		    	terminator = "\r\n";
		    else if (termStyle == 2)
		    	terminator = " ";
		    else if (termStyle == 3)
		    	terminator = "\t";
		    else if (termStyle == 4)
		    	terminator = "\r";
		    else if (termStyle == 5)
		    	terminator = "\n";
		    else if (termStyle == 6)
		    	terminator = "\t\n";
		    else
		    	terminator = "";
		    savedTriggerMode = scanManager.aDecodeGetTriggerMode();
		    // Both trigger settings are set to 0 here; readScan or setScanEnabled turn the trigger
		    // on when scans are wanted.
		    scanManager.aDecodeSetTriggerMode(0);
		    savedTriggerEnable = scanManager.aDecodeGetTriggerEnable();
		    scanManager.aDecodeSetTriggerEnable(0);
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction("device.common.USERMSG");
		    // From API level 26 the receiver is registered with RECEIVER_EXPORTED, so the action
		    // can be delivered from outside this app.
		    if (android.os.Build.VERSION.SDK_INT >= 26) aContext.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED); else aContext.registerReceiver(this, intentFilter);
		}
		catch (Exception e)
		{
			errorMessage = "Error initializing scanner manager!\r\n" + CUtil.exceptionMessage(e);
			return -908;
		}
		valueFormat = ScanParams.DEFAULT_VALUE_FORMAT;
		waitingForScan = false;
		return 0;
	}
	
	/**
	 * Read a scan value from the scanner, waiting up to the given timeout.
	 */
	int readScan(int timeout, boolean oneScanOnly, TextValue result, IndexHolder symbolic)
	{
		if (scanManager == null)
		{
			this.errorMessage = "Not connected to scanner!";
			return -912;
		}
		// The trigger is restored on both exit paths: if it was off it is enabled only for this
		// call, and with oneScanOnly the trigger is fired directly instead and switched off
		// afterwards.
		int originalTrigger = scanManager.aDecodeGetTriggerEnable(); 
		if (originalTrigger == 0 && !oneScanOnly)
			scanManager.aDecodeSetTriggerEnable(1);
		if (oneScanOnly)
			scanManager.aDecodeSetTriggerOn(1);
		waitingForScan = true;
		// A new lock and flag for each call; onReceive uses whichever pair is current.
		scanLock = new Object();
		scanReceived = new AtomicBoolean(false);
		synchronized(scanLock)
		{
			try
			{
				// Object.wait(0) waits without limit, so a timeout of 0 blocks until a scan
				// arrives; a swallowed interrupt counts as a timeout unless the flag was set.
				scanLock.wait(timeout);	// wait for a scan or timeout
			}
			catch (Exception exc) {}
			boolean gotScan = scanReceived.get();
			if (!gotScan)	// timed out?
			{
				if (originalTrigger == 0 && !oneScanOnly)
					scanManager.aDecodeSetTriggerEnable(0);
				if (oneScanOnly)
					scanManager.aDecodeSetTriggerOn(0);
				waitingForScan = false;
				this.errorMessage = "Timeout waiting for scan!";
				return -903;	// timed out waiting for the user to enter a value
			}
		}
		String value;
		// The UTF-8 and Latin-1/bytes formats decode the raw bytes; any other format string falls
		// back to DecodeResult.toString().
		if (valueFormat.equalsIgnoreCase(ScanParams.UTF8_VALUE_FORMAT))
			value = CUtil.bytesToUtf8String(decodeResult.decodeValue);
		else if (valueFormat.equalsIgnoreCase(ScanParams.LATIN1_VALUE_FORMAT))
			value = CUtil.bytesToString(decodeResult.decodeValue);
		else if (valueFormat.equalsIgnoreCase(ScanParams.BYTES_VALUE_FORMAT))
			value = CUtil.bytesToString(decodeResult.decodeValue);
		else
			value = decodeResult.toString();
		// Trimming keeps length minus terminator length, e.g. "ABC\r\n" is 5 chars minus 2,
		// leaving 3.
		if (terminator.length() > 0 && value.endsWith(terminator))
			value = CUtil.leftSubstring(value,  value.length() - terminator.length());
		result.text = value;
		// The type goes through toSymbolType, so unsupported symbologies come back negative.
		symbolic.index = toSymbolType(decodeResult.symType, decodeResult.modifier);
		if (originalTrigger == 0 && !oneScanOnly)
			scanManager.aDecodeSetTriggerEnable(0);
		if (oneScanOnly)
			scanManager.aDecodeSetTriggerOn(0);
		waitingForScan = false;
		return 0;
	}

	// Scanning on/off: the scanner's trigger is enabled while on; scans go to title/subtitle
	public int setScanEnabled(boolean enabled)
	{
		if (scanManager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Only trigger enable changes; a later readScan leaves it as found once it is 1.
		scanManager.aDecodeSetTriggerEnable(enabled ? 1 : 0);
		return 0;
	}

	public int release()
	{
		if (scanManager != null)
		{
			try
			{
			    // Unregistering first stops broadcasts reaching onReceive before settings are
			    // restored and the API deinitialised; a failure midway returns -911 with
			    // scanManager still set.
			    context.unregisterReceiver(this);
			    scanManager.aDecodeSetTriggerEnable(savedTriggerEnable);
			    scanManager.aDecodeSetTriggerMode(savedTriggerMode);
			    scanManager.aDecodeSetResultType(resultType);
			    decodeResult = null;
			    scanManager.aDecodeAPIDeinit();
			    scanManager = null;
			}
			catch (Exception exc)
			{
				errorMessage = "Error releasing scanner manager API!\r\n" + CUtil.exceptionMessage(exc);
				return -911;
			}
		}
		return 0;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts arriving after release are ignored.
		if (scanManager == null) 
			return;
		// The shared decodeResult is passed through recycle() and filled by the engine; symType 0
		// is skipped, which toSymbolType also maps to 0.
		scanManager.aDecodeGetResult(decodeResult.recycle());
	    if (decodeResult.symType != 0) 
	    {
	    	if (waitingForScan)
	    	{
	    		// The flag is set before notify so readScan, which checks it after waking, still
	    		// sees the scan if its wait has just timed out.
	    		scanReceived.set(true);
	    		synchronized(scanLock)
	    		{
	    			scanLock.notify();
	    		}
	    		return;
	    	}
			String value;
			if (valueFormat.equalsIgnoreCase(ScanParams.UTF8_VALUE_FORMAT))
				value = CUtil.bytesToUtf8String(decodeResult.decodeValue);
			else if (valueFormat.equalsIgnoreCase(ScanParams.LATIN1_VALUE_FORMAT))
				value = CUtil.bytesToString(decodeResult.decodeValue);
			else if (valueFormat.equalsIgnoreCase(ScanParams.BYTES_VALUE_FORMAT))
				value = CUtil.bytesToString(decodeResult.decodeValue);
			else
				value = decodeResult.toString();
			if (terminator.length() > 0 && value.endsWith(terminator))
				value = CUtil.leftSubstring(value,  value.length() - terminator.length());
	    	// With no reader waiting, the scan is shown on the current form with title, subtitle
	    	// and the symbol type as text.
	    	CDadosCarregados.currentForm.showMessage(title, value, subtitle,
	    			CUtil.intToString(toSymbolType(decodeResult.symType, decodeResult.modifier)), false, "", "");
	    }
	}

	public int setParameter(String parameter, String value, String defaultValue)
	{
		if (scanManager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Any string is accepted; unrecognised formats make reads fall back to
		// DecodeResult.toString().
		if (parameter.equalsIgnoreCase(ScanParams.VALUE_FORMAT_PARAM))
			valueFormat = value;
		else
		{
			errorMessage = "Invalid or unsupported parameter!";
			return -6;	// device does not support the parameter/method
		}
		return 0;
	}

	int setEnabledSymbologies(int[] symbols, int count)
	{
		if (scanManager == null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Sorts the caller's array in place, which binarySearch below requires.
		Arrays.sort(symbols);
		// Unwanted symbologies are all disabled before wanted ones are enabled; only codes 0 to 69
		// with a positive type are touched.
		for (int i = 0; i < 70; ++i) {
			int symb = toSymbolType(i, (byte)0);
			if (symb > 0 && Arrays.binarySearch(symbols, symb) < 0)	// disabled?
				scanManager.aDecodeSymSetEnable(i, 0);
		}
		for (int i = 0; i < 70; ++i) {
			int symb = toSymbolType(i, (byte)0);
			if (symb > 0 && Arrays.binarySearch(symbols, symb) >= 0)	// enabled?
				scanManager.aDecodeSymSetEnable(i, 1);
		}
		return 0;
	}
}
