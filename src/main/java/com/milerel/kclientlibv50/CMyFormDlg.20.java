package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ValueCallback;
import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalScannerAPI;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.concurrent.atomic.AtomicInteger;

// This file holds part of the form class CMyFormDlg. It covers running database
// queries, reading NFC and RFID tags, connecting scanners, and checking in-app purchases.
// Members of the class used here but declared in other parts:
//   static ConfigValue errorStateOf(TempVars vars)
//   static int getCommandId(ItemInfo item)
//   static String getCommandArgs(ItemInfo item)
//   String CalculaExpressaoNum(String expr, TempVars vars)
//   String CalculaExpressaoStr(String expr, TempVars vars)
//   void readScannerData(ItemInfo item, TempVars vars)
//   void scanCode(ItemInfo item, TempVars vars)
//   void runDeviceType1Command(ItemInfo item, TempVars vars)
//   void queryScannerData(ItemInfo item, TempVars vars)
//   void readScannerValue(ItemInfo item, TempVars vars)
//   boolean SetTarget(String target, String value, boolean flag1, boolean flag2, TempVars vars)
//   void decodeInto(ItemInfo item, TempVars vars)
//   void runDeviceType14Command(ItemInfo item, TempVars vars)
//   void sendScannerCommand4(ItemInfo item, TempVars vars)
//   void setScannerParameter2(ItemInfo item, TempVars vars)
//   void notifyParameterUnavailable(ItemInfo item, TempVars vars)
//   void notifyUnsupportedParam(ItemInfo item, TempVars vars)
//   void runDeviceType11Command(ItemInfo item, TempVars vars)
//   void showUnavailableParamA(ItemInfo item, TempVars vars)
//   void readScannerValue2(ItemInfo item, TempVars vars)
//   void reportParameterUnavailable(ItemInfo item, TempVars vars)
public class CMyFormDlg extends Activity {
	static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
	static final String fieldSeparator = CDadosCarregados.fieldSeparator;
	static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;
	int[] actionTypes;
	final Handler uiHandler = new Handler();
	ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
	volatile boolean running;
	double ratio;
	int[] widths;
	ValueCallback<Uri[]> filePathCallback;
	AtomicInteger pendingCount3;
	FieldDefinition[] tables;
	boolean flagS0;
	boolean flagA12;

