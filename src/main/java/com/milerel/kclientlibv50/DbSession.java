package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;

public class DbSession {
    //GLOBAL VARS ==========================
    CMyFormDlg owner;
    Context context;
    Handler handler;

    char recordEndChar;
    String recordEnd;
    char startMarkerChar;
    String startMarker;
    char endMarkerChar;
    String endMarker;
    String lineBreak;

    ProgressAlertDialog progressDialog;
    int progressValue;
    boolean quiet;

    int errorCode;
    String errorMessage;
    String errorSource;

    String connectionId;
    FormDefinition connection;
    int recordCount;
    int progressCounter;
    String statusLine = "";
    String statusDetail = "";
    ExpressionEvaluator filterBuilder;
    //---------------------------------

    //OPERATION MODE/PARAMETERS ===========
    int mode;
    String exportList;
    String importList;
    //-------------------------------------

    public DbSession(CMyFormDlg owner_, Handler handler_) {
        owner = owner_;
        context = owner_;
        handler = handler_;
        filterBuilder = new ExpressionEvaluator(owner);
        lineBreak = "\r\n";
        recordEndChar = 8;
        recordEnd = String.valueOf(recordEndChar);
        startMarkerChar = 2;
        startMarker = String.valueOf(startMarkerChar);
        endMarkerChar = 3;
        endMarker = String.valueOf(endMarkerChar);
    }

    public DbSession(Context context_, Handler handler_) {
        owner = null;
        context = context_;
        handler = handler_;
        filterBuilder = new ExpressionEvaluator(owner, handler_);
        lineBreak = "\r\n";
        recordEndChar = 8;
        recordEnd = String.valueOf(recordEndChar);
        startMarkerChar = 2;
        startMarker = String.valueOf(startMarkerChar);
        endMarkerChar = 3;
        endMarker = String.valueOf(endMarkerChar);
    }

