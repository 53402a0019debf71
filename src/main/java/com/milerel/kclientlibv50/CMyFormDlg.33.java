package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ValueCallback;

import java.io.File;

import location.LocationServiceCheck;

public class CMyFormDlg extends Activity
{
	static final String TOKEN_SEPARATOR = CDadosCarregados.tokenSeparator;
	public int pageId;
	ItemInfo[] actions;
	int[] actionOrders;
	int[] actionKeyCodes;
	volatile boolean cancelRequested;
	final Handler uiHandler = new Handler();
	ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
	CMyFormDlg myFormDlg2 = null;
	FormHost controls = null;
	int[] bitmapX;
	int[] bitmapY;
	boolean bWaiting1;
	boolean bWaiting2;
	int[] columnWidths;
	int actionCount;
	boolean bAutoSize;
	ValueCallback<Uri[]> filePathCallback;										// WebView open files
	boolean waitingResponse;
	boolean flagX15;
	boolean enabledFlag1;
	boolean enabledFlag2;

	void runSendRfidCommandIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.rfidConnectionState > 0 )
		{
			sendRfidCommand( pItem, pTempVars );
			return;
		}
		CDadosCarregados.rfidConnectionState = 0;
		CDadosCarregados.setError( errorStateOf( pTempVars ), -912, "Not connected!", "1.2485", pItem.index );
	}

	void speakPendingText( ItemInfo pItem, TempVars pTempVars )
	{
		if( !CDadosCarregados.ttsEnabled )
		{
			CDadosCarregados.clearError( errorStateOf( pTempVars ) );
			return;
		}

		if( CDadosCarregados.asrTts.pendingText.equals( "" ) ) return;

		ItemInfo action = new ItemInfo();
		action.label = CDadosCarregados.asrTts.pendingText;
		action.index = getCommandId( pItem );
		speakWithSpelling( action, pTempVars );
	}

	void createVoiceProfile( ItemInfo pItem, TempVars pTempVars )
	{
		String sError, sBasename, sProfileName, sKsaFile, sKeaFile, sKefFile, sKudFile;
		IndexHolder nTrainningError = new IndexHolder( 0 );
		boolean bTrain, bUserData, bOption;
		TextValue langOut;

		if( !CDadosCarregados.asrEnabled )
		{
			CDadosCarregados.clearError( errorStateOf( pTempVars ) );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		sProfileName = parser.GetNextToken();
		if( CUtil.leftSubstring( sProfileName, 5 ).equalsIgnoreCase( "VPRF(" ) )
			sBasename = CUtil.extractBetween( "VPRF(", sProfileName, ")" );
		else
			sBasename = CalculaExpressaoStr( sProfileName, pTempVars );

		bTrain = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		String sDest = parser.GetNextToken();
		bUserData = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		bOption = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );

		if( !bTrain && !bUserData )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1106, "No profile option was selected!", "1.375", pItem.index );
			return;
		}

		langOut = new TextValue( "" );
		CASR_TTS tts = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo( tts.inputDeviceId, tts.inputDeviceName, langOut, null );

		sKsaFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KSA" );
		sKeaFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEA" );
		sKefFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEF" );
		sKudFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KUD" );

		// Files that do not exist are passed as empty names
		if( !CUtil.fileExists( sKsaFile ) )
			sKsaFile = "";
		if( !CUtil.fileExists( sKeaFile ) )
			sKeaFile = "";
		if( !CUtil.fileExists( sKefFile ) )
			sKefFile = "";
		if( !CUtil.fileExists( sKudFile ) )
			sKudFile = "";

		sError = CDadosCarregados.asrTts.recognizeWithProfile( bTrain, sKsaFile, sKeaFile, sKefFile, nTrainningError, bUserData, sKudFile, bOption );

		if( !sError.equals( "" ) )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), CDadosCarregados.asrTts.errorCode, sError, "1.376;" + CDadosCarregados.asrTts.errorSource, pItem.index );
			return;
		}

		if( bTrain )
			SetTarget( sDest, CUtil.intToString( nTrainningError.index ), true, false, pTempVars );

		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	public void startBleScan( ItemInfo pItem, TempVars pTempVars )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sEventMask = parser.GetNextToken();
		String sFlags = parser.GetNextToken();
		String sEmsas = parser.GetNextToken();
		String sEmsaf = parser.GetNextToken();
		String sEmsao = parser.GetNextToken();
		String sEmsal = parser.GetNextToken();
		String sEvid = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sEoui = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sEadv = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );

		// Check if user gave permission to access fine location
		if( !requestPermission( "android.permission.ACCESS_FINE_LOCATION" ) )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -20, "User did not give permission to access fine location!", "1.2444", pItem.index );
			return;
		}

		LocationManager locationManager = (LocationManager) getSystemService( "location" );

		if( locationManager == null )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1, "LOCATION_SERVICE service not found!", "1.2599", pItem.index );
			return;
		}

		// Check if location service is enabled
		if( !LocationServiceCheck.isEnabled( locationManager ) )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1, "LOCATION SERVICE is not enabled!", "1.2600", pItem.index );
			return;
		}

		// Kill any previous 'bluetooth devices' scanning
		BleDevice previous = CDadosCarregados.bleDevice;
		if( previous != null )
		{
			previous.stopScan();
			CDadosCarregados.bleDevice = null;
		}

		if( ( CDadosCarregados.bleDevice = new BleDevice() ).startScan( this, sEventMask, sFlags, sEmsas, sEmsaf, sEmsao, sEmsal, sEvid, sEoui, sEadv ) != 0 )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1, "Error starting Bluetooth LE scanning!\r\n" + CDadosCarregados.bleDevice.lastError,
					"1.2445", pItem.index );
			CDadosCarregados.bleDevice = null;
			return;
		}

		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	void collectScanResults( ItemInfo pItem, TempVars pTempVars )
	{
		String sValues, sCount, sSep;
		int i, n2, nValid;

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		sValues = parser.GetNextToken();
		sCount = parser.GetNextToken();
		sSep = CUtil.unescapeControlTags( CalculaExpressaoStr( parser.GetNextToken(), pTempVars ) );
		if( sSep.equals( "" ) ) sSep = "\r";

		if( CDadosCarregados.scanner == null )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -912, "Scanner not connected!", "1.2233", pItem.index );
			return;
		}

		IntArrayHolder bValids = new IntArrayHolder( null );
		IndexHolder nCount = new IndexHolder( 0 );
		n2 = CDadosCarregados.scanner.readValidValues( bValids, nCount );
		if( n2 != 0 )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), n2, CDadosCarregados.scanner.lastError, "1.1411", pItem.index );
			return;
		}

		String sResult = "";
		nValid = 0;
		for( i = 0; i < nCount.index; i++ )   // Join the valid values
			if( bValids.values[i] != 0 )
			{
				if( nValid > 0 )
					sResult += sSep;
				sResult += CUtil.intToString( bValids.values[i] );
				nValid++;
			}

		SetTarget( sValues, sResult, true, true, pTempVars );
		SetTarget( sCount, CUtil.intToString( nValid ), true, false, pTempVars );
		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	int copyControlValueToTarget( ItemInfo pItem, TempVars pTempVars, boolean bOption )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		int nControl = CUtil.StringToInt( CUtil.extractBetween( "CTRL(", parser.GetNextToken(), ")" ) );
		String sTarget = parser.GetNextToken();
		IndexHolder nError = new IndexHolder( 0 );
		int nValue = getControlValue( nControl, controls, bOption, nError );
		int nErrorCode = nError.index;
		if( nErrorCode != 0 )
			return nErrorCode;

		SetTarget( sTarget, CUtil.intToString( nValue ), true, false, pTempVars );
		return 0;
	}

	void resetAuxDevice( ItemInfo pItem, TempVars pTempVars )
	{
		int n2 = CDadosCarregados.auxDevice.reset( false );
		if( n2 != 0 )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), n2, CDadosCarregados.auxDevice.lastError, "1.1913", pItem.index );
			return;
		}

		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	boolean handleKeyCode( int keyCode )
	{
		CDadosCarregados.lastKeyCode = keyCode;
		if( flagX15 )
			new ScriptCommands( new Handler(), this ).fireEvent( pageId, -2, "X15" );

		if( actionCount > 0 )
		{
			boolean bFound = false;
			for( int i = 0; i < actionCount; i++ )
			{
				if( actionKeyCodes[i] == keyCode )
				{
					bFound = true;
					break;
				}
			}
			if( bFound )
				new ScriptCommands( new Handler(), this ).fireKeyActions( actionCount, actions, actionOrders, -2, keyCode, actionKeyCodes, null );
			return true;
		}
		return true;
	}

	void runSetRfidReaderParameterIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.rfidConnectionState > 0 )
		{
			setRfidReaderParameter( pItem, pTempVars );
			return;
		}
		CDadosCarregados.rfidConnectionState = 0;
		CDadosCarregados.setError( errorStateOf( pTempVars ), -912, "Not connected!", "1.2483", pItem.index );
	}

	void setTtsVoice( ItemInfo pItem, TempVars pTempVars )
	{
		if( !CDadosCarregados.ttsEnabled )
		{
			CDadosCarregados.clearError( errorStateOf( pTempVars ) );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sLanguage = CalculaExpressaoNum( parser.GetNextToken(), pTempVars );
		String sVoice = CalculaExpressaoNum( parser.GetNextToken(), pTempVars );

		// Save the new settings and restart the speech engine with them
		CDadosCarregados.asrTts.shutdown();
		SettingsStore settings = new SettingsStore( CDadosCarregados.settingsFile );
		CUtil.writeSetting( settings, "VOICE_LANG_TTS", sLanguage, true );
		CUtil.writeSetting( settings, "Voice", sVoice, true );
		String sError = initSpeech( false );
		if( sError.equals( "" ) )
			sError = CDadosCarregados.asrTts.start();

		if( !sError.equals( "" ) )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), CDadosCarregados.asrTts.errorCode, sError, "1.343;" + CDadosCarregados.asrTts.errorSource, pItem.index );
			return;
		}

		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	void deleteVoiceProfile( ItemInfo pItem, TempVars pTempVars )
	{
		String sBasename;

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sProfileName = parser.GetNextToken();
		if( CUtil.leftSubstring( sProfileName, 5 ).equalsIgnoreCase( "VPRF(" ) )
			sBasename = CUtil.extractBetween( "VPRF(", sProfileName, ")" );
		else
			sBasename = CalculaExpressaoStr( sProfileName, pTempVars );

		boolean bDeleteTraining = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		boolean bDeleteUserData = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );

		if( !bDeleteTraining && !bDeleteUserData )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1106, "No option selected for delete!", "1.412", pItem.index );
			return;
		}

		TextValue langOut = new TextValue( "" );
		CASR_TTS tts = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo( tts.inputDeviceId, tts.inputDeviceName, langOut, null );

		if( bDeleteTraining )
		{
			String sKsaFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KSA" );
			String sKeaFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEA" );
			String sKefFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEF" );
			String sTxtFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".TXT" );
			if( CUtil.fileExists( sKsaFile ) && !new File( sKsaFile ).delete() )
			{
				CDadosCarregados.setError( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKsaFile + "!\r\n", "1.413", pItem.index );
				return;
			}
			if( CUtil.fileExists( sKeaFile ) && !new File( sKeaFile ).delete() )
			{
				CDadosCarregados.setError( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKeaFile + "!\r\n", "1.414", pItem.index );
				return;
			}
			if( CUtil.fileExists( sKefFile ) && !new File( sKefFile ).delete() )
			{
				CDadosCarregados.setError( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKefFile + "!\r\n", "1.415", pItem.index );
				return;
			}
			if( CUtil.fileExists( sTxtFile ) && !new File( sTxtFile ).delete() )
			{
				CDadosCarregados.setError( errorStateOf( pTempVars ), -513, "Error deleting file :" + sTxtFile + "!\r\n", "1.416", pItem.index );
				return;
			}
		}

		if( bDeleteUserData )
		{
			String sKudFile = CUtil.toForwardSlashes( CDadosCarregados.appDataPath + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KUD" );
			if( CUtil.fileExists( sKudFile ) && !new File( sKudFile ).delete() )
			{
				CDadosCarregados.setError( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKudFile + "!\r\n", "1.417", pItem.index );
				return;
			}
		}

		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	public void stopBleScan( ItemInfo pItem, TempVars pTempVars )
	{
		// Turn off any BLE scanning
		BleDevice device = CDadosCarregados.bleDevice;
		if( device != null )
		{
			device.stopScan();
			CDadosCarregados.bleDevice = null;
		}
		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	void sendScannerCommand( ItemInfo pItem, TempVars pTempVars )
	{
		if( CDadosCarregados.scanner == null )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -912, "Scanner not connected!", "1.2950", pItem.index );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sCommand = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sTarget = parser.GetNextToken();
		String sParam = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		TextValue result = new TextValue( "" );
		int n2 = CDadosCarregados.scanner.query( sCommand, result, sParam );
		if( n2 != 0 )
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), n2, CDadosCarregados.scanner.lastError, "1.2949", pItem.index );
			return;
		}

		SetTarget( sTarget, result.text, true, true, pTempVars );
		CDadosCarregados.clearError( errorStateOf( pTempVars ) );
	}

	// Starts the INSERT and UPDATE statements for a table; the columns are added by buildStatementColumns
	boolean buildSqlStatements( String sPrefix, String sTable, boolean bSync, CDadosCarregados.ConnectionType dbType, boolean bQuoted, TextValue sqlInsert,
			TextValue sqlValues, TextValue sqlUpdate, TextValue sqlOther, IndexHolder nColumnCount, IndexHolder nError, ItemInfo pItem,
			TempVars pTempVars )
	{
		nColumnCount.index = 0;
		nError.index = 0;
		if( sqlInsert != null )
			sqlInsert.text = "";
		if( sqlValues != null )
			sqlValues.text = "";
		if( sqlUpdate != null )
			sqlUpdate.text = "";
		if( sqlOther != null )
			sqlOther.text = "";

		if( bSync && dbType != CDadosCarregados.ConnectionType.SQLITE )
		{
			if( sqlInsert != null )
				sqlInsert.text = "Insert Into " + sPrefix + "\"" + sTable + "\" (M_SYN";
			if( sqlValues != null )
				sqlValues.text = " Values('N'";
			if( sqlUpdate != null )
				sqlUpdate.text = "Update " + sPrefix + "\"" + sTable + "\" Set M_SYN = 'N'";
		}
		else
		{
			if( sqlInsert != null )
			{
				if( bQuoted )
					sqlInsert.text = "Insert Into " + sPrefix + "\"" + sTable + "\" (";
				else
					sqlInsert.text = "Insert Into " + sPrefix + sTable + " (";
			}
			if( sqlValues != null )
				sqlValues.text = " Values(";
			if( sqlUpdate != null )
			{
				if( bQuoted )
					sqlUpdate.text = "Update " + sPrefix + "\"" + sTable + "\" Set ";
				else
					sqlUpdate.text = "Update " + sPrefix + sTable + " Set ";
			}
		}
		return buildStatementColumns( sPrefix, sTable, bSync, dbType, bQuoted, controls, sqlInsert, sqlValues, sqlUpdate, sqlOther, nColumnCount, nError, pItem, pTempVars );
	}

	void pickFiles( ItemInfo pItem, TempVars pTempVars )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		int nMode = CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) );
		String sTitle = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sUriTarget = parser.GetNextToken();
		boolean bMultiple = CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1;
		String sSepValue = CUtil.unescapeControlTags( CalculaExpressaoStr( parser.GetNextToken(), pTempVars ) );
		String sDisplayName = "";
		String sSep = sSepValue.equals( "" ) ? "\r" : sSepValue;
		String sNameTarget = parser.GetNextToken();
		CDadosCarregados.activityResultState = 0;

		// The picker is started on the UI thread; the result is reported through activityResultState
		CUtil.runOnHandler( true, uiHandler, new Callback()
		{
			@Override
			public void run()
			{
				try
				{
					Intent intent;
					if( nMode == 1 )
					{
						intent = new Intent( "android.intent.action.OPEN_DOCUMENT" );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 2 )
					{
						intent = new Intent( "android.intent.action.CREATE_DOCUMENT" );
						intent.putExtra( "android.intent.extra.TITLE", sTitle );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
					}
					else if( nMode == 3 )
					{
						intent = new Intent( "android.intent.action.PICK" );
						intent.setType( "image/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 4 )
					{
						intent = new Intent( "android.intent.action.PICK" );
						intent.setType( "video/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 10 )
					{
						intent = new Intent( "android.intent.action.OPEN_DOCUMENT_TREE" );
						intent.setType( "*/*" );
					}
					else
					{
						intent = new Intent( "android.intent.action.GET_CONTENT" );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					CMyFormDlg dlg = CMyFormDlg.this;
					dlg.bWaiting1 = true;
					dlg.bWaiting2 = true;
					dlg.startActivityForResult( intent, 15 );
				}
				catch( Exception ex )
				{
					CDadosCarregados.setError( CMyFormDlg.errorStateOf( pTempVars ), -1,
							"Error starting activity for intent!\r\n" + ex.getMessage(), "1.2276", pItem.index );
					CDadosCarregados.activityResultState = -1;
					CMyFormDlg.this.bWaiting1 = false;
				}
			}
		} );

		while( CDadosCarregados.activityResultState == 0 )
			CUtil.sleepMillis( 250 );

		bWaiting1 = false;
		if( CDadosCarregados.activityResultState == -1 )
			return;

		if( CDadosCarregados.pickedUri != null )
		{
			SetTarget( sUriTarget, CDadosCarregados.pickedUri.toString(), true, true, pTempVars );
			if( !sNameTarget.equals( "" ) )
			{
				String sUri = CDadosCarregados.pickedUri.toString();
				if( sUri.startsWith( "content://" ) )
				{
					Cursor cursor = null;
					try
					{
						cursor = getContentResolver().query( CDadosCarregados.pickedUri, null, null, null, null );
						if( cursor != null && cursor.moveToFirst() )
							sDisplayName = cursor.getString( cursor.getColumnIndex( "_display_name" ) );
					}
					finally
					{
						if( cursor != null )
							cursor.close();
					}
				}
				else
				{
					int lastIndexOf = sUri.lastIndexOf( sUri.indexOf( '/' ) >= 0 || sUri.indexOf( '\\' ) < 0 ? '/' : '\\' );
					sDisplayName = lastIndexOf >= 0 ? CUtil.substringFrom( sUri, lastIndexOf + 1 ) : sUri;
				}
				SetTarget( sNameTarget, sDisplayName, true, true, pTempVars );
			}
			CDadosCarregados.clearError( errorStateOf( pTempVars ) );
		}
		else if( CDadosCarregados.pickedUris != null )
		{
			String sUris = "";
			String sNames = "";
			for( Uri uri : CDadosCarregados.pickedUris )
			{
				if( sUris.length() > 0 )
					sUris = sUris + sSep;
				sUris = sUris + uri.toString();
				if( !sNameTarget.equals( "" ) )
				{
					if( sNames.length() > 0 )
						sNames = sNames + sSep;
					String sName = uri.toString();
					if( sName.startsWith( "content://" ) )
					{
						Cursor cursor = null;
						try
						{
							cursor = getContentResolver().query( uri, null, null, null, null );
							sName = cursor != null && cursor.moveToFirst()
									? cursor.getString( cursor.getColumnIndex( "_display_name" ) ) : "";
						}
						finally
						{
							if( cursor != null )
								cursor.close();
						}
					}
					else
					{
						int lastIndexOf = sName.lastIndexOf( sName.indexOf( '/' ) >= 0 || sName.indexOf( '\\' ) < 0 ? '/' : '\\' );
						if( lastIndexOf >= 0 )
							sName = CUtil.substringFrom( sName, lastIndexOf + 1 );
					}
					sNames = sNames + sName;
				}
			}
			SetTarget( sUriTarget, sUris, true, true, pTempVars );
			if( !sNameTarget.equals( "" ) )
				SetTarget( sNameTarget, sNames, true, true, pTempVars );
			CDadosCarregados.clearError( errorStateOf( pTempVars ) );
		}
		else
		{
			CDadosCarregados.setError( errorStateOf( pTempVars ), -1, "No file picked!", "1.2275", pItem.index );
		}
	}

	void runSetTagLockStateIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.rfidConnectionState > 0 )
		{
			setTagLockState( pItem, pTempVars );
			return;
		}
		CDadosCarregados.rfidConnectionState = 0;
		CDadosCarregados.setError( errorStateOf( pTempVars ), -912, "Not connected!", "1.2481", pItem.index );
	}
}