	boolean runQuery(int index, ItemInfo item, TempVars vars) {
			String filter = this.tables[index].baseQuery;
			String sql = "";
			if (this.tables[index].version.equals("2.4")) {
				TextValue filterHolder = new TextValue(filter);
				this.tables[index].whereClause = this.activityHelper.expandExpression(this.tables[index].filterExpression, filterHolder,
						this.tables[index].columnNames, this.tables[index].columnValues, this.tables[index].columnTypes, vars);
				this.tables[index].orderClause = this.activityHelper.expandExpression(this.tables[index].orderExpression, filterHolder,
						this.tables[index].columnNames, this.tables[index].columnValues, this.tables[index].columnTypes, vars);
				filter = filterHolder.text;
				// A clause that starts with ORDER BY or GROUP BY still needs a condition after "Where"
				String testStr = CUtil.trimLeading(this.tables[index].whereClause);
				if (CUtil.leftSubstring(testStr, 8).equalsIgnoreCase("ORDER BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 8).equalsIgnoreCase("GROUP BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 9).equalsIgnoreCase("ORDER  BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 9).equalsIgnoreCase("GROUP  BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				}
			} else {
				TextValue filterHolder = new TextValue(filter);
				this.tables[index].whereClause = this.activityHelper.evalString(this.tables[index].filterExpression, null, 1, 1, filterHolder,
						this.tables[index].columnNames, this.tables[index].columnValues, "", null, 0, null, 0);
				this.tables[index].orderClause = this.CalculaExpressaoStr(this.tables[index].orderExpression, null);
				filter = filterHolder.text;
			}
			if (!this.tables[index].whereClause.equals("")) {
				sql = filter + " Where " + this.tables[index].whereClause;
			}
			else {
				sql = filter;
			}
			if (!this.tables[index].orderClause.equals("")) {
				sql = sql + " Order By " + this.tables[index].orderClause;
			}
			if (!this.tables[index].isRemote) {
				if (this.tables[index].databaseType == CDadosCarregados.ConnectionType.SQLITE) {
					String databaseName = this.tables[index].databaseName;
					if (!CDadosCarregados.isDatabaseOpen(databaseName)) {
						String errorMessage = CDadosCarregados.openDatabase(this.tables[index].databaseName, this.tables[index].databaseFolder, this.tables[index].password);
						if (!errorMessage.equals("")) {
							CDadosCarregados.setError(errorStateOf(vars), -101, "Error executing query on table! Unable to connect to SQLite database!\r\n" + errorMessage, "1.1177", getCommandId(item));
							return false;
						}
					}
				}
				if (this.tables[index].result.index != null) {
					((DbQuery2) this.tables[index].result.index).freeResult();
					this.tables[index].result.index = null;
				}
				this.tables[index].queryOpen = false;
				DbQuery2 cursor = new DbQuery2(CDadosCarregados.localDatabase);
				if (!cursor.exec(sql)) {
					CDadosCarregados.setError(errorStateOf(vars), -103, "Error executing query on table!\r\n" + cursor.lastError + "\r\n" + sql, "1.1178", getCommandId(item));
					cursor.freeResult();
					return false;
				} else {
					if (vars.recordCount == null) {
						vars.recordCount = new IndexHolder(0);
					}
					vars.recordCount.index = cursor.getRowCount();
					this.tables[index].result.enabled = this.tables[index].isRemote;
					if (cursor.getRowCount() > 0) {
						this.tables[index].result.index = cursor;
					}
					this.tables[index].result.code = cursor.getRowCount();
					this.tables[index].result.label = cursor.getColumnCount();
					this.tables[index].result.value = -1;
					this.tables[index].queryOpen = true;
					return true;
				}
			} else {
				if (this.tables[index].result.index != null) {
					this.tables[index].result.index = null;
				}
				this.tables[index].queryOpen = false;
				int connectionId = 0;
				TextValue errorHolder = new TextValue("");
				IndexHolder connectionIdHolder = new IndexHolder(0);
				TextValue errorHolder2 = new TextValue("");
				int result = CDadosCarregados.remoteDb.connect(connectionIdHolder, this.tables[index].connectionName, this.tables[index].databaseType,
						this.tables[index].serverAddress, this.tables[index].databaseName, this.tables[index].userName, this.tables[index].password,
						this.tables[index].serverPort, this.tables[index].connectTimeout, this.tables[index].characterSet, this.tables[index].protocolOptions,
						this.tables[index].extraOption, this.tables[index].additionalOption, errorHolder2, CDadosCarregados.remoteConnectOption);
				connectionId = connectionIdHolder.index;
				if (result != 0) {
					CDadosCarregados.setError(errorStateOf(vars), -201, "Error executing query on table! Unable to connect to remote database!\r\n" + errorHolder2.text, "1.1179", getCommandId(item));
				} else {
					result = CDadosCarregados.remoteDb.executeQuery(connectionId, sql);
					if (result < 0) {
						CDadosCarregados.remoteDb.getLastError(connectionId, errorHolder);
						CDadosCarregados.remoteDb.disconnect(connectionId);
						CDadosCarregados.setError(errorStateOf(vars), -201, "Error connecting to remote database!\r\n" + errorHolder.text + "\r\n" + sql, "1.1587", getCommandId(item));
					} else if (result > 0) {
						CDadosCarregados.remoteDb.getLastError(connectionId, errorHolder);
						CDadosCarregados.remoteDb.disconnect(connectionId);
						CDadosCarregados.setError(errorStateOf(vars), -202, "Error executing query on table! Error executing an SQL query in a remote database!\r\n" + errorHolder.text + "\r\n" + sql, "1.1180", getCommandId(item));
					} else {
						if (vars.recordCount == null) {
							vars.recordCount = new IndexHolder(0);
						}
						vars.recordCount.index = CDadosCarregados.remoteDb.getRowCount(connectionId);
						this.tables[index].result.enabled = this.tables[index].isRemote;
						if (CDadosCarregados.remoteDb.getRowCount(connectionId) > 0) {
							this.tables[index].result.index = CDadosCarregados.remoteDb.getResult(connectionId);
						}
						this.tables[index].result.code = CDadosCarregados.remoteDb.getRowCount(connectionId);
						this.tables[index].result.label = CDadosCarregados.remoteDb.getColumnCount(connectionId);
						this.tables[index].result.value = -1;
						this.tables[index].queryOpen = true;
						CDadosCarregados.remoteDb.disconnect(connectionId);
						return true;
					}
				}
				return false;
			}
	}

	void initInAppPurchases(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.inAppPurchases != null) {
			CDadosCarregados.inAppPurchases.endConnection();
			CDadosCarregados.inAppPurchases = null;
		}
		if (!CDadosCarregados.isKClient) {
			ReaderSession obj = new ReaderSession();
			int resultCode = obj.initialize(this, uiHandler, true);
			if (resultCode != 0) {
				CDadosCarregados.setError(errorStateOf(vars), resultCode, obj.getErrorMessage(), "1.2975", item.index);
			} else {
				CDadosCarregados.inAppPurchases = obj;
				CDadosCarregados.clearError(errorStateOf(vars));
			}
		} else {
			CDadosCarregados.setError(errorStateOf(vars), -1, "In App Purchases cannot be used with KClient.", "1.2990", item.index);
		}
	}

