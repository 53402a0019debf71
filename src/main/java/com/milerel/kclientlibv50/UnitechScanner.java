/*
 * Drives a barcode scanner through the vendor scan service's broadcast intents, or hands every
 * call to a BarcodeReceiver when that one opens. connect tries the BarcodeReceiver first.
 * Otherwise it checks the manufacturer, sends the init, scan2key-off, terminator and close
 * broadcasts, stores the context and registers this receiver. Until connect succeeds, methods
 * without a delegate return -912, because context stays null. Scan text and symbology type come in
 * separate broadcasts that onReceive pairs up. A pair either wakes a blocked waitForScan through
 * scanLock and scanReady, or goes straight to the current form with the stored prefix and suffix.
 * release unregisters, clears the context and closes any delegate.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnitechScanner extends BroadcastReceiver {

	// Settings
	private String prefix = "";			// prefix and suffix to append to scans
	private String suffix = "";

	private String errorMessage = "";	// info about last error
	
	// Status
	boolean scanning = false;
	/**
	 * True once this receiver has been unregistered; disconnect and release check it so
	 * unregisterReceiver is not called twice, which Android rejects.
	 */
	boolean stopped = false; 
	Context context;
	
	/**
	 * A new lock and flag are created on every waitForScan call; onReceive uses them only while
	 * waitingForScan is true.
	 */
	private boolean waitingForScan = false;
	private Object scanLock = null;
	private AtomicBoolean scanReady = null;
	private String lastData = "";
	private int lastDataType = -1;
	/**
	 * Chooses whether scan text comes from the text broadcast or is converted from the byte
	 * broadcast as hex, base64 or raw.
	 */
	private String dataMode = ScanParams.DATA_MODE_DEFAULT;
	/**
	 * Once setParameter turns this on, it stays on, and every later startListening also subscribes
	 * to the byte broadcast.
	 */
	private boolean byteDataEnabled = false;

	/**
	 * The pending half-pairs: text stays empty and type stays -1 until their broadcasts arrive, in
	 * either order.
	 */
	String receivedText = "";
	int receivedType = -1;
	
	boolean isTb85 = false;
	
	/**
	 * Sent as the INDEX extra of every setting broadcast.
	 */
	private int bundleIndex = 2;
	private BarcodeReceiver delegate = null;			// Delegate scanner object, used instead of the Unitech broadcasts when available.
	
	
	// Convert KClient symbology ID to Unitech setting number (-1 if not supported)
	static int mapSymbologyId(int codeId) {
		// For example, codeId 3 yields setting 1 and codeId 5 yields 3013; unlisted ids such as 14
		// yield -1, and setSymbologies skips those.
		switch (codeId) {
			case 1:
				return 3;
			case 2:
				return 4;
			case 3:
				return 1;
			case 4:
				return 2;
			case 5:
				return 3013;
			case 6:
				return 3009;
			case 7:
				return 3001;
			case 8:
				return 3005;
			case 9:
				return 3014;
			case 10:
				return 3010;
			case 11:
				return 3002;
			case 12:
				return 3006;
			case 13:
				return 0;
			case 15:
				return 6;
			case 16:
				return 5;
			case 17:
				return 618;
			case 19:
				return 7;
			case 21:
				return 11;
			case 23:
				return 8;
			case 25:
				return 9;
			case 26:
				return 10;
			case 33:
				return 15;
			case 34:
				return 14;
			case 35:
				return 84;
			case 36:
				return 227;
			case 37:
				return 338;
			case 38:
				return 339;
			case 39:
				return 340;
			case 40:
				return 292;
			case 41:
				return 293;
			case 42:
				return 294;
			case 60:
				return 576;
			case 61:
				return 89;
			case 62:
				return 90;
			case 65:
				return 291;
			case 66:
				return 290;
			case 67:
				return 326;
			case 68:
				return 408;
			case 69:
				return 581;
			case 70:
				return 371;
			case 71:
				return 13;
			case 73:
				return 617;
			case 74:
				return 574;
			case 79:
				return 592;
			case 102:
				return 85;
			case 106:
				return 91;
			case 107:
				return 573;
			case 108:
				return 12;
			case 111:
				return 3019;
			default:
				return -1;
		}
	}

	
	// Map scanner symbology ID to KClient symbology ID (unknown types are returned negated)
	static int mapSymbology(int codetype, boolean isTb85)
	{
		// Without isTb85 the conversion is left to CodeIdConverter. With it, this table applies;
		// for example type 8 gives 3. Listed types with no counterpart, and any type not listed,
		// come back negated, so 200 gives -200.
		if (!isTb85)
			return CodeIdConverter.fromScannerCode(codetype);
		
		switch (codetype)
		{
			case 1: return 13;
			case 2: return 19;
			case 3: return 23;
			case 4: return 16;
			case 5: return 101;
			case 6: return 15;
			case 7: return 25;
			case 8: return 3;
			case 9: return 4;
			case 10: return 2;
			case 11: return 1;
			case 12: return 26;
			case 13: return 28;
			case 14: return 21;
			case 15: return 34;
			case 16: return 108;
			case 17: return 33;
			case 18: return 24;
			case 19: return 13;
			case 20: return -20;
			case 21: return 71;
			case 22: return 60;
			case 23: return 102;
			case 24: return -24;
			case 25: return 35;
			case 26: return 36;
			case 27: return 40;
			case 28: return 41;
			case 29: return -29;
			case 30: return 61;
			case 31: return 62;
			case 32: return 103;
			case 33: return 35;
			case 34: return 66;
			case 35: return 65;
			case 36: return 67;
			case 37: return 42;
			case 38: return 64;
			case 39: return 106;
			case 40: return 104;
			case 41: return -41;
			case 44: return 107;
			case 45: return 74;
			case 46: return -46;
			case 48: return 37;
			case 49: return 38;
			case 50: return 39;
			case 52: return 79;
			case 53: return -53;
			case 54: return 73;
			case 55: return -55;
			case 56: return -56;
			case 57: return 17;
			case 72: return 7;
			case 73: return 8;
			case 74: return 6;
			case 75: return 5;
			case 80: return 109;
			case 81: return 46;
			case 82: return 47;
			case 83: return 48;
			case 84: return 45;
			case 85: return 44;
			case 86: return 43;
			case 87: return 49;
			case 88: return 50;
			case 89: return 59;
			case 90: return 70;
			case 97: return 54;
			case 98: return 55;
			case 99: return 56;
			case 100: return 53;
			case 101: return 52;
			case 102: return 51;
			case 103: return 57;
			case 104: return 58;
			case 105: return -105;
			case 114: return 68;
			case 115: return 69;
			case 136: return 11;
			case 137: return 12;
			case 138: return 10;
			case 139: return 9;
			case 144: return 110;
			case 154: return 105;
			case 180: return -180;
			case 183: return -183;
			default: return -codetype;
		}
	}

	// Send setting to scanner
	private void sendSetting(int id, byte value)
	{
		boolean isExt = false;
		byte EXT = 0;

		// Ids above 0xEF are sent as extended settings, with the high byte in EXT and the low byte
		// in NUM. For example 3013 (0x0BC5) gives EXT 0x0B and NUM 0xC5, and 402 gives EXT 0x01
		// and NUM 0x92. Id 84 is sent with EXT 0 and NUM 84.
		if (id > 0x00ef)
			isExt = true;

		byte NUM = (byte)(id & 0xff);

		if (isExt)
		{
			EXT = (byte)(id >> 8);
			NUM = (byte) (id & 0xff);

		}
		else
			NUM = (byte)(id & 0xff);

		Bundle data = new Bundle();
		data.putBoolean("enable", true);
		data.putInt("INDEX", bundleIndex);
		data.putBoolean("EXTEND", isExt);
		data.putByte("EXT", EXT);
		data.putByte("NUM", NUM);
		data.putByte("VALUE", value);

		Intent intent = new Intent();
		intent.setAction("unitech.scanservice.setting").putExtras(data);
		context.sendBroadcast(intent);
	}
	
	// Get list of enabled symbologies
	int getEnabledSymbologies(IntArrayHolder codes, IndexHolder count)
	{
		// Without a delegate this never succeeds: it returns -912 before connect and -917 after.
		if (delegate != null)
			return delegate.getEnabledCodes(codes, count);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		errorMessage = "Getting enabled symbologies is not supported by this scanner SDK!";
		return -917;
	}

	// Return last error message
	public String getLastError()
	{
		if (delegate != null)
			return delegate.getLastError();

		return errorMessage;
	}

	// Get a scanner parameter
	public int getParameter(String name, TextValue value, String desc)
	{
		// Only the data mode can be read, and it comes from the cached dataMode rather than from
		// the device.
		if (delegate != null)
			return delegate.getParameter(name, value, desc);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		try
		{
			if (name.equalsIgnoreCase(ScanParams.PARAM_DATA_MODE))
				value.text = dataMode;
			else if (name.equalsIgnoreCase(ScanParams.PARAM_PICK_LIST_MODE))
			{
				errorMessage = "Getting pick list mode state is unsupported by this SDK!";
				return -917;
			}
			else
			{
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch (Exception ex)  // Should never get here
		{
			errorMessage = "Error reading scanner configuration!\r\n" + CUtil.exceptionMessage(ex);
			return -6;
		}

		return 0;		// All okay
	}

	// Initialize scanner
	public int connect(Context context)
	{
		// When the BarcodeReceiver opens, it becomes the delegate and the method returns at once.
		// This receiver is then never registered, and context stays null.
		BarcodeReceiver receiver = new BarcodeReceiver();
		if (receiver.open(context) == 0)
		{
			delegate = receiver;
			return 0;
		}

		// Either the manufacturer or the brand must start with the vendor name, ignoring case;
		// otherwise it returns -908 with both values in the message.
		if (!Build.MANUFACTURER.toUpperCase().startsWith("UNITECH") && !Build.BRAND.toUpperCase().startsWith("UNITECH"))
		{
			errorMessage = "This is not a Unitech device!\r\n" +
					"Detected Device: " + Build.MANUFACTURER + ", " + Build.BRAND;
			return -908;
		}
		
		// isTb85 picks which table mapSymbology uses for every scan after this.
		if (Build.MODEL.toUpperCase().contains("TB85"))
			isTb85 = true;
		else
			isTb85 = false;

		Bundle data;
		Intent intent;

		// Init the service, switch off scan2key so data comes as intents, and clear the terminator
		// so nothing is appended to scans. Then close the scanner so it starts off, matching
		// scanning = false.
		data = new Bundle();
		data.putBoolean("enable", true);
		intent = new Intent();
		intent.setAction("unitech.scanservice.init").putExtras(data);
		context.sendBroadcast(intent);

		// turn off scan2key mode and use intent instead.
		data = new Bundle();
		data.putBoolean("scan2key", false);
		intent = new Intent();
		intent.setAction("unitech.scanservice.scan2key_setting").putExtras(data);
		context.sendBroadcast(intent);

		// clear terminators
		data = new Bundle();
		data.putString("terminator", "");
		intent = new Intent();
		intent.setAction("unitech.scanservice.terminator").putExtras(data);
		context.sendBroadcast(intent);

		// close scanning function
		data = new Bundle();
		data.putBoolean("close", true);
		intent = new Intent();
		intent.setAction("unitech.scanservice.close").putExtras(data);
		context.sendBroadcast(intent);

		// Storing the context marks the scanner as connected for every method that checks context
		// for null.
		this.context = context;
		scanning = false;
		stopped = false;

		// Set up listener
		startListening();
		
		return 0;
	}

	// Release resources
	public int disconnect()
	{
		// The stopped flag makes a second call a no-op returning 0.
		if (delegate != null)
			return delegate.unregister();

		if (stopped)		// Already stopped
			return 0;
		stopped = true;

		if (context != null)
			context.unregisterReceiver(this);
		
		return 0;
	}
	
	// Start listening for scans
	public int startListening()
	{
		if (delegate != null)
			return delegate.register();
		

		// The half-pairs are reset so a fragment received before re-registering cannot join a new
		// scan. With a null context, only this reset happens.
		stopped = false;
		receivedText = "";
		receivedType = -1;
		if (context != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("unitech.scanservice.data");
			if (byteDataEnabled)
				filter.addAction("unitech.scanservice.databyte");
			filter.addAction("unitech.scanservice.datatype");

			// It is registered as exported so broadcasts from the scan service's own process can
			// reach it.
			if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(this, filter);
		}
		
		return 0;
	}
	
	// Wait for scan from the handset
	int waitForScan(final int timeout, final boolean useTrigger, TextValue data, IndexHolder codeId) 
	{
		// timeout is in milliseconds and goes to Object.wait, so 0 waits until a scan arrives. On
		// success the code id is the mapSymbology result, negative for unknown types; a timeout
		// returns -903.
		if (delegate != null)
			return delegate.decode(timeout, useTrigger, data, codeId);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		// The earlier scanning state is kept so the scanner is switched off again afterward only
		// if this call switched it on. Switching it on blocks for about two seconds inside
		// setScanning.
		boolean oldScanning = scanning;
		
		// Turn on scanner if not already on
		if (!scanning)
			setScanning(true, prefix, suffix);

		// With useTrigger, a software key press starts the read, and a release is sent on both the
		// timeout and the success paths.
		if (useTrigger)
		{
			Bundle data2 = new Bundle();
			data2.putBoolean("scan", true);
			Intent intent = new Intent();
			context.sendBroadcast(intent.setAction("unitech.scanservice.software_scankey").putExtras(data2));
		}
		
		// Entrar em modo de espera e esperar o retorno de byte
		waitingForScan = true;
		scanLock = new Object();
		scanReady = new AtomicBoolean(false);
		synchronized(scanLock)
		{
			try 
			{
				scanLock.wait(timeout);		// Espera até receber a resposta ou dar erro de timeout
			}
			catch (Exception ex)
			{
			}
			// An interrupted wait is swallowed, and if no scan was flagged it is handled the same
			// way as a timeout.
			if (!scanReady.get())		// Caso tenha dado erro (timeout), sai fora...
			{
				if (useTrigger)
				{
					Bundle data2 = new Bundle();
					data2.putBoolean("scan", false);
					Intent intent = new Intent();
					context.sendBroadcast(intent.setAction("unitech.scanservice.software_scankey").putExtras(data2));
				}

				if (!oldScanning)
					setScanning(false, prefix, suffix);
				
				waitingForScan = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}
		
		// The pair copied by onReceive is returned, with the scanner type converted to a client
		// code id by mapSymbology.
		data.text = lastData;
		codeId.index = mapSymbology(lastDataType, isTb85);

		if (useTrigger)
		{
			Bundle data2 = new Bundle();
			data2.putBoolean("scan", false);
			Intent intent = new Intent();
			context.sendBroadcast(intent.setAction("unitech.scanservice.software_scankey").putExtras(data2));
		}

		waitingForScan = false;
		if (!oldScanning)
			setScanning(false, prefix, suffix);
		
		return 0;
	}
	
	// Turn scanner on and off
	public int setScanning(boolean enable, String termBefore, String termAfter)
	{
		if (delegate != null)
			return delegate.setTrigger(enable, termBefore, termAfter);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		// The flag, prefix and suffix are stored even when switching off, and the pending
		// half-pairs are cleared so an old fragment is not joined to the next scan.
		scanning = enable;
		prefix = termBefore;
		suffix = termAfter;
		
		receivedText = "";
		receivedType = -1;
		
		String action = "";
		Intent intent = new Intent();
		
		if (enable)		// Turning scanner on
		{
			action = "unitech.scanservice.start";
			
          // ---------- Sending Broadcast to UDC Scan Server to active scanner -----------------------//
          Intent intent2 = intent.setAction(action);
          // Only the start broadcast names the service package. It is followed by a two-second
          // sleep, and close by a 100 ms sleep, both on the caller's thread.
          intent2.setPackage("com.unitech.scanservice"); /// force explicite-package: com.unitech.scanservice //
          context.sendBroadcast(intent2);
          CUtil.sleepMillis(2000);
		}
		
		else 	// Turning scanner off
		{
			Bundle data = new Bundle();
			data.putBoolean("close", true);
			context.sendBroadcast(intent.setAction("unitech.scanservice.close").putExtras(data));
			CUtil.sleepMillis(100);
		}

		return 0;
	}

	// Set enabled symbologies
	int setSymbologies(int[] codes, int len)
	{
		if (delegate != null)
			return delegate.setEnabledCodes(codes, len);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		// sendSetting cannot work without turning this on.
		boolean restore = scanning;
		// The scanner is started here without changing the scanning flag, so only the restore
		// check below knows it was switched on.
		if (!scanning)
		{
			Intent intent = new Intent();
			String action = "unitech.scanservice.start";

			// ---------- Sending Broadcast to UDC Scan Server to active scanner -----------------------//
			Intent intent2 = intent.setAction(action);
			intent2.setPackage("com.unitech.scanservice"); /// force explicite-package: com.unitech.scanservice //
			context.sendBroadcast(intent2);
			CUtil.sleepMillis(2000);
		}

		// Every known code id with a setting number is sent, 1 if it appears in codes and 0
		// otherwise. For example, with codes {3}, setting 1 gets 1 and setting 3 gets 0.
		for (int codeId: CodeIdConverter.ALL_CODE_IDS)
		{
			int code = mapSymbologyId(codeId);
			if (code < 0)
				continue;

			sendSetting(code, (byte) (CodeIdConverter.isCodeEnabled(codes, codes.length, codeId) ? 1 : 0));
		}

		CUtil.sleepMillis(1000);

		// After a one-second pause, the scanner is closed again only if it was off on entry.
		if (!restore)
		{
			Bundle data = new Bundle();
			data.putBoolean("close", true);
			Intent intent = new Intent();
			intent.setAction("unitech.scanservice.close").putExtras(data);
			context.sendBroadcast(intent);
		}

		return 0;
	}

	
	// Configura um parametro do scanner
	public int setParameter(String name, String value, String param3)
	{
		if (delegate != null)
			return delegate.setParameter(name, value, param3);

		if (context == null)		// Not connected
		{
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		try
		{
			if (name.equalsIgnoreCase(ScanParams.PARAM_DATA_MODE))
			{
				// The mode text is not validated; any value other than hex, base64 or raw behaves
				// as plain text in onReceive. The first mode change re-registers the receiver so
				// the byte broadcast is included.
				dataMode = value;
				if (!byteDataEnabled)
				{
					byteDataEnabled = true;
					disconnect();
					startListening();
				}
			}
			
			else if (name.equalsIgnoreCase(ScanParams.PARAM_PICK_LIST_MODE))
			{
				// "on", "true" or "yes", ignoring case, send 1 to setting 402; any other value
				// sends 0.
				byte val = (byte)((value.equalsIgnoreCase(ScanParams.VALUE_ON) || value.equalsIgnoreCase(ScanParams.VALUE_TRUE) || value.equalsIgnoreCase(ScanParams.VALUE_YES)) ? 1 : 0);
				sendSetting(402, val);
			}
			else
			{
				errorMessage = "Invalid or unsupported parameter!";
				return -6;
			}
		}
		catch (Exception ex)  // Should never get here
		{
			errorMessage = "Error configuring scanner!\r\n" + CUtil.exceptionMessage(ex);
			return -6;
		}

		return 0;		// All okay
	}

	public int release()
	{
		// Clearing context makes later calls return -912 until connect runs again. stopped is
		// reset so a new connection starts fresh.
		if (context != null && !stopped)
			context.unregisterReceiver(this);

		context = null;
		scanning = false;
		stopped = false;

		if (delegate != null)
		{
			// The delegate's error text is copied before the delegate is dropped, so getLastError
			// still reports why close failed.
			int result = delegate.close();
			errorMessage = delegate.getLastError();
			delegate = null;

			return result;
		}

		return 0;
	}

	// This is fired when a scan occurs
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle data;
		int codeId;
		String action = intent.getAction();
		
		if (action == null)
			return;

		data = intent.getExtras();
		if (data == null)
			return;

		// In hex, base64 or raw mode the text broadcast is ignored and text comes only from the
		// byte broadcast. In any other mode the byte broadcast is ignored.
		if (action.equalsIgnoreCase("unitech.scanservice.data"))
		{
			if (!dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_HEX) && !dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_BASE64) && !dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_RAW))
				receivedText = data.getString("text");
		}

		else if (action.equalsIgnoreCase("unitech.scanservice.databyte"))
		{
			byte[] bytes = data.getByteArray("text");
			if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_HEX))
				receivedText = CUtil.bytesToHexString(bytes);
			else if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_BASE64))
				receivedText = CUtil.bytesToBase64(bytes);
			else if (dataMode.equalsIgnoreCase(ScanParams.DATA_MODE_RAW))
				receivedText = CUtil.bytesToString(bytes);
		}

		else if (action.equalsIgnoreCase("unitech.scanservice.datatype"))
			receivedType = data.getInt("text", -1);

		// Desenfileira os dados e acrescenta no formulário
		if (receivedText == null || receivedText.isEmpty() || receivedType < 0)
			return;				// Records have to be in pairs! Wait for complete pair.

		// A pending waitForScan gets the pair through lastData and lastDataType, with scanReady
		// set before the notify. Otherwise the scan goes to the current form, with the mapped id
		// as text, for example "3" for type 8 when isTb85 is set.
		if (waitingForScan)
		{
			this.lastData = receivedText;
			this.lastDataType = receivedType;
			
			scanReady.set(true);
			synchronized(scanLock)
			{
				scanLock.notify();
			}
		}
		
		else
		{
			codeId = mapSymbology(receivedType, isTb85);
			CDadosCarregados.currentForm.showMessage(prefix, receivedText, suffix, CUtil.intToString(codeId), false, "", "");
		}
		
		// Clearing both halves after use makes the next scan start a new pair.
		receivedText = "";
		receivedType = -1;
	}

}
