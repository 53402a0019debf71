/*
 * Drives a barcode scanner through broadcast intents and receives its results as a
 * BroadcastReceiver. connect checks the device maker, registers this receiver for the scan-result
 * action and sends a power-off configuration. readScan powers the scanner on unless setScanPower
 * keeps it on, can trigger a timed scan, then blocks on a fresh lock until onReceive stores the
 * barcode and notifies, or the duration runs out. When no call is waiting, onReceive sends each
 * barcode to the current form instead. The context field is the connection state: disconnect
 * clears it, and the other operations report -912 while it is null.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public class NewlandScanner extends BroadcastReceiver
{
	/* -----------------------------------------------------------------------------------------------
	 * Variables
	 * ----------------------------------------------------------------------------------------------- */
	
	private Context context = null; 
	/**
	 * Set only by setScanPower; while true, readScan neither powers the scanner on nor powers it
	 * off afterwards.
	 */
	private boolean scanning = false;
	public String formName = "";
	public String fieldName  = "";
	/**
	 * Filled with a message next to each negative return code.
	 */
	public String lastError = "";
	
	/**
	 * True only while readScan waits; onReceive uses it to decide between handing the barcode to
	 * that call or showing it on the form.
	 */
	private boolean waitingForScan = false;
	/**
	 * Replaced on every readScan; onReceive sets scanReady before notifying so readScan can tell a
	 * delivered scan from a timeout or an interruption.
	 */
	private Object scanLock = null;
	private AtomicBoolean scanReady = null;
	private String scannedValue = "";
	
	/* -----------------------------------------------------------------------------------------------
	 * Dealing with unsupported methods
	 * ----------------------------------------------------------------------------------------------- */
	
	int notSupported(IntArrayHolder extraInfo, IndexHolder nfcType)
	{
		// Neither argument is read: the result depends only on the connection, -912 when
		// disconnected, else -917.
		if(context == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		else  // Not supported by this API
		{
			lastError = "Function not supported by this API!";
			return -917;
		}
	}

	int notSupported(int[] extraInfo, int nfcType)
	{
		if(context == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		else  // Not supported by this API
		{
			lastError = "Function not supported by this API!";
			return -917;
		}
	}

	/* -----------------------------------------------------------------------------------------------
	 * Scanner operations
	 * ----------------------------------------------------------------------------------------------- */
	
	public int connect(Context context)
	{
		String s = Build.MANUFACTURER;
		// The device is accepted if either the manufacturer or the brand starts with NEWLAND,
		// ignoring case; otherwise -908 is returned with both names in lastError.
		if(!s.toUpperCase().startsWith("NEWLAND"))
		{
			s = Build.BRAND;
			if(!s.toUpperCase().startsWith("NEWLAND"))
			{
				lastError = "This is not a Newland device!\r\nDetected Device: " + Build.MANUFACTURER + ", " + Build.BRAND;
				return -908;
			}
		}
		
		// Unregisters from any earlier context before this one is stored, so the receiver is not
		// left registered twice.
		disconnect();  // Release previous connection
		
		// Initializes the current scanner engine 
	    try
	    {
		    this.context = context;

		    IntentFilter filter = new IntentFilter();
			filter.addAction("nlscan.action.SCANNER_RESULT");
		    // From SDK 26 the overload taking an export flag is used; older versions use the plain
		    // overload.
		    if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(this, filter);

		    // Configures the scanner with power off
		    Intent i = new Intent("ACTION_BAR_SCANCFG");
    	    i.putExtra("EXTRA_SCAN_MODE",3);
    	    i.putExtra("EXTRA_SCAN_POWER",0);
		    context.sendBroadcast(i);
	    }
	    catch(Exception e)
	    {
			// Any failure while registering or broadcasting is reported as -908 with the exception
			// text.
			lastError = "Error initializing scanner!\r\n" + CUtil.exceptionMessage(e);
			return -908;
	    }
			
		waitingForScan = false;
	    return 0;
	}

	/**
	 * Returns 0 with barcode.text filled and type.index 0, -912 when not connected, or -903 when
	 * no barcode arrived within duration milliseconds.
	 */
	int readScan(int duration, boolean single, TextValue barcode, IndexHolder type)
	{
		if(context == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		
		// True when this call powers the scanner on itself, so every exit path below must power it
		// off again.
		boolean shouldPause = !scanning;
		
		// Powers on the scanner unless it is already kept on
		if(!scanning)
	    {
			Intent i = new Intent("ACTION_BAR_SCANCFG");
	        i.putExtra("EXTRA_SCAN_POWER", 1);
	        i.putExtra("EXTRA_SCAN_MODE",3);
	        i.putExtra("EXTRA_TRIG_MODE",0);
	        context.sendBroadcast(i);	    	
	    }

	    if(single)
	    {
	    	// If the scanner was just powered on...
			if(shouldPause)  
				CUtil.sleepMillis(200);  // Let API wake up...
			
		    Intent i = new Intent("nlscan.action.SCANNER_TRIG");
		    // The trigger timeout is whole seconds clamped to 1..9: 2500 ms gives 2, 500 ms gives
		    // 0 and becomes 1, 15000 ms gives 15 and becomes 9.
		    int seconds = duration / 1000;
		    if(seconds < 1)
		    	seconds = 1;
		    else if(seconds > 9)
		    	seconds = 9;
		    i.putExtra("SCAN_TIMEOUT", seconds);
		    context.sendBroadcast(i);	    	
	    }
	    
	    // Setup variables for dealing with the scan
		waitingForScan = true;
		scanLock = new Object();
		scanReady = new AtomicBoolean(false);

		// Wait for the scan to take place
	    synchronized(scanLock)
	    {
    		try 
    		{
    			// Waits up to duration milliseconds; an interruption falls through to the
    			// scanReady check like a timeout.
    			scanLock.wait(duration);
    		} 
    		catch (Exception e) 
    		{
    			// Ignore interruptions
    		}

    		// If timeout happened, report error
    		if(!scanReady.get())
    		{
    			// Power is switched off only if this call switched it on, leaving a
    			// setScanPower(true) state untouched.
    			if(shouldPause)
    	    	{
    	    		Intent i = new Intent("ACTION_BAR_SCANCFG");
    	    	    i.putExtra("EXTRA_SCAN_POWER",0);
    	    	    i.putExtra("EXTRA_SCAN_MODE",3);
    	    	    context.sendBroadcast(i);
    	    	}
    			waitingForScan = false;
    			lastError = "Timeout waiting for scan!";
    			return -903;
    		}
	    }
	    
	    // Finished, report result back to caller 
    	barcode.text = scannedValue;
    	// Only the text is kept for a waiting call, so the type is reported as 0.
    	type.index = 0;  // Unknown barcode type
	    
    	if(shouldPause)
    	{
    		Intent i = new Intent("ACTION_BAR_SCANCFG");
    	    i.putExtra("EXTRA_SCAN_POWER",0);
    	    i.putExtra("EXTRA_SCAN_MODE",3);
    	    context.sendBroadcast(i);
    	}
    	
    	this.waitingForScan = false;
    	return 0;
	}

	/**
	 * Sends the power state and records it in scanning, so readScan stops toggling power while it
	 * is on.
	 */
	public int setScanPower(boolean on)
	{
		if(context == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		
		Intent i = new Intent("ACTION_BAR_SCANCFG");
        i.putExtra("EXTRA_SCAN_POWER", on ? 1 : 0);
        i.putExtra("EXTRA_SCAN_MODE",3);
        i.putExtra("EXTRA_TRIG_MODE",0);
        context.sendBroadcast(i);

        scanning = on;
        
        return 0;
	}

	public int disconnect()
	{
		if(context != null)
		{
			try
			{
				context.unregisterReceiver(this);
		
				// Resets the scanner configuration
			    Intent i = new Intent("ACTION_BAR_SCANCFG");
	    	    i.putExtra("EXTRA_SCAN_MODE",1);
	    	    i.putExtra("EXTRA_SCAN_POWER",1);
	    	    context.sendBroadcast(i);


	    	    // Cleared only after the unregister and reset broadcast succeed; if they throw,
	    	    // -911 is returned.
	    	    context = null;
			}
			catch(Exception e)
			{
				lastError = "Error releasing scanner manager API!\r\n" + CUtil.exceptionMessage(e);
				return -911;
			}
		}
		
		return 0;
	}
	
	/* -----------------------------------------------------------------------------------------------
	 * Receives barcodes from device
	 * ----------------------------------------------------------------------------------------------- */
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that arrive after disconnect are ignored.
		if(this.context == null)
    		return;  // Scanner not set to receive
    	
		String state = intent.getStringExtra("SCAN_STATE");
        // Only results with SCAN_STATE "ok" and a non-empty SCAN_BARCODE1 are processed.
        if("ok".equals(state))
        {
	        String barcodeData = intent.getStringExtra("SCAN_BARCODE1");
	        int barcodeType = intent.getIntExtra("SCAN_BARCODE_TYPE", 0);

    		if(barcodeData != null && barcodeData.length() > 0)
    		{
		    	if(waitingForScan)
		    	{
		    		scannedValue = barcodeData;
		    		// The flag is set before notify so the waiting readScan sees success once it
		    		// wakes.
		    		scanReady.set(true);
		    		synchronized(scanLock)
		    		{
		    			scanLock.notify();
		    		}
		    	}
		    	else
			        CDadosCarregados.currentForm.showMessage(formName, barcodeData, fieldName, CUtil.intToString(mapBarcodeType(barcodeType)), false, "", "");
			}
        }
	}

	// Maps the scanner's barcode type codes to the internal ones
	private int mapBarcodeType(int scannerType)
	{
		// Codes not listed come back negated, for example 5 gives -5; a missing type extra
		// defaults to 0 and stays 0.
		switch(scannerType)
        {
	    	case 2 :	return 23;
	    	case 3 :	return 34;
	    	case 7 :	return 2;
	    	case 8 :	return 1;
	    	case 9 :	return 4;
	    	case 10 :	return 3;
	    	case 13 :	return 13;
	    	case 14 :	return 25;
	    	case 17 :	return 15;
	    	case 19 :	return -19;
	    	case 27 :	return 26;
	    	case 256 :	return 33;
	    	case 258 :	return 41;
	    	case 260 :	return 74;
	    	case 261 :	return 40;
		}    	
		
		return -scannerType;  // Unknown
	}


}