	public void readNfcTag(ItemInfo item, TempVars vars) {String params = getCommandArgs(item);
		CMyToken tokenizer = new CMyToken(params, tokenDelimiter);
		String token = "";
		int cardType = 0;
		int command = 0;
		int block = 0;
		int offset = 0;
		String targetVar = "";
		TextValue tagData = new TextValue("");
		boolean hexOutput = true;
		token = tokenizer.GetNextToken();
		cardType = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		command = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		block = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		offset = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		targetVar = tokenizer.GetNextToken();
		token = tokenizer.GetNextToken();
		hexOutput = (CUtil.StringToLong(CalculaExpressaoNum(token, vars)) == 1);
		if (CDadosCarregados.nfcDevice != null) {
			String errorMsg = "";
			if (command == 2) {
				errorMsg = CDadosCarregados.nfcDevice.readTagData(cardType, block, offset, tagData);
				if (!errorMsg.equals("")) {
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error reading tag data!\r\n" + errorMsg, "1.2104", item.index);
					return;
				}
				if (hexOutput) {
					tagData.text = CUtil.escapeControlChars(tagData.text, false);
				}
			} else {
				errorMsg = CDadosCarregados.nfcDevice.readTagId(cardType, tagData);
				if (!errorMsg.equals("")) {
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error reading tag ID!\r\n" + errorMsg, "1.2105", item.index);
					return;
				}
			}
			String resultStr = tagData.text;
			SetTarget(targetVar, resultStr, true, true, vars);
			CDadosCarregados.clearError(errorStateOf(vars));
		} else {
			CDadosCarregados.setError(errorStateOf(vars), -1, "Not connected to NFC device!", "1.2103", item.index);
		}
	}

