package com.milerel.kclientlibv50;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

// Handlers that run scanner, voice, notification and Bluetooth commands. Members used here but declared elsewhere in the class:
//   static ConfigValue errorStateOf(TempVars vars)
//   static String getCommandArgs(ItemInfo item)
//   String CalculaExpressaoNum(String text, TempVars vars)
//   String CalculaExpressaoStr(String text, TempVars vars)
//   boolean SetTarget(String name, String target, boolean a, boolean b, TempVars vars)
//   void killRfidTag(ItemInfo item, TempVars vars)
//   void readRfidTag2(ItemInfo item, TempVars vars)
public class CMyFormDlg extends Activity
{
	static final String tokenDelimiter = CDadosCarregados.fieldSeparator;
	FormHost controls = null;
	int currentIndex;
	Runnable pendingAction;
	boolean autoSized;
	boolean extraFlag;
	public boolean publicFlag;
	int[] bitmapX;
	volatile Object lock2;
	boolean awaitingPick;
	volatile boolean cancelRequested;

	void setLooperCellSize(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tok.GetNextToken(), ")"));
		int row = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		int attr = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		String currentValue = this.CalculaExpressaoNum(tok.GetNextToken(), vars);
		GridControl grid = (GridControl)this.controls.getTypedControl(ctrlId, 13);
		if (grid != null)
		{
			if (row != -1)
			{
				// row 0 means the selected line
				if (row != 0)
					row = row-1;
				else
				{
					row = grid.getSelectedIndex();
					if (row<0) row = 0; else row++;
					if (row == 0)
					{
						CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1701, "Trying to set property of selected line, but there is no selected line!", "1.2270", cmd.index);
						return;
					}
					row--;
				}
				if (row >= grid.getRowCountSynced())
				{
					CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1702, "Trying to set property of line " + CUtil.LongToString(row+1) + ", but this line does not exist!", "1.2271", cmd.index);
					return;
				}
			}
			if (attr == 1) // set width
			{
				if ((grid.columnCounts[currentIndex] > 1) && (grid.orientations[currentIndex] != 2) &&
						(row >= 0))
				{
					CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1, "Cannot change individual cell width on multicolumn looper!", "1.2272", cmd.index);
					return;
				}
				grid.setColumnWidth2(row, CUtil.StringToInt(currentValue));
			}
			else
				if (attr == 2) // set height
				{
					if ((grid.columnCounts[currentIndex] > 1) && (grid.orientations[currentIndex] == 2) &&
							(row >= 0))
					{
						CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1, "Cannot change individual cell height on multirow looper!", "1.2273", cmd.index);
						return;
					}
					grid.setRowHeight2(row, CUtil.StringToInt(currentValue));
				}
		}
		CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
	}

	void setScannerValues2(ItemInfo cmd, TempVars vars)
	{
		if (CDadosCarregados.scannerDevice != null)
		{
			//Read the values to send to the scanner
			CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
			tok.GetNextToken();
			String szColumns = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
			int[] values = new int[CUtil.countCharOccurrences(szColumns, '\r')+1];
			int actualValues;
			String value;
			CMyToken tok2 = new CMyToken(szColumns, "\r");
			for (actualValues = 0; tok2.HasTokens() && (actualValues < values.length); )
			{
				value = tok2.GetNextToken();
				if (!(value.equals("")))
				{
					values[actualValues] = CUtil.StringToInt(value);
					actualValues++;
				}
			}
			//call the scanner
			int errCode = CDadosCarregados.scannerDevice.applyValues(values, actualValues);
			if (errCode != 0)
			{
				CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.scannerDevice.message, "1.1410", cmd.index);
				return;
			}
			//set success result
			CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
		}
		else
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -912, "Scanner not connected!", "1.1961", cmd.index);
			return;
		}
	}

	void runScannerActionIfConnected(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		//is anything connected ?
		if (CDadosCarregados.connectionCount <= 0)
		{
			CDadosCarregados.connectionCount = 0;
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -912, "Not connected!", "1.2482", cmd.index);
			return;
		}
		this.killRfidTag(cmd, vars);
	}

	void setItemFlag(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tok.GetNextToken(), ")"));
		//get the table
		int i;
		for (i = 0; i<this.controls.listCount; i++)
		{
			if (this.controls.listControls[i].index == ctrlId)
			{
				this.controls.listControls[i].loadCancelled = true;
				return;
			}
		}
		//Get the looper
		int count = this.controls.gridCount;
		GridControl[] ctrls = this.controls.gridControls;
		//look for the specified control index
		for (i = 0; i<count; i++)
		{
			if (ctrls[i].index == ctrlId)
			{
				ctrls[i].stopWorkers(false);
				break;
			}
		}
	}

	public void disconnectBluetooth(ItemInfo cmd, TempVars vars)
	{
		//call disconnect
		if (CDadosCarregados.bleDevice != null)
		{
			CDadosCarregados.bleDevice.disconnect();
			CDadosCarregados.bleDevice = null;
		}
		CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
	}

	void readScannerConfig(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String szSeparadorResposta = tok.GetNextToken();
		String szSeparadorIds = tok.GetNextToken();
		int action = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		boolean indescriptor = (CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars)) == 1);
		TextValue content = new TextValue("");
		IndexHolder numIds = new IndexHolder(0);
		int errCode = CDadosCarregados.readerDevice.queryInfo(action, indescriptor, content, numIds);
		//fail if something
		if (errCode != 0)
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.readerDevice.message, "1.1914", cmd.index);
			return;
		}
		//insert response in first component
		this.SetTarget(szSeparadorResposta, content.text, true, true, vars);
		//insert ids returned in the second
		this.SetTarget(szSeparadorIds, CUtil.intToString(numIds.index), true, false, vars);
		//complete
		CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
	}

	void showNotification(ItemInfo action, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(action), CMyFormDlg.tokenDelimiter);
		String tag = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String title = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String body = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		boolean withSound = (CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars)) == 1);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String channelName = withSound?CDadosCarregados.soundChannelId:CDadosCarregados.silentChannelId;
		//  Create the notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelName.equals(""))
		{
			//create or retrieve the channel
			channelName = withSound?"NotificationWithSound":"NotificationWithoutSound";
			if (withSound)
				CDadosCarregados.soundChannelId = channelName;
			else
			CDadosCarregados.silentChannelId = channelName;
			NotificationChannel mChannel = new NotificationChannel(channelName, CDadosCarregados.notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
			if (withSound)
				mChannel.setSound(soundUri, new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build());
			else
			{
				mChannel.setSound(null, null);
			}
			NotificationManager notif_manager = this.getSystemService(NotificationManager.class);
			notif_manager.createNotificationChannel(mChannel);
		}
		androidx.core.app.NotificationCompat.Builder mBuilder =
				new androidx.core.app.NotificationCompat.Builder(this, channelName)
						.setSmallIcon(com.taltatro.MSSSmartPhoneV51.R.drawable.ic_notification_k);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(body);
		if (body.contains("\r") || body.contains("\n") || (body.length() > 40))
		{
			androidx.core.app.NotificationCompat.BigTextStyle bigText = new androidx.core.app.NotificationCompat.BigTextStyle();
			mBuilder.setStyle(bigText.bigText(body));
		}
		if (withSound)
			mBuilder.setSound(soundUri);
		else
			mBuilder.setSound(null);
		mBuilder.setAutoCancel(true);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, PushNotificationActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
		mBuilder.setContentIntent(resultPendingIntent);
		// Without a tag, a time value makes each notification unique
		NotificationManager mNotifyMgr =
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify((tag.equals(""))?CUtil.LongToString(CUtil.uptimeMillis()):tag, 0, mBuilder.build());
	}

	void runScannerStatusIfConnected(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		//is anything connected ?
		if (CDadosCarregados.connectionCount <= 0)
		{
			CDadosCarregados.connectionCount = 0;
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -912, "Not connected!", "1.2478", cmd.index);
			return;
		}
		this.readRfidTag2(cmd, vars);
	}

	String resolveSpeechVoice(boolean throwError)
	{
		//If txt2speech is not enabled, just return with success
		if (!CDadosCarregados.ttsEnabled)
			return "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			//set FDSAN to Warning mode
			NativeFDSAN.init();
			NativeFDSAN.SetFdsanToWarning();
		}
		//Retrieve voice parameters, create voice and start TTS engine
		DbQuery2 cursor = new DbQuery2(CDadosCarregados.terminalDatabase);
		String szVoiceLang = CUtil.readTerminalParam(cursor, "VOICE_LANG_TTS", null);
		String szVoice = CUtil.readTerminalParam(cursor, "Voice", null);
		String languageStr;
		String languageId;
		String voiceId;
		boolean idSysVoice = false;
		if (CUtil.StringToInt(szVoiceLang) == 1) //ENU
		{
			languageId = "ENU";
			languageStr = "American English";
			if (CUtil.StringToInt(szVoice) == 1)
			{
				voiceId = "Jill";
				idSysVoice = true;
			}
			else
				if (CUtil.StringToInt(szVoice) == 2)
					voiceId = "Tom";
				else
				{
					CDadosCarregados.speechEngine.errorCode = -1102;
					CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
					CDadosCarregados.speechEngine.errorSource = "1.1192";
					if (throwError)
					{
						CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
						Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
					}
					return CDadosCarregados.speechEngine.errorMessage;
				}
		}
		else
			if (CUtil.StringToInt(szVoiceLang) == 2) //FRF
			{
				languageId = "FRF";
				languageStr = "French";
				if (CUtil.StringToInt(szVoice) == 1)
				{
					voiceId = "Virginie";
					idSysVoice = true;
				}
				else
					if (CUtil.StringToInt(szVoice) == 2)
						voiceId = "Sebastien";
					else
					{
						CDadosCarregados.speechEngine.errorCode = -1102;
						CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
						CDadosCarregados.speechEngine.errorSource = "1.1193";
						if (throwError)
						{
							CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
							Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
						}
						return CDadosCarregados.speechEngine.errorMessage;
					}
			}
			else
				if (CUtil.StringToInt(szVoiceLang) == 3) //GED
				{
					languageId = "GED";
					languageStr = "German";
					if (CUtil.StringToInt(szVoice) == 1)
					{
						voiceId = "Steffi";
						idSysVoice = true;
					}
					else
						if (CUtil.StringToInt(szVoice) == 2)
							voiceId = "Yannick";
						else
						{
							CDadosCarregados.speechEngine.errorCode = -1102;
							CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
							CDadosCarregados.speechEngine.errorSource = "1.1194";
							if (throwError)
							{
								CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
								Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
							}
							return CDadosCarregados.speechEngine.errorMessage;
						}
				}
				else
					if (CUtil.StringToInt(szVoiceLang) == 4)
					{
						CDadosCarregados.speechEngine.errorCode = -1102;
						CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
						CDadosCarregados.speechEngine.errorSource = "1.1195";
						if (throwError)
						{
							CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
							Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
						}
						return CDadosCarregados.speechEngine.errorMessage;
					}
					else
						if (CUtil.StringToInt(szVoiceLang) == 5) //PTP
						{
							languageId = "PTP";
							languageStr = "Portuguese";
							if (CUtil.StringToInt(szVoice) == 1)
							{
								voiceId = "Madalena";
								idSysVoice = true;
							}
							else
							{
								CDadosCarregados.speechEngine.errorCode = -1102;
								CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
								CDadosCarregados.speechEngine.errorSource = "1.1196";
								if (throwError)
								{
									CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
									Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
								}
								return CDadosCarregados.speechEngine.errorMessage;
							}
						}
						else
							if (CUtil.StringToInt(szVoiceLang) == 6) //SPE
							{
								if (CUtil.StringToInt(szVoice) == 1)
								{
									voiceId = "Isabel";
									idSysVoice = true;
								}
								else
								{
									CDadosCarregados.speechEngine.errorCode = -1102;
									CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
									CDadosCarregados.speechEngine.errorSource = "1.1197";
									if (throwError)
									{
										CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
										Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
									}
									return CDadosCarregados.speechEngine.errorMessage;
								}
								languageId = "SPE";
								languageStr = "Spanish";
							}
							else
								if (CUtil.StringToInt(szVoiceLang) == 7) //ITI
								{
									languageId = "ITI";
									languageStr = "Italian";
									if (CUtil.StringToInt(szVoice) == 1)
									{
										voiceId = "Alice";
										idSysVoice = true;
									}
									else
										if (CUtil.StringToInt(szVoice) == 2)
											voiceId = "Luca";
										else
										{
											CDadosCarregados.speechEngine.errorCode = -1102;
											CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
											CDadosCarregados.speechEngine.errorSource = "1.2438";
											if (throwError)
                                            {
                                                CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                                                Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
                                            }
											return CDadosCarregados.speechEngine.errorMessage;
										}
								}
								else
									if (CUtil.StringToInt(szVoiceLang) == 8) //DUN
									{
										languageId = "DUN";
										languageStr = "Dutch";
										if (CUtil.StringToInt(szVoice) == 1)
										{
											voiceId = "Claire";
											idSysVoice = true;
										}
										else
											if (CUtil.StringToInt(szVoice) == 2)
												voiceId = "Xander";
											else
											{
												CDadosCarregados.speechEngine.errorCode = -1102;
												CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
												CDadosCarregados.speechEngine.errorSource = "1.2551";
												if (throwError)
                                                {
                                                    CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                                                    Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
                                                }
												return CDadosCarregados.speechEngine.errorMessage;
											}
									}
									else
										if (CUtil.StringToInt(szVoiceLang) == 9) //PTB
										{
											languageId = "PTB";
											languageStr = "Brazilian Portuguese";
											if (CUtil.StringToInt(szVoice) == 1)
											{
												voiceId = "Fernanda";
												idSysVoice = true;
											}
											else
												if (CUtil.StringToInt(szVoice) == 2)
													voiceId = "Felipe";
												else
												{
													CDadosCarregados.speechEngine.errorCode = -1102;
													CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
													CDadosCarregados.speechEngine.errorSource = "1.2974";
													if (throwError)
                                                    {
                                                        CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                                                        Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
                                                    }
													return CDadosCarregados.speechEngine.errorMessage;
												}
										}
										else
											if (CUtil.StringToInt(szVoiceLang) == 10) //DAD
											{
												languageId = "DAD";
												languageStr = "Danish";
												if (CUtil.StringToInt(szVoice) == 1)
												{
													voiceId = "Sara";
													idSysVoice = true;
												}
												else
													if (CUtil.StringToInt(szVoice) == 2)
														voiceId = "Magnus";
													else
													{
														CDadosCarregados.speechEngine.errorCode = -1102;
														CDadosCarregados.speechEngine.errorMessage = "Invalid speech voice!";
														CDadosCarregados.speechEngine.errorSource = "1.3023";
														if (throwError)
                                                        {
                                                            CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                                                            Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
                                                        }
														return CDadosCarregados.speechEngine.errorMessage;
													}
											}
											else
											{
												CDadosCarregados.speechEngine.errorCode = -1102;
												CDadosCarregados.speechEngine.errorMessage = "Invalid speech language!";
												CDadosCarregados.speechEngine.errorSource = "1.1198";
												if (throwError)
                                                {
                                                    CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                                                    Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
                                                }
												return CDadosCarregados.speechEngine.errorMessage;
											}
		//If at least one is empty
		if (languageStr.equals(""))
		{
			CDadosCarregados.speechEngine.errorCode = -1102;
			CDadosCarregados.speechEngine.errorMessage = "Voice Language not defined!";
			CDadosCarregados.speechEngine.errorSource = "1.1199";
			if (throwError)
			{
				CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
				Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
			}
			return CDadosCarregados.speechEngine.errorMessage;
		}
		if (voiceId.equals(""))
		{
			CDadosCarregados.speechEngine.errorCode = -1102;
			CDadosCarregados.speechEngine.errorMessage = "Speech voice not defined!";
			CDadosCarregados.speechEngine.errorSource = "1.1200";
			if (throwError)
			{
				CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
				Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
			}
			return CDadosCarregados.speechEngine.errorMessage;
		}
		//mark current signal language
		CDadosCarregados.signalLanguage = "L"+languageId;
        String initError;
        initError = CDadosCarregados.speechEngine.initTts(this, CDadosCarregados.voiceDataPath, languageId, languageStr, voiceId, idSysVoice);
        if ( !initError.equals("") )
        {
            CDadosCarregados.speechEngine.errorCode = -1102;
            CDadosCarregados.speechEngine.errorMessage = initError;
            CDadosCarregados.speechEngine.errorSource = "1.1201";
            if (throwError)
            {
                CUtil.showError(CDadosCarregados.speechEngine.errorMessage, this);
                Toast.makeText(CDadosCarregados.appContext, CDadosCarregados.speechEngine.errorMessage, Toast.LENGTH_LONG).show();
            }
            return CDadosCarregados.speechEngine.errorMessage;
        }
        return "";
	}

	void runVoiceSignalActivity(ItemInfo cmd, TempVars vars)
	{
		if (!CDadosCarregados.voiceSignalEnabled)
		{
			CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
			return;
		}
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String title = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String recognitionCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String thresholdCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String sensitivityCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String setSignalCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String exitCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		Intent intent;
		intent = new Intent(CMyFormDlg.this, CVoiceSignal.class);
		intent.putExtra("m_title", title);
		intent.putExtra("m_recognitionCaption", recognitionCaption);
		intent.putExtra("m_thresholdCaption", thresholdCaption);
		intent.putExtra("m_sensitivityCaption", sensitivityCaption);
		intent.putExtra("m_setSignalCaption", setSignalCaption);
		intent.putExtra("m_exitCaption", exitCaption);
		CDadosCarregados.speechEngine.errorContext = CMyFormDlg.errorStateOf(vars);
		this.cancelRequested = false;
		this.awaitingPick = true;
		this.autoSized = true;
		this.startActivityForResult(intent, 18);
		//Wait for the activity to end
		while (!this.cancelRequested)
			synchronized (this.lock2)
			{
				try
				{
					this.lock2.wait(1000);
				}
				catch (InterruptedException ie)
				{
				}
			}
		this.awaitingPick = false;
		CDadosCarregados.speechEngine.voiceSignal = null;
	}

	public void readBluetoothServices(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String filter = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		int action = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		String szSeparadorResposta = tok.GetNextToken();
		String szSeparadorIds = tok.GetNextToken();
		//check if there's a connection !
		if (CDadosCarregados.bleDevice == null)
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1, "Not connected to Bluetooth LE device!", "1.2448", cmd.index);
			return;
		}
		//Get information
		TextValue response = new TextValue("");
		IndexHolder numIds = new IndexHolder(0);
		//Listar Servicos.
		int errCode = CDadosCarregados.bleDevice.listServices(response, numIds, filter);
		if (errCode != 0)
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -1, "Error retrieving device service list!\r\n"+CDadosCarregados.bleDevice.message, "1.2449", cmd.index);
			return;
		}
		//insert response in first component
		this.SetTarget(szSeparadorResposta, response.text, true, true, vars);
		//insert ids returned in the second
		this.SetTarget(szSeparadorIds, CUtil.intToString(numIds.index), true, false, vars);
		//complete
		CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
	}

	void applyScannerSettings(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		if (CDadosCarregados.scanner != null)
		{
			CDadosCarregados.scanner.targetName = tok.GetNextToken();
			CDadosCarregados.scanner.targetGroup = tok.GetNextToken();
			int errCode = CDadosCarregados.scanner.enableScanner(true);
			if (errCode != 0)
			{
				CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.scanner.lastError, "1.1407", cmd.index);
				return;
			}
			//set success result
			CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
		}
		else
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), -912, "Scanner not connected!", "1.2230", cmd.index);
			return;
		}
	}

	int getItemValue(int id, FormHost controls, boolean refresh, IndexHolder errItem)
	{
		int itemType, result = -1;
		BaseControl ctrl = controls.getControl(id);
		if (ctrl != null)
		{
			itemType = ctrl.mode;
			if (itemType == 8)
				result = ((PossibleAnswersField)ctrl).getCurrentValue();
			else
				if (itemType == 6)
					result = ((IntControl)ctrl).getCurrentValue();
				else
					if (itemType == 4)
						result = ((RadioGroupField)ctrl).getCurrentValue();
					else
						if (itemType == 9)
						{
							if (refresh && ((TableControl)ctrl).loading)
							{
								errItem.index = 1;
								return -1;
							}
							result = ((TableControl)ctrl).getRowCount();
						}
						else
							if (itemType == 13)
							{
								if (refresh && ((GridControl)ctrl).isBusy())
								{
									errItem.index = 1;
									return -1;
								}
								result = ((GridControl)ctrl).getRowCountSynced();
							}
		}
		return result;
	}

	void initScanner4(ItemInfo cmd, TempVars vars)
	{
		CDadosCarregados.readerDevice.reset();
		CDadosCarregados.readerDevice = new ReaderDevice();
		int errCode = CDadosCarregados.readerDevice.open(CDadosCarregados.mainContext);
		if (errCode != 0)
		{
			CDadosCarregados.setError(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.readerDevice.message, "1.1909", cmd.index);
			return;
		}
		CDadosCarregados.activeDeviceType = 10;
		//set success result
		CDadosCarregados.setSuccess(CMyFormDlg.errorStateOf(vars));
	}

}
