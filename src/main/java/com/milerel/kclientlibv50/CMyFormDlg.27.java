package com.milerel.kclientlibv50;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;

import java.io.File;

public class CMyFormDlg extends Activity
{
    final static String tokenDelimiter = CDadosCarregados.tokenDelimiter;
    final static String fieldSeparator = CDadosCarregados.fieldSeparator;
    final static String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

    final Handler uiHandler = new Handler();
    ItemInfo[] actions;

    int[] actionTypes, actionOrders;

    FormHost controls = null;
    
    String caption;
    boolean closeRequested, consentRequested;

    int tableCount;
    FieldDefinition[] tables;

    boolean optionFlag;
    
    void insertRecord(ItemInfo action, TempVars tempVars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tok = new CMyToken(commandArgs, tokenDelimiter);
        String tableName = CUtil.concat("TBL(", tok.GetNextToken(), ")");
        IndexHolder numRows = new IndexHolder(0);
        DbQuery2 q3 = new DbQuery2(CDadosCarregados.database);
        DbQuery q = new DbQuery();
        TextValue columnList = new TextValue("");
        TextValue valuesList = new TextValue("");
        TextValue wherePart = new TextValue("");
        IndexHolder keyFields = new IndexHolder(0);
        if (!q.openConnection(getSubProjectPrefix(tempVars), "", tableName, true)) {
            CDadosCarregados.setError(errorStateOf(tempVars), q.errorCode, q.errorMessage, "1.10", action.sourceLine);
            q3.close();
        } else if (!buildSqlClauses(q.tablePrefix, tableName, q.driver, q.options, q.quoteNames, valuesList, columnList, null, wherePart, numRows, keyFields, action, tempVars)) {
            q3.close();
            q.FreeConnection();
        } else if (numRows.value == 0) {
            CDadosCarregados.setError(errorStateOf(tempVars), -303, "There are no fields to insert on the table " + tableName, "1.28", action.sourceLine);
            q3.close();
            q.FreeConnection();
        } else {
            String prefix = DbQuery.systemTablePrefix(tableName);
            String sqlStatement2 = "Select Count(*) From " + prefix + "MFTBC, " + prefix + "MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCKEY = 1";
            if (!q3.query(sqlStatement2)) {
                CDadosCarregados.setError(errorStateOf(tempVars), -408, "Error reading the fields from the table " + tableName, "1.523", action.sourceLine);
                q3.close();
                q.FreeConnection();
            } else {
                q3.moveFirst();
                // Fewer key values than key columns: insert without the duplicate check
                if (!q3.isEof() && keyFields.value < CUtil.StringToInt(q3.getValue(0))) {
                    keyFields.value = 0;
                }
                if (keyFields.value == 0) {
                    valuesList.value += ")";
                    columnList.value += ")";
                    if (!q.Execute(valuesList.value + columnList.value)) {
                        CDadosCarregados.setError(errorStateOf(tempVars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.32", action.sourceLine);
                        q3.close();
                        q.FreeConnection();
                    } else {
                        q.FreeConnection();
                        int i = 0;
                        while (true) {
                            if (i >= tableCount) {
                                break;
                            } else if (tables[i].title.equalsIgnoreCase(tableName)) {
                                int rowBefore = tables[i].validator.currentRow;
                                if (!runQuery(i, action, tempVars)) {
                                    q3.close();
                                    return;
                                }
                                if (!CUtil.restorePosition(tables[i].validator, rowBefore)) {
                                    CUtil.resetPosition(tables[i].validator);
                                }
                                break;
                            } else {
                                i++;
                            }
                        }
                        CDadosCarregados.setSuccess(errorStateOf(tempVars));
                        q3.close();
                    }
                } else {
                    String sqlStatement;
                    if (q.quoteNames) {
                        sqlStatement = q.useNoLock ? "Select * From " + q.tablePrefix + "\"" + tableName + "\" WITH (nolock) Where " + wherePart.value : "Select * From " + q.tablePrefix + "\"" + tableName + "\" Where " + wherePart.value;
                    } else {
                        sqlStatement = q.useNoLock ? "Select * From " + q.tablePrefix + tableName + " WITH (nolock) Where " + wherePart.value : "Select * From " + q.tablePrefix + tableName + " Where " + wherePart.value;
                    }

                    if (!q.Execute(sqlStatement)) {
                        CDadosCarregados.setError(errorStateOf(tempVars), -304, "Error reading the records from the table " + tableName + "\n" + q.errorMessage, "1.29", action.sourceLine);
                        q3.close();
                        q.FreeConnection();
                    } else {
                        q.MoveFirst();
                        if (!q.IsEOF()) {
                            CDadosCarregados.setError(errorStateOf(tempVars), -306, "It's not possible to insert a record in the table \"" + tableName + "\". It would create duplicate records on primary key!", "1.31", action.sourceLine);
                            q3.close();
                            q.FreeConnection();
                        } else {
                            valuesList.value += ")";
                            columnList.value += ")";
                            if (!q.Execute(valuesList.value + columnList.value)) {
                                CDadosCarregados.setError(errorStateOf(tempVars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.30", action.sourceLine);
                                q3.close();
                                q.FreeConnection();
                            } else {
                                q.FreeConnection();
                                int i = 0;
                                while (true) {
                                    if (i >= tableCount) {
                                        break;
                                    } else if (tables[i].title.equalsIgnoreCase(tableName)) {
                                        int rowBefore = tables[i].validator.currentRow;
                                        if (!runQuery(i, action, tempVars)) {
                                            q3.close();
                                            return;
                                        }
                                        if (!CUtil.restorePosition(tables[i].validator, rowBefore)) {
                                            CUtil.resetPosition(tables[i].validator);
                                        }
                                        break;
                                    } else {
                                        i++;
                                    }
                                }

                                CDadosCarregados.setSuccess(errorStateOf(tempVars));
                                q3.close();
                            }
                        }
                    }
                }
            }
        }
    }
    void scheduleRefresh(final ItemInfo action, final TempVars vars) {
        CUtil.runOnHandler(true, this.uiHandler, new Callback() {
            @Override
            public void execute() {
                CMyFormDlg.this.refreshForm();
            }
        });
        this.consentRequested = false;
    }

    void showUnavailableParamA(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        TextValue msgError = new TextValue("");

        CDadosCarregados.barcodeReader.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setError(error, 1, CDadosCarregados.barcodeReader.lastError, "1.2940", action.sourceLine);
    }

    void applyValueList(ItemInfo action, TempVars vars) {
        String entry;
        String valueListCommand = this.getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(valueListCommand, tokenDelimiter);
        tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String valueList = this.CalculaExpressaoStr(expression, vars);
        int counts = CUtil.countChar(valueList, '\r');
        int[] values = new int[counts + 1];
        CMyToken rootTokenizer = new CMyToken(valueList, "\r");
        int i = 0;
        while (rootTokenizer.HasTokens() && i < values.length) {
            entry = rootTokenizer.GetNextToken();
            if (!entry.equals("")) {
                values[i] = CUtil.StringToInt(entry);
                ++i;
            }
        }
        int res = CDadosCarregados.barcodeReader2.setValues(values, i);
        if (res != 0) {
            CDadosCarregados.setError(this.errorStateOf(vars), res, CDadosCarregados.barcodeReader2.lastError, "1.2230", action.sourceLine);
        } else {
            CDadosCarregados.setSuccess(this.errorStateOf(vars));
        }
    }

    void stopRfidInventory(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoStr(expression, vars);

        KExternalRfidAPI api = CDadosCarregados.rfidApi;
        if (api == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.2504", action.sourceLine);
            return;
        }
        try {
            api.StopInventory(
                    CDadosCarregados.context, value
            );
        } catch (KExternalRfidAPIException rfidEx) {
            CDadosCarregados.setError(errorStateOf(vars), -1, "Error stopping RFID inventory!\r\n" + CUtil.exceptionText(rfidEx), "1.2505", action.sourceLine);
            return;
        } catch (Exception ex) {
            String extra = "";
            if (ex.getCause() != null)
                extra = "\r\n" + ex.getCause().toString();
            CDadosCarregados.setError(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionText(ex) + extra, "1.2506", action.sourceLine);
            return;
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    void readBarcode(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String barcodeVar = tokenizer.GetNextToken();
        String typeVar = tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoNum(expression, vars);
        int timeoutMs = CUtil.StringToInt(value);
        expression = tokenizer.GetNextToken();
        value = CalculaExpressaoNum(expression, vars);
        CUtil.StringToInt(value);
        if (CDadosCarregados.jasuraScanner == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.1901", action.sourceLine);
            return;
        }
        JasuraCallbackHandler callbackHandler = CDadosCarregados.jasuraCallback;
        try {
            CDadosCarregados.jasuraScanner.h(timeoutMs);
        } catch (Exception ex) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Error configuring timeout!\r\n" + ex.getMessage(), "1.1902", action.sourceLine);
            return;
        }
        callbackHandler.received = false;
        callbackHandler.waiting = true;
        try {
            com.StarMicronics.jasura.b_2.a_2 previousMode = CDadosCarregados.jasuraScanner.d();
            CDadosCarregados.jasuraScanner.g(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_SCAN_ONCE);
            // Wait for the scan callback, 100 ms longer than the scanner timeout
            synchronized (callbackHandler.lock) {
                callbackHandler.lock.wait(timeoutMs + 100);
            }
            if (!callbackHandler.received) {
                CDadosCarregados.jasuraScanner.g(previousMode); // Revert to original mode if timeout occurs
                CDadosCarregados.setError(errorStateOf(vars), -916, "Timeout reading the barcode!", "1.1903", action.sourceLine);
                callbackHandler.received = false;
                callbackHandler.waiting = false;
                return;
            }
            String resultStringValue = CDadosCarregados.jasuraScanner.e();
            if (resultStringValue == null) {
                resultStringValue = "";
            }
            callbackHandler.received = false;
            callbackHandler.waiting = false;
            CDadosCarregados.jasuraScanner.g(previousMode);
            SetTarget(barcodeVar, resultStringValue, true, true, vars);
            SetTarget(typeVar, "", true, false, vars);
            CDadosCarregados.setSuccess(errorStateOf(vars));
            return;
        } catch (Exception ex2) {
            CDadosCarregados.setError(errorStateOf(vars), -903, "Error reading the barcode!\r\n" + ex2.getMessage(), "1.1904", action.sourceLine);
            callbackHandler.received = false;
            callbackHandler.waiting = false;
            return;
        }
    }

    void disableScanner2(ItemInfo action, TempVars vars) {
        BarcodeScanReceiver receiver = CDadosCarregados.scanReceiver;
        if (receiver == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.1932", action.sourceLine);
            return;
        }
        try {
            receiver.disable(CDadosCarregados.appContext);
        } catch (Exception ex) {
            CDadosCarregados.setError(errorStateOf(vars), -905, "Error disabling scanner!\r\n" + ex.getMessage(), "1.1933", action.sourceLine);
            return;
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    public void readBluetoothCharProperties(ItemInfo cmd, TempVars vars) {
        ConfigValue err = errorStateOf(vars);
        String raw = getCommandArgs(cmd);
        CMyToken tok = new CMyToken(raw, tokenDelimiter);
        String serviceUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String charUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String encoding = CalculaExpressaoNum(tok.GetNextToken(), vars);
        int encodingMode = CUtil.StringToInt(encoding);
        String resultVar = tok.GetNextToken();
        String propertiesVar = tok.GetNextToken();
        if (CDadosCarregados.bleDevice == null) {
            CDadosCarregados.setError(err, -1, "Not connected to Bluetooth LE device!", "1.3021", cmd.sourceLine);
            return;
        } else {
            IndexHolder props = new IndexHolder(0);
            int resultCode = CDadosCarregados.bleDevice.readCharacteristicProperties(serviceUuid, charUuid, 3000, props);
            if (resultCode != 0) {
                CDadosCarregados.setError(err, -1, "Error reading characteristic properties!\r\n" + CDadosCarregados.bleDevice.lastError, "1.3022", cmd.sourceLine);
                return;
            }
            else
            {
                if ( encodingMode != 0 )
                {
                    boolean isEnabled = false;

                    switch ( encodingMode )
                    {
                        case 1 :
                            isEnabled = ( props.value & 1 ) != 0;
                            break;
                        case 2 :
                            isEnabled = ( props.value & 2 ) != 0;
                            break;
                        case 4 :
                            isEnabled = ( props.value & 4 ) != 0;
                            break;
                        case 8 :
                            isEnabled = ( props.value & 8 ) != 0;
                            break;
                        case 16 :
                            isEnabled = ( props.value & 16 ) != 0;
                            break;
                        case 32 :
                            isEnabled = ( props.value & 32 ) != 0;
                            break;
                        case 64 :
                            isEnabled = ( props.value & 64 ) != 0;
                            break;
                        case 128 :
                            isEnabled = ( props.value & 128 ) != 0;
                            break;
                    }

                   SetTarget(resultVar, CUtil.intToString(isEnabled ? 1 : 0), true, false, vars);
                }

                SetTarget(propertiesVar, CUtil.intToString(props.value), true, false, vars);
            }
        }

        CDadosCarregados.setSuccess(err);
    }

    void updateRecord(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String tableName = CUtil.concat("TBL(", tokenizer.GetNextToken(), ")");
        IndexHolder numRows = new IndexHolder(0);
        DbQuery2 q3 = new DbQuery2(CDadosCarregados.database);
        DbQuery q = new DbQuery();
        TextValue valuesList = new TextValue("");
        TextValue columnList = new TextValue("");
        TextValue wherePart = new TextValue("");
        TextValue setPart = new TextValue("");
        IndexHolder keyFields = new IndexHolder(0);
        String sqlStatement;
        if (!q.openConnection(getSubProjectPrefix(vars), "", tableName, true)) {
            CDadosCarregados.setError(errorStateOf(vars), q.errorCode, q.errorMessage, "1.84", action.sourceLine);
            q3.close();
        } else if (!buildSqlClauses(q.tablePrefix, tableName, q.driver, q.options, q.quoteNames, valuesList, columnList, setPart, wherePart, numRows, keyFields, action, vars)) {
            q3.close();
            q.FreeConnection();
        } else if (numRows.value == 0) {
            CDadosCarregados.setError(errorStateOf(vars), -303, "There are no fields to insert on the table " + tableName, "1.102", action.sourceLine);
            q3.close();
            q.FreeConnection();
        } else {
            String prefix = DbQuery.systemTablePrefix(tableName);
            String sqlStatement2 = "Select Count(*) From " + prefix + "MFTBC, " + prefix + "MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCKEY = 1";
            if (!q3.query(sqlStatement2)) {
                CDadosCarregados.setError(errorStateOf(vars), -408, "Error reading the fields from the table " + tableName, "1.517", action.sourceLine);
                q3.close();
                q.FreeConnection();
            } else {
                q3.moveFirst();
                if (!q3.isEof() && keyFields.value < CUtil.StringToInt(q3.getValue(0))) {
                    CDadosCarregados.setError(errorStateOf(vars), -7, "Primary key for table \"" + tableName + "\" not specified!", "1.518", action.sourceLine);
                    q3.close();
                    q.FreeConnection();
                } else {
                    if (keyFields.value == 0) {
                        valuesList.value += ")";
                        columnList.value += ")";

                        if (!q.Execute(valuesList.value + columnList.value)) {
                            CDadosCarregados.setError(errorStateOf(vars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.106", action.sourceLine);
                            q3.close();
                            q.FreeConnection();
                            return;
                        }
                    } else {
                        if (q.quoteNames) {
                            if (q.useNoLock) {
                                sqlStatement = "Select * From " + q.tablePrefix + "\"" + tableName + "\" WITH (nolock) Where " + wherePart.value;
                            } else {
                                sqlStatement = "Select * From " + q.tablePrefix + "\"" + tableName + "\" Where " + wherePart.value;
                            }
                        } else {
                            if (q.useNoLock) {
                                sqlStatement = "Select * From " + q.tablePrefix + tableName + " WITH (nolock) Where " + wherePart.value;
                            } else {
                                sqlStatement = "Select * From " + q.tablePrefix + tableName + " Where " + wherePart.value;
                            }
                        }

                        if (!q.Execute(sqlStatement)) {
                            CDadosCarregados.setError(errorStateOf(vars), -304, "Error reading the records from the table " + tableName + "\n" + q.errorMessage, "1.103", action.sourceLine);
                            q3.close();
                            q.FreeConnection();
                            return;
                        } else {
                            q.MoveFirst();
                            if (q.IsEOF()) {
                                valuesList.value += ")";
                                columnList.value += ")";
                                if (!q.Execute(valuesList.value + columnList.value)) {
                                    CDadosCarregados.setError(errorStateOf(vars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.104", action.sourceLine);
                                    q3.close();
                                    q.FreeConnection();
                                    return;
                                }
                            } else if (!q.Execute(setPart.value + " Where " + wherePart.value)) {
                                CDadosCarregados.setError(errorStateOf(vars), -309, "Error updating a record from the table " + tableName + "\n" + q.errorMessage, "1.105", action.sourceLine);
                                q3.close();
                                q.FreeConnection();
                                return;
                            }
                        }
                    }
                    q.FreeConnection();
                    int i = 0;
                    while (true) {
                        if (i >= tableCount) {
                            break;
                        }
                        if (tables[i].title.equalsIgnoreCase(tableName)) {
                            int state = tables[i].validator.currentRow;
                            if (!runQuery(i, action, vars)) {
                                q3.close();
                                return;
                            }
                            if (!CUtil.restorePosition(tables[i].validator, state))
                                CUtil.resetPosition(tables[i].validator);
                            break;
                        }
                        i++;
                    }
                    CDadosCarregados.setSuccess(errorStateOf(vars));
                    q3.close();
                }
            }
        }
    }

    int findFieldIndex(String tableName, String fieldName)
    {
        int i = 0;

        int nCount = controls.count;
        int nVisibleIdx = 0;

        BaseControl [] items = controls.items;
        while ( i < nCount )
        {
            if ( items[ i ].tableName.equals( "" ) == false )
            {
                if ( items[ i ].tableName.equalsIgnoreCase( tableName ) )
                {
                    if ( items[ i ].parentName.equals( "" ) )
                    {
                        if ( items[ i ].fieldName.equalsIgnoreCase( fieldName ) )
                            return nVisibleIdx;
                        ++nVisibleIdx;
                    }
                }
            }
            ++i;
        }

        return -1;
    }

    void applyIntValueList(ItemInfo action, TempVars vars) {
        String entry;
        String valueListCommand = this.getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(valueListCommand, tokenDelimiter);
        tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String valueList = this.CalculaExpressaoStr(expression, vars);
        int counts = CUtil.countChar(valueList, '\r');
        int[] values = new int[counts + 1];
        CMyToken rootTokenizer = new CMyToken(valueList, "\r");
        int i = 0;
        while (rootTokenizer.HasTokens() && i < values.length) {
            entry = rootTokenizer.GetNextToken();
            if (!entry.equals("")) {
                values[i] = CUtil.StringToInt(entry);
                ++i;
            }
        }
        int res = CDadosCarregados.barcodeReader.setValues(values, i);
        if (res != 0) {
            CDadosCarregados.setError(this.errorStateOf(vars), res, CDadosCarregados.barcodeReader.lastError, "1.1428", action.sourceLine);
        } else {
            CDadosCarregados.setSuccess(this.errorStateOf(vars));
        }
    }

    void showUnavailableParamB(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);

        CDadosCarregados.barcodeReader2.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setError(error, 1, CDadosCarregados.barcodeReader2.lastError, "1.2935", action.sourceLine);
    }

    void stopTagLocating(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoStr(expression, vars);

        KExternalRfidAPI api = CDadosCarregados.rfidApi;
        if (api == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Not connected!", "1.2534", action.sourceLine);
            return;
        }
        try {
            api.StopTagLocating(
                    CDadosCarregados.context, value
            );
        } catch (KExternalRfidAPIException rfidEx) {
            CDadosCarregados.setError(errorStateOf(vars), -1, "Error stopping TAG locating!\r\n" + CUtil.exceptionText(rfidEx), "1.2535", action.sourceLine);
            return;
        } catch (Exception ex) {
            String extra = "";
            if (ex.getCause() != null)
                extra = "\r\n" + ex.getCause().toString();
            CDadosCarregados.setError(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionText(ex) + extra, "1.2536", action.sourceLine);
            return;
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    void connectScanner3(ItemInfo action, TempVars vars) {
        try {
            CDadosCarregados.jasuraScanner = new com.StarMicronics.jasura.b_2(); // Initialize the Jasura object

            CDadosCarregados.jasuraScanner.b();

            if (CDadosCarregados.jasuraCallback == null) {
                CDadosCarregados.jasuraCallback = new JasuraCallbackHandler(); // Initialize the callback handler
            }
            CDadosCarregados.jasuraScanner.a(CDadosCarregados.jasuraCallback); // Register the callback

        } catch (Exception ex) {
            CDadosCarregados.jasuraScanner =null ;
            CDadosCarregados.setError(errorStateOf(vars), -910, "Error connecting to scanner!\r\n" + ex.getMessage(), "1.1893", action.sourceLine);

            return;
        }
        catch (Error ex )
        {
            CDadosCarregados.jasuraScanner =null ;
            CDadosCarregados.setError(errorStateOf( vars), -910, "Error connecting to scanner!\r\n"+ex.getMessage(), "1.1894", action.sourceLine);

            return;
        }


        CDadosCarregados.scannerType = 8;

        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    public void readBluetoothCharacteristic(ItemInfo cmd, TempVars vars) {
        ConfigValue err = errorStateOf(vars);
        String raw = getCommandArgs(cmd);
        CMyToken tok = new CMyToken(raw, tokenDelimiter);
        String serviceUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String charUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String encoding = CalculaExpressaoNum(tok.GetNextToken(), vars);
        int encodingMode = CUtil.StringToInt(encoding);
        String variableName = tok.GetNextToken();
        if (CDadosCarregados.bleDevice == null) {
            CDadosCarregados.setError(err, -1, "Not connected to Bluetooth LE device!", "1.2454", cmd.sourceLine);
            return;
        } else {
            ByteHolder dataHolder = new ByteHolder(null);
            int resultCode = CDadosCarregados.bleDevice.readCharacteristic(serviceUuid, charUuid, encodingMode, dataHolder);
            if (resultCode != 0) {
                CDadosCarregados.setError(err, -1, "Error reading characteristic!\r\n" + CDadosCarregados.bleDevice.lastError, "1.2455", cmd.sourceLine);
                return;
            }
            else
            {
                String extracted = CUtil.bytesToString(dataHolder.value);
                SetTarget(variableName, extracted,true, true, vars);
            }
        }

        CDadosCarregados.setSuccess(err);
    }

    boolean initFieldCatalog()
    {
        controls = new FormHost();

        String res = controls.build(this, 0, 0, true, null, null);

        if(!res.equals(""))
        {
            CUtil.showError(res, this);

            return false;
        }

        return true;
    }
    Uri shareFile( String path2File ) throws Exception
    {
        Uri fileUri = null;

        File file = new File( path2File );
        File cacheDir = new File(CUtil.withSeparator(getCacheDir().getAbsolutePath(), false)+"KSHAREK");
        cacheDir.mkdir();

        TextValue error = new TextValue("");
        if ( !CUtil.copyFile( path2File, CUtil.withSeparator(cacheDir.getAbsolutePath(), false)+file.getName(), false, error, this ) )
        {
            throw new Exception("Error copying file to internal share folder!\r\n"+error.value);
        }

        fileUri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".fileprovider", //AUTHORITIES
                new File(CUtil.withSeparator(cacheDir.getAbsolutePath(), false)+file.getName()));

        return fileUri;
    }

    void showUnavailableParamC(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);

        CDadosCarregados.barcodeReader.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setError(error, 1, CDadosCarregados.barcodeReader.lastError, "1.2939", action.sourceLine);
    }
}