	void getRfidParameter(ItemInfo item, TempVars vars) {
		String arg1 = "";
		String arg2 = "";
		String arg3 = "";
		String variableName = "";
		String delimiter = tokenDelimiter;
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), delimiter);
		arg1 = CalculaExpressaoStr(tokenizer.GetNextToken(), vars);
		variableName = tokenizer.GetNextToken();
		arg2 = CalculaExpressaoStr(tokenizer.GetNextToken(), vars);
		if (CDadosCarregados.rfidApi != null) {
			try {
				arg3 = CDadosCarregados.rfidApi.GetReaderParameter(CDadosCarregados.mainActivity, arg1, arg2);
				SetTarget(variableName, arg3, true, true, vars);
			} catch (KExternalRfidAPIException e) {
				CDadosCarregados.setError(errorStateOf(vars), -1, "Error getting parameter!\r\n" + CUtil.exceptionMessage(e), "1.2526", item.index);
				return;
			} catch (Exception e) {
				String causeMsg = "";
				if (e.getCause() != null) {
					causeMsg = "\r\n" + e.getCause().toString();
				}
				CDadosCarregados.setError(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + causeMsg, "1.2527", item.index);
				return;
			}
			CDadosCarregados.clearError(errorStateOf(vars));
		} else {
			CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.2525", item.index);
		}
	}

	public void attachContext(Context ctx) {
		attachBaseContext(ctx);
	}

	void waitForPending(ItemInfo item, TempVars vars) {
		while (true) {
			if (this.pendingCount3.get() <= 0) {
				return;
			}
			CUtil.sleepMillis(100);
		}
	}

	void readDeviceInfo(ItemInfo item, TempVars vars) {
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String targetDesc = tokenizer.GetNextToken();
		String targetCheck = tokenizer.GetNextToken();
		int descType = CUtil.StringToInt(CalculaExpressaoNum(tokenizer.GetNextToken(), vars));
		String checkExpr = tokenizer.GetNextToken();
		TextValue value = new TextValue("");
		IndexHolder drivers = new IndexHolder(0);
		int errorCode = CDadosCarregados.deviceInfoReader.read(descType, CUtil.StringToInt(CalculaExpressaoNum(checkExpr, vars)) == 1, value, drivers);
		if (errorCode != 0) {
			CDadosCarregados.setError(errorStateOf(vars), errorCode, CDadosCarregados.deviceInfoReader.lastError, "1.2126", item.index);
		} else {
			SetTarget(targetDesc, value.text, true, true, vars);
			SetTarget(targetCheck, CUtil.intToString(drivers.index), true, false, vars);
			CDadosCarregados.clearError(errorStateOf(vars));
		}
	}

	void dispatchAction(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.connectedDeviceType == 1) {
			runDeviceType1Command(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 2) {
			showUnavailableParamA(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 4) {
			readScannerValue(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 5) {
			sendScannerCommand4(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 6) {
			decodeInto(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 7) {
			readScannerValue2(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 9) {
			readScannerData(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 10) {
			reportParameterUnavailable(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 11) {
			runDeviceType11Command(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 12) {
			scanCode(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 13) {
			notifyParameterUnavailable(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 14) {
			runDeviceType14Command(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 15) {
			queryScannerData(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 16) {
			notifyUnsupportedParam(item, vars);
			return;
		}
		if (CDadosCarregados.connectedDeviceType == 100) {
			setScannerParameter2(item, vars);
			return;
		}
		CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.2934", item.index);
	}

	void readCortexScanner(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.cortexScanner != null) {
			CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
			String targetValue = tokenizer.GetNextToken();
			String targetScale = tokenizer.GetNextToken();
			int scaleType = CUtil.StringToInt(CalculaExpressaoNum(tokenizer.GetNextToken(), vars));
			TextValue outValue = new TextValue("");
			TextValue outScale = new TextValue("0");
			FlagHolder outFlag = new FlagHolder(false);
			int resultCode = CDadosCarregados.cortexScanner.read(outValue, outScale, outFlag, scaleType);
			if (resultCode != 0) {
				CDadosCarregados.setError(errorStateOf(vars), resultCode, CDadosCarregados.cortexScanner.lastError, "1.2907", item.index);
			} else {
				SetTarget(targetValue, outValue.text, true, true, vars);
				SetTarget(targetScale, outScale.text, true, outFlag.value, vars);
				CDadosCarregados.clearError(errorStateOf(vars));
			}
		} else {
			CDadosCarregados.setError(errorStateOf(vars), -912, "Cortex scanner API not initialized!", "1.2906", item.index);
		}
	}

	boolean connectScanner(ItemInfo item, TempVars vars, String filePath, String className, String options) {
		final String context = "";
		if (CDadosCarregados.scannerApi != null) {
			try {
				CDadosCarregados.scannerApi.Disconnect(CDadosCarregados.mainActivity, context);
			} catch (Exception e) {
				// the previous scanner is dropped anyway
			}
			CDadosCarregados.scannerApi = null;
		}
		try {
			DexLoaderUtil.registerLoader(CDadosCarregados.mainActivity, filePath);
		} catch (Exception e) {
			CDadosCarregados.setError(errorStateOf(vars), -1, "Error loading file!\r\n" + CUtil.exceptionMessage(e), "1.2416", item.index);
			return false;
		}
		try {
			InventoryParams eventsImpl = new InventoryParams();
			ObjectHolder interfaceType = new ObjectHolder(null);
			Object interfaceImpl = DexLoaderUtil.createProxy(CDadosCarregados.mainActivity, filePath, KExternalEventsInterfaceI.class, eventsImpl, interfaceType);
			Object obj = DexLoaderUtil.loadAndInstantiate(CDadosCarregados.mainActivity, filePath, className);
			if (obj == null) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.mainActivity, filePath);
				} catch (Exception e) {
					// unloading is best effort
				}
				CDadosCarregados.setError(errorStateOf(vars), -1, "Error connecting to RFID reader!\r\nUnable to instantiate class.", "1.2417", item.index);
				return false;
			}
			KExternalScannerAPI.ConnectionType connType = KExternalScannerAPI.ConnectionType.INTERNAL;

			Class<?> ifaceClass = (Class<?>) interfaceType.value;
			Object[] args = new Object[]{
					new ExternalAssetContext(CDadosCarregados.mainActivity, filePath),
					CDadosCarregados.mainActivity,
					connType,
					"",
					options,
					interfaceImpl
			};
			Class<?>[] paramTypes = new Class<?>[]{
					Context.class, Activity.class, KExternalScannerAPI.ConnectionType.class,
					String.class, String.class, ifaceClass
			};
			DexLoaderUtil.invokeMethod(obj, "Connect", args, paramTypes, null);
			CDadosCarregados.scannerApi = (KExternalScannerAPI) obj;
			CDadosCarregados.scannerEvents = eventsImpl;
			CDadosCarregados.scannerFilePath = filePath;
		} catch (KExternalScannerAPIException e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.mainActivity, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			CDadosCarregados.setError(errorStateOf(vars), -1, "Error connecting to scanner!\r\n" + CUtil.exceptionMessage(e), "1.2418", item.index);
			return false;
		} catch (Exception e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.mainActivity, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			String causeMsg = "";
			if (e.getCause() != null) {
				causeMsg = "\r\n" + e.getCause().toString();
			}
			CDadosCarregados.setError(errorStateOf(vars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(e) + causeMsg, "1.2419", item.index);
			return false;
		} catch (Error e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.mainActivity, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			String causeMsg = "";
			if (e.getCause() != null) {
				causeMsg = "\r\n" + e.getCause().toString();
			}
			CDadosCarregados.setError(errorStateOf(vars), -1, "Error executing method in file!\r\n" + CUtil.errorMessage(e) + causeMsg, "1.2420", item.index);
			return false;
		}
		CDadosCarregados.clearError(errorStateOf(vars));
		return true;
	}

	void checkPurchase(ItemInfo item, TempVars vars) {
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String targetBool = tokenizer.GetNextToken();
		String targetError = tokenizer.GetNextToken();
		TextValue errorMsg = new TextValue("");
		boolean hasProduct = false;
		if (CDadosCarregados.inAppPurchases == null) {
			errorMsg.text = "InApp Purchases not initialized!\r\nCall Initialize() first.";
		} else {
			hasProduct = CDadosCarregados.inAppPurchases.waitForConnection(3000, errorMsg, uiHandler);
		}
		SetTarget(targetBool, hasProduct ? "1" : "0", true, false, vars);
		SetTarget(targetError, errorMsg.text, true, true, vars);
	}

	public void publishNfcMessage(ItemInfo item, TempVars vars) {
		int timeout = 0;
		int paddingCode = 0;
		String message = "";
		String token = "";
		String param = getCommandArgs(item);
		CMyToken tokenizer = new CMyToken(param, tokenDelimiter);
		token = tokenizer.GetNextToken();
		timeout = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		paddingCode = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		message = CalculaExpressaoStr(token, vars);
		if (CDadosCarregados.nfcDevice != null) {
			String errorMsg = "";
			if (timeout == 2) {
				errorMsg = CDadosCarregados.nfcDevice.clearPublish();
				if (!errorMsg.equals("")) {
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error stoping message publishing!\r\n" + errorMsg, "1.2084", item.index);
					return;
				}
			} else {
				if (paddingCode == 2) {
					errorMsg = CDadosCarregados.nfcDevice.publishMessage(message, false);
				} else if (paddingCode == 3) {
					errorMsg = CDadosCarregados.nfcDevice.publishMessage(message, true);
				} else if (paddingCode == 4) {
					errorMsg = CDadosCarregados.nfcDevice.publishMessage(null, true);
				} else {
					errorMsg = CDadosCarregados.nfcDevice.startBeam(this, message);
				}
				if (!errorMsg.equals("")) {
					CDadosCarregados.setError(errorStateOf(vars), -1, "Error publishing message!\r\n" + errorMsg, "1.2085", item.index);
					return;
				}
			}
			CDadosCarregados.clearError(errorStateOf(vars));
		} else {
			CDadosCarregados.setError(errorStateOf(vars), -1, "Not connected to NFC device!", "1.2083", item.index);
		}
	}
}