    static boolean moveIncomingFiles(Context context, Handler handler) {
        if (CDadosCarregados.slotIndex > 0) {
            return moveFilesByTable(context, handler);
        } else {
            File[] files = (new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"))).listFiles();
            for(int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().startsWith("#01")) {
                    //Deverá receber um ficheiro na directoria corrente
                    File f = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + CUtil.rightSubstring(files[i].getName(), 3)));
                    f.delete();
                    TextValue errp = new TextValue("");
                    if (!CUtil.moveFile(files[i].getAbsolutePath(), f.getAbsolutePath(), false, errp, null)) {
                        CUtil.showMessage(
                                "",
                                "Error renaming file \"" + (files[i].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errp.text),
                                context,
                                handler
                        );
                        return false;
                    }
                }
            }
            files = (new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"))).listFiles();
            for(int i = 0; i < files.length; i++) {
                if (files[i].isFile()
                        && files[i].getName().startsWith("#")
                        && CUtil.countCharOccurrences(files[i].getName(), '#') > 1
                ) {
                    //Deverá receber um ficheiro em directoria diferente da corrente
                    String dir = CUtil.getFieldByChar(files[i].getName(), 1, '#');
                    String nom = CUtil.getFieldByChar(files[i].getName(), 2, '#');
                    File f = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + dir + "\\" + nom));
                    f.delete();
                    TextValue errp = new TextValue("");
                    if (!CUtil.moveFile(files[i].getAbsolutePath(), f.getAbsolutePath(), false, errp, null)) {
                        CUtil.showMessage(
                                "",
                                "Error renaming file \"" + (files[i].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errp.text),
                                context,
                                handler
                        );
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static boolean moveFilesByTable(Context context, final Handler handler) {
        for(int k = 0; k < CDadosCarregados.slotIndex; k++) {
            if (!CDadosCarregados.slotKeys[k].equals("") && !CDadosCarregados.slotValues[k].equals("")) {
                File[] files = (new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"))).listFiles();
                for(int i = 0; i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().startsWith(CDadosCarregados.slotKeys[k])) {
                        File f = new File(CUtil.toForwardSlashes(CUtil.withTrailingSeparator(CDadosCarregados.slotValues[k], false) +
                                CUtil.rightSubstring(files[i].getName(), CDadosCarregados.slotKeys[k].length())));
                        f.delete();
                        TextValue errp = new TextValue("");
                        if (!CUtil.moveFile(files[i].getAbsolutePath(), f.getAbsolutePath(), false, errp, null)) {
                            CUtil.showMessage(
                                    "",
                                    "Error renaming file \"" + (files[i].getAbsolutePath() + "\" to \"" + f.getAbsolutePath() + "\"!\r\n" + errp.text),
                                    context,
                                    handler
                            );
                            return false;
                        }
                        files[i].delete();
                    }
                }
            }
        }
        return true;
    }

    int runSynchronization(String username, String password, TempVars vars) {
        errorCode = 0;
        errorMessage = "";
        errorSource = "";
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(true, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setTitle("Synchronization");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }

        errorCode = 0; errorMessage = ""; errorSource = "";
        setStatus(1, "");
        setStatus(2, "");
        if (mode == 2)
            importTables(username, vars);
        else
            exportTables(username, password, vars);
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        return 0;
    }

    boolean runExport(final FlagHolder alertAvisoSyncF, String connName) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(connName)) {
            errorSource = "3.61;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.72";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }

        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.ping(alertAvisoSyncF);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.intToString(code) + ") " + sync.message;
            errorSource = "3.73";
            return false;
        }
        return true;
    }

    boolean connect(String username) {
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        connection = new FormDefinition();
        String res;
        if (!(res = connection.loadConfig(rs, username, connectionId)).equals("")) {
            errorCode = connection.errorCode;
            errorMessage = res;
            errorSource = "3.3";
            rs.freeResult();
            return false;
        }
        rs.freeResult();
        return true;
    }

    boolean sendFile(String remoteFile, String localPath, int compressionAlgorithm, String username) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(username)) {
            errorSource = "3.60;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.70";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.uploadFile(remoteFile, localPath, compressionAlgorithm);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.71";
            return false;
        }

        return true;
    }

    boolean runFileTransfer(String filename, String contents, int cryptMode, boolean append, String username) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(username)) {
            errorSource = "3.57;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.64";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.sendItem(filename, contents, cryptMode, append);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.65";
            return false;
        }
        return true;
    }

    public void setStatus(int number, String stat) {
        if (!quiet) {
            if (number == 1) {
                statusLine = stat;
            } else {
                statusDetail = stat;
            }
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.setMessage(statusLine + "\r\n\r\n" + statusDetail + "\r\n");
                }
            });
        }
    }

    public void setProgress(final int progress) {
        if (!quiet) {
            if (progress == progressValue) {
                return;
            } else {
                progressValue = progress;
            }
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.setProgressValue(progress);
                }
            });
        }
    }

    void exportTables(String connName, String password, TempVars vars) {
        if (mode != 3) {
            if (!quiet) {
                setStatus(1, "Reading synchronization configuration...");
            }
            if (!connect(connName)) {
                errorSource = "3.56;" + errorSource;
                return;
            }
        }
        if (!quiet) {
            setStatus(1, "Creating parameter file...");
        }
        if (!writeParameterFile(importList, vars)) {
            deleteParamFile();
            return;
        }
        recordCount = 0;
        CMyToken tks = new CMyToken(exportList, String.valueOf((char)4));
        while (tks.HasTokens()) {
            CMyToken tks2 = new CMyToken(tks.GetNextToken(), String.valueOf((char)5));
            String tab = tks2.GetNextToken();
            String tabId = tks2.GetNextToken();
            String filterVersion = tks2.GetNextToken();
            String wfilter = tks2.GetNextToken();
            String wfilterVersion = tks2.GetNextToken();
            String wfilterOrderBy = tks2.GetNextToken();
            if (!(tab.equals(""))) {
                if (!quiet) {
                    setStatus(1, "Exporting " + tab);
                    setStatus(2, "");
                }
                if (!exportTable(tab, tabId, filterVersion, wfilter, wfilterVersion, wfilterOrderBy, vars)) {
                    deleteParamFile();
                    return;
                }
            }
        }
        if (mode != 3) {
            if (!quiet) {
                setStatus(1, "Comunication");
                setStatus(2, "");
            }
            if (!communicate(password)) {
                deleteParamFile();
                return;
            }
        }
        if (!readSyncFile()) {
            return;
        }
        if (!quiet) {
            setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
            setStatus(1, "");
            setStatus(2, "");
        }
        File f = new File(CDadosCarregados.importFile);
        f.delete();
    }

    void importTables(String connName, TempVars vars) {
        setStatus(1, "Reading synchronization configuration...");
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        connection = new FormDefinition();
        String res;
        if (!(res = connection.loadConfig(rs, connName, connectionId)).equals("")) {
            errorCode = connection.errorCode;
            errorMessage = res;
            errorSource = "3.35";
            rs.freeResult();
            return;
        }
        //Manter o dispositivo ligado durante sincronização =================
        PowerManager.WakeLock mWakeLock = null;
        if (CDadosCarregados.activeForm != null) {
            try {
                PowerManager pm = (PowerManager) CDadosCarregados.activeForm.getSystemService(
                        Context.POWER_SERVICE
                );
                if (pm != null) {
                    //SCREEN_DIM_WAKE_LOCK | ON_AFTER_RELEASE
                    mWakeLock = pm.newWakeLock(
                            536870918,
                            "Sincronize"
                    );
                    mWakeLock.acquire();
                }
            } catch (Exception ignored) {
            }
        }
        //===================================
        if (!ensureConnected()) {
            errorCode = -18;
            errorMessage = "Error connecting to: " + connection.nominalName;
            errorSource = "3.37";
            rs.freeResult();
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            return;
        }
        recordCount = 0;
        CMyToken tks = new CMyToken(exportList, String.valueOf((char)4));
        //Connection values kept between the tables
        String dsn = "";
        String provider = "";
        String connectionString = "";
        int port = 0;
        int providerCode = 0;
        while (tks.HasTokens()) {//List of tables
            CMyToken tks2 = new CMyToken(tks.GetNextToken(), String.valueOf((char)5));
            String tab = tks2.GetNextToken();
            String tabId = tks2.GetNextToken();
            String filterVersion = tks2.GetNextToken();
            String filter = tks2.GetNextToken();
            String orderByVersion = tks2.GetNextToken();
            String orderBy = tks2.GetNextToken();
            setStatus(1, "Exporting " + tab);
            setStatus(2,"");
            if (!(tab.equals(""))) {
                //Get ODBC connection for the table
                String schemaPrefix = DbQuery.findSchemaPrefix(tab);
                String query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + schemaPrefix + "MFTAB, " + schemaPrefix + "MFODB Where TABTAB = '" + tab + "' And TABIDP = ODBIDP";
                if (!rs.exec(query)) {
                    errorCode = -406;
                    errorMessage = "Error reading the tables information from the Data Base!";
                    errorSource = "3.38";
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
                rs.moveFirst();
                if (rs.isEof()) {
                    errorCode = -407;
                    errorMessage = "Error reading the tables information from the Data Base!";
                    errorSource = "3.39";
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
                int ODBTYP = CUtil.StringToInt(rs.getString(0));
                CDadosCarregados.ConnectionType connType;
                if (ODBTYP == 2) {
                    connType = CDadosCarregados.ConnectionType.OLEDB;
                } else {
                    connType = ODBTYP == 3 ? CDadosCarregados.ConnectionType.SQLITE : CDadosCarregados.ConnectionType.ODBC;
                }
                String database;
                String user;
                String password;
                if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                    provider = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = CUtil.xorDecode(rs.getString(4), CDadosCarregados.appSerialNumber, true);
                    providerCode = CUtil.StringToInt(rs.getString(5));
                    port = CUtil.StringToInt(rs.getString(6));
                    connectionString = CUtil.xorDecode(rs.getString(7), CDadosCarregados.appSerialNumber, true);
                } else {
                    dsn = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = CUtil.xorDecode(rs.getString(4), CDadosCarregados.appSerialNumber, true);
                }
                boolean rowVersion = rs.getString(9).equals("1");
                boolean enlist = rs.getString(10).equals("1");
                boolean useMSDTCDummies = rs.getString(11).equals("1");
                boolean removeLocksSelect = rs.getString(12).equals("1");
                String tordb = rs.getString(13);
                if (!tordb.equals("")) {
                    tordb = tordb + ".";
                }

                if (!exportRemoteTable(
                        tab, tabId.equals("1"), connection, connType,
                        dsn, database, user, password, providerCode,
                        provider, port, connectionString, rowVersion,
                        enlist, useMSDTCDummies, removeLocksSelect,
                        tordb, filterVersion, filter, orderByVersion,
                        orderBy, vars
                )) {
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
            }
        }
        setStatus(1, "");
        setStatus(2, "");
        recordCount = 0;
        tks = new CMyToken(importList, String.valueOf((char)4));
        while (tks.HasTokens()) {//List of tables
            CMyToken tks2 = new CMyToken(tks.GetNextToken(), String.valueOf((char)5));
            String tab = tks2.GetNextToken();
            String tabId = tks2.GetNextToken();
            String filterVersion = tks2.GetNextToken();
            String filterStr = tks2.GetNextToken();
            setStatus(1,"Importing " + tab);
            setStatus(2,"");
            if (!(tab.equals(""))) {
                //Get ODBC connection for the table
                String schemaPrefix = DbQuery.findSchemaPrefix(tab);
                String query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + schemaPrefix + "MFTAB, " + schemaPrefix + "MFODB Where TABTAB = '" + tab + "' And TABIDP = ODBIDP";
                if (!rs.exec(query)) {
                    errorCode = -406;
                    errorMessage = "Error reading the tables information from the Data Base!";
                    errorSource = "3.47";
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
                rs.moveFirst();
                if (rs.isEof()) {
                    errorCode = -407;
                    errorMessage = "Error reading the tables information from the Data Base!";
                    errorSource = "3.48";
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
                int ODBTYP = CUtil.StringToInt(rs.getString(0));
                CDadosCarregados.ConnectionType connType;
                if (ODBTYP == 2) {
                    connType = CDadosCarregados.ConnectionType.OLEDB;
                } else
                if (ODBTYP == 3) {
                    connType = CDadosCarregados.ConnectionType.SQLITE;
                } else {
                    connType = CDadosCarregados.ConnectionType.ODBC;
                }
                String database;
                String user;
                String password;
                if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                    provider = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = CUtil.xorDecode(rs.getString(4), CDadosCarregados.appSerialNumber, true);
                    providerCode = CUtil.StringToInt(rs.getString(5));
                    port = CUtil.StringToInt(rs.getString(6));
                    connectionString = CUtil.xorDecode(rs.getString(7), CDadosCarregados.appSerialNumber, true);
                } else {
                    dsn = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = CUtil.xorDecode(rs.getString(4), CDadosCarregados.appSerialNumber, true);
                }
                boolean rowVersion = rs.getString(9).equals("1");
                boolean enlist = rs.getString(10).equals("1");
                boolean useMSDTCDummies = rs.getString(11).equals("1");
                boolean removeLocksSelect = rs.getString(12).equals("1");
                String tordb = rs.getString(13);
                if (!tordb.equals("")) {
                    tordb = tordb + ".";
                }
                String version = filterStr.equals("") ? "3.0" : filterVersion;
                if (!importTable(
                        tab, tabId.equals("1"), version,
                        filterStr, connection, connType,
                        dsn, database, user, password, providerCode,
                        provider, port, connectionString, rowVersion,
                        enlist, useMSDTCDummies, removeLocksSelect,
                        tordb, vars
                )) {
                    disconnect();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return;
                }
            }
        }
        disconnect();
        rs.freeResult();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    boolean validateCredentials(String domain, String username, String password, IndexHolder adPassLen, String connName) {
        if (!connect(connName)) {
            errorSource = "3.97;" + errorSource;
            return false;
        }
        if (connection.masterPassword.equals("")) {
            errorCode = -18;
            errorMessage = "Active Directory credentials validation requires a MISCommunicator connection with a password!";
            errorSource = "3.98";
            return false;
        }
        if (connection.encryption == FormDefinition.EncryptionMode.NONE) {
            errorCode = -18;
            errorMessage = "Active Directory credentials validation requires an encrypted MISCommunicator connection!";
            errorSource = "3.99";
            return false;
        }

        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.100";
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.validateCredentials(domain, username, password, adPassLen);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.101";
            return false;
        }
        return true;
    }

    void deleteParamFile() {
        String dr = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDD");
        File f = new File(dr);
        f.delete();
    }

    boolean deleteAllRecords(String idDispositivo, String tab, DbQuery2 rsw) {
        return rsw.exec("Delete From \"" + tab + "\"");
    }

    boolean communicate(String password) {
        String socketTimeOut;
        if (connection.reconnect) {
            socketTimeOut = "1";
        } else {
            socketTimeOut = "0";
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.23";
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, password);
        int code = sync.synchronize(CUtil.StringToInt(socketTimeOut));
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        moveIncomingFiles(context, handler);
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.24";
            return false;
        }
        return true;
    }

    boolean exportTable(
            String tab, String tabId, String filterVersion, String wfiltro, String orderByVersion,
            String wfilterOrderBy, TempVars vars
    ) {
        String delimiter = String.valueOf((char) 4);
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery2 rsw = new DbQuery2(CDadosCarregados.attachDb);
        DbQuery2 rsw2 = new DbQuery2(CDadosCarregados.attachDb);
        CDadosCarregados.exportFile = CDadosCarregados.appRootPath;
        CDadosCarregados.exportFile = CUtil.toForwardSlashes(CDadosCarregados.exportFile + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDF");
        FileOutputStream fileCurr;
        try {
            fileCurr = new FileOutputStream(CDadosCarregados.exportFile, true);
        } catch (Exception ex) {
            errorCode = -503;
            errorMessage = "Error creating export file! Error opening file!\r\n" + ex.getMessage();
            errorSource = "3.10";
            rs.freeResult();
            rsw.freeResult();
            rsw2.freeResult();
            return false;
        }
        String schemaPrefix = DbQuery.findSchemaPrefix(tab);
        //Get ODBC options and fields to replicate
        if (!rs.exec(
                "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH, TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCIMK, TBCTPC" +
                        " From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB, " + schemaPrefix + "MFODB" +
                        " Where TABTAB = '" + tab + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) And TABIDP=ODBIDP" +//As colunas que interessam a sincronização
                        " Order By TBCORD Asc"//Ordenadas pela ordem de criação
        )) {
            try {
                fileCurr.close();
            } catch(Exception ex) {}
            errorCode = -409;
            errorMessage = "Error creating export file! Error reading the columns from the table " + tab;
            errorSource = "3.11";
            rs.freeResult();
            rsw.freeResult();
            rsw2.freeResult();
            return false;
        }
        int colCount = rs.getRowCount();
        if (colCount > 0) {
            int[] sqlTypeA = new int[colCount];
            String[] formatA = new String[colCount];
            rs.moveFirst();
            int ODBTYP = CUtil.StringToInt(rs.getString(0));
            CDadosCarregados.ConnectionType connType;
            if (ODBTYP == 2) {
                connType = CDadosCarregados.ConnectionType.OLEDB;
            } else
            if (ODBTYP == 3) {
                connType = CDadosCarregados.ConnectionType.SQLITE;
            } else {
                connType = CDadosCarregados.ConnectionType.ODBC;
            }
            String provider = "";
            String dsn;
            String database;
            String user;
            String password;
            int providerCode;
            int port;
            String connectionString;
            if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                provider = rs.getString(1);
                database = rs.getString(2);
                user = rs.getString(3);
                password = rs.getString(4);
                providerCode = CUtil.StringToInt(rs.getString(5));
                port = CUtil.StringToInt(rs.getString(6));
                connectionString = rs.getString(7);
                dsn = "";
            } else {
                dsn = rs.getString(1);
                database = rs.getString(2);
                user = rs.getString(3);
                password = rs.getString(4);
                connectionString = "";
                providerCode = 0;
                port = 0;
            }

            //Write metadata
            String records = startMarker + "T" + recordEnd + tab + recordEnd + tabId
                    + recordEnd + CUtil.intToString(connType.ordinal());
            if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                records = records + recordEnd + CUtil.intToString(providerCode);
                records = records + recordEnd + provider;
                records = records + recordEnd + CUtil.intToString(port);
                records = records + recordEnd + database;
                records = records + recordEnd + user;
                records = records + recordEnd + password;
                records = records + recordEnd + connectionString;
            } else {
                records = records + recordEnd + dsn;
                records = records + recordEnd + database;
                records = records + recordEnd + user;
                records = records + recordEnd + password;
            }
            records = records + recordEnd + rs.getString(11)//ODBUAQ
                    + recordEnd + rs.getString(13)//ODBPRF
                    + recordEnd + rs.getString(12)//ODBNLO
                    + recordEnd + CUtil.intToString(rs.getRowCount());

            String fieldList = "Select _ROWID_";
            int fieldCount = 0;
            while (!rs.isEof()) {
                fieldList = fieldList + ", \"" + rs.getString(17) + "\"";//The field name
                sqlTypeA[fieldCount] = CUtil.StringToInt(rs.getString(15));//The type
                formatA[fieldCount] = rs.getString(19);//The format
                records = records + recordEnd + rs.getString(17)//The field name
                        + delimiter + rs.getString(15)//The type
                        + delimiter + rs.getString(18)//TBCKEY
                        + delimiter + rs.getString(20);//TBCTPC
                fieldCount++;
                rs.moveNext();
            }
            if (!writeText(fileCurr, records + endMarker + lineBreak)) {
                try {
                    fileCurr.close();
                } catch(Exception ex) {}
                errorCode = -508;
                errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFile;
                errorSource = "3.13";
                rs.freeResult();
                rsw.freeResult();
                rsw2.freeResult();
                return false;
            }
            fieldList = fieldList + ", M_SYN From \"" + tab + "\" Where M_SYN = 'N'";

            //Get records
            if (!wfiltro.equals("")) {
                TextValue errp = new TextValue(fieldList);
                if (filterVersion.equals("2.4")) {
                    //Expression in version 2.4
                    wfiltro = filterBuilder.expandExpression(wfiltro, errp, true, false, "", vars);
                } else {
                    //Expression in opcode format
                    wfiltro = filterBuilder.evalString(wfiltro, vars, 1, 1, errp, true, false, "", null, 0, null, 0);
                }
                fieldList = errp.text;
            }
            if (!wfiltro.equals("")) {
                fieldList = fieldList + " And (" + wfiltro + ")";
            }

            if (!wfilterOrderBy.equals("")) {
                TextValue errOrderBy = new TextValue(fieldList);
                if (orderByVersion.equals("2.4")) {
                    wfilterOrderBy = filterBuilder.expandExpression(wfilterOrderBy, errOrderBy, true, false, "", vars);
                } else {
                    wfilterOrderBy = filterBuilder.evalString(wfilterOrderBy, vars, 1, 1, errOrderBy, true, false, "", null, 0, null, 0);
                }
                fieldList = errOrderBy.text;
            }
            String fieldsQuery = !wfilterOrderBy.equals("") ? fieldList + " Order By " + wfilterOrderBy : fieldList;

            if (!rsw.exec(fieldsQuery)) {
                try {
                    fileCurr.close();
                } catch(Exception ex) {}
                errorCode = -103;
                errorMessage = "Error creating export file! Error reading the records from the table " + tab;
                errorSource = "3.14";
                rs.freeResult();
                rsw.freeResult();
                rsw2.freeResult();
                return false;
            }
            recordCount = 0;
            String regs = CUtil.LongToString(rsw.getRowCount());
            //Begin savepoint ===========
            if (!rsw2.beginSavepoint("_ZK_CriaFichEnv_KZ_")) {
                try {
                    fileCurr.close();
                } catch(Exception ex) {}
                errorCode = -105;
                errorMessage = "Error creating export file! Error in begin transaction!\r\n" + rsw2.lastError;
                errorSource = "3.15";
                rs.freeResult();
                rsw.freeResult();
                rsw2.freeResult();
                return false;
            }
            final int itemsPerTransaction = 100;
            String tmpData = "";
            rsw.moveFirst();
            while (true) {
                int itemCount = 0;
                do {
                    if (rsw.isEof()) {
                        //Write to the end of file
                        if (!tmpData.equals("") && !writeText(fileCurr, tmpData)) {
                            try {
                                fileCurr.close();
                            } catch(Exception ex) {}
                            errorCode = -508;
                            errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFile;
                            errorSource = "3.20";
                            rs.freeResult();
                            rsw.freeResult();
                            rsw2.freeResult();
                            return false;
                        }
                        if (!rsw2.releaseSavepoint("_ZK_CriaFichEnv_KZ_")) {
                            try {
                                fileCurr.close();
                            } catch(Exception ex) {}
                            errorCode = -106;
                            errorMessage = "Error creating export file! Error in commit transaction!\r\n" + rsw2.lastError;
                            errorSource = "3.21";
                            rs.freeResult();
                            rsw.freeResult();
                            rsw2.freeResult();
                            return false;
                        }
                        try {
                            fileCurr.close();
                        } catch(Exception ex) {
                            errorCode = -504;
                            errorMessage = "Error creating export file! Error closing file!\r\n" + ex.getMessage();
                            errorSource = "3.22";
                            rs.freeResult();
                            rsw.freeResult();
                            rsw2.freeResult();
                            return false;
                        }
                        rs.freeResult();
                        rsw.freeResult();
                        rsw2.freeResult();
                        return true;
                    }
                    records = tmpData + startMarker + "A" + recordEnd + tab;
                    for (int i = 0; i < colCount; i++) {
                        String val = rsw.getString(i + 1);
                        if (val.equals("") && (sqlTypeA[i] == 2 || sqlTypeA[i] == 3)) {
                            records = records + recordEnd + "0";
                        } else {
                            if (sqlTypeA[i] == 4) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 5) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 6) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            }
                            records = records + recordEnd + val;
                        }
                    }
                    tmpData = records + endMarker + lineBreak;
                    //Update the record as replicated
                    if (!rsw2.exec("Update \"" + tab + "\" Set M_SYN = 'Y' Where _ROWID_ = " + rsw.getString(0))) {
                        try {
                            fileCurr.close();
                        } catch(Exception ex) {}
                        rsw2.rollbackTo("_ZK_CriaFichEnv_KZ_");
                        errorCode = -103;
                        errorMessage = "Error creating export file! Error updating a record from the table " + tab;
                        errorSource = "3.16";
                        rs.freeResult();
                        rsw.freeResult();
                        rsw2.freeResult();
                        return false;
                    }
                    recordCount++;
                    if (!quiet) {
                        setStatus(2, "Nº of records: " + CUtil.intToString(recordCount) + " / " + regs);
                    }
                    rsw.moveNext();
                } while (++itemCount < itemsPerTransaction);
                if (!writeText(fileCurr, tmpData)) {
                    try {
                        fileCurr.close();
                    } catch(Exception ex) {}
                    rsw2.rollbackTo("_ZK_CriaFichEnv_KZ_");
                    errorCode = -508;
                    errorMessage = "Error creating export file! Error writing data to file :" + CDadosCarregados.exportFile;
                    errorSource = "3.17";
                    rs.freeResult();
                    rsw.freeResult();
                    rsw2.freeResult();
                    return false;
                }
                //savePoint
                if (!rsw2.releaseSavepoint("_ZK_CriaFichEnv_KZ_")) {
                    try {
                        fileCurr.close();
                    } catch(Exception ex) {}
                    errorCode = -106;
                    errorMessage = "Error creating export file! Error in commit transaction!\r\n" + rsw2.lastError;
                    errorSource = "3.18";
                    rs.freeResult();
                    rsw.freeResult();
                    rsw2.freeResult();
                    return false;
                }
                if (!rsw2.beginSavepoint("_ZK_CriaFichEnv_KZ_")) {
                    try {
                        fileCurr.close();
                    } catch(Exception ex) {}
                    errorCode = -105;
                    errorMessage = "Error creating export file! Error in begin transaction!\r\n" + rsw2.lastError;
                    errorSource = "3.19";
                    rs.freeResult();
                    rsw.freeResult();
                    rsw2.freeResult();
                    return false;
                }
                tmpData = "";
            }
        }
        try {
            fileCurr.close();
        } catch(Exception ex) {
            errorCode = -504;
            errorMessage = "Error creating export file! Error closing file!\r\n" + ex.getMessage();
            errorSource = "3.12";
            rs.freeResult();
            rsw.freeResult();
            rsw2.freeResult();
            return false;
        }
        rs.freeResult();
        rsw.freeResult();
        rsw2.freeResult();
        return true;
    }

    boolean writeParameterFile(
            String clu,
            TempVars vars
    ) {
        FileOutputStream fileCurr;

        try {
            fileCurr = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC\\KDriverProject.KDR"), false);
        } catch (Exception ex) {
            errorCode = -503;
            errorMessage = "Error creating parameter file! Unable to open file!\r\n" + ex.getMessage();
            errorSource = "3.5";
            return false;
        }
        //------ Write S1 ----------------------------------
        byte[] buffer = CUtil.stringToBytes(CDadosCarregados.deviceId);
        try {
            fileCurr.write(buffer);
        } catch(Exception ex) {
            errorCode = -508;
            errorMessage = "Error creating parameter file! Error writing to file!\r\n" + ex.getMessage();
            errorSource = "3.96";
            try {
                fileCurr.close();
            } catch(Exception e) {}
            return false;
        }
        try {
            fileCurr.close();
        } catch(Exception ex) {}
        //Save the import paramFile values
        try {
            fileCurr = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC\\" + CDadosCarregados.deviceId + ".KDD"), false);
        } catch (Exception ex) {
            errorCode = -503;
            errorMessage = "Error creating parameter file! Unable to open file!\r\n" + ex.getMessage();
            errorSource = "3.6";
            return false;
        }
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        CMyToken tks = new CMyToken(clu, String.valueOf((char)4));
        //Connection values kept between the tables
        String provider = "";
        String dsn = "";
        String connectionString = "";
        int providerCode = 0;
        int port = 0;
        while (tks.HasTokens()) {//List of tables
            CMyToken tks2 = new CMyToken(tks.GetNextToken(), String.valueOf((char)5));
            String tab = tks2.GetNextToken();
            String tabId = tks2.GetNextToken();
            String vers = tks2.GetNextToken();
            String wfiltro2 = tks2.GetNextToken();
            if (!(tab.equals(""))) {
                //Determina a ODBC
                String schemaPrefix = DbQuery.findSchemaPrefix(tab);
                String query = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + schemaPrefix + "MFTAB, " + schemaPrefix + "MFODB Where TABTAB = '" + tab + "' And TABIDP = ODBIDP";
                if (!rs.exec(query)) {
                    errorCode = -406;
                    errorMessage = "Error reading the tables from the Data Base!";
                    errorSource = "3.1";
                    rs.freeResult();
                    return false;
                }
                rs.moveFirst();
                if (rs.isEof()) {
                    errorCode = -407;
                    errorMessage = "Error reading the tables from the Data Base!";
                    errorSource = "3.2";
                    rs.freeResult();
                    return false;
                }
                int ODBTYP = CUtil.StringToInt(rs.getString(0));
                CDadosCarregados.ConnectionType connType;
                if (ODBTYP == 2) {
                    connType = CDadosCarregados.ConnectionType.OLEDB;
                } else
                if (ODBTYP == 3) {
                    connType = CDadosCarregados.ConnectionType.SQLITE;
                } else {
                    connType = CDadosCarregados.ConnectionType.ODBC;
                }
                String database;
                String user;
                String password;
                if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                    provider = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = rs.getString(4);
                    providerCode = CUtil.StringToInt(rs.getString(5));
                    port = CUtil.StringToInt(rs.getString(6));
                    connectionString = rs.getString(7);
                } else {
                    dsn = rs.getString(1);
                    database = rs.getString(2);
                    user = rs.getString(3);
                    password = rs.getString(4);
                }
                String rowVersion = rs.getString(9);
                String enlist = rs.getString(10);
                boolean useMSDTCDummies = rs.getString(11).equals("1");
                boolean removeLocksSelect = rs.getString(12).equals("1");
                String dbAlias = rs.getString(13);
                if (!dbAlias.equals("")) {
                    dbAlias = dbAlias + ".";
                }
                if (wfiltro2.equals("")) {
                    vers = "3.0";
                }

                //Get tables columns by users permitions
                if (!rs.exec("Select TBCTYP, TBCORD, TBCCOL, TBCKEY From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tab + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc")) {
                    errorCode = -408;
                    errorMessage = "Error creating parameter file! Error reading the columns from the table " + tab;
                    errorSource = "3.7";
                    rs.freeResult();
                    return false;
                }
                int fieldCount = rs.getRowCount();
                if (fieldCount > 0) {
                    //create k-query
                    rs.moveFirst();
                    String fieldsValues = "Select ";
                    int fc = 0;
                    while (!rs.isEof()) {
                        if (fc > 0) {
                            fieldsValues = fieldsValues + ", ";
                        }
                        if (useMSDTCDummies) {
                            fieldsValues = fieldsValues + "\"" + rs.getString(2) + "\"";
                        } else {
                            fieldsValues = fieldsValues + rs.getString(2);
                        }
                        rs.moveNext();
                        fc++;
                    }
                    String wfiltro;
                    if (removeLocksSelect) {
                        if (useMSDTCDummies) {
                            wfiltro = fieldsValues + " From " + dbAlias + "\"" + tab + "\" WITH (nolock)";
                        } else {
                            wfiltro = fieldsValues + " From " + dbAlias + tab + " WITH (nolock)";
                        }
                    } else if (useMSDTCDummies) {
                        wfiltro = fieldsValues + " From " + dbAlias + "\"" + tab + "\"";
                    } else {
                        wfiltro = fieldsValues + " From " + dbAlias + tab;
                    }

                    //Get filter
                    if (!wfiltro2.equals("")) {
                        TextValue e = new TextValue(wfiltro);
                        if (vers.equals("2.4")) {
                            //Expression in version 2.4
                            wfiltro2 = filterBuilder.expandExpression(wfiltro2, e, useMSDTCDummies, removeLocksSelect, dbAlias, vars);
                        } else {
                            //Expression in opcode format
                            wfiltro2 = filterBuilder.evalString(wfiltro2, vars, 1, 1, e, useMSDTCDummies, removeLocksSelect, dbAlias, null, 0, null, 0);
                        }
                        wfiltro = e.text;
                        if (!wfiltro2.equals("")) {
                            wfiltro = wfiltro + " Where " + wfiltro2;
                        }
                    }

                    //Write parameter file
                    String result = startMarker + tab;
                    result = result + recordEnd + tabId;
                    result = result + recordEnd + CUtil.intToString(connType.ordinal());
                    if (connType == CDadosCarregados.ConnectionType.OLEDB) {
                        result = result + recordEnd + CUtil.intToString(providerCode);
                        result = result + recordEnd + provider;
                        result = result + recordEnd + CUtil.intToString(port);
                        result = result + recordEnd + database;
                        result = result + recordEnd + user;
                        result = result + recordEnd + password;
                        result = result + recordEnd + connectionString;
                    } else {
                        result = result + recordEnd + dsn;
                        result = result + recordEnd + database;
                        result = result + recordEnd + user;
                        result = result + recordEnd + password;
                    }
                    //------ Write S2 ----------------------------------
                    buffer = CUtil.stringToBytes(result + recordEnd + rowVersion
                            + recordEnd + enlist
                            + recordEnd + CUtil.intToString(fieldCount)
                            + recordEnd + wfiltro + endMarker + lineBreak);
                    int len = buffer.length;
                    try {
                        fileCurr.write(buffer);
                    } catch(Exception ex) {
                        errorCode = -508;
                        errorMessage = "Error creating parameter file! Error writing to file!\r\n" + ex.getMessage();
                        errorSource = "3.8";
                        try {
                            fileCurr.close();
                        } catch(Exception e) {}
                        rs.freeResult();
                        return false;
                    }
                    //--------------------------------------------
                }
            }
        }
        try {
            fileCurr.close();
        } catch(Exception ex) {
            errorCode = -504;
            errorMessage = "Error creating parameter file! Error closing file!\r\n" + ex.getMessage();
            errorSource = "3.9";
            rs.freeResult();
            return false;
        }
        rs.freeResult();
        return true;
    }

    boolean writeText(FileOutputStream fileCurrent, String txt) {
        try {
            fileCurrent.write(CUtil.stringToBytes(txt));
            fileCurrent.flush();
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    String executeRemoteQuery(int iSvr, String QueryStr) {
        TextValue err = new TextValue("");
        if (CDadosCarregados.connectionPool.sendRequest(iSvr, QueryStr) != 0) {
            CDadosCarregados.connectionPool.getResponse(iSvr, err);
            return "Error executing an SQL query in a remote database!\r\n" + err.text;
        }
        return "";
    }

    boolean exportRemoteTable(
            String tab, boolean updateExisting, FormDefinition c,
            CDadosCarregados.ConnectionType connType, String dsn, String database, String user, String password,
            int providerCode, String provider, int port, String connectionString,
            boolean rowVersion, boolean enlist, boolean useMSDTCDummies, boolean removeLocksSelect,
            String dbAlias, String filterVersion, String filter, String orderByVersion,
            String wfilterOrderBy, TempVars vars
    ) {
        IndexHolder svrHolder = new IndexHolder(0);
        TextValue errp = new TextValue("");
        int r = CDadosCarregados.connectionPool.openSession(
                svrHolder, c, connType, dsn, database, user,
                password, providerCode, provider, port, connectionString,
                rowVersion, enlist, errp, CDadosCarregados.sqlInjectionOn
        );
        int iSvr = svrHolder.index;
        if (r != 0) {
            errorCode = -201;
            errorMessage = "Error exporting table! Unable to connect to remote database\r\n" + errp.text;
            errorSource = "3.40";
            return false;
        }
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery2 rsw = new DbQuery2(CDadosCarregados.attachDb);
        DbQuery2 rsw2 = new DbQuery2(CDadosCarregados.attachDb);
        String schemaPrefix = DbQuery.findSchemaPrefix(tab);
        //Get fields to replicate
        if (!rs.exec("Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCIMK, TBCTPC From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tab + "' And TBCIDO = TABIDO And (TBCTPC=1 Or TBCKEY=1) Order By TBCORD Asc")) {
            CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
            errorCode = -408;
            errorMessage = "Error exporting table! Error reading the columns from the table " + tab;
            errorSource = "3.41";
            rs.freeResult();
            rsw.freeResult();
            rsw2.freeResult();
            return false;
        }
        int colCount = rs.getRowCount();
        if (colCount != 0) {
            int[] sqlTypeA = new int[colCount];
            String[] formatA = new String[colCount];
            int[] pkPosA = new int[colCount];
            boolean[] fldToUpdateA = new boolean[colCount];
            rs.moveFirst();
            String fieldVals;
            if (useMSDTCDummies) {
                fieldVals = "Insert Into " + dbAlias + "\"" + tab + "\"(";
            } else {
                fieldVals = "Insert Into " + dbAlias + tab + "(";
            }
            String wfiltro;
            if (removeLocksSelect) {
                if (useMSDTCDummies) {
                    wfiltro = " From " + dbAlias + "\"" + tab + "\" WITH (nolock) Where ";
                } else {
                    wfiltro = " From " + dbAlias + tab + " WITH (nolock) Where ";
                }
            } else {
                if (useMSDTCDummies) {
                    wfiltro = " From " + dbAlias + "\"" + tab + "\" Where ";
                } else {
                    wfiltro = " From " + dbAlias + tab + " Where ";
                }
            }
            String fieldValsUpdate;
            if (useMSDTCDummies) {
                fieldValsUpdate = "Update " + dbAlias + "\"" + tab + "\" Set ";
            } else {
                fieldValsUpdate = "Update " + dbAlias + tab + " Set ";
            }
            String fieldValsSelect = "Select _ROWID_";
            String fieldValsValues = " Values(";
            String fieldValsSelectUpdate = "Select ";
            String tatr = " Where ";
            int primaryKeyCount = 0;
            boolean primero = true;
            boolean primeroUpdate = true;
            int fc = 0;
            while (!rs.isEof()) {
                fieldValsSelect = fieldValsSelect + ", " + "\"" + rs.getString(2) + "\"";
                sqlTypeA[fc] = CUtil.StringToInt(rs.getString(0));
                formatA[fc] = rs.getString(4);
                fldToUpdateA[fc] = CUtil.StringToInt(rs.getString(5)) == 1;
                if (updateExisting) {
                    if (rs.getString(3).equals("1")) {//isKey
                        if (primaryKeyCount == 0) {
                            if (useMSDTCDummies) {
                                fieldValsSelectUpdate = fieldValsSelectUpdate + "\"" + rs.getString(2) + "\"";
                            } else {
                                fieldValsSelectUpdate = fieldValsSelectUpdate + rs.getString(2);
                            }
                        } else {
                            wfiltro = wfiltro + " And ";
                        }
                        if (useMSDTCDummies) {
                            wfiltro = wfiltro + "\"" + rs.getString(2) + "\"" + "=";
                        } else {
                            wfiltro = wfiltro + rs.getString(2) + "=";
                        }
                        if (sqlTypeA[fc] != 1
                                && (sqlTypeA[fc] != 4 && sqlTypeA[fc] != 5 && sqlTypeA[fc] != 6
                                    || formatA[fc].indexOf('(') >= 0 && formatA[fc].indexOf(')') >= 0)) {
                            wfiltro = wfiltro + "\u0002KEY#" + CUtil.LongToString(fc) + "#" + "\u0003";
                        } else {
                            wfiltro = wfiltro + "'" + "\u0002KEY#" + CUtil.LongToString(fc) + "#" + "\u0003" + "'";
                        }
                    }
                    if (rs.getString(3).equals("1")) {//isKey
                        if (primaryKeyCount > 0) {
                            tatr = tatr + " And ";
                        }
                        if (useMSDTCDummies) {
                            tatr = tatr + "\"" + rs.getString(2) + "\"" + "=";
                        } else {
                            tatr = tatr + rs.getString(2) + "=";
                        }
                        if (sqlTypeA[fc] != 1
                                && (sqlTypeA[fc] != 4 && sqlTypeA[fc] != 5 && sqlTypeA[fc] != 6
                                    || formatA[fc].indexOf('(') >= 0 && formatA[fc].indexOf(')') >= 0)) {
                            tatr = tatr + "\u0002KEY#" + CUtil.LongToString(fc) + "#" + "\u0003";
                        } else {
                            tatr = tatr + "'" + "\u0002KEY#" + CUtil.LongToString(fc) + "#" + "\u0003" + "'";
                        }
                        pkPosA[primaryKeyCount] = fc;
                        primaryKeyCount++;
                    } else if (fldToUpdateA[fc]) {
                        if (!primeroUpdate) {
                            fieldValsUpdate = fieldValsUpdate + ", ";
                        }
                        if (useMSDTCDummies) {
                            fieldValsUpdate = fieldValsUpdate + "\"" + rs.getString(2) + "\"" + "=";
                        } else {
                            fieldValsUpdate = fieldValsUpdate + rs.getString(2) + "=";
                        }
                        if (sqlTypeA[fc] != 1
                                && (sqlTypeA[fc] != 4 && sqlTypeA[fc] != 5 && sqlTypeA[fc] != 6
                                    || formatA[fc].indexOf('(') >= 0 && formatA[fc].indexOf(')') >= 0)) {
                            fieldValsUpdate = fieldValsUpdate + "\u0002FIELD#" + CUtil.LongToString(fc) + "#" + "\u0003";
                        } else {
                            fieldValsUpdate = fieldValsUpdate + "'" + "\u0002FIELD#" + CUtil.LongToString(fc) + "#" + "\u0003" + "'";
                        }
                        primeroUpdate = false;
                    }
                }
                if (fldToUpdateA[fc]) {
                    if (!primero) {
                        fieldVals = fieldVals + ", ";
                        fieldValsValues = fieldValsValues + ", ";
                    }
                    if (useMSDTCDummies) {
                        fieldVals = fieldVals + "\"" + rs.getString(2) + "\"";//The field name
                    } else {
                        fieldVals = fieldVals + rs.getString(2);//The field name
                    }
                    if (sqlTypeA[fc] != 1
                            && (sqlTypeA[fc] != 4 && sqlTypeA[fc] != 5 && sqlTypeA[fc] != 6
                                || formatA[fc].indexOf('(') >= 0 && formatA[fc].indexOf(')') >= 0)) {
                        fieldValsValues = fieldValsValues + "\u0002FIELD#" + CUtil.LongToString(fc) + "#" + "\u0003";
                    } else {
                        fieldValsValues = fieldValsValues + "'" + "\u0002FIELD#" + CUtil.LongToString(fc) + "#" + "\u0003" + "'";
                    }
                    primero = false;
                }
                rs.moveNext();
                fc++;
            }
            String fieldsQuery = fieldValsSelect + ", M_SYN From \"" + tab + "\" Where M_SYN = 'N'";

            //Get records
            String filterExpr;
            if (!filter.equals("")) {
                TextValue errp2 = new TextValue(fieldsQuery);
                if (filterVersion.equals("2.4")) {
                    //Expression in version 2.4
                    filterExpr = filterBuilder.expandExpression(filter, errp2, true, false, "", vars);
                } else {
                    //Expression in opcode format
                    filterExpr = filterBuilder.evalString(filter, vars, 1, 1, errp2, true, false, "", null, 0, null, 0);
                }
                fieldsQuery = errp2.text;
            } else {
                filterExpr = filter;
            }
            if (!filterExpr.equals("")) {
                fieldsQuery = fieldsQuery + " And (" + filterExpr + ")";
            }
            String orderByExpr;
            if (!wfilterOrderBy.equals("")) {
                TextValue errOrderBy2 = new TextValue(fieldsQuery);
                if (orderByVersion.equals("2.4")) {
                    orderByExpr = filterBuilder.expandExpression(wfilterOrderBy, errOrderBy2, true, false, "", vars);
                } else {
                    orderByExpr = filterBuilder.evalString(wfilterOrderBy, vars, 1, 1, errOrderBy2, true, false, "", null, 0, null, 0);
                }
                fieldsQuery = errOrderBy2.text;
            } else {
                orderByExpr = wfilterOrderBy;
            }
            if (!orderByExpr.equals("")) {
                fieldsQuery = fieldsQuery + " Order By " + orderByExpr;
            }

            //Finish Query text
            String insertQuery = fieldVals + ")" + fieldValsValues + ")";
            String selectQuery = fieldValsSelectUpdate + wfiltro;
            String updateQuery = fieldValsUpdate + tatr;

            if (!rsw.exec(fieldsQuery)) {
                CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                errorCode = -103;
                errorMessage = "Error exporting table! Error reading the records from the table " + tab + "\n" + rsw.lastError;
                errorSource = "3.42";
                rs.freeResult();
                rsw.freeResult();
                rsw2.freeResult();
                return false;
            }
            recordCount = 0;
            String regs = CUtil.intToString(rsw.getRowCount());
            rsw.moveFirst();
            boolean exists = false;
            String result;
            String val;
            while (!rsw.isEof()) {
                if (updateExisting && primaryKeyCount > 0) {
                    //Check if exist on the remote table.
                    String qry2 = selectQuery;
                    for(int i = 0; i < colCount; i++) {
                        val = rsw.getString(i + 1);
                        if (sqlTypeA[i] != 2 && sqlTypeA[i] != 3) {
                            if (sqlTypeA[i] == 4) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 5) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 6) {
                                val = CUtil.formatDouble(val, formatA[i]);
                            } else {
                                val = val.replace("'", "''");
                            }
                        } else if (val.equals("")) {
                            val = "0";
                        } else if (CUtil.leftSubstring(val, 1).equals(".")) {
                            //Correção dos decimais
                            val = "0" + val;
                        }
                        qry2 = qry2.replace("\u0002FIELD#" + CUtil.LongToString(i) + "#" + "\u0003", val);
                    }
                    //Completing sql query statement (add the keys)
                    for(int i = 0; i < primaryKeyCount; i++) {
                        val = rsw.getString(pkPosA[i] + 1);
                        if (sqlTypeA[pkPosA[i]] != 2 && sqlTypeA[pkPosA[i]] != 3) {
                            if (sqlTypeA[pkPosA[i]] == 4) {
                                val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                            } else
                            if (sqlTypeA[pkPosA[i]] == 5) {
                                val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                            } else
                            if (sqlTypeA[pkPosA[i]] == 6) {
                                val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                            } else {
                                val = val.replace("'", "''");
                            }
                        } else if (val.equals("")) {
                            val = "0";
                        } else if (CUtil.leftSubstring(val, 1).equals(".")) {
                            //Correção dos decimais
                            val = "0" + val;
                        }
                        qry2 = qry2.replace("\u0002KEY#" + CUtil.intToString(pkPosA[i]) + "#" + "\u0003", val);
                    }
                    if (!(result = executeRemoteQuery(iSvr, qry2)).equals("")) {
                        CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                        errorCode = -202;
                        errorMessage = "Error exporting table! Error reading data from remote table " + tab + "\n" + result;
                        errorSource = "3.43";
                        rs.freeResult();
                        rsw.freeResult();
                        rsw2.freeResult();
                        return false;
                    }
                    exists = CDadosCarregados.connectionPool.getErrorCode(iSvr) > 0;
                }
                if (primaryKeyCount != 0 && exists && updateExisting) {
                    if (colCount > primaryKeyCount) {
                        //Updating the fields from the remote table.
                        String qry3 = updateQuery;
                        for(int i = 0; i < colCount; i++) {
                            if (fldToUpdateA[i]) {
                                val = rsw.getString(i + 1);
                                if (sqlTypeA[i] != 2 && sqlTypeA[i] != 3) {
                                    if (sqlTypeA[i] == 4) {
                                        val = CUtil.formatDouble(val, formatA[i]);
                                    } else
                                    if (sqlTypeA[i] == 5) {
                                        val = CUtil.formatDouble(val, formatA[i]);
                                    } else
                                    if (sqlTypeA[i] == 6) {
                                        val = CUtil.formatDouble(val, formatA[i]);
                                    } else {
                                        val = val.replace("'", "''");
                                    }
                                } else if (val.equals("")) {
                                    val = "0";
                                } else if (CUtil.leftSubstring(val, 1).equals(".")) {
                                    //Correção dos decimais
                                    val = "0" + val;
                                }
                                qry3 = qry3.replace("\u0002FIELD#" + CUtil.intToString(i) + "#" + "\u0003", val);
                            }
                        }
                        //Completing sql query statement(add the keys)
                        for (int i = 0; i < primaryKeyCount; i++) {
                            val = rsw.getString(pkPosA[i] + 1);
                            if (sqlTypeA[pkPosA[i]] != 2 && sqlTypeA[pkPosA[i]] != 3) {
                                if (sqlTypeA[pkPosA[i]] == 4) {
                                    val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                                } else
                                if (sqlTypeA[pkPosA[i]] == 5) {
                                    val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                                } else
                                if (sqlTypeA[pkPosA[i]] == 6) {
                                    val = CUtil.formatDouble(val, formatA[pkPosA[i]]);
                                } else {
                                    val = val.replace("'", "''");
                                }
                            } else if (val.equals("")) {
                                val = "0";
                            } else if (CUtil.leftSubstring(val, 1).equals(".")) {
                                //Correção dos decimais
                                val = "0" + val;
                            }
                            qry3 = qry3.replace("\u0002KEY#" + CUtil.intToString(pkPosA[i]) + "#" + "\u0003", val);
                        }
                        if (!(result = executeRemoteQuery(iSvr, qry3)).equals("")) {
                            CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                            errorCode = -202;
                            errorMessage = "Error exporting table! Error updating a record on the remote table " + tab + "\n" + result;
                            errorSource = "3.45";
                            rs.freeResult();
                            rsw.freeResult();
                            rsw2.freeResult();
                            return false;
                        }
                    }
                } else {
                    String qry = insertQuery;
                    for(int i = 0; i < colCount; i++) {
                        if (fldToUpdateA[i]) {
                            val = rsw.getString(i + 1);
                            if (sqlTypeA[i] != 2 && sqlTypeA[i] != 3) {
                                if (sqlTypeA[i] == 4) {
                                    val = CUtil.formatDouble(val, formatA[i]);
                                } else
                                if (sqlTypeA[i] == 5) {
                                    val = CUtil.formatDouble(val, formatA[i]);
                                } else
                                if (sqlTypeA[i] == 6) {
                                    val = CUtil.formatDouble(val, formatA[i]);
                                } else {
                                    val = val.replace("'", "''");
                                }
                            } else if (val.equals("")) {
                                val = "0";
                            } else if (CUtil.leftSubstring(val, 1).equals(".")) {
                                //Correção dos decimais
                                val = "0" + val;
                            }
                            qry = qry.replace("\u0002FIELD#" + CUtil.intToString(i) + "#" + "\u0003", val);
                        }
                    }
                    if (!(result = executeRemoteQuery(iSvr, qry)).equals("")) {
                        CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                        errorCode = -202;
                        errorMessage = "Error exporting table! Error inserting a record on the remote table " + tab + "\n" + result;
                        errorSource = "3.44";
                        rs.freeResult();
                        rsw.freeResult();
                        rsw2.freeResult();
                        return false;
                    }
                }
                //Update the record as replicated
                String query = "Update \"" + tab + "\" Set M_SYN = 'Y' Where _ROWID_ = " + rsw.getString(0);
                if (!rsw2.exec(query)) {
                    CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                    errorCode = -103;
                    errorMessage = "Error exporting table! Error updating a record from the local table " + tab + "\n" + rsw2.lastError;
                    errorSource = "3.46";
                    rs.freeResult();
                    rsw.freeResult();
                    rsw2.freeResult();
                    return false;
                }
                //record export records count
                recordCount++;
                setStatus(2, "Nº of records: " + CUtil.LongToString(recordCount) + " / " + regs);
                rsw.moveNext();
            }
        }
        //Disconnect and Quit
        CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto

        rs.freeResult();
        rsw.freeResult();
        rsw2.freeResult();
        return true;
    }

    boolean runFileReceive(String filename, String contents, int cryptMode, boolean append, String connName) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(connName)) {
            errorSource = "3.58;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.66";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.receiveItem(filename, contents, cryptMode, append);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.67";
            return false;
        }
        return true;
    }

    boolean runRequest(TextValue result, String connName) {
        if (!connect(connName)) {
            errorSource = "3.78;" + errorSource;
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.79";
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.requestValue(CUtil.prepareText(""), result);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.80";
            return false;
        }
        return true;
    }

    boolean readToken(TextFileReader2 fr, ByteHolder bvrh, IndexHolder bvr2, TextValue tatr) {
        ByteHolder2 op = new ByteHolder2((byte)0);
        int index = 0;
        while (true) {
            if (index >= bvr2.index) {
                growByteBuffer(bvrh, bvr2, index);
            }
            if (!fr.readByte(op)) {
                return false;
            }
            byte[] data = bvrh.data;
            data[index] = op.value;
            //A token ends with the field separator or the end of record marker
            if ((op.value == recordEndChar) || (op.value == endMarkerChar)) {
                tatr.text = CUtil.bytesToString(data, index);
                return true;
            }
            index++;
        }
    }

    boolean readRemoteInfo(TextValue value1, TextValue value2, TextValue value3, IndexHolder number, String connName) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(connName)) {
            errorSource = "3.62;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.74";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        int code = sync.readRemoteInfo(value1, value2, value3, number);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.75";
            return false;
        }
        return true;
    }

    boolean runRemoteCommand(
            String o, String password, int ODBTYP, String user, String source, String database, String id,
            String sql, int ODBMSCode, boolean rowVersion,
            int timeOut, TextValue dbv, TextValue obv, IndexHolder iSvr, TextValue sv,
            String connName
    ) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(connName)) {
            errorSource = "3.63;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.76";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(
                this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
                CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, ""
        );
        code = sync.fetchRecord(
                o, password, ODBTYP, user, source, database, id,
                sql, ODBMSCode, rowVersion, timeOut, dbv, obv, iSvr, sv
        );

        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }

        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }

        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.77";
            return false;
        }
        return true;
    }

    boolean runUpdate(String o, String tab, String where, String password, IndexHolder iSvr, String connName) {
        if (!connect(connName)) {
            errorSource = "3.90;" + errorSource;
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.91";
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        code = sync.setRemoteFlag(o, tab, where, password, iSvr);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.92";
            return false;
        }
        return true;
    }

    boolean runLookup(String o, TextValue s, IndexHolder iSvr, String connName) {
        if (!connect(connName)) {
            errorSource = "3.81;" + errorSource;
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.82";
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        code = sync.queryValue(o, s, iSvr);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.83";
            return false;
        }
        return true;
    }

    boolean runInsert(String o, String tab, TextValue name1, TextValue value1, TextValue
            name2, TextValue value2, TextValue name3, TextValue value3, TextValue name4, TextValue value4,
                      TextValue name5, TextValue value5, TextValue name6, TextValue value6, TextValue name7, TextValue
                              value7, TextValue name8, TextValue value8, TextValue name9,
            String connName
    ) {
        if (!connect(connName)) {
            errorSource = "3.84;" + errorSource;
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.85";
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");
        code = sync.readRecordFields(o, tab, name1, value1, name2, value2, name3, value3, name4, value4, name5, value5, name6, value6, name7, value7, name8, value8, name9);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.86";
            return false;
        }
        return true;
    }

    boolean fetchRecord(String o, String tab, boolean waitResp, String name1, boolean isWO, String name2,
                                 boolean isWO2, String name3, boolean isWO3, String
            name4, boolean isWO4, String name5, boolean isWO5, String name6, boolean isWO6, String
                                 name7, boolean isWO7, String name8, boolean isWO8, String name9, boolean isWO9,
                                 String name10, boolean isWO10, String name11, boolean isWO11,
            String name12, boolean isWO12, String name13, boolean isWO13, String
                                 name14, boolean isWO14, String name15, boolean isWO15, String name16, boolean isWO16,
                                 String name17, String connName
    ) {
        if (!connect(connName)) {
            errorSource = "3.87;" + errorSource;
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.88";
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, "");

        code = sync.sendRecord(o, tab, waitResp, name1, isWO, name2, isWO2, name3, isWO3, name4, isWO4, name5,
                               isWO5, name6, isWO6, name7, isWO7, name8, isWO8, name9, isWO9,
                               name10, isWO10, name11, isWO11, name12, isWO12, name13, isWO13, name14,
                               isWO14, name15, isWO15, name16, isWO16, name17);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.89";
            return false;
        }
        return true;
    }

    boolean importTable(String tab, boolean eraseFirst, String filterVersion, String filterStr,
                        FormDefinition c, CDadosCarregados.ConnectionType connType,
                        String dsn, String database, String user, String password, int providerCode,
                        String provider, int port, String connectionString, boolean rowVersion, boolean enlist,
                        boolean useMSDTCDummies, boolean removeLocksSelect, String tordb, TempVars vars
    ) {
        IndexHolder svrHolder = new IndexHolder(0);
        TextValue errp = new TextValue("");
        int r = CDadosCarregados.connectionPool.openSession(
                svrHolder, c, connType, dsn, database, user,
                password, providerCode, provider, port, connectionString,
                rowVersion, enlist, errp, CDadosCarregados.sqlInjectionOn
        );
        int iSvr = svrHolder.index;
        if (r != 0) {
            errorCode = -201;
            errorMessage = "Error importing table! Unable to connect to remote database\r\n" + errp.text;
            errorSource = "3.49";
            return false;
        }
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery2 rsw = new DbQuery2(CDadosCarregados.attachDb);
        String schemaPrefix = DbQuery.findSchemaPrefix(tab);
        //Get the fields to replicate
        if (!rs.exec("Select TBCTYP, TBCORD, TBCCOL, TBCKEY, TBCMSK From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tab + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc")) {
            CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
            errorCode = -408;
            errorMessage = "Error importing table! Error reading the columns information from the table " + tab;
            errorSource = "3.50";
            rs.freeResult();
            rsw.freeResult();
            return false;
        }
        int colCount = rs.getRowCount();
        if (colCount != 0) {
            int[] sqlTypeA = new int[colCount];
            String[] formatA = new String[colCount];
            String[] splitVal = new String[colCount + 1];
            String tv;
            rs.moveFirst();
            String fieldVals = "Insert Or Replace Into \"" + tab + "\"" + "(";
            splitVal[0] = "";
            String tatr = "Select ";
            int colCount2 = 0;
            while (!rs.isEof()) {
                if (colCount2 > 0) {
                    tatr = tatr + ", ";
                }
                if (useMSDTCDummies) {
                    tatr = tatr + "\"" + rs.getString(2) + "\"";
                } else {
                    tatr = tatr + rs.getString(2);
                }
                sqlTypeA[colCount2] = CUtil.StringToInt(rs.getString(0));
                formatA[colCount2] = rs.getString(4);
                if (colCount2 > 0) {
                    fieldVals = fieldVals + ", ";
                    splitVal[colCount2] = splitVal[colCount2] + ", ";
                }
                fieldVals = fieldVals + "\"" + rs.getString(2) + "\"";//The column name
                if (sqlTypeA[colCount2] != 1
                        && sqlTypeA[colCount2] != 4
                        && sqlTypeA[colCount2] != 5
                        && sqlTypeA[colCount2] != 6
                ) {
                    splitVal[colCount2 + 1] = "";
                } else {
                    splitVal[colCount2] = splitVal[colCount2] + "'";
                    splitVal[colCount2 + 1] = "'";
                }
                rs.moveNext();
                colCount2 = colCount2 + 1;
            }
            fieldVals = fieldVals + ", M_SYN" + ")" + " Values(";
            splitVal[colCount2] = splitVal[colCount2] + "," + " " + "'" + "Y" + "'" + ")";

            //Get records
            if (removeLocksSelect) {
                if (useMSDTCDummies) {
                    tv = tatr + " From " + tordb + "\"" + tab + "\" WITH (nolock)";
                } else {
                    tv = tatr + " From " + tordb + tab + " WITH (nolock)";
                }
            } else if (useMSDTCDummies) {
                tv = tatr + " From " + tordb + "\"" + tab + "\"";
            } else {
                tv = tatr + " From " + tordb + tab;
            }
            if (!filterStr.equals("")) {
                TextValue e = new TextValue(tv);
                if (filterVersion.equals("2.4")) {
                    //Expression in version 2.4
                    filterStr = filterBuilder.expandExpression(filterStr, e, useMSDTCDummies, removeLocksSelect, tordb, vars);
                } else {
                    //Expression in opcode format
                    filterStr = filterBuilder.evalString(filterStr, vars, 1, 1, e, useMSDTCDummies, removeLocksSelect, tordb, null, 0, null, 0);
                }
                tv = e.text;
                if (!filterStr.equals("")) {
                    tv = tv + " Where " + filterStr;
                }
            }
            if (!(tatr = executeRemoteQuery(iSvr, tv)).equals("")) {
                CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                errorCode = -408;
                errorMessage = "Error importing table! Error reading data from temote table " + tab + "\n" + tatr;
                errorSource = "3.51";
                rs.freeResult();
                rsw.freeResult();
                return false;
            }
            recordCount = 0;
            tv = CUtil.intToString(CDadosCarregados.connectionPool.getErrorCode(iSvr));
            //Begin savepoint ===========
            if (!rsw.beginSavepoint("_ZK_ImportTableOnline_KZ_")) {
                CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                errorCode = -105;
                errorMessage = "Error importing table! Error in begin transaction!\r\n" + rsw.lastError;
                errorSource = "3.52";
                rs.freeResult();
                rsw.freeResult();
                return false;
            }
            //Delete first
            if (eraseFirst && !rsw.exec("Delete From \"" + tab + "\"")) {
                tatr = rsw.lastError;
                rsw.rollbackTo("_ZK_ImportTableOnline_KZ_");
                CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                errorCode = -103;
                errorMessage = "Error importing table! Error deleting records from table: " + tab + "!\r\n" + tatr;
                errorSource = "3.53";
                rs.freeResult();
                rsw.freeResult();
                return false;
            }
            String aux;
            if (CDadosCarregados.connectionPool.isComplete(iSvr)) {
                int statusCounter = 0;
                do {
                    tatr = "";
                    int i;
                    for(i = 0; i < colCount; i++) {
                        tatr = tatr + splitVal[i];
                        errp = new TextValue("");
                        CDadosCarregados.connectionPool.getResponseChunk(iSvr, i, errp);
                        aux = errp.text;
                        //VERIFICA VALORES NUMÉRICOS
                        if (sqlTypeA[i] != 2 && sqlTypeA[i] != 3) {
                            aux = aux.replace("'", "''");
                            if (sqlTypeA[i] == 4) {
                                aux = CUtil.unformatDouble(aux, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 5) {
                                aux = CUtil.unformatDouble(aux, formatA[i]);
                            } else
                            if (sqlTypeA[i] == 6) {
                                aux = CUtil.unformatDouble(aux, formatA[i]);
                            }
                        } else if (aux.equals("")) {
                            aux = "0";
                        } else if (CUtil.leftSubstring(aux, 1).equals(".")) {
                            //Correção dos decimais
                            aux = "0" + aux;
                        }
                        tatr = tatr + aux;
                    }
                    //todos os campos inseridos agora insere o campo de sincronização
                    if (!rsw.exec(fieldVals + tatr + splitVal[i])) {
                        tatr = rsw.lastError;
                        rsw.rollbackTo("_ZK_ImportTableOnline_KZ_");
                        CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
                        errorCode = -103;
                        errorMessage = "Error importing table! Error inserting a record on the local table " + tab + "\n" + tatr;
                        errorSource = "3.54";
                        rs.freeResult();
                        rsw.freeResult();
                        return false;
                    }
                    //record insert records count
                    recordCount++;
                    if (++statusCounter >= 23) {
                        setStatus(2, "Nº of records: " + CUtil.LongToString(recordCount) + " / " + tv);
                        statusCounter = 0;
                    }
                } while (CDadosCarregados.connectionPool.isFailed(iSvr));
                setStatus(2, "Nº of records: " + CUtil.LongToString(recordCount) + " / " + tv);
            }
            CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
            if (!rsw.releaseSavepoint("_ZK_ImportTableOnline_KZ_")) {
                errorCode = -106;
                errorMessage = "Error importing table! Error in commit transaction!" + rsw.lastError;
                errorSource = "3.55";
                rs.freeResult();
                rsw.freeResult();
                return false;
            }
            rs.freeResult();
            rsw.freeResult();
            return true;
        }
        CDadosCarregados.connectionPool.closeSlot(iSvr);//Desconecta al servidor remoto
        rs.freeResult();
        rsw.freeResult();
        return true;
    }

    void growByteBuffer(ByteHolder bf, IndexHolder bs, int minSize) {
        int ns = bs.index;
        ns = ((ns + 1000) * 2);
        if (ns < minSize) {
            ns = minSize + 1000;//If the size of the record is bigger than the buffer
        }
        byte[] b = new byte[ns];
        System.arraycopy(bf.data, 0, b, 0, bs.index);
        bf.data = b;
        bs.index = ns;
    }

    void growCharBuffer(CharArrayHolder bf, IndexHolder bs, int minSize) {
        int ns = bs.index;
        ns = ((ns + 1000) * 2);
        if (ns < minSize) {
            ns = minSize + 1000;//If the size of the record is bigger than the buffer
        }
        char[] b = new char[ns];
        System.arraycopy(bf.chars, 0, b, 0, bs.index);
        bf.chars = b;
        bs.index = ns;
    }

    boolean insertRecord(String idTlm, String tab, String campos, String valoresRegisto, DbQuery2 rs) {
        return rs.exec("Insert Or Replace Into \"" + tab + "\" " + valoresRegisto + " Values" + campos);
    }

    boolean readSyncFile() {
        recordCount = 0;
        TextFileReader2 fr = new TextFileReader2(10000);
        CDadosCarregados.importFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + CDadosCarregados.deviceId + ".KDF");
        CDadosCarregados.importFileInfo = "";
        if (!fr.openWithBom(CDadosCarregados.importFile)) {
            return true;
        }
        CharHolder op = new CharHolder(' ');
        CharHolder op2 = new CharHolder(' ');
        TextValue tatr = new TextValue("");
        final int stringBufferInitSize = 10000;
        char[] tvr = new char[stringBufferInitSize];
        IndexHolder tv2 = new IndexHolder(stringBufferInitSize);
        TextValue tv = new TextValue("");

        //Buffer used to read the tokens
        final int bufferInitSize = 1000;
        ByteHolder bvrh = new ByteHolder(new byte[bufferInitSize]);
        IndexHolder bvr2 = new IndexHolder(bufferInitSize);

        DbQuery2 rsw = new DbQuery2(CDadosCarregados.attachDb);
        DbQuery2 rs = new DbQuery2(CDadosCarregados.mainDb);
        if (!rsw.beginSavepoint("_ZK_LeFichSinc_KZ_")) {
            errorCode = -105;
            errorMessage = "Error reading synchronization file! Error in begin transaction!\r\n" + rsw.lastError;
            errorSource = "3.25";
            rsw.freeResult();
            rs.freeResult();
            return false;
        }
        int[] sqlTypeA = null;
        PowerManager.WakeLock mWakeLock = null;
        //Manter o dispositivo ligado durante sincronização =================
        if (CDadosCarregados.activeForm != null) {
            try {
                PowerManager pm = (PowerManager) CDadosCarregados.activeForm.getSystemService(
                        Context.POWER_SERVICE
                );
                if (pm != null) {
                    //SCREEN_DIM_WAKE_LOCK | ON_AFTER_RELEASE
                    mWakeLock = pm.newWakeLock(
                            536870918,
                            "Sincronize"
                    );
                    mWakeLock.acquire();
                }
            } catch (Exception ignored) {
            }
        }
        //===================================

        progressCounter = 0;
        String tva = "";
        String valStr = "";
        String[] formatA = null;
        int colCount = 0;
        while (true) {
            if (++progressCounter >= 23) {
                if (!quiet) {
                    setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                }
                progressCounter = 0;
            }
            if (!fr.readChar(op)) {
                break;
            }
            //Skip to the start of the next record
            while (op.value != startMarkerChar) {
                if (!fr.readChar(op)) {
                    if (!quiet) {
                        setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                    }
                    fr.close3();
                    if (!(rsw.releaseSavepoint("_ZK_LeFichSinc_KZ_"))) {
                        errorCode = -106;
                        errorMessage = "Error reading synchronization file! Error in commit transaction!\r\n" + rsw.lastError;
                        errorSource = "3.26";
                        rsw.freeResult();
                        rs.freeResult();
                        if (mWakeLock != null) {
                            mWakeLock.release();
                        }
                        return false;
                    }
                    rsw.freeResult();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return true;
                }
            }
            if (!fr.readChar(op2)) {
                if (!quiet) {
                    setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                }
                fr.close3();
                rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                errorCode = -507;
                errorMessage = "Error reading synchronization file! Unable to read record operation!";
                errorSource = "3.27";
                rsw.freeResult();
                rs.freeResult();
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
                return false;
            }
            if (!fr.readChar(op)) {
                if (!quiet) {
                    setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                }
                fr.close3();
                rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                errorCode = -507;
                errorMessage = "Error reading synchronization file! Unable to read separator between the operation and the table name.";
                errorSource = "3.28";
                rsw.freeResult();
                rs.freeResult();
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
                return false;
            }
            if (op.value == recordEndChar) {
                if (!readToken(fr, bvrh, bvr2, tatr)) {
                    if (!quiet) {
                        setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                    }
                    fr.close3();
                    rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                    errorCode = -507;
                    errorMessage = "Error reading synchronization file! Unable to read name of the table.";
                    errorSource = "3.29";
                    rsw.freeResult();
                    rs.freeResult();
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    return false;
                }
                switch (op2.value) {
                    case 'A':
                    case 'a':
                        if (!(tva.equalsIgnoreCase(tatr.text))) {
                            if (!quiet) {
                                setStatus(1, "Importing " + tatr.text);
                            }
                            //Get tables columns by permitions
                            String schemaPrefix = DbQuery.findSchemaPrefix(tatr.text);
                            if (!rs.exec("Select TBCTYP, TBCCOL, TBCKEY, TBCORD, TBCMSK From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tatr.text + "' And TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc")) {
                                if (!quiet) {
                                    setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                                }
                                fr.close3();
                                rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                                errorCode = -408;
                                errorMessage = "Error reading synchronization file! Error reading the fields from the table " + tatr.text;
                                errorSource = "3.30";
                                rsw.freeResult();
                                rs.freeResult();
                                if (mWakeLock != null) {
                                    mWakeLock.release();
                                }
                                return false;
                            }
                            colCount = rs.getRowCount();
                            sqlTypeA = new int[colCount];
                            formatA = new String[colCount];
                            rs.moveFirst();
                            //Create the SQL expression
                            String columns = "(";
                            int i = 0;
                            while (!rs.isEof()) {
                                columns = columns + "\"" + rs.getString(1) + "\", ";//The column name
                                sqlTypeA[i] = CUtil.StringToInt(rs.getString(0));//The column SQL Type
                                formatA[i] = rs.getString(4);//The column SQL Format
                                i++;
                                rs.moveNext();
                            }
                            valStr = columns + "M_SYN" + ")";
                            tva = tatr.text;
                        }
                        tvr[0] = '(';
                        tv.text = "";
                        int i = 1;
                        for(int k = 0; k < colCount; k++) {
                            tv.text = "";
                            //Get the value
                            if (!readToken(fr, bvrh, bvr2, tv)) {
                                if (!quiet) {
                                    setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                                }
                                fr.close3();
                                rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                                errorCode = -507;
                                errorMessage = "Error reading synchronization file! Unable to read the values of the fields.";
                                errorSource = "3.31";
                                rsw.freeResult();
                                rs.freeResult();
                                if (mWakeLock != null) {
                                    mWakeLock.release();
                                }
                                return false;
                            }
                            int end;
                            if (sqlTypeA[k] != 1 && sqlTypeA[k] != 4 && sqlTypeA[k] != 5 && sqlTypeA[k] != 6) {
                                if (tv.text.equals("")) {
                                    tv.text = "0";
                                } else
                                if (CUtil.leftSubstring(tv.text, 1).equals(".")) {
                                    //Correção dos decimais
                                    tv.text = "0" + tv.text;
                                }
                                if (tv.text.length() + i > tv2.index - 20) {//If the size of the record is bigger than the buffer
                                    CharArrayHolder holder = new CharArrayHolder(tvr);
                                    growCharBuffer(holder, tv2, tv.text.length() + i);
                                    tvr = holder.chars;
                                }
                                tv.text.getChars(0, tv.text.length(), tvr, i);
                                end = i + tv.text.length();
                                tvr[end] = ',';
                            } else {
                                tv.text = tv.text.replace("'", "''");
                                if (sqlTypeA[k] == 4) {
                                    tv.text = CUtil.unformatDouble(tv.text, formatA[k]);
                                } else
                                if (sqlTypeA[k] == 5) {
                                    tv.text = CUtil.unformatDouble(tv.text, formatA[k]);
                                } else
                                if (sqlTypeA[k] == 6) {
                                    tv.text = CUtil.unformatDouble(tv.text, formatA[k]);
                                }
                                if (tv.text.length() + i > tv2.index - 20) {//If the size of the record is bigger than the buffer
                                    CharArrayHolder holder = new CharArrayHolder(tvr);
                                    growCharBuffer(holder, tv2, tv.text.length() + i);
                                    tvr = holder.chars;
                                }
                                tvr[i] = '\'';
                                i = i + 1;
                                tv.text.getChars(0, tv.text.length(), tvr, i);
                                end = i + tv.text.length();
                                tvr[end] = '\'';
                                end = end + 1;
                                tvr[end] = ',';
                            }
                            i = end + 1;
                        }
                        tvr[i] = '\'';
                        i = i + 1;
                        tvr[i] = 'Y';
                        int len = i + 1;
                        tvr[len] = '\'';
                        len = len + 1;
                        tvr[len] = ')';
                        if (!insertRecord(CDadosCarregados.deviceId, tatr.text, String.valueOf(tvr, 0, len + 1), valStr, rsw)) {
                            errorCode = -103;
                            errorMessage = "Error reading synchronization file! Error inserting new record in database\r\n" + rsw.lastError;
                            errorSource = "3.32";
                            if (!quiet) {
                                setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                            }
                            fr.close3();
                            rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                            rsw.freeResult();
                            rs.freeResult();
                            if (mWakeLock != null) {
                                mWakeLock.release();
                            }
                            return false;
                        }
                        //record insert records count
                        recordCount++;
                        break;
                    case 'K':
                    case 'k':
                        //Delete a table
                        if (!deleteAllRecords(CDadosCarregados.deviceId, tatr.text, rsw)) {
                            errorCode = -103;
                            errorMessage = "Error reading synchronization file! Error delleting all records from table " + tatr.text + "\r\n" + rsw.lastError;
                            errorSource = "3.33";
                            if (!quiet) {
                                setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
                            }
                            fr.close3();
                            rsw.rollbackTo("_ZK_LeFichSinc_KZ_");
                            rsw.freeResult();
                            rs.freeResult();
                            if (mWakeLock != null) {
                                mWakeLock.release();
                            }
                            return false;
                        }
                        recordCount++;
                        break;
                }
            }
        }
        if (!quiet) {
            setStatus(2, "Nº of records: " + CUtil.intToString(recordCount));
        }
        fr.close3();
        if (!(rsw.releaseSavepoint("_ZK_LeFichSinc_KZ_"))) {
            errorCode = -106;
            errorMessage = "Error reading synchronization file! Error in commit transaction!\r\n" + rsw.lastError;
            errorSource = "3.34";
            rsw.freeResult();
            rs.freeResult();
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            return false;
        }
        rsw.freeResult();
        rs.freeResult();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        return true;
    }

    boolean fetchBytes(String o, boolean waitResp, TextValue v, IndexHolder iSvr, String connName) {
        if (!quiet) {
            progressValue = -1;
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog = new ProgressAlertDialog(owner);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        }
        if (!connect(connName)) {
            errorSource = "3.59;" + errorSource;
            if (!quiet) {
                CUtil.runOnUiThread(false, handler, new Callback() {
                    @Override
                    public void execute() {
                        progressDialog.dismiss();
                    }
                });
            }
            return false;
        }
        if (connection.ipType == 3) {
            if (!ensureConnected()) {
                errorCode = -18;
                errorMessage = "Error activating connection: " + connection.nominalName;
                errorSource = "3.68";
                if (!quiet) {
                    CUtil.runOnUiThread(false, handler, new Callback() {
                        @Override
                        public void execute() {
                            progressDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
        int code;
        SyncConnection sync = new SyncConnection(
                this, connection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, !quiet, ""
        );
        code = sync.queryFileInfo(o, waitResp, v, iSvr);
        errorMessage = sync.message;
        if (connection.ipType == 3) {
            disconnect();
        }
        if (!quiet) {
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    progressDialog.dismiss();
                }
            });
        }
        if (code != 0) {
            errorCode = -19;
            errorMessage = "(" + CUtil.LongToString(code) + ") " + sync.message;
            errorSource = "3.69";
            return false;
        }
        return true;
    }

    boolean ensureConnected() {
        return true;
    }

    boolean disconnect() {
        return true;
    }
}
