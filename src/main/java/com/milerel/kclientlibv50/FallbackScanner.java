/*
 * Puts the barcode SDK's BarcodeManager and BarcodeScanner behind calls that return 0 on success
 * or a negative code with lastError set, on behalf of a DensoScanner host. connect() posts
 * creation of the BarcodeManager to the UI thread, then waits up to one second on stateLock for
 * onBarcodeManagerCreated or the failure path to store an outcome in resultCode. After connecting,
 * the first scanner is claimed with lights and marker off; setEnabledState restores or clears
 * them. setEnabledState, setEnabledSymbologies and setParameter change settings by releasing the
 * scanner, applying the settings and claiming it again. Decoded data arrives in
 * onBarcodeDataReceived and goes either to a blocking scan() through scanLock and scanDone or
 * straight to the current form; before connect, the device calls return -912.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;

import com.mellerix.bhtsdk.barcode.BarcodeDataReceivedEvent;
import com.mellerix.bhtsdk.barcode.BarcodeManager;
import com.mellerix.bhtsdk.barcode.BarcodeScanner;
import com.mellerix.bhtsdk.barcode.BarcodeScannerSettings;
import com.mellerix.bhtsdk.barcode.DecodeSettings;
import com.mellerix.bhtsdk.barcode.ScanSettings;
import com.mellerix.bhtsdk.barcode.Symbologies;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FallbackScanner implements
	BarcodeManager.BarcodeManagerListener,
	BarcodeScanner.BarcodeDataListener
{
	/**
	 * Holds the text of the most recent failure; methods write it only when they fail, so it keeps
	 * an old message after later successes.
	 */
	public String lastError = "";

	/**
	 * Set by onBarcodeManagerCreated and cleared by disconnect; a null barcodeScanner is what
	 * makes the device calls return -912.
	 */
	private BarcodeManager barcodeManager = null;
	private BarcodeScanner barcodeScanner = null;

	/**
	 * Whether lights and marker are switched on; onBarcodeDataReceived drops all incoming data
	 * while this is false.
	 */
	private boolean scannerEnabled = false;

	/**
	 * Light and marker modes read from the scanner at creation, before they are forced off, so
	 * that setEnabledState(true) and disconnect can put them back.
	 */
	private ScanSettings.LightMode savedLightMode = null;
	private ScanSettings.MarkerMode savedMarkerMode = null;

	/**
	 * Monitor that connect() waits on and that the creation callback and its failure path notify.
	 */
	private final Object stateLock = new Object();
	/**
	 * Atomic because the UI thread writes it and the thread blocked in connect() reads it.
	 */
	private final AtomicInteger resultCode = new AtomicInteger( 0 );		// 0=Pending, 1=Success, Other=Error code

	private boolean scanning = false;		// True if explicit scan operation active
	/**
	 * Created fresh by each scan() call; the listener sets scanDone before notifying, so scan()
	 * can see a result that arrived before it started waiting.
	 */
	private Object scanLock = null;
	private AtomicBoolean scanDone = null;
	/**
	 * Data and letter symbology of the barcode received during the current scan; scan() copies
	 * them out once scanDone is true.
	 */
	private String lastBarcodeData = "";
	private String lastSymbology = "";
	/**
	 * Chooses how raw bytes become text in onBarcodeDataReceived; it is changed only through
	 * setParameter.
	 */
	private String dataFormat = ScanParams.dataFormatDefault;

	/**
	 * Supplies formName and fieldName when data is pushed to the form outside a scan.
	 */
	DensoScanner host = null;


	public FallbackScanner( DensoScanner host )
	{
		this.host = host;
	}


	// Maps a Denso symbology identifier to the library's numeric symbology code
	private int symbologyToCode( String symbology )
	{
		// All three QR variants map to 0x29, so a caller can't tell them apart by code; "S" and
		// "Q" both give 41.
		if (symbology.equals( "Q" )) return 41;		// QR:				= 0x29
		else if (symbology.equals( "S" )) return 41;	// sQRC:			= 0x29
		else if (symbology.equals( "G" )) return 41;	// iQRC:			= 0x29
		else if (symbology.equals( "Y" )) return 33;	// PDF417:			= 0x21
		else if (symbology.equals( "X" )) return 42;	// MaxiCode:		= 0x2A
		else if (symbology.equals( "Z" )) return 40;	// Data Matrix:		= 0x28
		else if (symbology.equals( "J" )) return 74;	// Aztec:			= 0x4A

		else if (symbology.equals( "A" )) return 1;		// EAN 13/ UPC A:	= 0x01
		else if (symbology.equals( "B" )) return 2;		// EAN 8:			= 0x02
		else if (symbology.equals( "C" )) return 4;		// UPCE:			= 0x04
		else if (symbology.equals( "W" )) return 35;
		else if (symbology.equals( "R" )) return 37;	// GS1 Databar:		= 0x25

		else if (symbology.equals( "I" )) return 15;	// Interleaved 2of5:= 0x0F
		else if (symbology.equals( "H" )) return 16;	// STF:				= 0x10

		else if (symbology.equals( "N" )) return 19;	// Codabar			= 0x13
		else if (symbology.equals( "M" )) return 13;	// Code 39			= 0x0D
		else if (symbology.equals( "L" )) return 25;	// Code 93			= 0x19
		else if (symbology.equals( "K" )) return 23;	// Code 128			= 0x17
		else if (symbology.equals( "P" )) return 21;	// MSI/ Plessey		= 0x15

		// Any identifier not listed gives -1, which is passed on unchanged as the scan result or
		// the code shown on the form.
		return -1;
	}



	/**
	 * Searches only the first numCodes entries, so unused slots at the end of a larger array are
	 * ignored; a numCodes larger than codes.length throws ArrayIndexOutOfBoundsException.
	 */
	private boolean containsCode( int[] codes, int numCodes, int code )
	{
		for ( int i = 0; i < numCodes; ++i )
			if (codes[ i ] == code)
				return true;

		return false;
	}



	/**
	 * Reads the scanner's current decode settings and writes one code for each enabled symbology
	 * into symbologies.values, with the number written in pnCount.index. EAN-13/UPC-A and Code 128
	 * each report two codes (0x01 and 0x03, 0x17 and 0x22), which matches the either-code test in
	 * setEnabledSymbologies. Example: with only EAN-8 and QR enabled, the values start 0x02, 0x29
	 * and the count is 2.
	 */
	public int getEnabledSymbologies( IntArrayHolder symbologies, IndexHolder pnCount )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		// At most 23 codes are written into the 128 slots, so callers must use the count rather
		// than the array length.
		int[] codes = new int[ 128 ];
		int count = 0;

		Symbologies sym = barcodeScanner.getSettings().decode.symbologies;
		if (sym.ean13UpcA.enabled)
		{
			codes[ count++ ] = 0x01;
			codes[ count++ ] = 0x03;
		}

		if (sym.ean8.enabled)
			codes[ count++ ] = 0x02;

		if (sym.upcE.enabled)
			codes[ count++ ] = 0x04;

		if (sym.itf.enabled)
			codes[ count++ ] = 0x0F;

		if (sym.stf.enabled)
			codes[ count++ ] = 0x10;

		if (sym.codabar.enabled)
			codes[ count++ ] = 0x13;

		if (sym.code39.enabled)
			codes[ count++ ] = 0x0D;

		if (sym.code93.enabled)
			codes[ count++ ] = 0x19;

		if (sym.code128.enabled)
		{
			codes[ count++ ] = 0x17;
			codes[ count++ ] = 0x22;
		}

		if (sym.msi.enabled)
			codes[ count++ ] = 0x15;

		if (sym.gs1DataBar.enabled)
			codes[ count++ ] = 0x25;

		if (sym.gs1DataBarLimited.enabled)
			codes[ count++ ] = 0x26;

		if (sym.gs1DataBarExpanded.enabled)
			codes[ count++ ] = 0x27;

		if (sym.gs1Composite.enabled)
			codes[ count++ ] = 0x2B;

		if (sym.qrCode.enabled)
			codes[ count++ ] = 0x29;

		if (sym.microQr.enabled)
			codes[ count++ ] = 0x6B;

		if (sym.dataMatrix.enabled)
			codes[ count++ ] = 0x28;

		if (sym.microPdf417.enabled)
			codes[ count++ ] = 0x24;

		if (sym.pdf417.enabled)
			codes[ count++ ] = 0x21;

		if (sym.maxiCode.enabled)
			codes[ count++ ] = 0x2A;

		if (sym.aztecCode.enabled)
			codes[ count++ ] = 0x4A;

		symbologies.values = codes;
		pnCount.index = count;

		return 0;
	}



	/**
	 * Matches two parameter names without regard to case: the data format, answered from the local
	 * field without asking the device, and point scan, read from the decode settings. An unknown
	 * name and an exception both return -6, so only lastError tells them apart.
	 */
	public int getParameter( String param, TextValue value, String space )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		try
		{
			if (param.equalsIgnoreCase( ScanParams.paramDataFormat ))
			{
				value.text = dataFormat;
				return 0;
			}
			else if (param.equalsIgnoreCase( ScanParams.paramPointScan ))
			{
				BarcodeScannerSettings settings = barcodeScanner.getSettings();
				if (settings.decode.pointScanMode == DecodeSettings.PointScanMode.ENABLED)
					value.text = ScanParams.pointScanOn;
				else
					value.text = ScanParams.pointScanOff;

				return 0;
			}
			else
			{
				lastError = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch (Exception exp)
		{
			lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionMessage( exp );
			return -6;
		}
	}



	public int connect( final Context context )
	{
		// Reset first, so an outcome left by an earlier connect can't be taken for this one.
		resultCode.set( 0 );

		CUtil.runOnUiThread( true, CDadosCarregados.currentForm.uiHandler, new Callback()
		{
			@Override
			public void execute()
			{
				try
				{
					// Success is reported later through onBarcodeManagerCreated, which sets
					// resultCode to 1 and notifies stateLock.
					BarcodeManager.create( context, FallbackScanner.this );
				}
				catch (Exception exp)
				{
					lastError = "Error creating BarcodeManager object!\r\n" + CUtil.exceptionMessage( exp );
					resultCode.set( -908 );

					// Notify connect() that the BarcodeManager is ready (for error in this case)
					synchronized (stateLock)
					{
						stateLock.notify();
					}
				}
			}
		} );

		// Wait for connect to succeed
		synchronized (stateLock)
		{
			try
			{
				// Waits at most one second. If the notify comes before this wait begins, it is
				// lost and the wait runs the full second, but resultCode is checked afterwards, so
				// the real outcome is still returned.
				stateLock.wait( 1000L );
			}
			catch (Exception ignore)
			{
			}
		}

		// 1 means success and returns 0, a negative value is the stored error, and 0 means nothing
		// reported within the wait, returned as -908.
		if (resultCode.get() < 0)
		{
			return resultCode.get();
		}
		else if (resultCode.get() == 0)
		{
			lastError = "Timeout waiting for  BarcodeManager object to be created!";
			return -908;
		}
		else
		{
			return 0;
		}
	}



	/**
	 * Turns the scanner on for the duration of the call if it was off, optionally holds the
	 * software trigger, and blocks up to timeout ms for onBarcodeDataReceived to set scanDone. On
	 * success it fills data.text and symbology.index through symbologyToCode and returns 0; a
	 * timeout or an exception returns -903. With a timeout of 0, Object.wait waits until a barcode
	 * arrives.
	 */
	public int scan( int timeout, boolean fTrigger, TextValue data, IndexHolder symbology, Handler ignore )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		// Remembered so that the scanner is turned off again only when this scan turned it on.
		boolean oldEnabledState = scannerEnabled;
		try
		{
			if (! oldEnabledState)
				setEnabledState( true );

			scanning = true;
			// Lock and flag are created before the trigger press, so a barcode delivered at once
			// still has a lock to notify.
			scanLock = new Object();
			scanDone = new AtomicBoolean( false );
			if (fTrigger)
				barcodeScanner.pressSoftwareTrigger( true );

			synchronized (scanLock)
			{
				// Checked while holding the lock, so a barcode that arrived after the trigger
				// press doesn't leave this call waiting out the whole timeout.
				if (! scanDone.get())
				{
					try
					{
						scanLock.wait( timeout );
					}
					catch (Exception ignore2)
					{
					}
				}
			}

			// The trigger is released on both the success and the timeout path before the result
			// is read.
			if (fTrigger)
				barcodeScanner.pressSoftwareTrigger( false );

			if (scanDone.get())
			{
				data.text = lastBarcodeData;
				symbology.index = symbologyToCode( lastSymbology );

				scanning = false;
			}
			else
			{
				if (! oldEnabledState)
					setEnabledState( false );

				scanning = false;
				lastError = "Timeout waiting for scan!";
				return -903;
			}

			if (! oldEnabledState)
				setEnabledState( false );

			return 0;
		}
		catch (Exception exp)
		{
			if (! oldEnabledState)
				setEnabledState( false );

			scanning = false;
			lastError = "Error performing scan operation!\r\n" + exp.getMessage();
			return -903;
		}
	}



	/**
	 * Enabling restores the saved light and marker modes and disabling forces both OFF.
	 * scannerEnabled is updated before the device call, so the data filter in
	 * onBarcodeDataReceived follows the requested state whatever the call returns.
	 */
	public int setEnabledState( boolean enabled )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		scannerEnabled = enabled;
		BarcodeScannerSettings settings = barcodeScanner.getSettings();
		if (enabled)
		{
			settings.scan.lightMode = savedLightMode;
			settings.scan.markerMode = savedMarkerMode;
		}
		else
		{
			settings.scan.lightMode = ScanSettings.LightMode.OFF;
			settings.scan.markerMode = ScanSettings.MarkerMode.OFF;
		}

		try
		{
			// The scanner is released before setSettings and claimed again on both the success and
			// the failure path, so it stays claimed after the call.
			barcodeScanner.close();

			try
			{
				barcodeScanner.setSettings( settings );
			}
			catch (Exception exp)
			{
				barcodeScanner.claim();
				lastError = "Error setting enabled state!\r\n" + exp.getMessage();
				return -905;
			}

			barcodeScanner.claim();
			return 0;
		}
		catch (Exception exp)
		{
			lastError = "Error setting enabled state!\r\n" + exp.getMessage();
			return -905;
		}
	}


	/**
	 * Turns each SDK symbology on when its code is among the first numCodes entries and off
	 * otherwise, so the list replaces the whole enabled set. Example: codes {0x29} with numCodes 1
	 * turns on qrCode, sqrc and iqrCode and turns every other symbology off.
	 */
	public int setEnabledSymbologies( int[] codes, int numCodes )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		BarcodeScannerSettings settings = barcodeScanner.getSettings();
		// Either 0x01 or 0x03 enables EAN-13/UPC-A, and either 0x17 or 0x22 enables Code 128,
		// matching the pairs that getEnabledSymbologies reports.
		settings.decode.symbologies.ean13UpcA.enabled = containsCode( codes, numCodes, 0x01 ) || containsCode( codes, numCodes, 0x03 );
		settings.decode.symbologies.ean8.enabled = containsCode( codes, numCodes, 0x02 );
		settings.decode.symbologies.upcE.enabled = containsCode( codes, numCodes, 0x04 );
		settings.decode.symbologies.itf.enabled = containsCode( codes, numCodes, 0x0F );
		settings.decode.symbologies.stf.enabled = containsCode( codes, numCodes, 0x10 );
		settings.decode.symbologies.codabar.enabled = containsCode( codes, numCodes, 0x13 );
		settings.decode.symbologies.code39.enabled = containsCode( codes, numCodes, 0x0D );
		settings.decode.symbologies.code93.enabled = containsCode( codes, numCodes, 0x19 );
		settings.decode.symbologies.code128.enabled = containsCode( codes, numCodes, 0x17 ) || containsCode( codes, numCodes, 0x22 );
		settings.decode.symbologies.msi.enabled = containsCode( codes, numCodes, 0x15 );
		settings.decode.symbologies.gs1DataBar.enabled = containsCode( codes, numCodes, 0x25 );
		settings.decode.symbologies.gs1DataBarLimited.enabled = containsCode( codes, numCodes, 0x26 );
		settings.decode.symbologies.gs1DataBarExpanded.enabled = containsCode( codes, numCodes, 0x27 );
		settings.decode.symbologies.gs1Composite.enabled = containsCode( codes, numCodes, 0x2B );
		settings.decode.symbologies.qrCode.enabled = containsCode( codes, numCodes, 0x29 );
		settings.decode.symbologies.microQr.enabled = containsCode( codes, numCodes, 0x6B );
		settings.decode.symbologies.sqrc.enabled = containsCode( codes, numCodes, 0x29 );
		settings.decode.symbologies.iqrCode.enabled = containsCode( codes, numCodes, 0x29 );
		settings.decode.symbologies.dataMatrix.enabled = containsCode( codes, numCodes, 0x28 );
		settings.decode.symbologies.microPdf417.enabled = containsCode( codes, numCodes, 0x24 );
		settings.decode.symbologies.pdf417.enabled = containsCode( codes, numCodes, 0x21 );
		settings.decode.symbologies.maxiCode.enabled = containsCode( codes, numCodes, 0x2A );
		settings.decode.symbologies.aztecCode.enabled = containsCode( codes, numCodes, 0x4A );

		try
		{
			barcodeScanner.close();

			try
			{
				barcodeScanner.setSettings( settings );
			}
			catch (Exception exp)
			{
				barcodeScanner.claim();
				lastError = "Error setting symbologies state!\r\n" + exp.getMessage();
				return -905;
			}

			barcodeScanner.claim();
			return 0;
		}
		catch (Exception exp)
		{
			lastError = "Error setting symbologies state!\r\n" + exp.getMessage();
			return -905;
		}
	}



	/**
	 * A data format value is stored as given; a value other than the three names
	 * onBarcodeDataReceived checks makes it use the SDK's decoded text. For point scan, any of
	 * three spellings enables it, and any other value disables it.
	 */
	public int setParameter( String param, String value, String space )
	{
		if (barcodeScanner == null)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		try
		{
			if (param.equalsIgnoreCase( ScanParams.paramDataFormat ))
			{
				dataFormat = value;
			}
			else if (param.equalsIgnoreCase( ScanParams.paramPointScan ))
			{
				BarcodeScannerSettings settings = barcodeScanner.getSettings();
				if (value.equalsIgnoreCase( ScanParams.pointScanOn ))
					settings.decode.pointScanMode = DecodeSettings.PointScanMode.ENABLED;
				else if (value.equalsIgnoreCase( ScanParams.pointScanOnAlias ))
					settings.decode.pointScanMode = DecodeSettings.PointScanMode.ENABLED;
				else if (value.equalsIgnoreCase( ScanParams.pointScanOnOtherAlias ))
					settings.decode.pointScanMode = DecodeSettings.PointScanMode.ENABLED;
				else
					settings.decode.pointScanMode = DecodeSettings.PointScanMode.DISABLED;

				barcodeScanner.close();
				try
				{
					barcodeScanner.setSettings( settings );
				}
				catch (Exception exp)
				{
					barcodeScanner.claim();
					// Rethrown after the scanner is claimed again, so the outer catch sets
					// lastError and returns -6.
					throw exp;
				}
				barcodeScanner.claim();
			}
			else
			{
				lastError = "Invalid or unsupported parameter!";
				return -6;
			}
			return 0;
		}
		catch (Exception exp)
		{
			lastError = "Error configuring scanner!\r\n" + CUtil.exceptionMessage( exp );
			return -6;
		}
	}



	/**
	 * Restores the saved light and marker modes before destroying the scanner and ignores errors
	 * during that step; only a failing destroy gives -911. barcodeScanner is set to null even
	 * then, and calling this while not connected does nothing and returns 0.
	 */
	public int disconnect()
	{
		int retval = 0;

		if (barcodeScanner != null)
		{
			try
			{
				barcodeScanner.close();
				BarcodeScannerSettings settings = barcodeScanner.getSettings();
				settings.scan.lightMode = savedLightMode;
				settings.scan.markerMode = savedMarkerMode;
				barcodeScanner.setSettings( settings );
			}
			catch (Exception ignore)
			{
			}

			try
			{
				barcodeScanner.destroy();
			}
			catch (Exception exp)
			{
				lastError = "Error releasing BarcodeScanner!\r\n" + CUtil.exceptionMessage( exp );
				retval = -911;
			}

			barcodeScanner = null;
		}

		if (barcodeManager != null)
		{
			barcodeManager.destroy();
			barcodeManager = null;
		}

		return retval;
	}



	///// Event listeners

	@Override
	public void onBarcodeDataReceived( BarcodeDataReceivedEvent event )
	{
		// Data that arrives while the scanner is disabled is dropped without notice.
		if (! scannerEnabled)
			return;

		for (BarcodeDataReceivedEvent.BarcodeData barcodeData : event.getBarcodeData())
		{
			String symbology = barcodeData.getSymbologyDenso();
			String data;
			// Latin1 and Bytes both go through CUtil.bytesToString; any format that matches none
			// of the three names uses the SDK's getData() text.
			if (dataFormat.equalsIgnoreCase( ScanParams.dataFormatUtf8 ))
				data = CUtil.bytesToUtf8String( barcodeData.getRawData() );
			else if (dataFormat.equalsIgnoreCase( ScanParams.dataFormatLatin1 ))
				data = CUtil.bytesToString( barcodeData.getRawData() );
			else if (dataFormat.equalsIgnoreCase( ScanParams.dataFormatBytes ))
				data = CUtil.bytesToString( barcodeData.getRawData() );
			else
				data = barcodeData.getData();

			// During a scan the data goes to the waiting scan() call; otherwise it is sent
			// straight to the current form, using the host's form and field names and the numeric
			// symbology as a string.
			if (scanning)
			{
				lastBarcodeData = data;
				lastSymbology = symbology;
				// Set before the notify, so scan() sees the result even when it checks the flag
				// before it waits.
				scanDone.set( true );
				synchronized (scanLock)
				{
					scanLock.notify();
				}
			}
			else
			{
				String strCodeType = CUtil.intToString( symbologyToCode( symbology ) );
				CDadosCarregados.currentForm.showMessage( host.formName, data, host.fieldName, strCodeType, false, "", "" );
			}
		}
	}


	/**
	 * Takes the first scanner in the list, registers this object as its data listener, turns
	 * lights and marker off, claims the scanner and stores 1 in resultCode. An empty list or any
	 * exception stores -908 instead. Every path notifies stateLock, so connect() stops waiting.
	 */
	@Override
	public void onBarcodeManagerCreated( BarcodeManager barcodeManager )
	{
		this.barcodeManager = barcodeManager;

		// Get barcode scanner
		try
		{
			List<BarcodeScanner> list = barcodeManager.getBarcodeScanners();
			if (list.size() > 0)
			{
				barcodeScanner = list.get( 0 );
				barcodeScanner.addDataListener( this );

				// Disable lights and marker to start with
				BarcodeScannerSettings settings = barcodeScanner.getSettings();
				// Saved before they are overwritten, so that setEnabledState(true) and disconnect
				// can restore the device's own modes.
				savedLightMode = settings.scan.lightMode;
				savedMarkerMode = settings.scan.markerMode;
				settings.scan.lightMode = ScanSettings.LightMode.OFF;
				settings.scan.markerMode = ScanSettings.MarkerMode.OFF;
				barcodeScanner.setSettings( settings );

				scannerEnabled = false;
				barcodeScanner.claim();

				resultCode.set( 1 );
				synchronized (stateLock)
				{
					stateLock.notify();
				}
			}
			else
			{
				lastError = "No barcode device returned by BarcodeManager";
				resultCode.set( -908 );
				synchronized (stateLock)
				{
					stateLock.notify();
				}
			}
		}
		catch (Exception exp)
		{
			lastError = "Error creating BarcodeManager object!\r\n" + CUtil.exceptionMessage( exp );
			resultCode.set( -908 );
			synchronized (stateLock)
			{
				stateLock.notify();
			}
		}
	}
}
