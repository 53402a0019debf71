/*
 * Takes the "value" extra of each intent as barcode text, dropping missing or empty values and
 * anything received while context is null. If a caller is waiting, it sets resultReady and
 * notifies waitLock. Otherwise it passes the text to the current form's showMessage with formName,
 * fieldName and type "0".
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives notifications from Android intent API with the result of a scanner operation
 */

public class ScanResultReceiver extends BroadcastReceiver 
{
	private Context context = null;
	public String formName = "";
	public String fieldName  = "";
	
	private boolean waitingForResult = false;
	private Object waitLock = null;
	private AtomicBoolean resultReady = null;
	
    // ------------------------------------------------------------------------------------------
    // Receives scanned data
    @Override public void onReceive(Context context, Intent intent)
    {
    	if(this.context == null)
    		return;  // Scanner not set to receive
    	
 	    String barcodeData = intent.getStringExtra("value");
 	    if(barcodeData != null && barcodeData.length() > 0)
 	    {
 	    	if(waitingForResult)
 	    	{
 	    		resultReady.set(true);
 	    		synchronized(waitLock)
 	    		{
 	    			waitLock.notify();
 	    		}
 	    	}
 	    	else
	 	        CDadosCarregados.currentForm.showMessage(formName, barcodeData, fieldName, "0", false, "", "");
 	    }
    } 
    
}
