package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class ServerConnection {

	public static String charsetName = "";
	SecureRandom random = new SecureRandom();
	byte[] headerBuffer = new byte[2];
	byte[] lengthBuffer = new byte[10];
	FormDefinition settings = null;
	volatile boolean stopFlag = true;
	ReentrantLock lock = new ReentrantLock();
	String lastError = "";
	boolean connected = false;	
	volatile boolean keepAliveRunning = false;
	int bufferCapacity = 10000;
	byte[] receiveBuffer = new byte[bufferCapacity];

	// Reply code and length of the last received packet
	String replyCode;
	int receivedLength;

	// Query results
	String columnHeader;
	String[] rows;
	int rowCount;
	int rowIndex;
	boolean endOfRows;

	// Encryption keys
	String aesKey;
	String cipherKey;

	// Socket
	Socket tcpSocket;
	// Bluetooth
	BluetoothSocket bluetoothSocket;
	// Streams
	OutputStream outputStream;
	InputStream inputStream;

	// Data source type
	CDadosCarregados.ConnectionType dataSourceType;

	// Params needed for reconnect
	String dataSourceName;
	String userName;
	String password;
	String databaseName;
	int connectionPort;
	String providerName;
	int connectionFlags;
	String instanceName;
	boolean useSecure;
	boolean useCompression;

	// Flags
	boolean sqlInjectionCheck;

	
	public ServerConnection()
	{
		settings = null;
		sqlInjectionCheck = false;
		tcpSocket = null;
		bluetoothSocket = null;
	}	
	
	int openConnection(String destination, int type, int direction, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "1" + tab + destination + tab + CUtil.intToString(type) + tab +
			CUtil.intToString(direction), 1))
		{
			disconnect();
			strError.text = "Error sending HDC connection request!";
			return 51;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC connection request answer or timeout occurred!";
			return 52;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC connection request!";
			return 53;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(lastError.equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 54;
		}		
	}
	
	int drawLine(int left, int top, int right, int bottom, int width, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "9" + tab + CUtil.intToString(left) + tab + CUtil.intToString(top)
				+ tab + CUtil.intToString(right) + tab + CUtil.intToString(bottom) + tab + CUtil.intToString(width),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC DrawLine request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC DrawLine request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC DrawLine request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int setFont(double fontSize, boolean bolFontBold, boolean bolFontItalic, 
			boolean bolFontUnderline, String strFontName, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "5" + tab + CUtil.DoubleToString(fontSize, 12, 3)
				+ tab + CUtil.boolToFlag(bolFontBold) + tab + CUtil.boolToFlag(bolFontItalic)
				+ tab + CUtil.boolToFlag(bolFontUnderline) + tab + strFontName,
				1))
		{
			disconnect();
			strError.text = "Error sending HDC SetFont request!";
			return 91;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC SetFont request answer or timeout occurred!";
			return 92;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC SetFont request!";
			return 93;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 94;
		}		
	}
	
	int setFontName(String strFontName, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "6" + tab + strFontName, 1))
		{
			disconnect();
			strError.text = "Error sending HDC SetFont request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC SetFont request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC SetFont request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int drawText(String strText, MutableRect rect, long lngFlags, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "11" + tab + strText + tab + CUtil.intToString(rect.getLeft())
				+ tab + CUtil.intToString(rect.getTop()) + tab + CUtil.intToString(rect.getRight())
				+ tab + CUtil.intToString(rect.getBottom()) + tab + CUtil.LongToString(lngFlags),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC DrawText request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC DrawText request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC DrawText request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int drawFrameRect(MutableRect rect, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "7" + tab + CUtil.intToString(rect.getLeft())
				+ tab + CUtil.intToString(rect.getTop()) + tab + CUtil.intToString(rect.getRight())
				+ tab + CUtil.intToString(rect.getBottom()),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC FramRect request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC FramRect request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC FramRect request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int drawEllipse(MutableRect rect, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "8" + tab + CUtil.intToString(rect.getLeft())
				+ tab + CUtil.intToString(rect.getTop()) + tab + CUtil.intToString(rect.getRight())
				+ tab + CUtil.intToString(rect.getBottom()),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC Ellipse request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC Ellipse request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC Ellipse request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int getTextHeight(String strText, int width, IndexHolder height, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "10" + tab + strText + tab
				+ CUtil.intToString(width),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC GetTextHeight request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC GetTextHeight request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC GetTextHeight request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
		{
			// Extract height
			height.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 1, '\b'));
			return 0;	// OK
		}
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}

	int getTextWidth(String strText, int height, IndexHolder width, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "13" + tab + strText + tab
				+ CUtil.intToString(height),
				1))
		{
			disconnect();
			strError.text = "Error sending HDC GetTextWidth request!";
			return 101;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC GetTextWidth request answer or timeout occurred!";
			return 102;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC GetTextWidth request!";
			return 103;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
		{
			// Extract width
			width.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 1, '\b'));
			return 0;	// OK
		}
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 104;
		}		
	}
	
	int reset()	
	{
		// Build request
		if(!sendMessage("62", "0", 1))
		{
			disconnect();
			return -1;
		}

		// Tell server that the transaction was completed
		if(!sendMessage("90", "", 1))
		{
			disconnect();
			return -2;
		}
		CUtil.sleepMillis(500);
		disconnect();
		return 0;
	}
	
	int getDeviceCaps(IndexHolder vertSize, IndexHolder horzSize, IndexHolder logPixelsY, 
			IndexHolder logPixelsX, TextValue strError)
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "3", 1))
		{
			disconnect();
			strError.text = "Error sending HDC GetDeviceCaps request!";
			return 71;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC GetDeviceCaps request answer or timeout occurred!";
			return 72;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC GetDeviceCaps request!";
			return 73;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
		{
			// Extract pixel dimensions
			vertSize.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 1, '\b'));
			horzSize.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 2, '\b'));
			logPixelsY.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 3, '\b'));
			logPixelsX.index = CUtil.StringToInt(CUtil.getFieldByChar(lastError, 4, '\b'));
			return 0;	// OK
		}
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 74;
		}		
	}

	int newPage(TextValue strError)	
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "4", 1))
		{
			disconnect();
			strError.text = "Error sending HDC NewPage request!";
			return 81;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC NewPage request answer or timeout occurred!";
			return 82;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC NewPage request!";
			return 83;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 84;
		}		
	}

	int finishDocument(TextValue strError)	
	{
		// Build request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("62", "2", 1))
		{
			disconnect();
			strError.text = "Error sending HDC FinishDocument request!";
			return 61;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC FinishDocument request answer or timeout occurred!";
			return 62;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC FinishDocument request!";
			return 63;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 64;
		}		
	}


	int drawImage(String strFileName, int left, int top, int width, int height, TextValue strError)
	{
		final String tab = String.valueOf('\b');		
		// Get total sending attempts
		int intSendAttempts = settings.turnaroundTime;

		strError.text = "";
		int intError = -1;
		while(intSendAttempts >= 0)
		{
			// Build request
			if(!sendMessage("62", "12" + tab + strFileName + tab +
					CUtil.LongToString(CUtil.fileLength(strFileName)) +
					tab + CUtil.LongToString(left) + tab + CUtil.LongToString(top) + tab + 
					CUtil.LongToString(width) + tab + CUtil.LongToString(height), 1))
			{
				disconnect();
				strError.text = "Error sending HDC DrawImage request!";
				return 101;
			}

			// Send file
			intError = sendImageFile(strFileName, strError);
			--intSendAttempts;
			// Retry on negative errors
			if(intError < 0)
				continue;
			if(intError > 0)
			{
				disconnect();
				strError.text = "Error sending HDC DrawImage request!\r\n" + strError.text;
				return 102;
			}
			break;
		}
		if(intError != 0)
		{
			disconnect();
			strError.text = "Error sending HDC DrawImage request!\r\n" + strError.text;
			return 103;
		}
		strError.text = "";


		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			strError.text = "Error receiving HDC DrawImage request answer or timeout occurred!";
			return 104;
		}
		if(!replyCode.equals("63"))
		{
			strError.text = "Invalid answer received to HDC DrawImage request!";
			return 105;
		}

		// Check result
		// Check for error
		lastError = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.getFieldByChar(lastError, 0, '\b').equals("OK"))
			return 0;	// OK
		else
		{
			strError.text = CUtil.getFieldByChar(lastError, 1, '\b');
			return 106;
		}		
	}


	int sendImageFile(String strFileName, TextValue strError)
	{

		// Start thread to send pings to server
		startPingThread();

		// Compress file
		strError.text = CUtil.zipFile(2, strFileName, strFileName + ".LZM");
		if(!strError.text.equals(""))
		{
			// Stop ping thread
			waitForPingStop();

			//////////////////////////////////////////////////
			// Notify server of problem
			//////////////////////////////////////////////////
			sendMessage("97", "Error compressing file! " + strError.text, 1);

			// Delete compressed image
			new File(strFileName + ".LZM").delete();
			return 211;
		}

		// Stop ping thread
		waitForPingStop();

		// Get image length
		CUtil.fileLength(strFileName + ".LZM");

		// Open file
		FileInputStream ifs;
		try
		{
			ifs = new FileInputStream(strFileName + ".LZM");
		}
		catch(Exception ex)
		{
			strError.text = "Error opening image file to send to server!\r\n" + ex.toString();
			// Delete compressed image
			new File(strFileName + ".LZM").delete();
			return 201;
		}

		// Allocate buffer for file
		byte packetBuffer[] = new byte[1000];
		// Send data
		int numPacketsSent;
		try
		{
			int bytesLength = ifs.read(packetBuffer, 0, 1000);
			numPacketsSent = 0;
			while(bytesLength > 0)
			{
				// Send packet
				if(!sendPacket("04", packetBuffer, bytesLength, settings.turnaroundTime))
				{
					//////////////////////////////////////////////////
					// Notify server of problem
					//////////////////////////////////////////////////
					sendMessage("97", "Error sending data to server!", 1);
	
					// Close file
					ifs.close();
					strError.text = "Error sending image file to server!";
					// Delete compressed image
					new File(strFileName + ".LZM").delete();
					return 204;
				}
				++numPacketsSent;

				// Read next block
				bytesLength = ifs.read(packetBuffer, 0, 1000);

				// Sleep between packets
				CUtil.sleepMillis(settings.waitTime * 10);		
			}

			// Close file
			ifs.close();
		}
		catch(Exception ex)
		{
			strError.text = "Error reading image file to send to server!\r\n" + ex.toString();
			try
			{
				ifs.close();
			}
			catch(Exception ex2)
			{
			}
			// Delete compressed image
			new File(strFileName + ".LZM").delete();
			return 211;
		}
		// Delete compressed image
		new File(strFileName + ".LZM").delete();

		////////////////////////////////////////////////////////
		// Send DATA_END packet to server
		////////////////////////////////////////////////////////

		// Send DATA_END message
		if(!sendMessage("05", CUtil.intToString(numPacketsSent), 1))
		{
			//////////////////////////////////////////////////
			// Notify server of problem
			//////////////////////////////////////////////////
			sendMessage("97", "Error sending data to server!", 1);
			strError.text = "Error sending image file to server!";
			return 205;
		}

		// Wait for response
		if(!receiveReply())
		{
			//////////////////////////////////////////////////
			// Notify server of problem
			//////////////////////////////////////////////////
			sendMessage("97", "Error receiving answer from server!", 1);
			strError.text = "Error sending image file to server!";
			return 206;
		}
		// Check response
		if(replyCode.equals("37"))
		{
			strError.text = "Error sending image file to server!\r\n" + CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);

			//////////////////////////////////////////////////
			// Notify server of problem
			//////////////////////////////////////////////////
			sendMessage("97", "Server replied with an error!", 1);
			return 207;
		}
		if(!replyCode.equals("06"))
		{
			//////////////////////////////////////////////////
			// Notify server of problem
			//////////////////////////////////////////////////
			sendMessage("97", "Error receiving confirmation from server!", 1);
			strError.text = "Error sending image file to server!\r\n" + "Didn't receive confirmation!";
			return 208;
		}
		// Confirm result
		if(CUtil.leftSubstring(CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength), receivedLength).equals("OK"))
		{
			// Return OK
			return 0;
		}

		//////////////////////////////////////////////////
		// Notify server of problem
		//////////////////////////////////////////////////
		sendMessage("97", "Server replied with an error!", 1);
		strError.text = "Error sending image file to server!";
		return -1;
	}

	
	int executeShellCommand(FormDefinition settings, boolean bolOutput, 
		int intTimeOut, String strCommand, TextValue strOutput, Context context)
	{
		PowerManager.WakeLock wk = null;
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		// Copy settings
		this.settings = settings;
		// Allocate a wakelock
		if(context != null)
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			if(pm != null)
			{
				wk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
					PowerManager.ON_AFTER_RELEASE, "ExecuteShellCommand");
				try
				{
					wk.acquire();
				}
				catch(Exception ex)
				{
				}
			}
		}

		// Establish connection
		int intReturn;
		switch(this.settings.ipType)
		{
			case 3:
				// Authenticate
				intReturn = authenticate(this.settings.turnaroundTime, false);
				break;
			case 4:
				// Authenticate
				intReturn = authenticate(this.settings.turnaroundTime, true);
				break;
			default:
				// Release wakelock
				if(wk != null)
				{
					wk.release();
				}
				return 1;
		}
		if(intReturn != 0)
		{
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return intReturn;
		}

		// Send command request
		String strMessage;
		if(bolOutput)
			strMessage = "1" + CUtil.zeroPad(intTimeOut, 10) + strCommand;
		else
			strMessage = "0" + CUtil.zeroPad(intTimeOut, 10) + strCommand;
		if(!sendMessage("20", strMessage, 1))
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -1;
		}

		// Wait for execution answer
		if(!receiveReply())
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -2;
		}

		// Check for pings
		while(replyCode.equals("96"))
		{
			// Received another ping, keep waiting
			if(!receiveReply())
			{
				disconnect();
				// Release wakelock
				if(wk != null)
				{
					wk.release();
				}
				return -2;
			}
		}

		// Check response
		if(!replyCode.equals("21"))
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -3;
		}

		// Get true answer to this request
		String strAnswer = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);

		// Check error of script
		if(CUtil.leftSubstring(strAnswer, 1).equals("0"))
		{
			// Script execution failed
			strOutput.text = CUtil.rightSubstring(strAnswer, 1);
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -4;
		}
		if(bolOutput)
		{
			// Retrieve output
			strOutput.text = CUtil.rightSubstring(strAnswer, 1);
		}

		// Tell server that the transaction was completed
		sendMessage("90", "", 1);

		CUtil.sleepMillis(500);
		disconnect();		
		// Release wakelock
		if(wk != null)
		{
			wk.release();
		}
		return 0;
	}
	
	int runAction(FormDefinition settings, String strModule, String strAction, String strMethod,
		String strParameters, boolean bolWaitForOutput, int intTimeOut, 
		TextValue strOutput, Context context)
	{
		PowerManager.WakeLock wk = null;
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		// Copy settings
		this.settings = settings;
		// Allocate a wakelock
		if(context != null)
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			if(pm != null)
			{
				wk = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
					PowerManager.ON_AFTER_RELEASE, "ExecuteShellCommand");
				try
				{
					wk.acquire();
				}
				catch(Exception ex)
				{
				}
			}
		}

		// Establish connection
		int intReturn;
		switch(this.settings.ipType)
		{
			case 3:
				// Authenticate
				intReturn = authenticate(this.settings.turnaroundTime, false);
				break;
			case 4:
				// Authenticate
				intReturn = authenticate(this.settings.turnaroundTime, true);
				break;
			default:
				// Release wakelock
				if(wk != null)
				{
					wk.release();
				}
				return 1;
		}
		if(intReturn != 0)
		{
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return intReturn;
		}

		// Send command request
		final String tab = String.valueOf('\b');		
		if(!sendMessage("28", strModule + tab + strAction + tab + strMethod + tab +
			strParameters + tab + (bolWaitForOutput ? "1" : "0") + tab + 
			CUtil.intToString(intTimeOut), 1))
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -1;
		}

		// Wait for execution answer
		if(!receiveReply())
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -2;
		}

		// Check for pings
		while(replyCode.equals("96"))
		{
			// Received another ping, keep waiting
			if(!receiveReply())
			{
				disconnect();
				// Release wakelock
				if(wk != null)
				{
					wk.release();
				}
				return -2;
			}
		}

		// Check response
		if(!replyCode.equals("29"))
		{
			disconnect();
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -3;
		}

		// Get true answer to this request
		String strAnswer = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);

		// Check result of action
		if(!CUtil.getFieldByChar(strAnswer, 0, '\b').equals("OK"))
		{
			strOutput.text = CUtil.getFieldByChar(strAnswer, 1, '\b');
			// Release wakelock
			if(wk != null)
			{
				wk.release();
			}
			return -4;
		}
		// Action completed ok
		strOutput.text = CUtil.getFieldByChar(strAnswer, 1, '\b');

		// Tell server that the transaction was completed
		sendMessage("90", "", 1);

		CUtil.sleepMillis(500);
		disconnect();		
		// Release wakelock
		if(wk != null)
		{
			wk.release();
		}
		return 0;
	}
	
	int executeScript(FormDefinition settings, String strScript, TextValue strError)
	{
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		// Copy settings
		this.settings = settings;

		// Establish connection
		int intReturn;
		switch(settings.ipType)
		{
			case 3:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, false);
				break;
			case 4:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, true);
				break;
			default:
				return 1;
		}
		if(intReturn != 0)
		{
			return intReturn;
		}

		// Send command request
		if(!sendMessage("24", strScript, 1))
		{
			disconnect();
			return -1;
		}

		// Wait for execution answer
		if(!receiveReply())
		{
			disconnect();
			return -2;
		}

		// Check for pings
		while(replyCode.equals("96"))
		{
			// Received another ping, keep waiting
			if(!receiveReply())
			{
				disconnect();
				return -2;
			}
		}

		// Check response
		if(!replyCode.equals("25"))
		{
			disconnect();
			return -3;
		}

		// Get true answer to this request
		String strAnswer = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);

		// Check error of script
		if(CUtil.leftSubstring(strAnswer, 1).equals("0"))
		{
			// Script execution failed
			strError.text = CUtil.rightSubstring(strAnswer, 1);
			return -4;
		}

		// Script ran correctly
		strError.text = "";

		// Tell server that the transaction was completed
		sendMessage("90", "", 1);

		CUtil.sleepMillis(500);
		disconnect();		
		return 0;
	}

	int executeServerScript(FormDefinition settings, String strScript, TextValue strOutput)
	{
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		// Copy settings
		this.settings = settings;
		settings.scannerCode = "9263";

		// Establish connection
		int intReturn;
		switch(settings.ipType)
		{
			case 3:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, false);
				break;
			case 4:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, true);
				break;
			default:
				return 1;
		}
		if(intReturn != 0)
		{
			return intReturn;
		}

		// Send command request
		if(!sendMessage("26", strScript, 1))
		{
			disconnect();
			return -1;
		}

		// Wait for execution answer
		if(!receiveReply())
		{
			disconnect();
			return -2;
		}

		// Check for pings
		while(replyCode.equals("96"))
		{
			// Received another ping, keep waiting
			if(!receiveReply())
			{
				disconnect();
				return -2;
			}
		}

		// Check response
		if(!replyCode.equals("27"))
		{
			disconnect();
			return -3;
		}

		// Get true answer to this request
		String strAnswer = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);

		// Check error of script
		if(CUtil.leftSubstring(strAnswer, 1).equals("0"))
		{
			// Script execution failed
			strOutput.text = CUtil.rightSubstring(strAnswer, 1);
			return -4;
		}

		// Retrieve output
		strOutput.text = CUtil.rightSubstring(strAnswer, 1);

		// Tell server that the transaction was completed
		sendMessage("90", "", 1);

		CUtil.sleepMillis(500);
		disconnect();		
		return 0;
	}
	
	int getServerTime(FormDefinition settings, TextValue strError)
	{
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		// Copy settings
		this.settings = settings;
		// Clear ScannerCode and model, which aren't needed for this call
		settings.scannerCode = "";
		settings.model = "";
		// Ensure no encryption
		if(settings.encryption == FormDefinition.EncryptionMode.AES256)
			settings.encryption = FormDefinition.EncryptionMode.NONE;

		// Open transport layer
		switch(settings.ipType)
		{
			case 3:
				// Create TCP/IP socket and connect to server
				if(!openTransport(false))
					return 2;
				break;
			case 4:
				// Create Bluetooth socket and connect to server
				if(!openTransport(true))
					return 2;
				break;
			default:
				return 1;
		}

		// Send date time request
		if(!sendMessage("32", "DATETIME", 0))
		{
			disconnect();
			return 4;
		}
		// Wait for reply
		if(!receiveReply())
		{
			disconnect();
			return 5;
		}
		// Confirm date time reply
		if(!replyCode.equals("33"))
		{
			disconnect();
			return 6;
		}
		// Retrieve server date-time
		strError.text = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		// Reset connection
		disconnect();
		// Return 
		return 0;
	}

	int getColumnCount()
	{
		int count;

		count = CUtil.countCharOccurrences(columnHeader, '\u0005');
		if(count == 0 && columnHeader.equals(""))
			return 0;
		else
			return count + 1;
	}

	String getColumn(int index)
	{
		if(hasCurrentRow())
			return CUtil.getFieldByChar(rows[rowIndex], index, '\u0005');
		else
			return "";
	}

	int getRowCount()
	{
		return rowCount;
	}

	String[] getRows()
	{
		return rows;
	}
	
	String getLastError()
	{
		return lastError;
	}

	boolean sendPing()
	{
		return sendMessage("96", "", 1);
	}

	boolean startPingThread()
	{
		// Initialize ping flag
		stopFlag = false;
		keepAliveRunning = true;
		// Create reference to self
		final ServerConnection self = this;
		// Create runnable pinging thread
		Thread pingThread = new Thread(new Runnable() {							
			@Override
			public void run()
			{
				pingLoop(self);
			}
		});
		// Start thread
		pingThread.start();
		// Promote thread's priority one level
		try
		{
			pingThread.setPriority(pingThread.getPriority() + 1);
		}
		catch(IllegalArgumentException ex)
		{
		}
		return true;		
	}		
	
	void pingLoop(ServerConnection objSource)
	{
		boolean done;
		int i;
		
		// Initialize local flag
		done = false;

		// Wait a quarter of the timeout, checking the stop flag
		for(i = 0; i < 1000; ++i)
		{
			if(objSource.stopFlag)
			{
				objSource.keepAliveRunning = false;
				return;
			}
			CUtil.sleepMillis(objSource.settings.timeout * 1000 / 4000);
		}

		// Loop until done
		do
		{
			// Ping server
			if(!objSource.sendPing())
			{
				// Disconnect
				objSource.disconnect();
				break;
			}

			// Wait a quarter of the timeout, checking the stop flag
			for(i = 0; i < 10; ++i)
			{
				if(objSource.stopFlag)
				{
					done = true;
					break;
				}
				CUtil.sleepMillis(objSource.settings.timeout * 1000 / 40);
			}
		}
		while(!done);
		objSource.keepAliveRunning = false;
	}

	
	@Override
	protected void finalize() throws Throwable 
	{	
		try
		{
			if(keepAliveRunning)
			{
				// Stop ping thread
				waitForPingStop();
			}
		}
		finally
		{
			super.finalize();
		}
	}
	
	
	void disconnect()
	{
		// Stop ping thread
		waitForPingStop();

		///////////////////////////////////////////////////////////////
		// Close actual communication channel
		///////////////////////////////////////////////////////////////
		switch(settings.ipType)
		{
			case 3:
			case 4:
				// Close any existing connection
				closeConnection();
				break;
		}
		connected = false;
	}

	
	int endSession()
	{
		// Check if connected
		if(!connected)
			// Nothing to disconnect
			return 0;

		// Close ping thread
		waitForPingStop();

		// Send SESSION_END signal to server
		if(!sendMessage("16", "", 1))
		{
			disconnect();
			return -1;
		}
		
		// Tell server that the transaction was completed
		if(!sendMessage("90", "", 1))
		{
			disconnect();
			return -2;
		}

		// Disconnect
		CUtil.sleepMillis(500);
		disconnect();
		// Return OK
		return 0;
	}
	
	
	int executeQuery(String strQuery)
	{
		// Make sure the connection is still alive
		if(!waitForPingStop())
		{
			disconnect();
			int intReturn = reconnect(new TextValue(""));
			if(intReturn != 0)
				return intReturn;
		}
		// Clear payload
		columnHeader = "";
		// Clear any previous errors
		lastError = "";
		rowIndex = -1;
		rowCount = -1;
		endOfRows = true;

		// Reject statements separated by ';' outside of quoted text
		if(sqlInjectionCheck)
		{
			int index = strQuery.indexOf(';');
			String remaining = strQuery;
			while(index >= 0)
			{
				if(CUtil.countCharOccurrences(CUtil.leftSubstring(remaining, index), '\'') % 2 == 0)
				{
					lastError = "Unauthorized SQL Injection detected!";
					return 2;
				}
				index++;
				remaining = CUtil.rightSubstring(remaining, index);
				index = remaining.indexOf('\'');
				if(index >= 0)
				{
					index++;
					remaining = CUtil.rightSubstring(remaining, index);
					index = remaining.indexOf(';');
				}
			}
		}

		// Send query, reconnecting once on failure
		if(!sendMessage("13", strQuery, 1))
		{
			disconnect();
			int intReturn = reconnect(new TextValue(""));
			if(intReturn != 0)
				return intReturn;
			if(!sendMessage("13", strQuery, 1))
			{
				disconnect();
				return -1;
			}
		}

		// Wait for result
		if(!receiveReply())
		{
			disconnect();
			return -2;
		}
		if(!replyCode.equals("15"))
		{
			startKeepAlive();
			return -3;
		}
		String strReply = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(CUtil.leftSubstring(strReply, 5).equals("NOTOK"))
		{
			lastError = CUtil.rightSubstring(strReply, 5);
			startKeepAlive();
			return 1;
		}
		if(!CUtil.leftSubstring(strReply, 2).equals("OK"))
		{
			startKeepAlive();
			return -4;
		}

		// Allocate rows
		int count = CUtil.StringToInt(CUtil.rightSubstring(strReply, 2));
		if(count < 0)
		{
			startKeepAlive();
			return -4;
		}
		rowCount = count;
		endOfRows = count <= 0;
		// Rows are allocated as they arrive
		rows = new String[Math.min(count, 16)];

		if(!receiveReply())
		{
			disconnect();
			return -5;
		}

		// First packet is the column header, the following ones are rows
		int packetIndex = 0;
		int packetCounter = 0;
		do
		{
			if(!replyCode.equals("14") && !replyCode.equals("17"))
			{
				startKeepAlive();
				return -6;
			}
			// End of data
			if(replyCode.equals("17"))
			{
				int receivedRows = Math.max(0, Math.min(packetIndex - 1, rowCount));
				if(rows.length != receivedRows)
				{
					rows = Arrays.copyOf(rows, receivedRows);
					rowCount = receivedRows;
				}
				moveToFirstRow();
				startKeepAlive();
				return 0;
			}
			if(packetIndex < rowCount + 1)
			{
				if(packetIndex == 0)
					columnHeader = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
				else
				{
					if(packetIndex - 1 >= rows.length)
						rows = Arrays.copyOf(rows, (int)Math.min(Math.max(2L * rows.length, (long)packetIndex), (long)rowCount));
					rows[packetIndex - 1] = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
				}
			}
			if(++packetCounter > 500)
				packetCounter = 0;
			packetIndex++;
		}
		while(receiveReply());
		disconnect();
		return -5;
	}

	boolean moveToFirstRow()
	{
		// Make sure that a query is loaded
		if(rowCount <= 0)
		{
			rowIndex = -1;
			endOfRows = true;
			return false;
		}

		endOfRows = false;
		rowIndex = 0;
		return true;
	}

	boolean moveToNextRow()
	{
		// Make sure that a query is loaded
		if(rowCount <= 0)
		{
			rowIndex = -1;
			endOfRows = true;
			return false;
		}

		if(rowIndex < (rowCount - 1))
		{
			++rowIndex;
			endOfRows = false;
			return true;
		}
		else
		{
			endOfRows = true;
			return false;			
		}
	}

	boolean closeConnection()
	{
		// Nothing to close
		if(tcpSocket == null && bluetoothSocket == null)
			return true;

		// Close socket
		try
		{
			outputStream.close();
		}
		catch(Exception ex)
		{
		}
		try
		{
			inputStream.close();
		}
		catch(Exception ex)
		{
		}
		try
		{
			tcpSocket.shutdownInput();
		}
		catch(Exception ex)
		{
		}
		try
		{
			tcpSocket.shutdownOutput();
		}
		catch(Exception ex)
		{
		}
		if(tcpSocket != null)
		{
			try
			{
				tcpSocket.close();
			}
			catch(Exception ex)
			{
			}
			tcpSocket = null;
		}

		if(bluetoothSocket != null)
		{
			try
			{
				bluetoothSocket.close();
			}
			catch(Exception ex)
			{
			}
			bluetoothSocket = null;
		}
				
		return true;
	}


	boolean isEndOfRows()
	{		
		return endOfRows;
	}


	boolean hasCurrentRow()
	{		
		return (rowIndex >= 0);
	}


	boolean isSameConnection(FormDefinition newSettings, CDadosCarregados.ConnectionType dataSourceType,
			String dataSourceName, String userName, String password, String databaseName,
			int connectionPort, String providerName, int connectionFlags, String instanceName)
	{
		if(settings.ipType != newSettings.ipType)
			return false;
		if(this.dataSourceType != dataSourceType)
			return false;
		if(!this.password.equals(password))
			return false;
		if(!this.databaseName.equals(databaseName))
			return false;
		if(!this.userName.equals(userName))
			return false;
		if(dataSourceType == CDadosCarregados.ConnectionType.OLEDB)
		{
			if(this.connectionPort != connectionPort)
				return false;
			if(!this.providerName.equals(providerName))
				return false;
			if(this.connectionFlags != connectionFlags)
				return false;
			if(!this.instanceName.equals(instanceName))
				return false;
		}
		else if(!this.dataSourceName.equals(dataSourceName))
			return false;
		if(!settings.masterPassword.equals(newSettings.masterPassword))
			return false;
		if(newSettings.ipType == 1)
		{
			if(settings.port != newSettings.port)
				return false;
			if(settings.timeout != newSettings.timeout)
				return false;
			if(settings.turnaroundTime != newSettings.turnaroundTime)
				return false;
			if(settings.waitTime != newSettings.waitTime)
				return false;
			if(settings.baudRate != newSettings.baudRate)
				return false;
			if(!settings.serialPortName.equals(newSettings.serialPortName))
				return false;
			if(settings.parity != newSettings.parity)
				return false;
			if(settings.stopBits != newSettings.stopBits)
				return false;
			if(!settings.connectionId.equals(newSettings.connectionId))
				return false;
		}
		else if(newSettings.ipType == 2)
		{
			if(settings.port != newSettings.port)
				return false;
			if(!settings.remoteAddress.equals(newSettings.remoteAddress))
				return false;
			if(settings.timeout != newSettings.timeout)
				return false;
			if(settings.turnaroundTime != newSettings.turnaroundTime)
				return false;
			if(settings.waitTime != newSettings.waitTime)
				return false;
			if(settings.baudRate != newSettings.baudRate)
				return false;
			if(!settings.serialPortName.equals(newSettings.serialPortName))
				return false;
			if(settings.parity != newSettings.parity)
				return false;
			if(settings.stopBits != newSettings.stopBits)
				return false;
			if(!settings.connectionId.equals(newSettings.connectionId))
				return false;
		}
		else
		{
			if(settings.port != newSettings.port)
				return false;
			if(!settings.server.equals(newSettings.server))
				return false;
			if(settings.timeout != newSettings.timeout)
				return false;
			if(settings.turnaroundTime != newSettings.turnaroundTime)
				return false;
			if(settings.waitTime != newSettings.waitTime)
				return false;
			if(!settings.connectionId.equals(newSettings.connectionId))
				return false;
		}
		return true;
	}


	int checkConnection(FormDefinition settings, TextValue strErrorMoreInfo)
	{
		//////////////////////////////////////////////
		// Clear payload
		//////////////////////////////////////////////
		columnHeader = "";
		//////////////////////////////////////////////
		// Clear any previous errors
		//////////////////////////////////////////////
		lastError = "";
		//////////////////////////////////////////////
		// Copy settings
		//////////////////////////////////////////////
		this.settings = settings;
		//////////////////////////////////////////////
		// Establish connection
		//////////////////////////////////////////////
		int intReturn;
		switch(settings.ipType)
		{
			case 3:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, false);
				break;
			case 4:
				// Authenticate
				intReturn = authenticate(settings.turnaroundTime, true);
				break;
			default:
				return 1;
		}
		if(intReturn != 0)
		{
			strErrorMoreInfo.text = lastError;
			return intReturn;
		}
		
		// Return OK
		return 0;
	}

	
	boolean sendMessage(String header, String body, int conversionMode)
	{
		boolean bolReturn;
		
		lock.lock();
		// Send data according to conversion mode
		if(conversionMode == 1)
		{
			// Convert to UTF-8 byte array
			byte buffer[] = CUtil.toUtf8Bytes(body);
			// Send data
			bolReturn = sendPacket(header, buffer, buffer.length, settings.turnaroundTime);
		}
		else
			// Send direct byte conversion 
			bolReturn = sendPacket(header, CUtil.stringToBytes(body), body.length(), settings.turnaroundTime);
		lock.unlock();

		// Check result
		if(!bolReturn)
			connected = false;

		// Return result
		return bolReturn;
	}


	boolean sendPacket(String header, byte[] data, int length, int turnaround)
	{
		// Encrypt payload if needed
		if(settings.encryption == FormDefinition.EncryptionMode.AES256 && length > 0)
		{
			ByteHolder arrayHolder = new ByteHolder(null);
			IndexHolder indexHolder = new IndexHolder(0);
			CUtil.nativeEncrypt(aesKey, data, length, arrayHolder, indexHolder, false, true, true, random);
			data = arrayHolder.data;
			length = indexHolder.index;
		}
		if(settings.ipType != 3 && settings.ipType != 4)
			return false;

		// Packet: start marker, 2-byte header, length field, data, end marker
		int lengthFieldSize = 4;
		byte[] packet;
		if(length < 10000)
		{
			packet = new byte[7 + length + 1];
			packet[0] = 22;
			CUtil.copyStringToBytes(header, 2, packet, 1);
			CUtil.copyStringToBytes(CUtil.zeroPad(length, 4), 4, packet, 3);
		}
		else
		{
			// Long packets carry a 5 followed by a 9-digit length
			packet = new byte[13 + length + 1];
			packet[0] = 22;
			CUtil.copyStringToBytes(header, 2, packet, 1);
			packet[3] = 5;
			CUtil.copyStringToBytes(CUtil.zeroPad(length, 9), 9, packet, 4);
			lengthFieldSize = 10;
		}
		if(length > 0)
			System.arraycopy(data, 0, packet, lengthFieldSize + 3, length);
		int end = lengthFieldSize + 3 + length;
		packet[end] = 23;
		return writeBytes(packet, end + 1);
	}
	
	
	int connect2(FormDefinition settings, CDadosCarregados.ConnectionType dataSourceType, 
			String dataSourceName, String userName, String password, String databaseName, 
			int connectionPort, String providerName, int connectionFlags, 
			String instanceName, boolean bolSecureConnection, boolean bolCompression,
			TextValue strError)	
	{
		////////////////////////////////////////////////////////////
		// Clear payload
		////////////////////////////////////////////////////////////
		columnHeader = "";
		////////////////////////////////////////////////////////////
		// Clear any previous errors
		////////////////////////////////////////////////////////////
		lastError = "";
		////////////////////////////////////////////////////////////
		// Copy settings
		////////////////////////////////////////////////////////////
		this.settings = settings;
		////////////////////////////////////////////////////////////
		// Copy data layer socket settings
		////////////////////////////////////////////////////////////
		this.dataSourceType = dataSourceType;
		this.dataSourceName = dataSourceName;
		this.userName = userName;
		this.password = password;
		this.databaseName = databaseName;
		this.connectionPort = connectionPort;
		this.providerName = providerName;
		this.connectionFlags = connectionFlags;
		this.instanceName = instanceName;
		this.useSecure = bolSecureConnection;
		this.useCompression = bolCompression;
		////////////////////////////////////////////////////
		// Connect to socket layer
		////////////////////////////////////////////////////
		int intReturn;
		switch(settings.ipType)
		{
			case 3:
				intReturn = authenticate(settings.turnaroundTime, false);
				break;
			case 4:
				intReturn = authenticate(settings.turnaroundTime, true);
				break;
			default:
				return 1;
		}
		if(intReturn != 0)
		{
			strError.text = lastError;
			return intReturn;
		}
		////////////////////////////////////////////////////
		// Connect to data source layer
		////////////////////////////////////////////////////
		intReturn = connectDatabase(dataSourceType, dataSourceName, userName, password, 
				databaseName, connectionPort, providerName, connectionFlags, instanceName,
				bolSecureConnection, bolCompression);
		if(intReturn != 0)
		{
			strError.text = lastError;
			return intReturn;			
		}
		// Set connected flag
		connected = true;		
		///////////////////////////////////////////////////
		// Start ping thread to keep connection alive
		///////////////////////////////////////////////////
		startPingThread();
		// Return OK
		return 0;
	}	


	int connectDatabase(CDadosCarregados.ConnectionType dataSourceType, String dataSourceName,
			String userName, String password, String databaseName, int connectionPort,
			String providerName, int connectionFlags, String instanceName,
			boolean bolSecureConnection, boolean bolCompression)
	{
		String strSecure = bolSecureConnection ? "1" : "0";
		String strCompression = bolCompression ? "1" : "0";
		final String tab = String.valueOf('\b');
		String strMessage;
		if(dataSourceType == CDadosCarregados.ConnectionType.OLEDB)
			strMessage = CUtil.intToString(CDadosCarregados.ConnectionType.OLEDB.ordinal()) + tab
				+ CUtil.intToString(connectionPort) + tab + providerName + tab
				+ CUtil.intToString(connectionFlags) + tab + userName + tab + password + tab
				+ CUtil.encryptText(databaseName, charsetName, true) + tab
				+ CUtil.encryptText(instanceName, charsetName, true) + tab + strSecure + tab + strCompression;
		else
			strMessage = CUtil.intToString(CDadosCarregados.ConnectionType.ODBC.ordinal()) + tab
				+ dataSourceName + tab + userName + tab + password + tab
				+ CUtil.encryptText(databaseName, charsetName, true) + tab + strSecure + tab + strCompression;
		if(!sendMessage("19", strMessage, 1))
		{
			disconnect();
			lastError = "Error sending ODBC connection request!";
			return 51;
		}

		// Wait for response
		if(!receiveReply())
		{
			disconnect();
			lastError = "Error receiving ODBC connection request answer or timeout occurred!";
			return 52;
		}
		if(!replyCode.equals("12"))
		{
			lastError = "Invalid answer received to ODBC connection request!";
			return 53;
		}

		// Check result
		String strReplyData = CUtil.bytesToUtf8Strip(receiveBuffer, receivedLength);
		if(strReplyData.equals("OK"))
			return 0;
		if(CUtil.leftSubstring(strReplyData, 5).equals("NOTOK"))
		{
			lastError = CUtil.rightSubstring(strReplyData, 5);
			return 54;
		}
		return 55;
	}
	
	
	int reconnect(TextValue strError)
	{
		// Determine if there is an existing connection
		if(isConnected())
			// End session to close connection
			endSession();

		// Establish new connection
		return connect2(settings, dataSourceType, dataSourceName, userName, password, 
				databaseName, connectionPort, providerName, connectionFlags, instanceName,
				useSecure, useCompression, strError);
	}
			
	
	boolean isConnected()
	{
		return connected;
	}
	
	
	void ensureBufferCapacity(int neededCapacity)
	{
		// Expand receive buffer
		neededCapacity += 100;
		if(neededCapacity > bufferCapacity)
		{
			bufferCapacity = neededCapacity;
			receiveBuffer = new byte[neededCapacity];
		}		
	}

	
	boolean startKeepAlive()
	{
		return startPingThread();
	}


	boolean waitForMarker(byte marker)
	{
		byte buffer[] = new byte[1];
		while(readOneByte(buffer))
		{
			// Check for marker
			if(buffer[0] == marker)
			{
				return true;
			}
		}
		return false;
	}
	

	boolean readOneByte(byte buffer[])
	{
		try
		{
			if(inputStream.read(buffer, 0, 1) == 1)
				return true;
		}
		catch (IOException e)
		{
		}
		return false;	
	}

	
	boolean readFully(int size, byte buffer[], int start)
	{
		int i1, i2;
	
		i1 = 0;
		try
		{
			i1 = inputStream.read(buffer, 0 + start, size);
		}
		catch(Exception ex)
		{
		}
		if(i1 < 0)
			i1 = 0;
		while(i1 < size)
		{
			i2 = 0;
			try
			{
				i2 = inputStream.read(buffer, i1 + start, size - i1);
			}
			catch(Exception ex)
			{
			}
			if(i2 < 0)
				i2 = 0;
			// Check that something was read
			if(i1 == (i1 + i2))
				break;
			// Read bytes
			i1 += i2;		    
		}
		// Check if we've read everything as planned
		return i1 == size;
	}

	
	boolean receiveReply()
	{
		String lenBuff;
		int len;

		while(true)
		{
			if(settings.ipType != 3 && settings.ipType != 4)
				return false;

			//////////////////////////////////////////////////////////
			// Wait for segment start marker
			//////////////////////////////////////////////////////////
			if(!waitForMarker((byte)22))
				return false;

			//////////////////////////////////////////////////////////
			// Receive reply code
			//////////////////////////////////////////////////////////
			if(!readFully(2, headerBuffer, 0))
				return false;
			replyCode = CUtil.bytesToString(headerBuffer, 2);
			if(headerBuffer[0] == 0)
				return false;

			//////////////////////////////////////////////////////////
			// Receive segment length
			//////////////////////////////////////////////////////////
			if(!readFully(1, lengthBuffer, 0))
				return false;
			if(lengthBuffer[0] == 5)
			{
				// 9-digit length follows
				if(!readFully(9, lengthBuffer, 0))
					return false;
				lenBuff = CUtil.bytesToString(lengthBuffer, 9);
			}
			else
			{
				// 4-digit length
				if(!readFully(3, lengthBuffer, 1))
					return false;
				lenBuff = CUtil.bytesToString(lengthBuffer, 4);
			}
			if(lengthBuffer[0] == 0)
				return false;
			len = CUtil.StringToInt(lenBuff);
			receivedLength = len;

			/////////////////////////////////////
			// Receive packet
			/////////////////////////////////////
			if(len > 0)
			{
				// Retrieve entire message, growing the buffer as data arrives
				if(!readPayload(len))
					return false;
			}
			else
			{
				// Clear message buffer
				receivedLength = 0;
				receiveBuffer[0] = 0;
			}

			//////////////////////////////////////////////////////////
			// Wait for segment end marker
			//////////////////////////////////////////////////////////
			if(!waitForMarker((byte)23))
				return false;

			// Server asked to wait
			if(replyCode.equals("99"))
			{
				CUtil.sleepMillis(settings.timeout * 100);
				continue;
			}
			// Skip pings
			if(!replyCode.equals("96"))
				break;
		}

		// Check if AES encrypted message was received
		if(settings.encryption == FormDefinition.EncryptionMode.AES256)
		{
			// Decrypt data
			decryptReceived();
		}
		
		return true;
	}
	
	
	private boolean readPayload(int len)
	{
		int read = 0;
		while(read < len)
		{
			int chunk = Math.min(len - read, 65536);
			if(read + chunk + 100 > bufferCapacity)
			{
				int newCapacity = (int)Math.min((long)len + 100,
					Math.max(2L * bufferCapacity, (long)read + chunk + 100));
				receiveBuffer = Arrays.copyOf(receiveBuffer, newCapacity);
				bufferCapacity = newCapacity;
			}
			if(!readFully(chunk, receiveBuffer, read))
				return false;
			read += chunk;
		}
		return true;
	}


	void decryptReceived()
	{
		// Check if no data to decrypt
		if(receivedLength == 0)
			return;
		
		ByteHolder arrayHolder = new ByteHolder(null);
		IndexHolder indexHolder = new IndexHolder(0);

		// Decode incoming data
		CUtil.nativeDecrypt(cipherKey, receiveBuffer, receivedLength, arrayHolder, indexHolder, false, true, true);
		// Copy decrypted data back to packet buffer
		System.arraycopy(arrayHolder.data, 0, receiveBuffer, 0, indexHolder.index);
		receivedLength = indexHolder.index;
		// Terminate string
		receiveBuffer[receivedLength] = 0;
	}	


	int authenticate(int noReplyRetries, boolean useBluetooth)
	{
		////////////////////////////////////////////
		// Open socket
		////////////////////////////////////////////
		if(openTransport(useBluetooth))
		{
			////////////////////////////////////////
			// Send unencrypted identification
			////////////////////////////////////////
			// Generate a random string
			String strNonce = CUtil.randomHex(random, 32);
			final String tab = String.valueOf('\b');
			String strMessage = tab + "4" + tab + CUtil.intToString(settings.encryption.ordinal()) +
				tab + strNonce;
			// Ensure no encryption
			FormDefinition.EncryptionMode savedEncryptionMode = settings.encryption;
			settings.encryption = FormDefinition.EncryptionMode.NONE;

			// Send message
			if(!sendMessage("01", strMessage, 0))
			{
				settings.encryption = savedEncryptionMode;
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Unable to send identification!";
				return 5;
			}
			// Wait for response
			if(!receiveReply())
			{
				settings.encryption = savedEncryptionMode;
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Didn't receive answer to identification request!";
				return 6;
			}
			// Reset encryption
			settings.encryption = savedEncryptionMode;

			// Check server response
			if(!replyCode.equals("02"))
			{
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Invalid answer received to identification request!";
				return 7;
			}
			// Parse incoming reply
			String reply = CUtil.bytesToString(receiveBuffer, receivedLength);
			// Determine OK or NOTOK
			if(!CUtil.leftSubstring(reply, 2).equals("OK"))
			{				
				closeConnection();
				// Use server error message if there is one
				lastError = "Identification process failed!\r\n"
					+ (CUtil.leftSubstring(reply, 5).equalsIgnoreCase("NOTOK") ? CUtil.rightSubstring(reply, 5) : reply);
				return 8;
			}
			
			// Complete authentication
			byte[] byteMasterPassword = CUtil.toUtf8Bytes(settings.masterPassword);
			if(settings.encryption == FormDefinition.EncryptionMode.AES256)
			{
				// Derive the session key
				aesKey = CUtil.hmacSha256Hex(byteMasterPassword, byteMasterPassword.length, 
					CUtil.hexToString(CUtil.substring(reply, 130, 64), false));
				aesKey = CUtil.hexToString(aesKey, false);
				cipherKey = aesKey;
			}
			// Verify the server knows the password
			if(!CUtil.hmacSha256Hex(byteMasterPassword, byteMasterPassword.length, CUtil.hexToString(strNonce, false))
					.equalsIgnoreCase(CUtil.substring(reply, 2, 64)))
			{
				// Password does not match
				sendMessage("02", "", 0);
				closeConnection();
				lastError = "Authentication process failed!\r\nInvalid password.";
				return 9;
			}		

			// Answer the server's challenge
			String passwordHash = CUtil.hmacSha256Hex(byteMasterPassword, byteMasterPassword.length,
				CUtil.hexToString(CUtil.substring(reply, 66, 64), false));

			// Send identification
			if(!sendMessage("01", tab + "4" +
				tab + settings.scannerCode +
				tab + CUtil.LongToString(settings.sequence) +
				tab + settings.model +
				tab + settings.version +
				tab + passwordHash +
				tab + "2" +  
				tab + CUtil.intToString(settings.timeout) +
				tab + CUtil.intToString(settings.turnaroundTime) + tab, 0))
			{
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Unable to send identification!";
				return 5;
			}
			// Wait for response
			if(!receiveReply())
			{
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Didn't receive answer to identification request!";
				return 6;
			}

			// Check server response
			if(!replyCode.equals("02"))
			{
				closeConnection();
				// Check for retry
				if(noReplyRetries > 0)
				{
					CUtil.sleepMillis(250);
					return authenticate(noReplyRetries - 1, useBluetooth);
				}
				lastError = "Invalid answer received to identification request!";
				return 7;
			}
			// Parse incoming reply
			reply = CUtil.bytesToString(receiveBuffer, receivedLength);
			// Determine OK or NOTOK
			if(CUtil.leftSubstring(reply, 2).equals("OK"))
				// Authentication OK
				return 0;				
			closeConnection();
			// Use server error message if there is one
			lastError = "Identification process failed!\r\n"
				+ (CUtil.leftSubstring(reply, 5).equalsIgnoreCase("NOTOK") ? CUtil.rightSubstring(reply, 5) : reply);
			return 8;
		}
		if(noReplyRetries > 0)
		{
			CUtil.sleepMillis(250);
			return authenticate(noReplyRetries - 1, useBluetooth);
		}
		return 14;
	}

	
	boolean waitForPingStop()
	{
		// Force stop flag to TRUE
		stopFlag = true;
		// Poll for the ping thread to stop
		for(int i = 0; i < 4000; ++i)
		{
			CUtil.sleepMillis(settings.timeout * 1000 / 3000);
			// Check flag
			if(!keepAliveRunning)
				// Ping has stopped 
				return true;
		}
		// Ping hasn't stopped
		return false;		
	}	
	
	
	boolean writeBytes(byte buffer[], int size)
	{
		try
		{
			outputStream.write(buffer, 0, size);
		}
		catch(Exception ex)
		{
			lastError = "Error writing to socket!\r\n" + ex.getMessage();
			return false;
		}
		return true;
	}


	boolean openTransport(boolean useBluetooth)
	{
		// Check for bluetooth selection
		if(useBluetooth)
		{
			// Retrieve adapter instance
			BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
			if(adapter == null)
			{
				lastError = "Error retrieving Bluetooth Adapter instance!";
				return false;
			}
			// Check adapter
			if(!adapter.isEnabled())
			{
				lastError = "Bluetooth Adapter is disabled!";
				return false;
			}
			// Format server as MAC address
			String mac = settings.server.toUpperCase().replace('-', ':').toUpperCase().trim();
			// Validate MAC address
			if(!BluetoothAdapter.checkBluetoothAddress(mac))
			{
				lastError = "Invalid Bluetooth MAC address!";
				return false;
			}
			// Connect to listening logger device
			BluetoothDevice device = adapter.getRemoteDevice(mac);
			if(device == null)
			{
				lastError = "Error connecting to Bluetooth device!";
				return false;
			}
			// Get socket input and output streams
			TextValue errorText = new TextValue("");
			BluetoothSocket socket = CUtil.connectBluetoothSocket(adapter, device, CDadosCarregados.bluetoothConnectOption, errorText);
			if(socket == null)
			{
				lastError = "Error connecting to Bluetooth device!\r\n" + errorText.text;
				return false;
			}
			bluetoothSocket = socket;
			// Retrieve output stream
			try
			{
				outputStream = socket.getOutputStream();
			}
			catch (IOException e)
			{
				lastError = "Unable to retrieve socket Output Stream!\r\n" + e.getMessage();
				closeConnection();
				return false;
			}
			// Retrieve input stream
			try
			{
				inputStream = bluetoothSocket.getInputStream();
			}
			catch (IOException e)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e1)
				{
				}
				lastError = "Unable to retrieve socket Input Stream!\r\n" + e.getMessage();
				closeConnection();
				return false;
			}
		}
		else
		{			
			// Check for an IP address
			byte ip[] = new byte[4];
			boolean bolIPFound = false;
			String tempString;
			int dotIndex = settings.server.indexOf('.');
			if(dotIndex > 0)
			{
				// Try to get IP address
				tempString = CUtil.leftSubstring(settings.server, dotIndex);
				if(!tempString.equals("") && 
					CUtil.isAllDigits(tempString, tempString.length()) && 
					CUtil.StringToInt(tempString) >= 0 &&
					CUtil.StringToInt(tempString) <= 255)
				{
					ip[0] = (byte)CUtil.StringToInt(tempString);
					int start1 = dotIndex + 1;
					int dotIndex1 = settings.server.indexOf('.', start1);
					if(dotIndex1 > 0)
					{
						tempString = CUtil.substring(settings.server, start1, dotIndex1 - dotIndex - 1);
						if(!tempString.equals("") && 
							CUtil.isAllDigits(tempString, tempString.length()) && 
							CUtil.StringToInt(tempString) >= 0 &&
							CUtil.StringToInt(tempString) <= 255)
						{
							ip[1] = (byte)CUtil.StringToInt(tempString);
							int start2 = dotIndex1 + 1;
							int dotIndex2 = settings.server.indexOf('.', start2);
							if(dotIndex2 > 0)
							{
								tempString = CUtil.substring(settings.server, start2, dotIndex2 - dotIndex1 - 1);
								if(!tempString.equals("") && 
									CUtil.isAllDigits(tempString, tempString.length()) && 
									CUtil.StringToInt(tempString) >= 0 &&
									CUtil.StringToInt(tempString) <= 255)
								{
									ip[2] = (byte)CUtil.StringToInt(tempString);
	
									tempString = CUtil.rightSubstring(settings.server, dotIndex2 + 1);
									if(!tempString.equals("") && 
										CUtil.isAllDigits(tempString, tempString.length()) && 
										CUtil.StringToInt(tempString) >= 0 &&
										CUtil.StringToInt(tempString) <= 255)
									{
										ip[3] = (byte)CUtil.StringToInt(tempString);
										bolIPFound = true;
									}
								}
							}
						}
					}
				}
			}
			InetSocketAddress address;
			if(bolIPFound)
			{
				try
				{
					address = new InetSocketAddress(InetAddress.getByAddress(ip), settings.port);
				}
				catch(Exception ex)
				{
					lastError = "Unable to connect to host!\r\n" + ex.getMessage();
					return false;
				}
			}
			else
			{
				// Get address
				try
				{
					address = new InetSocketAddress(InetAddress.getByName(settings.server), settings.port);
				}
				catch(Exception ex)
				{
					lastError = "Unable to connect to host!\r\n" + ex.getMessage();
					return false;
				}
			}
			// Allocate socket
			try
			{
				if(settings.encryption == FormDefinition.EncryptionMode.TLS)
				{
					// Create a socket using TLS
					tcpSocket = CUtil.createSslSocket(address, settings.timeout, 
							settings.tlsClientAuth, settings.tlsVerify, 
							settings.certFingerprints, settings.keyFingerprints,
							settings.tlsKey, settings.tlsCertificate);
				}
				else
				{
					// Create a plain socket
					tcpSocket = new Socket();
					// Connect to server
					tcpSocket.connect(address, settings.timeout * 1000);
				}
			}
			catch(Exception ex)
			{
				lastError = "Unable to connect to host!\r\n" + ex.getMessage();
				tcpSocket = null;
				return false;
			}		

			// Adjust timeout
			try
			{
				tcpSocket.setSoLinger(true, settings.timeout);
				tcpSocket.setSoTimeout(settings.timeout * 1000);
			}
			catch (SocketException e)
			{
				lastError = "Unable to set socket timeout!\r\n" + e.getMessage();
				closeConnection();
				return false;
			}

			// Get input and output streams
			try
			{
				outputStream = tcpSocket.getOutputStream();
			}
			catch (IOException e)
			{
				lastError = "Unable to retrieve socket Output Stream!\r\n" + e.getMessage();
				closeConnection();
				return false;
			}
			try
			{
				inputStream = tcpSocket.getInputStream();
			}
			catch (IOException e)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e1)
				{
				}
				lastError = "Unable to retrieve socket Input Stream!\r\n" + e.getMessage();
				closeConnection();
				return false;
			}
		}

		return true;
	}	
}
