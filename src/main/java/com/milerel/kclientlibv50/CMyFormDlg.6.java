package com.milerel.kclientlibv50;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

public class CMyFormDlg extends Activity {

    static final String tokenDelimiter = CDadosCarregados.DELIM_TOKEN;
    static final String fieldSeparator = CDadosCarregados.DELIM_FIELD;
    static final String fieldSeparator2 = CDadosCarregados.DELIM_FIELD2;

    final Handler uiHandler = new Handler();

    ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);

    CMyFormDlg owner = null;
    FormHost controls = null;
    String defaultPrefix = "";
    public int pageId;
    volatile boolean running;
    boolean autoSized;
    boolean dirty;

    double baseFactor;

    int[] bitmapX;
    int tableCount;
    FieldDefinition[] tables;

    int pendingCount2;

    boolean flagS9;

    boolean awaitingPick;

    boolean flagS7;

    boolean flagS8;


    Callback callback;

    String lastInput;

    void captureMedia(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        final String mediaType = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        final String videoQuality = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        final String videoDuration = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        String mediaFolder = CUtil.resolvePath(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));
        String mediaFilename = CUtil.resolvePath(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));
        CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String targetVariable = argsToken.GetNextToken();

        final String localPath = CUtil.normalizeFolder(mediaFolder, false) + mediaFilename;

        final File targetFile = new File(localPath);
        if (targetFile.exists()) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Target file already exists!", "1.1753", item.index);
            return;
        }

        if (!requestPermission(Manifest.permission.CAMERA)) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -20, "User did not give permission to access the camera!", "1.2255", item.index);
            return;
        }

        CDadosCarregados.captureResult.set(0);

        if (CUtil.StringToInt(mediaType) == 2 || CUtil.StringToInt(mediaType) == 3) {

            if (!CUtil.isIntentAvailable(this, MediaStore.ACTION_VIDEO_CAPTURE)) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "No application found for taking videos!", "1.1751", item.index);
                return;
            }

            final File videoFile = new File(CMyFormDlg.this.getCacheDir().getAbsolutePath() + "/Ktmp_videoK");
            videoFile.delete();

            final boolean wasSuspended = CDadosCarregados.mediaHelper.isActive();
            if (wasSuspended) {
                CDadosCarregados.mediaHelper.pause();
            }

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    String packageName;
                    String providerAuthority;
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (CUtil.StringToInt(videoQuality) == 3) {
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    }
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, CUtil.StringToInt(videoDuration));
                    providerAuthority = CMyFormDlg.this.getPackageName() + ".fileprovider";
                    Uri uri = FileProvider.getUriForFile(CMyFormDlg.this, providerAuthority, videoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    try {
                        List resolveList = CMyFormDlg.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        Iterator ri = resolveList.iterator();
                        while (ri.hasNext()) {
                            ResolveInfo resolveInfo2 = (ResolveInfo) ri.next();
                            packageName = resolveInfo2.activityInfo.packageName;
                            CMyFormDlg.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                    } catch (Exception ignored) {
                    }

                    CMyFormDlg.this.awaitingPick = true;
                    CMyFormDlg.this.autoSized = true;
                    CMyFormDlg.this.startActivityForResult(intent, 8);
                }
            });

            // Wait for the capture activity to report its result
            while (CDadosCarregados.captureResult.get() == 0) {
                CUtil.sleep(250);
            }

            awaitingPick = false;

            if (wasSuspended) {
                CDadosCarregados.mediaHelper.resume(this);
            }

            if (CDadosCarregados.captureResult.get() == -1) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "User canceled video!", "1.729", item.index);
                return;
            }

            try {
                FileInputStream fi = new FileInputStream(videoFile);
                FileOutputStream fo = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fi.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fo.write(buffer, 0, length);
                }
                fi.close();
                fo.close();
            } catch (Exception e) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Error copying video to final destination!\r\n" + e.getMessage(), "1.1752", item.index);
                return;
            }
            SetTarget(targetVariable, localPath, true, true, tempVars);
            CDadosCarregados.finishStep(errorStateOf(tempVars));

        } else {

            if (!CUtil.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "No application found for taking photos!", "1.1583", item.index);
                return;
            }

            final File localFile = new File(CMyFormDlg.this.getCacheDir().getAbsolutePath() + "/Ktmp_imageK");
            localFile.delete();

            final boolean wasSuspended = CDadosCarregados.mediaHelper.isActive();
            if (wasSuspended) {
                CDadosCarregados.mediaHelper.pause();
            }

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    String packageName;
                    String providerAuthority;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    providerAuthority = CMyFormDlg.this.getPackageName() + ".fileprovider";
                    Uri uri = FileProvider.getUriForFile(CMyFormDlg.this, providerAuthority, localFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    try {
                        List resolveList = CMyFormDlg.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        Iterator ri = resolveList.iterator();
                        while (ri.hasNext()) {
                            ResolveInfo resolveInfo2 = (ResolveInfo) ri.next();
                            packageName = resolveInfo2.activityInfo.packageName;
                            CMyFormDlg.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                    } catch (Exception ignored) {
                    }

                    CMyFormDlg.this.awaitingPick = true;
                    CMyFormDlg.this.autoSized = true;
                    CMyFormDlg.this.startActivityForResult(intent, 8);
                }
            });

            // Wait for the capture activity to report its result
            while (CDadosCarregados.captureResult.get() == 0) {
                CUtil.sleep(250);
            }

            awaitingPick = false;

            if (wasSuspended) {
                CDadosCarregados.mediaHelper.resume(this);
            }

            if (CDadosCarregados.captureResult.get() == -1) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "User canceled photo!", "1.728", item.index);
                return;
            }

            try {
                FileInputStream fi = new FileInputStream(localFile);
                FileOutputStream fo = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fi.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fo.write(buffer, 0, length);
                }
                fi.close();
                fo.close();
                localFile.delete();
            } catch (Exception e) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Error copying image to final destination!\r\n" + e.getMessage(), "1.1750", item.index);
                return;
            }

            SetTarget(targetVariable, localPath, true, true, tempVars);
            CDadosCarregados.finishStep(errorStateOf(tempVars));
        }
    }


    void sendScannerCommand2(ItemInfo item, TempVars tempVars) {

        if (CDadosCarregados.scanner == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2002", item.index);
            return;
        }

        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        CDadosCarregados.scanner.commandName = argsToken.GetNextToken();
        CDadosCarregados.scanner.commandParams = argsToken.GetNextToken();

        int result = CDadosCarregados.scanner.execute(true);
        if (result != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.scanner.lastError, "1.2223", item.index);
            return;
        }

        CDadosCarregados.finishStep(errorStateOf(tempVars));
    }

    double getNumericValue() {
        return baseFactor;
    }

    void readControlState(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", argsToken.GetNextToken(), ")"));
        final int state = CUtil.StringToInt(CalculaExpressaoNum(argsToken.GetNextToken(), tempVars));

        final MemoryBlock media = (MemoryBlock) controls.findControlOfType(ctrlId, 17);
        if (media != null) {

            final TextValue result = new TextValue("");

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    if (state == 1) {
                        result.text = media.play();
                    } else if (state == 2) {
                        result.text = media.getStatus();
                    } else if (state == 3) {
                        result.text = media.restart();
                    } else {
                        result.text = "Invalid state specified!";
                    }
                }
            });

            if (!result.text.equals("")) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, result.text, "1.2400", item.index);
                return;
            }
        }

        CDadosCarregados.finishStep(errorStateOf(tempVars));
    }

    void runScannerCommand(ItemInfo item, TempVars tempVars) {

        if (CDadosCarregados.scanner2 == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2952", item.index);
            return;
        }

        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        String cmdText = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String cmdId = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String timeouts = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);

        int emptyStringValue = CDadosCarregados.scanner2.sendCommand(cmdText, cmdId, timeouts);
        if (emptyStringValue != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), emptyStringValue, CDadosCarregados.scanner2.message, "1.2951", item.index);
            return;
        }

        CDadosCarregados.finishStep(errorStateOf(tempVars));
    }

    void checkTable(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", argsToken.GetNextToken(), ")");

        for (int i = 0; i < tableCount; i++) {
            if (tables[i].tableName.equalsIgnoreCase(tableName)) {
                int originalCount = tables[i].validator.depth;
                if (!runQuery(i, item, tempVars)) {
                    return;
                }
                if (!CUtil.restorePosition(tables[i].validator, originalCount)) {
                    CUtil.resetPosition(tables[i].validator);
                }
                break;
            }
        }

        CDadosCarregados.finishStep(errorStateOf(tempVars));
    }


    void copyColumnValue(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        int controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", argsToken.GetNextToken(), ")"));
        int columnIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", argsToken.GetNextToken(), ")"), tempVars));
        String targetVariable = argsToken.GetNextToken();

        ListControl listControl = null;
        int columnWidth = 0;
        for (int i = 0; i < controls.controlCount; i++) {
            if (controls.listControls[i].controlId == controlId) {
                listControl = controls.listControls[i];
                break;
            }
        }

        if (listControl == null) {
            BaseControl listControl2 = controls.findControl(controlId);
            if (listControl2 != null && (listControl2 instanceof ListControl)) {
                listControl = (ListControl) listControl2;
            }
        }

        if (listControl != null && columnIndex > 0 && columnIndex <= listControl.columnCount) {
            columnWidth = listControl.columnWidths[columnIndex - 1];
        }

        SetTarget(targetVariable, (listControl == null || columnIndex <= 0 || columnIndex > listControl.columnCount) ? "0" : CUtil.IntToString(scaleSize(columnWidth, 1)), true, false, tempVars);
    }

    void setRecognitionOptions(ItemInfo item, TempVars tempVars) {
        if (!CDadosCarregados.scannerEnabled) {
            CDadosCarregados.finishStep(errorStateOf(tempVars));
            return;
        }

        CMyToken tokens = new CMyToken(getCommandArgs(item), tokenDelimiter);

        String recOptions = tokens.GetNextToken();
        int recOptionsProvider = CUtil.StringToInt(tokens.GetNextToken());
        int recOptionsProvider2 = CUtil.StringToInt(tokens.GetNextToken());
        int recOptionsProvider3 = CUtil.StringToInt(tokens.GetNextToken());
        String recOptionsMinRead = tokens.GetNextToken();
        String recOptionsMaxRead = tokens.GetNextToken();
        boolean recOptionsTerminator = (tokens.GetNextToken()).equals("1");
        int recOptionsAllias = CUtil.StringToInt(tokens.GetNextToken());
        boolean recOptionsCustom = (tokens.GetNextToken()).equals("1");
        int recOptionsProvider4 = CUtil.StringToInt(CalculaExpressaoNum(tokens.GetNextToken(), tempVars));
        boolean recOptionsShowError = (tokens.GetNextToken()).equals("1");

        ASR_recOptions[] recOptionsArray = null;

        recOptions = recOptions.trim();
        int optionCount = 0;
        if (!recOptions.equals("") || recOptionsProvider > 1) {
            CMyToken fieldsToken = new CMyToken(recOptions, fieldSeparator);
            CMyToken fieldsToken2 = new CMyToken(recOptions, fieldSeparator);
            while (fieldsToken.HasTokens()) {
                String field = fieldsToken.GetNextToken().trim();
                if (!field.equals("")) {
                    optionCount++;
                }
            }
            if (recOptionsProvider > 1) {
                optionCount++;
            }
            recOptionsArray = new ASR_recOptions[optionCount];

            int i2 = 0;
            if (recOptionsProvider > 1) {
                recOptionsArray[0] = new ASR_recOptions();
                recOptionsArray[0].word = "";
                recOptionsArray[0].numbersLetters = recOptionsProvider;
                recOptionsArray[0].numbersLettersRepeat = recOptionsProvider3;
                recOptionsArray[0].numbersLettersMinRepeat = recOptionsMinRead;
                recOptionsArray[0].numbersLettersMaxRepeat = recOptionsMaxRead;
                recOptionsArray[0].numbersLettersTerminator = recOptionsTerminator;
                recOptionsArray[0].charsAllias = recOptionsAllias;
                recOptionsArray[0].decimalSeparator = recOptionsCustom;
                i2 = 0 + 1;
            }

            while (fieldsToken2.HasTokens()) {
                String field2 = fieldsToken2.GetNextToken().trim();
                if (!field2.equals("")) {

                    CMyToken fieldsToken22 = new CMyToken(field2, fieldSeparator2);
                    String values = fieldsToken22.GetNextToken();
                    String recOptionTargets = fieldsToken22.GetNextToken();
                    CMyToken fieldsToken3 = new CMyToken(values, String.valueOf((char) 7));
                    CMyToken fieldsToken32 = new CMyToken(recOptionTargets, String.valueOf((char) 7));
                    // Pick the word whose code matches the recognizer's target code
                    String targets = "";
                    while (fieldsToken3.HasTokens()) {
                        String value = fieldsToken3.GetNextToken();
                        targets = fieldsToken32.GetNextToken();
                        if ((CUtil.StringToInt(value) == CDadosCarregados.recognizer.targetCode)) {
                            break;
                        }
                    }

                    int x2 = i2;
                    recOptionsArray[x2] = new ASR_recOptions();
                    recOptionsArray[x2].word = targets;
                    recOptionsArray[x2].numbersLetters = CUtil.StringToInt(fieldsToken22.GetNextToken());
                    if (recOptionsArray[x2].numbersLetters <= 1) {
                        recOptionsArray[x2].numbersLettersRepeat = 0;
                        recOptionsArray[x2].numbersLettersMinRepeat = "0";
                        recOptionsArray[x2].numbersLettersMaxRepeat = "0";
                        recOptionsArray[x2].numbersLettersTerminator = false;
                        recOptionsArray[x2].charsAllias = 0;
                        recOptionsArray[x2].decimalSeparator = false;
                    } else {
                        recOptionsArray[x2].numbersLettersRepeat = CUtil.StringToInt(fieldsToken22.GetNextToken());
                        recOptionsArray[x2].numbersLettersMinRepeat = fieldsToken22.GetNextToken();
                        recOptionsArray[x2].numbersLettersMaxRepeat = fieldsToken22.GetNextToken();
                        recOptionsArray[x2].numbersLettersTerminator = (fieldsToken22.GetNextToken()).equals("1");
                        recOptionsArray[x2].charsAllias = CUtil.StringToInt(fieldsToken22.GetNextToken());
                        recOptionsArray[x2].decimalSeparator = (fieldsToken22.GetNextToken()).equals("1");
                    }
                    i2++;
                }
            }
        }

        String errorMessage = CDadosCarregados.recognizer.recognize(recOptionsArray, optionCount, recOptionsProvider2, recOptionsShowError, recOptionsProvider4);
        if (!errorMessage.equals("")) {
            CDadosCarregados.reportError(errorStateOf(tempVars), CDadosCarregados.recognizer.errorCode, errorMessage, "1.348;" + CDadosCarregados.recognizer.sourceTag, item.index);
        } else {
            CDadosCarregados.finishStep(errorStateOf(tempVars));
        }
    }

    void loadTables() {
        String sql = "Select PGDSID, Count(*) From " + this.defaultPrefix + "MFPGD, " + this.defaultPrefix + "MFTAB Where PGDIDJ = " + CUtil.IntToString(this.pageId) + " And (PGDTIP = 2 OR PGDTIP = 3 OR PGDTIP = 12) And PGDSFD = '' And PGDSID <> '' And TABTAB = PGDSID Group By PGDSID";
        DbQuery query = new DbQuery(CDadosCarregados.dbConnection);
        if (!query.exec(sql)) {
            CUtil.showMessage("Error reading the controls of the page!\r\n" + query.lastError, this);
            query.freeResult();
            return;
        }
        int count2 = query.getRowCount();
        if (count2 <= 0) {
            query.freeResult();
            return;
        }
        this.tableCount = count2;
        this.tables = new FieldDefinition[this.tableCount];
        query.moveFirst();
        DbQuery2 query2 = new DbQuery2();
        int i = 0;
        while (query.isEof() == false) {
            if (query2.loadOdbcConfig(this.defaultPrefix, "", query.getString(0), false)) {
                this.tables[i] = new FieldDefinition();
                this.tables[i].displayMode = CDadosCarregados.ConnectionType.ODBC;
                this.tables[i].tableName = query.getString(0);
                this.tables[i].enabled = false;
                this.tables[i].selected = false;
                this.tables[i].required = true;
                this.tables[i].dirty = false;
                this.tables[i].pattern = "";
                this.tables[i].extra = "";
                this.tables[i].validator = new ItemState();
                this.tables[i].validator.depth = -1;
                this.tables[i].validator.payload = null;
                this.tables[i].validator.count = 0;
                this.tables[i].validator.index = 0;
                this.tables[i].validator.selected = false;
                if (!query2.useLocal) {
                    this.tables[i].enabled = true;
                    this.tables[i].validator.selected = true;
                    this.tables[i].displayMode = query2.dbType;
                    this.tables[i].defaultValue = query2.driver;
                    this.tables[i].background = query2.databaseName;
                    this.tables[i].mediaName = query2.userName;
                    this.tables[i].source = query2.password;
                    this.tables[i].mode = query2.port;
                    this.tables[i].text = query2.provider;
                    this.tables[i].index = query2.timeout;
                    this.tables[i].dataSource = query2.providerPassword;
                    this.tables[i].readOnly = query2.trustedConnection;
                    this.tables[i].hidden = query2.encryptedConnection;
                    this.tables[i].required = query2.autoCommit;
                    this.tables[i].dirty = query2.readOnly;
                    this.tables[i].pattern = query2.schemaPrefix;
                    this.tables[i].owner = query2.dbConfig;
                    String sql2 = "Select " + buildFieldList(this.tables[i].tableName, this.tables[i].required, this.tables[i].pattern, this.controls);
                    if (this.tables[i].required) {
                        sql2 = sql2 + " From " + this.tables[i].pattern + "\"" + query.getString(0) + "\"";
                    } else {
                        sql2 = sql2 + " From " + this.tables[i].pattern + query.getString(0);
                    }
                    if (this.tables[i].dirty) {
                        sql2 = sql2 + " WITH (nolock)";
                    }
                    this.tables[i].selectSql = sql2;
                } else {
                    this.tables[i].source = query2.password;
                    this.tables[i].displayMode = query2.dbType;
                    if (this.tables[i].displayMode == CDadosCarregados.ConnectionType.SQLITE) {
                        this.tables[i].background = query2.databaseName;
                        this.tables[i].extra = query2.sqlitePath;
                        this.tables[i].pattern = this.tables[i].background + ".";
                    }
                    this.tables[i].selectSql = "Select " + buildFieldList(this.tables[i].tableName, true, this.tables[i].pattern, this.controls) + " From " + this.tables[i].pattern + "\"" + query.getString(0) + "\"";
                }
                this.tables[i].versionText = "3.0";
                this.tables[i].filterText = "";
                this.tables[i].orderText = "";
                this.tables[i].keyText = "";
                this.tables[i].noteText = "";
                i++;
                query.moveNext();
                query2.FreeConnection();
            } else {
                CUtil.showMessage("Error reading ODBC configuration from the database!\r\n" + query2.errorMessage, this);
                return;
            }
        }
        query.freeResult();
    }


    void readScannerData2(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String targetVariable = argsToken.GetNextToken();
        String targetVariable2 = argsToken.GetNextToken();
        String delimiter = CUtil.unescape(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));

        String result = "";
        if (delimiter.equals("")) {
            delimiter = "\r";
        }

        IntArrayHolder ids = new IntArrayHolder(null);
        IndexHolder numValues = new IndexHolder(0);

        int scannerResult = CDadosCarregados.scanner.readTagIds(ids, numValues);
        if (scannerResult != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), scannerResult, CDadosCarregados.scanner.lastError, "1.2006", item.index);
            return;
        }

        // Join the non-zero ids with the delimiter and count them
        int numValues2 = 0;
        for (int i = 0; i < numValues.index; i++) {
            if (ids.values[i] != 0) {
                if (numValues2 > 0) {
                    result = result + delimiter;
                }
                result = result + CUtil.IntToString(ids.values[i]);
                numValues2++;
            }
        }
        SetTarget(targetVariable, result, true, true, tempVars);
        SetTarget(targetVariable2, CUtil.IntToString(numValues2), true, false, tempVars);

        CDadosCarregados.finishStep(errorStateOf(tempVars));
    }

}
