package com.milerel.kclientlibv50;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

// Client for scanner service

public class ScannerClient
{
	// Report of last ScannerClient call error
	String lastError = "";

	// Class members
	ServiceConnection serviceConnection = null;
	boolean connected = false;
	Messenger serviceMessenger = null;
	/**
	 * Guards responseCode, responseArg and scanReceived. Waiters use timed wait(); replies and
	 * service disconnects call notify().
	 */
	private final Object lock = new Object();
	int responseCode = 0;
	int responseArg  = 0;
	Messenger replyMessenger;
	IBinder binder;
	boolean initialized = false;
	boolean scanEnabled = false;
	public String operator = "";
	public String station  = "";
	boolean waitingForScan = false;
	boolean scanReceived = false;
	String barcode = "";
	int barcodeType = 0;

	// Handler for reply messages
	static class ServiceHandler extends Handler
	{
		// Pointer to the owner
		private WeakReference<ScannerClient> ownerRef = null;

		// Ctor sets the pointer
		ServiceHandler(ScannerClient owner)
		{
			super();
			ownerRef = new WeakReference<ScannerClient>(owner);
		}

		// Receive reply messages
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// The weak reference keeps the handler from holding the client alive. Replies arriving
			// after the client is collected are dropped.
			ScannerClient owner = ownerRef.get();
			if (owner != null)
				owner.handleReply(msg);
		}
	}

	// Handle a reply
	public void handleReply(android.os.Message reply)
	{
		// Do not process reply when ServiceConnectin is null....
		// this means unbind has been called
		if (serviceConnection == null)
			return;

		// Message 6 carries barcode data. Every other code is taken as the reply to the pending
		// request, and code 0 stays indistinguishable from "no reply".
		if (reply.what != 6)
		{
			// Set reply code and argument and notify waiting thread
			synchronized (lock)
			{
				responseCode = reply.what;
				responseArg  = reply.arg2;
				lock.notify();
			}
		}

		else
		{
			// Extract the data inthe reply message
			barcode     = reply.getData().getString("barcode");
			// The reply must hold an integer "typecode" entry, because unboxing a missing one
			// throws.
			barcodeType = mapTypeCode((Integer)reply.getData().get("typecode"));

			// If a barcode is wanted now then store it and notify waiting thread
			if (waitingForScan)
			{
				// The reply code and typecode are stored for return to the caller
				synchronized (lock)
				{
					// Set under the lock before notify, so the waiting thread sees it once it
					// wakes.
					scanReceived = true;
					responseCode = reply.what;
					responseArg  = reply.arg2;
					lock.notify();
				}
			}

			// Barcode not wanted now...hand it to the application
			else
			{
				// A barcode that arrives outside a scanBarcode wait goes straight to the current
				// form.
				CDadosCarregados.currentForm.showMessage(
					operator, barcode,  
					station, CUtil.intToString(barcodeType),
					false, "", "");
			}
		}
	}

	// Connect to the service
	public int connect(final CMyFormDlg dlg)
	{
		// Make sure not already connected
		disconnectService(dlg, dlg.uiHandler, false);

		// Check if scanner service is installed
		try
		{
			// Checking the package first gives a distinct error message before any binding is
			// attempted.
			dlg.getPackageManager().getPackageInfo("de.acdgruppe.scanservice", 0);
		}

		catch (Exception e)
		{
			lastError =
				"Error binding to scanner service!\r\n" +
				"de.acdgruppe.scanservice package not found.";
			return -908;
		}

		try
		{
			synchronized (lock) { responseCode = 0; responseArg = 0; }	// no reply of an earlier session counts

			// Create a New ServiceConnection and bind to scanner service
			CUtil.runOnUiThread(true, dlg.uiHandler, new Callback()
			{
				@Override
				public void execute()
				{
					// Create the handler for reply messages
					replyMessenger = new Messenger(new ServiceHandler(ScannerClient.this));

					// Create the ServiceConnection instance
					serviceConnection = new ServiceConnection()
					{
						// Method called by service framework when service is connected
						@Override
						public void onServiceConnected(ComponentName className, IBinder service)
						{
							// Set up messaging from this client to the service
							binder = service;
							serviceMessenger = new Messenger(service);
							connected = true;

							// Send REGISTER message to the service
							try
							{
								// Sends the REGISTER request. The service's reply arg2 is non-zero
								// when it accepted the configuration.
								Message msg = Message.obtain(null, 5, 3, 0);
								msg.replyTo = replyMessenger;
								serviceMessenger.send(msg);
							}

							// Connected has failed
							catch (RemoteException e)
							{
								connected = false;
							}
						}

						// Method called by the service framework when service is disconnected
						@Override
						public void onServiceDisconnected(ComponentName className)
						{
							connected = false;
							
							// Thread may be waiting for a scan reply when the service disconnects....
							synchronized (lock)
							{
								responseCode = 0;
								lock.notify();
							}
						}
					};

					// Create the Intent to bind to the service
					Intent intent = new Intent();
					intent.setComponent( new ComponentName( "de.acdgruppe.scanservice", "de.acdgruppe.scanservice.AcdScannerService"));

					// Bind to the service
					dlg.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			});

			// Wait (max 5 sec) for service connection & registration reply from service
			synchronized (lock)
			{
				// Checks run in this order: no connection means the bind failed; no reply code
				// means a timeout; arg2 of 0 means the service refused.
				try { lock.wait(5000); } catch (Exception e) {}
				if (!connected)
				{
					lastError = "Error binding to scanner service!";
					return -908;
				}
				if (responseCode == 0)
				{
					lastError = "Timeout waiting for scanner service!";
					return -916;
				}
				if (responseArg == 0)
				{
					disconnect(dlg, dlg.uiHandler);
					lastError = "Scanner service did not execute requested configuration!";
					return -908;
				}
			}

			// Disable the scanner
			setScanEnabled(false);
		}

		// Catch all exceptions thrown during connect to service
		catch (Exception e)
		{
			lastError = CUtil.exceptionMessage(e);
			return -908;
		}

		// SUCCESS
		initialized = true;
		return 0;
	}

	// Whether connect() completed successfully
	public boolean isInitialized()
	{
		return initialized;
	}

	// Bind to scanner service
	public int bind(Context context)
	{
		// Create the handler for reply messages
		replyMessenger = new Messenger(new ServiceHandler(ScannerClient.this));

		// Create the ServiceConnection instance
		serviceConnection = new ServiceConnection()
		{
			// Method called by service framework when service is connected
			@Override
			public void onServiceConnected(ComponentName className, IBinder service)
			{
				// Set up messaging from this client to the service
				binder = service;
				// connected becomes true only here, some time after bind() has already returned 0.
				serviceMessenger = new Messenger(service);
				connected = true;

				// Send REGISTER message to the service
				try
				{
					Message msg = Message.obtain(null, 5, 3, 0);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				}

				// Connected has failed
				catch (RemoteException e)
				{
					connected = false;
				}
			}

			// Method called by the service framework when service is disconnected
			@Override
			public void onServiceDisconnected(ComponentName className)
			{
				connected = false;

				// Thread may be waiting for a scan reply when the service disconnects....
				synchronized (lock)
				{
					responseCode = 0;
					lock.notify();
				}
			}
		};

		// Create the Intent to bind to the service
		Intent intent = new Intent();
		intent.setComponent( new ComponentName( "de.acdgruppe.scanservice", "de.acdgruppe.scanservice.AcdScannerService"));

		// Bind to the service
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// SUCCESS
		return 0;
	}

	// Unbind from scanner service
	public int unbind(Context context)
	{
		// Fields are cleared even when not connected. A null serviceConnection makes handleReply
		// ignore late replies.
		if (connected && (serviceConnection != null))
			context.unbindService(serviceConnection);
		serviceConnection = null;
		serviceMessenger = null;
		replyMessenger = null;
		connected = false;

		// SUCCESS
		return 0;
	}

	// Disconnect from the service
	public int disconnect(Context context, Handler uiHandler)
	{
		return disconnectService(context, uiHandler, true);
	}

	// Disconnect from the service
	public int disconnectService(final Context context, Handler uiHandler, final boolean notifyService)
	{
		if (connected && (serviceConnection != null))
		{
			CUtil.runOnUiThread(true, uiHandler, new Callback()
			{
				@Override
				public void execute()
				{
					try
					{
						// connect() passes false, so an earlier session is dropped without telling
						// the service.
						if (notifyService)
						{
							try
							{
								// Send disconnect message
								Message msg = Message.obtain(null, 5, 1, 0);
								// The short sleep gives the disconnect message time to go out
								// before unbinding.
								msg.replyTo = replyMessenger;
								serviceMessenger.send(msg);

								// Wait 1/10th-second for message to be sent
								CUtil.sleepMillis(100);
							}
	
							catch (RemoteException e)
							{
								connected = false;
							}
						}

						// Unbind from the service
						context.unbindService(serviceConnection);
					}

					// Catch all
					catch (Exception e)
					{
					}
				}
			});
		}
		// State is reset unconditionally, so calling this twice or while unconnected does no harm.
		serviceConnection = null;
		serviceMessenger = null;
		replyMessenger = null;
		connected = false;
		initialized = false;

		// SUCCESS
		return 0;
	}

	// Map ACD typecodes to internal symbology codes; unknown codes are returned negated
	int mapTypeCode(int accCode)
	{
		switch (accCode)
		{
			case 11: {return 1;}


			case 1: {return 13;}
			case 2: {return 19;}
			case 3: {return 23;}
			case 4: {return 16;}
			case 5: {return 101;}
			case 6: {return 15;}
			case 7: {return 25;}
			case 8: {return 3;}
			case 9: {return 4;}
			case 10: {return 2;}
			case 12: {return 26;}
			case 14: {return 21;}
			case 15: {return 34;}
			case 16: {return 108;}
			case 17: {return 33;}
			case 68: {return 62;}
			case 22: {return 60;}
			case 44: {return 107;}
			case 34: {return 66;}
			case 25: {return 35;}
			case 26: {return 36;}
			case 27: {return 50;}
			case 28: {return 41;}
			case 71: {return 41;}
			case 37: {return 42;}
			case 98: {return 74;}
			case 105: {return 13;}
			case 111: {return 1;}
			case 106: {return 25;}
			case 69: {return 22;}
			case 109: {return 40;}
			case 102: {return 30;}
			case 72: {return 7;}
			case 101: {return 19;}
			case 107: {return 23;}
			case 110: {return 67;}
			case 45: {return 74;}
			case 139: {return 9;}
			case 119: {return 15;}
			case 65: {return 21;}
			case 66: {return 33;}
			case 73: {return 8;}
			case 74: {return 27;}
			case 30: {return 61;}
			case 118: {return 76;}
			case 120: {return 67;}
			case 136: {return 11;}
			case 121: {return 17;}
			case 137: {return 12;}
			case 122: {return 42;}
			case 100: {return 64;}
			case 144: {return 110;}
			case 35: {return 38;}
			case 80: {return 109;}
			case 21: {return 71;}
			case 75: {return 5;}
			case 99: {return 63;}
			case 97: {return 65;}
			case 104: {return 26;}
			case 70: {return 61;}
			case 31: {return 62;}
		}
		// Unknown codes are returned negated, e.g. 200 gives -200. Several source codes share a
		// target (28 and 71 both give 41).
		return -accCode;
	}

	// Set the symbology list
	int setSymbologyList(int[] symbs, int count)
	{
		// Make sure connected
		if (!connected)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		// When connected, this always fails with -917.
		lastError = "ACD API does not support Symbology configuration!";
		return -917;
	}

	// Apply the symbology configuration
	int applySymbologyConfig(IntArrayHolder cmds, IndexHolder index)
	{
		// NOT SUPPORTED by ACD scanner API.....
		if (!connected)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}
		lastError = "ACD API does not support Symbology configuration!";
		return -917;
	}

	// Scan a barcode
	int scanBarcode(int waitInterval, boolean returnOnAnyScan, TextValue retBarcode, IndexHolder retSymbology)
	{
		// Make sure connected
		if (!connected)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		// Remembers the prior state so that only a scanner enabled by this call is turned off
		// again.
		boolean scannerAlreadyEnabled = scanEnabled;
		boolean userWantsScan = false;

		try
		{
			// Get the state of the scanner currently & save it....then enable if necessary
			if (!scannerAlreadyEnabled && !returnOnAnyScan)
			{
				int result = setScanEnabled(true);
				if (result != 0)
					return result;
			}

			// Set flag that a scan is wanted
			waitingForScan = true;
			// Cleared before any trigger is sent, so a scan from an earlier wait does not count.
			scanReceived = false;

			// Trigger a scan if the user wants that
			userWantsScan = returnOnAnyScan;
			// With returnOnAnyScan the scanner is not enabled here; a trigger request is sent
			// instead.
			if (userWantsScan)
			{
				Message msg = Message.obtain(null, 4, 1, 0);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			}

			// Wait for trigger or completed scan
			synchronized (lock)
			{
				// waitInterval is in milliseconds, and 0 waits until notified. A negative value
				// throws, which is swallowed, so the call returns at once as a timeout. A service
				// disconnect also wakes this wait.
				try { lock.wait(waitInterval); } catch (Exception e) {}
			}

			// Scan in progress no longer
			waitingForScan = false;

			// If a barcode was scanned, assign to return value and return with success
			if (scanReceived)
			{
				retBarcode.text = barcode;
				retSymbology.index = barcodeType;

				// Turn off scanner if scan was received
				if (scanEnabled && !scannerAlreadyEnabled)
					return setScanEnabled(false);

				else
					return 0;
			}

			// Disable the scanner
			if (scanEnabled && !scannerAlreadyEnabled)
			{
				int result = setScanEnabled(false);
				if (result != 0)
					return result;
			}

			// Fell through....this is a timeout error
			lastError = "Timeout waiting for scan!";
			return -903;
		}

		// Catch all exceptions
		catch (Exception e)
		{
			// Restores the scanner only when it was on before and is now recorded as off.
			if (!scanEnabled && scannerAlreadyEnabled)
				setScanEnabled(true);
			lastError = "Error scanning barcode!\r\n" + CUtil.exceptionMessage(e);
			return -905;
		}
	}

	// Enable or disable the scanner
	public int setScanEnabled(boolean enabled)
	{
		// Make sure connected
		if (!connected)
		{
			lastError = "Not connected to scanner!";
			return -912;
		}

		// Stop any scan waits in progress
		waitingForScan = false;

		// Records the requested state before the service confirms it, including on timeout or
		// error.
		scanEnabled = enabled;
		int flag = enabled ? 1 : 0;

		try
		{
			// Send enable/disable message and wait for reply from service
			synchronized (lock)
			{
				// The lock is held while sending. The handler needs the lock to post the reply,
				// and wait() releases it, so a fast reply cannot notify before the wait begins.
				responseCode = 0;
				Message msg = Message.obtain(null, 7, flag, 0);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);

				try { lock.wait(5000); } catch (Exception e) {}

				// Connection loss is checked first because a disconnect also zeroes responseCode.
				if (!connected)
				{
					lastError = "Connection to scanner lost!";
					return -905;
				}
				if (responseCode == 0)
				{
					lastError = "Timeout waiting for scanner service!";
					return -916;
				}
			}
		}

		// Catch all exceptions
		catch (Exception e)
		{
			lastError = "Error setting enabled state!\r\n" + CUtil.exceptionMessage(e);
			return -905;
		}

		// SUCCESS
		return 0;
	}
}
