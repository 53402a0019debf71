/*
 * Drives a barcode scanner service entirely through Android broadcasts. Each request is an Intent
 * sent with sendBroadcast, and each reply arrives later in callbackReceiver, which writes shared
 * fields that the calling thread polls or waits on. open registers the receiver, obtains a handle
 * and waits on scanStatus, and powerScanner switches the engine on and off the same way. scan,
 * readAllParameters and writeAllParameters power the engine on only when it was off and switch it
 * back off afterwards. Parameter replies pass through parameterValue and parameterLock, scan
 * results through scanData, scanType, scanReady and scanLock, and open must succeed before the
 * other public calls, which return -912 while context is null.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScanner2
{
	/**
	 * Reply state of the last open or power request: 0 while waiting, 1 after a success callback
	 * and -1 after a failure callback. It is volatile so the polling loops see the receiver
	 * thread's writes, and callers reset it to 0 before each request.
	 */
	public static volatile int scanStatus=0;
	//variables
	String errorMessage = "";
    /**
     * Set by every open success callback (request type 1), and sent as EXTRA_HANDLE with every
     * later request.
     */
    int handle = 0;
    Context context = null;
    public String fieldName = "";
    public String fieldTitle = "";
    /**
     * Chooses how the decoding callback turns raw bytes into text; configure changes it and open
     * resets it to the default.
     */
    private String dataFormat= ScanParams.DATA_FORMAT_DEFAULT;
    /**
     * True only while scan is waiting; decides whether decoded data completes that scan or is
     * forwarded to the current form.
     */
    boolean scanPending = false;
	//scanner ready and scan result
    private Object scanLock = null;
    /**
     * Created fresh by each scan. It is set before the notify, and scan tests it both before and
     * after waiting, so a reply that arrives before the wait starts is not lost.
     */
    private AtomicBoolean scanReady = null;
    //barcode data
    private String scanData = "";
    private int scanType = 0;
	//parameter read lock
    private final Object parameterLock = new Object();
	/**
	 * Null means no reply yet or a failed read; a parameter reply without a string is stored as ""
	 * so it still counts as answered.
	 */
	private String parameterValue = null;
    //flag to indicate if the scanner is open
    boolean scannerOpen = false;
	//callback for receiving scanner data
    private final BroadcastReceiver callbackReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // EXTRA_INT_DATA3 echoes the request type the caller sent: 1 for open or power-on, 2
            // for power-off and 3 for a parameter read.
            if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS"))
            {
                int requestType = intent.getIntExtra("EXTRA_INT_DATA3", 0);

                if(requestType == 1)
                {
                    handle = intent.getIntExtra("EXTRA_HANDLE",0);
                    scanStatus = 1;
                }
                else if(requestType == 2)
                {
                    //close OK.
                    scanStatus = 1;
                }
            }
            else if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED"))
            {
                // This error code is used only in the open failure message.
                int Errcode = intent.getIntExtra("EXTRA_INT_DATA2", 0);
                int requestType = intent.getIntExtra("EXTRA_INT_DATA3", 0);

                if(requestType == 1)
                {
                	errorMessage = "Open reader failed with code "+CUtil.intToString(Errcode);
                    scanStatus = -1;
                }
                else if(requestType == 2)
                {
                	errorMessage = "Error disabling scanner.";
                    scanStatus = -1;
                }
                else if(requestType == 3)
                {
                	synchronized(parameterLock)
                	{
                		// A failed read wakes the waiting reader with null, so queryParameter
                		// throws and readParameter treats the parameter as not enabled.
                		parameterValue = null;
                		parameterLock.notify();
                	}
                }
            }
            else if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER"))
            {
                int requestType = intent.getIntExtra("EXTRA_INT_DATA3", 0);
                if(requestType == 3)
                {
                	synchronized(parameterLock)
                	{
                		// Reading the reply and notifying under parameterLock hands the value to
                		// the thread blocked in wait.
                		parameterValue = intent.getStringExtra("EXTRA_STR_DATA1");
                		if(parameterValue==null)
                			parameterValue = "";
                    	parameterLock.notify();
                	}
                }
            }
            else if(intent.getAction().equals("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA"))
            {
                // The value is read but not used.
                intent.getIntExtra("EXTRA_INT_DATA3", 0);
                int decodingDataType = intent.getIntExtra("EXTRA_INT_DATA2", 0);
                byte[] decodingData = intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA");
                //convert data to a string
                String decodedString;
                // Formats are matched ignoring case; ASCII and any unrecognised format both go
                // through bytesToString.
                if(dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_UTF8))
                	decodedString = CUtil.bytesToUtf8String(decodingData);
                else if(dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_HEX))
                	decodedString = CUtil.bytesToHexString(decodingData);
                else if(dataFormat.equalsIgnoreCase(ScanParams.DATA_FORMAT_ASCII))
                	decodedString = CUtil.bytesToString(decodingData);
                else
                	decodedString = CUtil.bytesToString(decodingData);
                // With no scan waiting, decoded data is still delivered, but to the current form
                // rather than to a caller.
                if(scanPending)
                {
                	//set result data
                	scanData = decodedString;
                	// The raw scanner type is kept here, and scan maps it to the caller's code
                	// only when it returns.
                	scanType = decodingDataType;
                	//mark as done
                	scanReady.set(true);
                	//notify main thread
                	synchronized(scanLock)
                	{
                		// scan holds scanLock from its scanReady check until wait releases it, so
                		// this notify cannot fall between the check and the wait.
                		scanLock.notify();
                	}
                }
                else
                {
                	//scan not pending.  Forward to field.
                	CMyFormDlg form = CDadosCarregados.currentForm;
                	// The type is passed as the mapped code in text form; for example raw type 5
                	// maps to 1 and is shown as "1".
                	form.showMessage(fieldName, decodedString,
                			fieldTitle, CUtil.intToString(mapParameterCode(decodingDataType)), false, "", "");
                }
            }
        }
    };

    //read a parameter and add it to the output if it is enabled
    //code is the scanner code, which gets mapped by mapParameterCode
	private void readParameter(int code, IntArrayHolder barcodes, IndexHolder inIndex)
	{
		// Codes without a mapping come back negative and are skipped without sending anything; for
		// example code 7 gives -7.
		int mappedCode = mapParameterCode(code);
		if(mappedCode>0)
		{
	        final Intent intent = new Intent();
	        intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_GET_PARAMETER");
	        intent.putExtra("EXTRA_HANDLE", handle);
	        intent.putExtra("EXTRA_INT_DATA2", code);
	        // Request type 3 makes the reply come back as a PARAMETER or FAILED callback carrying
	        // type 3, which the receiver routes to parameterLock.
	        intent.putExtra("EXTRA_INT_DATA3", 3);
	        //clear response flag
	        parameterValue = null;
	        //send request
	        context.sendBroadcast(intent);
	        //wait for reply
	    	synchronized(parameterLock)
	    	{
	    		// Waits at most 100 ms. When no reply arrives in time, parameterValue stays null
	    		// and is turned into "" below.
	    		try{parameterLock.wait(100);}
	    		catch(Exception ex){}
	    	}
	    	if(parameterValue==null)
	    		parameterValue = "";
	    	// Only a reply that parses to non-zero adds an entry. For example, code 1 answered
	    	// with "1" stores mapped code 3 at inIndex.index and advances the index.
	    	if(CUtil.StringToInt(parameterValue)!=0)
	    	{
	    		//enabled.  add to output
	    		barcodes.values[inIndex.index++] = mappedCode;
	    	}
		}
	}
	
	//write a scanner parameter when programming scanner settings
	//code is the scanner code, which gets mapped by mapParameterCode
	private void writeParameter(int code, int[] barcodes, int size)
	{
		// Unmapped codes are skipped, so those parameters are never written.
		int mappedCode = mapParameterCode(code);
		if(mappedCode>0)
		{
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
		    intent.putExtra("EXTRA_HANDLE", handle);
		    // The request carries the scanner's own code, while the list is matched against the
		    // mapped code. For example, code 4 maps to 2, so "1" is sent when 2 is among the first
		    // size entries.
		    intent.putExtra("EXTRA_INT_DATA2", code);
		    //check if the parameter we are configuring is in the list of enabled codes
	    	if(containsValue(barcodes, size, mappedCode))
	    	{
	    		//yes, enable
			    intent.putExtra("EXTRA_STR_DATA1", "1");
	    	}
		    else
		    {
		    	//no, disable
		    	intent.putExtra("EXTRA_STR_DATA1", "0");
		    }
		    // Request type 0 matches none of the types the receiver handles, so nothing is awaited
		    // after a write.
		    intent.putExtra("EXTRA_INT_DATA3", 0);
		    //send request
		    context.sendBroadcast(intent);
		}
	}
	
	//query a scanner parameter and return its value
	private String queryParameter(int code) throws Exception
	{
        final Intent intent = new Intent();
        intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_GET_PARAMETER");
        intent.putExtra("EXTRA_HANDLE", handle);
        intent.putExtra("EXTRA_INT_DATA2", code);
        intent.putExtra("EXTRA_INT_DATA3", 3);
        //clear response flag
        parameterValue = null;
        //send request
        context.sendBroadcast(intent);
        //wait for reply
    	synchronized(parameterLock)
    	{
    		try{parameterLock.wait(100);}
    		catch(Exception ex){}
    	}
    	// Read once after the wait; null, from a timeout or a failed read, becomes an exception
    	// instead of a value.
    	String value = parameterValue;
    	if(value!=null)
    	{
    		return value;
    	}
		throw new Exception("Unable to get parameter from scanner.");
	}

	// Methods -----------------------------------------------------------------------------------
	//connect the scanner
	public int open(Context context)
	{
		//ensure previous instance is closed
		close();
		// The close above runs with the old context, so it unregisters the old receiver and
		// releases the old handle before the new context is stored.
		this.context = context;
		try
		{
			//init current status
			scanStatus=0;
			//register receivers
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS");
	        filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED");
	        filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA");
	        filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER");
	        // From API 26 the receiver is registered with RECEIVER_EXPORTED so broadcasts from the
	        // separate scanner service can reach it.
	        if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(callbackReceiver, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(callbackReceiver, filter);
	        //send open request
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");
		    intent.putExtra("EXTRA_INT_DATA3", 1);
		    context.sendBroadcast(intent);
	        // Polls up to 4 times at 250 ms, about one second in all, for the open callback to
	        // change scanStatus.
	        for(int i=0;i<4;i++)
	        {
	        	if(scanStatus!=0)
	        		break;
	        	CUtil.sleepMillis(250);
	        }
	        // On failure the receiver has already set errorMessage, so only the timeout branch
	        // sets its own message.
	        if(scanStatus<0)
	        {
		     	close();
		        return -908;
	        }
	        else if(scanStatus==0)
	        {
	        	close();
	        	errorMessage = "Timeout waiting for scanner initialization service to respond!";
		        return -908;
	        }
	        //set parameter 545 to 0
		    final Intent intent3 = new Intent();
		    intent3.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
		    intent3.putExtra("EXTRA_HANDLE", handle);
		    intent3.putExtra("EXTRA_INT_DATA2", 545);
		    intent3.putExtra("EXTRA_STR_DATA1", "0");
		    intent3.putExtra("EXTRA_INT_DATA3", 0);
		    // open sets parameter 545 to 0 and close sets it back to 1; powerScanner(true) also
		    // sets it to 0 each time. After this the engine is powered off until a call needs it.
		    context.sendBroadcast(intent3);
		    //close scanner engine
		    this.powerScanner(false);
		}
		catch(Exception ex)
		{
			close();
			errorMessage = "Error initializing scanner!\r\n"+CUtil.exceptionMessage(ex);
			return -908;
		}
		//default scanner data format
		dataFormat = ScanParams.DATA_FORMAT_DEFAULT;
		return 0;
	}
	
	//disconnect scanner
	public int close()
	{
		if(context!=null)
		{
			// Despite its name, openedScanner is true when the engine is off. The engine is then
			// powered on first, so the closing requests go to an open engine.
			boolean openedScanner = (!scannerOpen);
			if(openedScanner)
			{
				//power scanner on
				this.powerScanner(true);
			}
		    // The receiver is unregistered only after powerScanner, which relies on it to see its
		    // reply. The requests that follow expect no reply.
		    context.unregisterReceiver(callbackReceiver);
		    //set parameter 545 back to 1
		    final Intent intent3 = new Intent();
		    intent3.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
		    intent3.putExtra("EXTRA_HANDLE", handle);
		    intent3.putExtra("EXTRA_INT_DATA2", 545);
		    intent3.putExtra("EXTRA_STR_DATA1", "1");
		    intent3.putExtra("EXTRA_INT_DATA3", 0);
		    context.sendBroadcast(intent3);
		    // Leaves 50 ms between the parameter write and the close request.
		    CUtil.sleepMillis(50);
			//send close request
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
		    intent.putExtra("EXTRA_HANDLE", handle);
		    intent.putExtra("EXTRA_INT_DATA3", 0);
		    context.sendBroadcast(intent);
		    // Clearing context marks the object disconnected: a second close does nothing, and the
		    // other public calls return -912.
		    context = null;
		}
	    return 0;
	}

	//turn scanner on or off
	public int powerScanner(boolean on)
	{
		// Cleared first, so scannerOpen is true only after the power-on branch reaches its end.
		scannerOpen = false;
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Reset so that the loops below see only the reply to this request.
		scanStatus = 0;
		if(on)
		{
			//turn on
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");
		    intent.putExtra("EXTRA_INT_DATA3", 1);
		    context.sendBroadcast(intent);
	        // Waits up to 20 × 100 ms. Only an explicit failure returns -908; if no reply arrives
	        // in time, the parameters are still sent and scannerOpen is set.
	        for(int i=0;i<20;i++)
	        {
	        	if(scanStatus!=0)
	        		break;
	        	CUtil.sleepMillis(100);
	        }
	        if(scanStatus<0)
	        {
		        return -908;
	        }
	        //set parameter 545 to 0
		    final Intent intent3 = new Intent();
		    // Parameters 545 and 506 are written again on each power-on, using the handle from the
		    // latest type-1 success callback.
		    intent3.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
		    intent3.putExtra("EXTRA_HANDLE", handle);
		    intent3.putExtra("EXTRA_INT_DATA2", 545);
		    intent3.putExtra("EXTRA_STR_DATA1", "0");
		    intent3.putExtra("EXTRA_INT_DATA3", 0);
		    context.sendBroadcast(intent3);
		    //set parameter 506 to 5000
		    final Intent intent4 = new Intent();
		    intent4.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
		    intent4.putExtra("EXTRA_HANDLE", handle);
		    intent4.putExtra("EXTRA_INT_DATA2", 506);
		    intent4.putExtra("EXTRA_STR_DATA1", "5000");
		    intent4.putExtra("EXTRA_INT_DATA3", 0);
		    context.sendBroadcast(intent4);
		    scannerOpen = true;
		}
		else
		{
			//turn off
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
		    intent.putExtra("EXTRA_HANDLE", handle);
		    // Type 2 makes the close reply update scanStatus, which the loop below waits on.
		    intent.putExtra("EXTRA_INT_DATA3", 2);
		    context.sendBroadcast(intent);
	        for(int i=0;i<20;i++)
	        {
	        	if(scanStatus!=0)
	        		break;
	        	CUtil.sleepMillis(100);
	        }
	        if(scanStatus<0)
	        {
		        // A failed power-off returns -915; a timeout still returns 0.
		        return -915;
	        }
		}
		return 0;
	}
	 
	//open the scanner and scan a barcode
	public int scan(int scanTimeout, boolean enableScanner, TextValue textValue, IndexHolder inIndex)
	{
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// recover records whether the engine was already on, so this call switches it off again
		// only when it powered it on itself.
		boolean recover = scannerOpen;
		if(!recover)
			this.powerScanner(true);
		//waiting for data
		scanPending = true;
		//prime scanner ready LOCK
		scanLock = new Object();
		//prime scan done flag
		scanReady = new AtomicBoolean(false);
		//send trigger ON
		if(enableScanner)
		{
			// The 300 ms pause happens only when this call has just powered the engine on.
			if(!recover)
			{
				//short delay before triggering
				CUtil.sleepMillis(300);
			}
		    final Intent intent = new Intent();
		    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
		    intent.putExtra("EXTRA_HANDLE", handle);
		    // EXTRA_INT_DATA2 1 turns the trigger on, and 0 (sent on timeout) turns it off. With
		    // enableScanner false no trigger is sent, and the wait is for data the scanner sends
		    // on its own.
		    intent.putExtra("EXTRA_INT_DATA2", 1);
		    intent.putExtra("EXTRA_INT_DATA3", 0);
		    // send request
		    context.sendBroadcast(intent);
		}
		//wait for scan or timeout
		synchronized(scanLock)
		{
			if(!scanReady.get())
			{
				//wait for scan
				try
				{
					// Waits up to scanTimeout ms; by Java's wait rules a timeout of 0 waits with
					// no limit.
					scanLock.wait(scanTimeout);
				}
				catch(Exception ex)
				{
				}
			}
			//see if timed out
			if(!scanReady.get())
			{
				//timed out.  Cancel trigger
				final Intent intent = new Intent();
		    	intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
		    	intent.putExtra("EXTRA_HANDLE", handle);
		    	intent.putExtra("EXTRA_INT_DATA2", 0);
		    	intent.putExtra("EXTRA_INT_DATA3", 0);
	    		context.sendBroadcast(intent);
				//close the scanner
				if(!recover)
					this.powerScanner(false);
				// Clearing scanPending sends any later data to the form instead of this call.
				scanPending = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}
	    //get data and return
		textValue.text = scanData;
		// The index receives the mapped symbology code, negative for unmapped types; for example
		// raw type 9 gives 25.
		inIndex.index = this.mapParameterCode(scanType);
		scanPending = false;
		if(!recover)
			this.powerScanner(false);
		return 0;
	}
	
	//read all scanner settings
	//output will be in the indexed array
	//return is a status code
	public int readAllParameters(IntArrayHolder holder, IndexHolder inIndex)
	{
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		boolean recover = scannerOpen;
		if(!recover)
		{
			//turn scanner engine on
			this.powerScanner(true);
			//short delay before reading
			CUtil.sleepMillis(300);
		}
		//init array
		holder.values = new int[128];
		// Counts enabled codes from 0. The calls below cover codes 1–35, 114–120 and 122–142, 46
		// of which are mapped and queried, each waiting up to 100 ms. Several codes share a mapped
		// value (15, 128 and 137 all give 34), so a value can appear more than once.
		inIndex.index = 0;
		//read settings
		readParameter(1, holder, inIndex);
		readParameter(2, holder, inIndex);
		readParameter(3, holder, inIndex);
		readParameter(4, holder, inIndex);
		readParameter(5, holder, inIndex);
		readParameter(6, holder, inIndex);
		readParameter(7, holder, inIndex);
		readParameter(8, holder, inIndex);
		readParameter(9, holder, inIndex);
		readParameter(10, holder, inIndex);
		readParameter(11, holder, inIndex);
		readParameter(12, holder, inIndex);
		readParameter(13, holder, inIndex);
		readParameter(14, holder, inIndex);
		readParameter(15, holder, inIndex);
		readParameter(16, holder, inIndex);
		readParameter(17, holder, inIndex);
		readParameter(18, holder, inIndex);
		readParameter(19, holder, inIndex);
		readParameter(20, holder, inIndex);
		readParameter(21, holder, inIndex);
		readParameter(22, holder, inIndex);
		readParameter(23, holder, inIndex);
		readParameter(24, holder, inIndex);
		readParameter(25, holder, inIndex);
		readParameter(26, holder, inIndex);
		readParameter(27, holder, inIndex);
		readParameter(28, holder, inIndex);
		readParameter(29, holder, inIndex);
		readParameter(30, holder, inIndex);
		readParameter(31, holder, inIndex);
		readParameter(32, holder, inIndex);
		readParameter(33, holder, inIndex);
		readParameter(34, holder, inIndex);
		readParameter(35, holder, inIndex);
		readParameter(114, holder, inIndex);
		readParameter(115, holder, inIndex);
		readParameter(116, holder, inIndex);
		readParameter(117, holder, inIndex);
		readParameter(118, holder, inIndex);
		readParameter(119, holder, inIndex);
		readParameter(120, holder, inIndex);
		readParameter(122, holder, inIndex);
		readParameter(123, holder, inIndex);
		readParameter(124, holder, inIndex);
		readParameter(125, holder, inIndex);
		readParameter(126, holder, inIndex);
		readParameter(127, holder, inIndex);
		readParameter(128, holder, inIndex);
		readParameter(129, holder, inIndex);
		readParameter(130, holder, inIndex);
		readParameter(131, holder, inIndex);
		readParameter(132, holder, inIndex);
		readParameter(133, holder, inIndex);
		readParameter(134, holder, inIndex);
		readParameter(135, holder, inIndex);
		readParameter(136, holder, inIndex);
		readParameter(137, holder, inIndex);
		readParameter(138, holder, inIndex);
		readParameter(139, holder, inIndex);
		readParameter(140, holder, inIndex);
		readParameter(141, holder, inIndex);
		readParameter(142, holder, inIndex);
		//if turned on for this call, then turn back off
		if(!recover)
		{
			this.powerScanner(false);
		}
		return 0;
	}
	
	//write specified settings to scanner
	public int writeAllParameters(int[] barcodeList, int listSize)
	{
		//ensure scanner is connected
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		// Every mapped code gets an explicit "1" or "0", so any symbology missing from barcodeList
		// is switched off.
		boolean recover = scannerOpen;
		if(!recover)
		{
			//turn scanner engine on
			this.powerScanner(true);
			//short delay before writing
			CUtil.sleepMillis(300);
		}
		//write settings
		writeParameter(1, barcodeList, listSize);
		writeParameter(2, barcodeList, listSize);
		writeParameter(3, barcodeList, listSize);
		writeParameter(4, barcodeList, listSize);
		writeParameter(5, barcodeList, listSize);
		writeParameter(6, barcodeList, listSize);
		writeParameter(7, barcodeList, listSize);
		writeParameter(8, barcodeList, listSize);
		writeParameter(9, barcodeList, listSize);
		writeParameter(10, barcodeList, listSize);
		writeParameter(11, barcodeList, listSize);
		writeParameter(12, barcodeList, listSize);
		writeParameter(13, barcodeList, listSize);
		writeParameter(14, barcodeList, listSize);
		writeParameter(15, barcodeList, listSize);
		writeParameter(16, barcodeList, listSize);
		writeParameter(17, barcodeList, listSize);
		writeParameter(18, barcodeList, listSize);
		writeParameter(19, barcodeList, listSize);
		writeParameter(20, barcodeList, listSize);
		writeParameter(21, barcodeList, listSize);
		writeParameter(22, barcodeList, listSize);
		writeParameter(23, barcodeList, listSize);
		writeParameter(24, barcodeList, listSize);
		writeParameter(25, barcodeList, listSize);
		writeParameter(26, barcodeList, listSize);
		writeParameter(27, barcodeList, listSize);
		writeParameter(28, barcodeList, listSize);
		writeParameter(29, barcodeList, listSize);
		writeParameter(30, barcodeList, listSize);
		writeParameter(31, barcodeList, listSize);
		writeParameter(32, barcodeList, listSize);
		writeParameter(33, barcodeList, listSize);
		writeParameter(34, barcodeList, listSize);
		writeParameter(35, barcodeList, listSize);
		writeParameter(114, barcodeList, listSize);
		writeParameter(115, barcodeList, listSize);
		writeParameter(116, barcodeList, listSize);
		writeParameter(117, barcodeList, listSize);
		writeParameter(118, barcodeList, listSize);
		writeParameter(119, barcodeList, listSize);
		writeParameter(120, barcodeList, listSize);
		writeParameter(122, barcodeList, listSize);
		writeParameter(123, barcodeList, listSize);
		writeParameter(124, barcodeList, listSize);
		writeParameter(125, barcodeList, listSize);
		writeParameter(126, barcodeList, listSize);
		writeParameter(127, barcodeList, listSize);
		writeParameter(128, barcodeList, listSize);
		writeParameter(129, barcodeList, listSize);
		writeParameter(130, barcodeList, listSize);
		writeParameter(131, barcodeList, listSize);
		writeParameter(132, barcodeList, listSize);
		writeParameter(133, barcodeList, listSize);
		writeParameter(134, barcodeList, listSize);
		writeParameter(135, barcodeList, listSize);
		writeParameter(136, barcodeList, listSize);
		writeParameter(137, barcodeList, listSize);
		writeParameter(138, barcodeList, listSize);
		writeParameter(139, barcodeList, listSize);
		writeParameter(140, barcodeList, listSize);
		writeParameter(141, barcodeList, listSize);
		writeParameter(142, barcodeList, listSize);
		//if turned on for this call, then turn back off
		if(!recover)
		{
			this.powerScanner(false);
		}
		// errorMessage is cleared only on this path.
		errorMessage = "";
		return 0;
	}
	
	//map scanner parameter codes to the caller's codes
	//return the negated code for unmapped parameters
	private int mapParameterCode(int scanCode)
	{
		// Translates with a fixed table. For example, 1 gives 3 and 9 gives 25, while 7 has no
		// entry and gives -7. Different scanner codes can share one result, such as 30 and 133,
		// which both give 68.
		int ex3Code = 0;
		switch(scanCode)
		{
			case 1: ex3Code=3; break;
		    case 2: ex3Code=4; break;
		    case 3: ex3Code=108; break;
		    case 4: ex3Code=2; break;
		    case 5: ex3Code=1; break;
		    case 6: ex3Code=60; break;
		    case 8: ex3Code=13; break;
		    case 9: ex3Code=25; break;
		    case 10: ex3Code=23; break;
		    case 11: ex3Code=15; break;
		    case 12: ex3Code=19; break;
		    case 13: ex3Code=26; break;
		    case 14: ex3Code=21; break;
		    case 15: ex3Code=34; break;
		    case 16: ex3Code=33; break;
		    case 17: ex3Code=35; break;
		    case 18: ex3Code=59; break;
		    case 19: ex3Code=17; break;
		    case 20: ex3Code=40; break;
		    case 21: ex3Code=42; break;
		    case 22: ex3Code=74; break;
		    case 23: ex3Code=36; break;
		    case 24: ex3Code=41; break;
		    case 25: ex3Code=71; break;
		    case 26: ex3Code=16; break;
		    case 28: ex3Code=65; break;
		    case 29: ex3Code=106; break;
		    case 30: ex3Code=68; break;
		    case 31: ex3Code=66; break;
		    case 32: ex3Code=67; break;
		    case 33: ex3Code=69; break;
		    case 34: ex3Code=61; break;
		    case 35: ex3Code=62; break;
		    case 114: ex3Code=28; break;
		    case 116: ex3Code=64; break;
		    case 117: ex3Code=101; break;
		    case 118: ex3Code=70; break;
		    case 119: ex3Code=103; break;
		    case 122: ex3Code=27; break;
		    case 123: ex3Code=24; break;
		    case 128: ex3Code=34; break;
		    case 131: ex3Code=30; break;
		    case 132: ex3Code=37; break;
		    case 133: ex3Code=68; break;
		    case 136: ex3Code=101; break;
		    case 137: ex3Code=34; break;
		}
		// Zero marks "no entry". An input of 0 gives 0, which the callers' mappedCode>0 tests also
		// skip.
		if(ex3Code==0)
			ex3Code = -scanCode;
		return ex3Code;
	}
	
	/**
	 * Sets one named option and returns 0 or an error code. Data format is only stored locally,
	 * while the DataBar mode is sent to the scanner as parameter 548; unknown names return -6.
	 */
	public int configure(String param, String value, String value2)
	{
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try
		{
			if(param.equalsIgnoreCase(ScanParams.PARAM_DATA_FORMAT))
			{
				// Stored as given; the receiver decodes values it does not recognise with
				// bytesToString.
				dataFormat = value;
			}
			else if(param.equalsIgnoreCase(ScanParams.PARAM_DATABAR_MODE))
			{
				//config DATABAR codes
			    final Intent intent = new Intent();
			    intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_PARAMETER");
			    intent.putExtra("EXTRA_HANDLE", handle);
			    intent.putExtra("EXTRA_INT_DATA2", 548);
			    // Any value other than the off constant, compared ignoring case, sends "1".
			    intent.putExtra("EXTRA_STR_DATA1", value.equalsIgnoreCase(ScanParams.DATABAR_MODE_OFF) ? "0" : "1");
			    intent.putExtra("EXTRA_INT_DATA3", 0);
			    //send request
			    context.sendBroadcast(intent);
			}
			else
			{
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch(Exception ex)
		{
			errorMessage = "Error configuring scanner!\r\n"+CUtil.exceptionMessage(ex);
			return -6;
		}
		return 0;
	}

	/**
	 * Reads one named option into textValue. Data format comes from the local field, while DataBar
	 * mode is queried from the scanner as parameter 548; a non-zero reply means on. When no reply
	 * arrives within 100 ms, queryParameter throws and -6 is returned.
	 */
	public int readConfig(String param, TextValue textValue, String value2)
	{
		if(context==null)
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		try
		{
			if(param.equalsIgnoreCase(ScanParams.PARAM_DATA_FORMAT))
			{
				textValue.text = dataFormat;
			}
			else if(param.equalsIgnoreCase(ScanParams.PARAM_DATABAR_MODE))
			{
				//read DATABAR codes setting
				if(CUtil.StringToInt(queryParameter(548))==0)
					textValue.text = ScanParams.DATABAR_MODE_OFF;
				else
					textValue.text = ScanParams.DATABAR_MODE_ON;
			}
			else
			{
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch(Exception ex)
		{
			errorMessage = "Error reading scanner configuration!\r\n"+CUtil.exceptionMessage(ex);
			return -6;
		}
		return 0;
	}

	/**
	 * Checks only the first arraySize entries, in order, returning at the first match.
	 */
	boolean containsValue(int[] values, int arraySize, int value)
	{
		for(int i=0;i<arraySize; i++)
		{
			if(values[i]==value)
				return true;
		}
		return false;
	}
}
