package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;
import com.google.firebase.messaging.RemoteMessage;
import java.util.concurrent.locks.ReentrantLock;

public class CMyFormDlg extends Activity {
    static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
    static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;
    String caption;
    int pendingCount;
    final Handler uiHandler = new Handler();
    ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
    CMyFormDlg owner = null;
    FormHost controls = null;
    String defaultPrefix = "";
    Runnable pendingTask;
    String errorText;
    int[] bitmapX;
    boolean resumed;
    ImageView imageView;
    Bitmap bitmap;
    Bitmap background;
    ActiveTask callbackHolder;
    ReentrantLock stateLock;
    boolean adjustForKeyboard;
    String lastMessage;
    BroadcastReceiver connectionReceiver;
    private final BroadcastReceiver bluetoothReceiver;
    boolean destroyed;
    boolean started;
    boolean visible;
    boolean busy;
    boolean waiting;

    void connectDevice(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerType > 0) {
            dispatchCommand(listMin, error, this, this.uiHandler);
        }
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        int deviceType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (deviceType > 3 && deviceType != 100) {
            deviceType = 0;
        }
        if (deviceType != 100) {
            if (deviceType > 0) {
                DeviceConnection.ConnectionType connType = DeviceConnection.ConnectionType.UNDEFINED;
                if (deviceType == 1) {
                    connType = DeviceConnection.ConnectionType.SERIAL;
                } else if (deviceType == 2) {
                    connType = DeviceConnection.ConnectionType.BLUETOOTH;
                } else if (deviceType == 3) {
                    connType = DeviceConnection.ConnectionType.SOCKET;
                }
                String deviceName = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                boolean closePort = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)) == 1;
                if (connectScanner(listMin, error, deviceName, connType, CalculaExpressaoStr(msgTok.GetNextToken(), error),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CalculaExpressaoNum(msgTok.GetNextToken(), error),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CalculaExpressaoNum(msgTok.GetNextToken(), error), closePort)) {
                    CDadosCarregados.scannerType = 14;
                }
                return;
            }
            // No explicit type: try the manufacturer's own scanner first, then every supported one
            ItemInfo defaultTarget = listMin.copy();
            defaultTarget.label = "";
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            if (manufacturer.contains("DATALOGIC")) {
                connectDatalogic(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 7;
                    return;
                }
            } else if (manufacturer.contains("CIPHERLAB")) {
                connectCipherlab(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 4;
                    return;
                }
            } else if (manufacturer.contains("HONEYWELL")) {
                connectHoneywell(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 6;
                    return;
                }
            } else if (manufacturer.contains("POINTMOBILE")) {
                initScanner2(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 15;
                    return;
                }
            } else if (manufacturer.contains("UNITECH")) {
                initUnitechApi(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 5;
                    return;
                }
            }
            initScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 1;
                return;
            }
            initRfidReader(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 2;
                return;
            }
            connectCipherlab(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 4;
                return;
            }
            initUnitechApi(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 5;
                return;
            }
            connectHoneywell(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 6;
                return;
            }
            connectDatalogic(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 7;
                return;
            }
            connectScanner3(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 8;
                return;
            }
            startScanner2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 9;
                return;
            }
            initScanner4(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 10;
                return;
            }
            connectImxScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 11;
                return;
            }
            connectBarcodeScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 12;
                return;
            }
            scanBarcode2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 13;
                return;
            }
            initScanner2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 15;
                return;
            }
            initScanner3(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 16;
                return;
            }
            initNordicIdScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 17;
                return;
            }
            CDadosCarregados.setError(errorStateOf(error), -910, "No supported scanner found or error connecting to scanner!", "1.1452", listMin.index);
            return;
        }
        boolean autoScan = connectCustomScanner(listMin, error, CUtil.normalizeText(CalculaExpressaoStr(msgTok.GetNextToken(), error)), CalculaExpressaoStr(msgTok.GetNextToken(), error), CalculaExpressaoStr(msgTok.GetNextToken(), error));
        if (autoScan) {
            CDadosCarregados.scannerType = 100;
        }
    }

    void applyCodes(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        msgTok.GetNextToken();
        String codes = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int num = CUtil.countCharOccurrences(codes, '\r') + 1;
        int[] arr = new int[num];
        int count = 0;
        CMyToken codeTok = new CMyToken(codes, "\r");
        while (codeTok.HasTokens() && count < num) {
            String code = codeTok.GetNextToken();
            if (!code.equals("")) {
                arr[count] = CUtil.StringToInt(code);
                count++;
            }
        }
        int error2 = CDadosCarregados.scannerDevice.applyCodes(arr, count);
        if (error2 != 0) {
            CDadosCarregados.setError(errorStateOf(error), error2, CDadosCarregados.scannerDevice.message, "1.2226", listMin.index);
        } else {
            CDadosCarregados.clearError(errorStateOf(error));
        }
    }

    void drawTextOnControl(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CUtil.extractBetween("CTRL(", msgTok.GetNextToken(), ")");
        final int x1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 1);
        final int y1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 2);
        final int x2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 1);
        final int y2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 2);
        final String txt = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        final String size = CalculaExpressaoNum(msgTok.GetNextToken(), error);
        final boolean draw = CUtil.StringToLong(CalculaExpressaoNum(msgTok.GetNextToken(), error)) == 1;
        final String txt2 = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int ctrlId = CUtil.StringToInt(id);
        final ResultType graphic = (ResultType) this.controls.getControl(ctrlId, 7);
        if (graphic != null) {
            Callback callback = new Callback() {
                @Override
                public void execute() {
                    graphic.drawText(x1, y1, x2, y2, CUtil.applyPrefix(txt, CMyFormDlg.this.defaultPrefix), CUtil.StringToInt(size), draw, CUtil.applyPrefix(txt2, CMyFormDlg.this.defaultPrefix));
                }
            };
            CUtil.runOnUiThread(true, this.uiHandler, callback);
        }
    }

    void sendHandlerData(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String cmd = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String constant = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int error2 = CDadosCarregados.commandHandler.sendCommand(id, cmd, constant);
        if (error2 != 0) {
            CDadosCarregados.setError(errorStateOf(error), error2, CDadosCarregados.commandHandler.getMessage(), "1.2945", listMin.index);
            return;
        }
        CDadosCarregados.clearError(errorStateOf(error));
    }

    public void writeNdefMessage(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        int ndefType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        String source = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String destinationVar = msgTok.GetNextToken();
        int recordType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        NdefMessage message;
        if (ndefType == 2) {
            try {
                byte[] nBytes = CUtil.stringToBytes(source);
                message = new NdefMessage(nBytes);
            } catch (Exception ex) {
                String msg = CUtil.exceptionMessage(ex);
                CDadosCarregados.setError(errorStateOf(error), -1, "Error loading source message!\r\n" + msg, "1.2086", listMin.index);
                return;
            }
        } else {
            message = null;
        }
        NdefRecord record = null;
        try {
            NdefRecord record2 = null;
            if (recordType == 1) {
                int tnf = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
                if (tnf < 0 || tnf > 7) {
                    CDadosCarregados.setError(errorStateOf(error), -1, "Invalid TNF type specifyed!", "1.2087", listMin.index);
                    return;
                }
                byte[] type = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] payload = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] id = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                record2 = new NdefRecord((short) tnf, type, id, payload);
            } else if (recordType == 2) {
                String uri = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createUri(uri);
                byte[] id2 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id2 != null) {
                    NdefRecord record3 = new NdefRecord(record2.getTnf(), record2.getType(), id2, record2.getPayload());
                    record2 = record3;
                }
            } else if (recordType == 3) {
                String textType = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                String textData = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                byte[] type2 = CUtil.stringToBytes("T");
                byte[] id3 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] typeBuf = CUtil.toUtf8Bytes(textType);
                byte[] textBuf = CUtil.toUtf8Bytes(textData);
                byte[] payload2 = new byte[typeBuf.length + 1 + textBuf.length];
                // Status byte: top bit cleared (UTF-8), low six bits hold the length of the first part
                payload2[0] = 0;
                payload2[0] = (byte) (payload2[0] & 127);
                payload2[0] = (byte) (payload2[0] | (((byte) typeBuf.length) & 63));
                System.arraycopy(typeBuf, 0, payload2, 1, typeBuf.length);
                System.arraycopy(textBuf, 0, payload2, typeBuf.length + 1, textBuf.length);
                record2 = new NdefRecord((short) 1, type2, id3, payload2);
            } else if (recordType == 4) {
                String mimeType = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createMime(mimeType, CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error)));
                byte[] id4 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id4 != null) {
                    NdefRecord record4 = new NdefRecord(record2.getTnf(), record2.getType(), id4, record2.getPayload());
                    record2 = record4;
                }
            } else if (recordType == 5) {
                byte[] type3 = CUtil.stringToBytes("Sp");
                byte[] payload3 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] id5 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                record2 = new NdefRecord((short) 1, type3, id5, payload3);
            } else if (recordType == 6) {
                String domain = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                String type4 = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createExternal(domain, type4, CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error)));
                byte[] id6 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id6 != null) {
                    NdefRecord record5 = new NdefRecord(record2.getTnf(), record2.getType(), id6, record2.getPayload());
                    record2 = record5;
                }
            } else {
                CDadosCarregados.setError(errorStateOf(error), -1, "Invalid message type parameter!", "1.2088", listMin.index);
                return;
            }
            record = record2;
        } catch (Exception ex3) {
            String msg3 = CUtil.exceptionMessage(ex3);
            CDadosCarregados.setError(errorStateOf(error), -1, "Error creating Ndef record!\r\n" + msg3, "1.2089", listMin.index);
            return;
        }
        NdefMessage message2 = null;
        try {
            if (message == null) {
                message2 = new NdefMessage(record);
            } else {
                NdefRecord[] oldRecords = message.getRecords();
                NdefRecord[] records2 = new NdefRecord[oldRecords.length + 1];
                System.arraycopy(oldRecords, 0, records2, 0, oldRecords.length);
                records2[oldRecords.length] = record;
                message2 = new NdefMessage(records2);
            }
        } catch (Exception ex2) {
            String msg2 = CUtil.exceptionMessage(ex2);
            CDadosCarregados.setError(errorStateOf(error), -1, "Error adding Ndef record to Ndef message!\r\n" + msg2, "1.2092", listMin.index);
            return;
        }
        SetTarget(destinationVar, CUtil.bytesToString(message2.toByteArray()), true, true, error);
        CDadosCarregados.clearError(errorStateOf(error));
    }

    void readNotification(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String messageText = msgTok.GetNextToken();
        String shown = msgTok.GetNextToken();
        msgTok.GetNextToken();
        msgTok.GetNextToken();
        String toVar = msgTok.GetNextToken();
        String collapseKeyVar = msgTok.GetNextToken();
        String iconVar = msgTok.GetNextToken();
        String colorVar = msgTok.GetNextToken();
        TextValue fromValue = new TextValue("");
        TextValue messageValue = new TextValue("");
        TextValue dataValue = new TextValue("");
        RemoteMessage msg = MyFcmListenerService.loadLostMessage(id, fromValue, messageValue, dataValue);
        if (msg == null) {
            CDadosCarregados.setError(errorStateOf(error), -1, "Error retrieving notification message!\r\nNo message found!", "1.2053", listMin.index);
            return;
        }
        SetTarget(messageText, fromValue.text, true, true, error);
        SetTarget(toVar, messageValue.text, true, true, error);
        SetTarget(collapseKeyVar, dataValue.text, true, true, error);
        if (msg.getNotification() == null) {
            SetTarget(iconVar, "", true, true, error);
            SetTarget(colorVar, "", true, true, error);
        } else {
            SetTarget(iconVar, msg.getNotification().f(), true, true, error);
            SetTarget(colorVar, msg.getNotification().a(), true, true, error);
        }
        handleNotification(msg, shown, listMin, error);
        CDadosCarregados.clearError(errorStateOf(error));
    }

    void notSupportedInSerial(ItemInfo listMin, TempVars error) {
        CDadosCarregados.setError(errorStateOf(error), -917, "This function is not supported in Serial Barcode!", "1.2178", listMin.index);
    }

    void sendScannerCommand4(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerReader != null) {
            CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
            String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String responseVar = msgTok.GetNextToken();
            String cmd = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            TextValue ret = new TextValue("");
            int error2 = CDadosCarregados.scannerReader.readValue(id, ret, cmd);
            if (error2 != 0) {
                CDadosCarregados.setError(errorStateOf(error), error2, CDadosCarregados.scannerReader.getMessage(), "1.2949", listMin.index);
            } else {
                SetTarget(responseVar, ret.text, true, true, error);
                CDadosCarregados.clearError(errorStateOf(error));
            }
        } else {
            CDadosCarregados.setError(errorStateOf(error), -912, "Scanner not connected!", "1.2950", listMin.index);
        }
    }

    void dispatchState(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerType == 1) {
            releaseScanner(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 2) {
            stopRfidReader(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 4) {
            readScannerData(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 5) {
            scannerCheckStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 6) {
            checkStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 7) {
            runDatalogicScanner(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 8) {
            disableScanner3(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 9) {
            checkScannerStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 10) {
            closeScanner(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 11) {
            disableScanner2(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 12) {
            checkScannerConnected(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 13) {
            checkReader(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 14) {
            checkConnection(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 15) {
            connectPointMobile(listMin, error);
        } else if (CDadosCarregados.scannerType == 16) {
            resetScanner(listMin, error);
        } else if (CDadosCarregados.scannerType == 17) {
            readBarcode2(listMin, error);
        } else if (CDadosCarregados.scannerType == 100) {
            disableScanner(listMin, error);
        } else {
            CDadosCarregados.setError(errorStateOf(error), -912, "Not connected!", "1.1460", listMin.index);
        }
    }

    void updateScannerConfig(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerDevice != null) {
            CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
            String var = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String serie = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String value = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            int error2 = CDadosCarregados.scannerDevice.setValue(var, serie, value);
            if (error2 != 0) {
                CDadosCarregados.setError(errorStateOf(error), error2, CDadosCarregados.scannerDevice.message, "1.2941", listMin.index);
            } else {
                CDadosCarregados.clearError(errorStateOf(error));
            }
        } else {
            CDadosCarregados.setError(errorStateOf(error), -912, "Scanner not connected!", "1.2942", listMin.index);
        }
    }

    boolean saveDrawToFile(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CUtil.extractBetween("CTRL(", msgTok.GetNextToken(), ")");
        String path = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int format = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (format != 1 && format != 2 && format != 3 && format != 4 && format != 5) {
            if (!CUtil.rightChars(path, 3).equalsIgnoreCase("JPG") && !CUtil.rightChars(path, 4).equalsIgnoreCase("JPEG")) {
                if (CUtil.rightChars(path, 3).equalsIgnoreCase("GIF")) {
                    format = 3;
                } else if (CUtil.rightChars(path, 3).equalsIgnoreCase("PCX")) {
                    format = 4;
                } else if (CUtil.rightChars(path, 3).equalsIgnoreCase("PNG")) {
                    format = 5;
                } else {
                    format = 1;
                }
            } else {
                format = 2;
            }
        }
        int ctrlId = CUtil.StringToInt(id);
        ResultType graphic = (ResultType) this.controls.getControl(ctrlId, 7);
        if (graphic != null) {
            ConfigValue error2 = new ConfigValue();
            if (!saveWithWriter(path, format, graphic, error2)) {
                CDadosCarregados.setError(errorStateOf(error), error2.code, error2.label, "1.136;" + error2.value, listMin.index);
                return false;
            }
            CDadosCarregados.clearError(errorStateOf(error));
            return true;
        }
        CDadosCarregados.setError(errorStateOf(error), -310, "Error saving draw!\r\nControl not found", "1.137", listMin.index);
        return false;
    }

    void handlePurchase(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String purchaseToken = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int consume = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (CDadosCarregados.purchases == null) {
            CDadosCarregados.setError(errorStateOf(error), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2982", listMin.index);
            return;
        }
        int error2 = 0;
        if (consume == 1) {
            error2 = CDadosCarregados.purchases.consumePurchase(this.uiHandler, purchaseToken);
        } else {
            error2 = CDadosCarregados.purchases.acknowledgePurchase(this.uiHandler, purchaseToken);
        }
        if (error2 != 0) {
            CDadosCarregados.setError(errorStateOf(error), error2, CDadosCarregados.purchases.getErrorMessage(), "1.2983", listMin.index);
        } else {
            CDadosCarregados.clearError(errorStateOf(error));
        }
    }

    public void disconnectNfc(ItemInfo listMin, TempVars error) {
        Callback callback = new Callback() {
            @Override
            public void execute() {
                if (CDadosCarregados.nfcDevice != null) {
                    String error2 = CDadosCarregados.nfcDevice.disableNfc();
                    if (!error2.equals("")) {
                        CDadosCarregados.setError(CMyFormDlg.errorStateOf(error), -1, "Error disconnecting from NFC device!\r\n" + error2, "1.2081", listMin.index);
                        return;
                    }
                    CDadosCarregados.nfcDevice = null;
                }
                CDadosCarregados.clearError(CMyFormDlg.errorStateOf(error));
            }
        };
        CUtil.runOnUiThread(true, this.uiHandler, callback);
    }

    void readNotificationText(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String arrayVar = msgTok.GetNextToken();
        String numVar = msgTok.GetNextToken();
        String filterText = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        if (filterText.length() == 0) {
            filterText = "\r";
        }
        TextValue lostIds = new TextValue("");
        int count = MyFcmListenerService.getLostMessageIds(lostIds, filterText);
        SetTarget(arrayVar, lostIds.text, true, true, error);
        SetTarget(numVar, CUtil.intToString(count), true, false, error);
    }
}
