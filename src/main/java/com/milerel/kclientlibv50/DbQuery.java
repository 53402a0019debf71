/*
 * Implements the KDBAccessorI query interface over one of two back ends: a local DbQuery2 on the
 * attached database, or a session slot in the shared connection pool for remote connections.
 * loadOdbcConfig or loadProcedureConfig must run first. They read connection settings from the
 * MFODB table, joined through MFTAB or MFSPH on the main database, and set useLocal, credentials
 * and schemaPrefix. They then mark the object configured and can also connect. Execute sends each
 * SQL text to the chosen back end, connecting lazily through ReConnect when configured but not yet
 * connected, and the cursor and field methods read from that same back end. Failures leave a
 * message and a negative code in errorMessage and errorCode, and FreeConnection, also run from
 * finalize, gives back the pool slot and the local result.
 */
package com.milerel.kclientlibv50;

import com.milerel.external.kclientv50.KDBAccessorI;

public class DbQuery implements KDBAccessorI {
    /**
     * File path taken from column 14 of the configuration row for a local SQLite connection,
     * passed with databaseName and password when attaching.
     */
    String sqlitePath;
    /**
     * Remote-session settings filled by FormDefinition.loadConfig and handed to openSession on
     * every remote connect.
     */
    FormDefinition dbConfig;
    boolean trustedConnection;
    boolean encryptedConnection;
    /**
     * Chosen from column 0 of the configuration row: 2 gives OLEDB, 3 gives SQLITE, anything else
     * ODBC.
     */
    public CDadosCarregados.ConnectionType dbType;
    public int port;
    public int timeout;
    String procedureName;
    /**
     * Set on failure: -101 local connect, -103 local query, -201 remote connect, -202 remote
     * query, -401 ODBC configuration read, -410 procedure configuration; other values are copied
     * from dbConfig.errorCode.
     */
    int errorCode;
    String errorMessage;
    /**
     * Reused for every remote field read, so each string returned by GetFieldValueString is the
     * buffer's text at that moment.
     */
    private TextValue stringBuffer = new TextValue("");
    public String driver = "";
    public String databaseName = "";
    public String userName = "";
    public String password = "";
    public String provider = "";
    public String providerPassword = "";
    /**
     * Selects the back end for every call: true routes to localQuery, false to the pool slot in
     * remoteConnectionId.
     */
    boolean useLocal = true;
    boolean autoCommit = true;
    boolean readOnly = false;
    String schemaPrefix = "";
    /**
     * -1 means no pool slot is held; set from openSession and reset to -1 whenever the slot is
     * released.
     */
    int remoteConnectionId = -1;
    DbQuery2 localQuery = null;
    /**
     * Set only when a load configuration call succeeds; it lets Execute connect lazily instead of
     * failing when nothing is open yet.
     */
    boolean configured = false;

    // Returns "schema." for the first listed schema whose MFTAB holds the table, or "" when the default MFTAB already holds it
    static String findSchemaPrefix(String tableName) {
        // Without attached projects only the default MFTAB exists, so no prefix applies.
        if (CDadosCarregados.attachedProjectNames.length() == 0)
       return "";
        DbQuery2 rt = new DbQuery2(CDadosCarregados.mainDb);
        // A failed lookup also yields an empty prefix, so the table is then addressed unqualified.
        if (!rt.exec("Select TABTAB From MFTAB Where TABTAB='" + tableName + "'")) {
            rt.freeResult();
            return "";
        }
        if (rt.getRowCount() > 0) {
            rt.freeResult();
            return "";
        }
        // Names are separated by semicolons and empty tokens are skipped, so "A;;B" checks
        // A.MFTAB, then B.MFTAB, and a hit only in B returns "B.".
        CMyToken mt = new CMyToken(CDadosCarregados.attachedProjectNames, ";");
        while (mt.HasTokens()) {
            String schema = mt.GetNextToken();
            if (schema.length() > 0) {
                if (!rt.exec("Select TABTAB From " + schema + ".MFTAB Where TABTAB='" + tableName + "'")) {
                    rt.freeResult();
                    return "";
                }
                if (rt.getRowCount() > 0) {
                    rt.freeResult();
                    return schema + ".";
                }
            }
        }
        rt.freeResult();
        return "";
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public boolean Execute(String sQuery) {
        if (this.useLocal) {
            if (this.localQuery == null) {
                // An unconfigured object has nothing to connect to; a configured one with no open
                // query is connected here through ReConnect, which builds localQuery.
                if (!this.configured) {
                    this.errorMessage = "Not connected to local database!";
                    this.errorCode = -101;
                    return false;
                }
                if (!ReConnect())
               return false;
            }
            if (!this.localQuery.exec(sQuery)) {
                this.errorMessage = "Error executing an SQL query!\r\n" + this.localQuery.lastError;
                this.errorCode = -103;
                return false;
            }
        } else {
            if (this.remoteConnectionId < 0) {
                if (!this.configured) {
                    this.errorMessage = "Not connected to remote database!";
                    this.errorCode = -201;
                    return false;
                }
                if (!ReConnect())
               return false;
            }
            // A negative result means the session itself failed, a positive one means the query
            // failed, and zero is success.
            int result = CDadosCarregados.connectionPool.sendRequest(this.remoteConnectionId, sQuery);
            if (result < 0) {
                TextValue error = new TextValue("");
                CDadosCarregados.connectionPool.getResponse(this.remoteConnectionId, error);
                this.errorMessage = "Error connecting to remote database!\r\n" + error.text;
                this.errorCode = -201;
                // The slot is released and the id reset so the next Execute opens a new session
                // through ReConnect instead of reusing this one.
                CDadosCarregados.connectionPool.markFree(this.remoteConnectionId);
                this.remoteConnectionId = -1;
                return false;
            }
            if (result > 0) {
                TextValue error = new TextValue("");
                CDadosCarregados.connectionPool.getResponse(this.remoteConnectionId, error);
                this.errorMessage = "Error executing an SQL query in a remote database!\r\n" + error.text;
                this.errorCode = -202;
                CDadosCarregados.connectionPool.markFree(this.remoteConnectionId);
                this.remoteConnectionId = -1;
                return false;
            }
        }
        return true;
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public void FreeConnection() {
        if (this.remoteConnectionId >= 0) {
            CDadosCarregados.connectionPool.markFree(this.remoteConnectionId);
            this.remoteConnectionId = -1;
        }
        if (this.localQuery != null) {
            this.localQuery.freeResult();
            this.localQuery = null;
        }
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public int GetColumnCount() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return 0;
            return this.localQuery.getColumnCount();
        }
        if (this.remoteConnectionId < 0)
       return 0;
        return CDadosCarregados.connectionPool.getStatus(this.remoteConnectionId);
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public String GetFieldValueString(int i) {
        if (this.useLocal) {
            if (this.localQuery == null)
           return "";
            return this.localQuery.getString(i);
        }
        if (this.remoteConnectionId < 0)
       return "";
        // Cleared first so a chunk call that writes nothing returns an empty string rather than
        // the previous field's text.
        this.stringBuffer.text = "";
        CDadosCarregados.connectionPool.getResponseChunk(this.remoteConnectionId, i, this.stringBuffer);
        return this.stringBuffer.text;
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public String GetLastErrorMessage() {
        return this.errorMessage;
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public int GetRecordCount() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return 0;
            return this.localQuery.getRowCount();
        }
        if (this.remoteConnectionId < 0)
       return 0;
        return CDadosCarregados.connectionPool.getErrorCode(this.remoteConnectionId);
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public boolean IsEOF() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return true;
            return this.localQuery.isEof();
        }
        if (this.remoteConnectionId < 0)
       return true;
        return CDadosCarregados.connectionPool.isReady(this.remoteConnectionId);
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public boolean MoveFirst() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return false;
            return this.localQuery.moveFirst();
        }
        if (this.remoteConnectionId < 0)
       return false;
        return CDadosCarregados.connectionPool.isComplete(this.remoteConnectionId);
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public boolean MoveNext() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return false;
            return this.localQuery.moveNext();
        }
        if (this.remoteConnectionId < 0)
       return false;
        return CDadosCarregados.connectionPool.isFailed(this.remoteConnectionId);
    }

    @Override // com.milerel.external.kclientv50.KDBAccessorI
    public boolean ReConnect() {
        FreeConnection();
        if (this.useLocal) {
            this.localQuery = new DbQuery2(CDadosCarregados.attachDb);
            if (this.dbType == CDadosCarregados.ConnectionType.SQLITE) {
                if (!CDadosCarregados.isDatabaseAttached(this.databaseName)) {
                    String sz = CDadosCarregados.attachDatabase(this.databaseName, this.sqlitePath, this.password);
                    if (!sz.equals("")) {
                        this.errorMessage = "Error connecting to SQLite Database\r\n" + sz;
                        this.errorCode = -101;
                        return false;
                    }
                }
            }
        } else {
            TextValue error = new TextValue("");
            IndexHolder iv = new IndexHolder(0);
            // Passes every setting stored by the load configuration methods; a nonzero result is a
            // failure whose text comes back in error.
            int result = CDadosCarregados.connectionPool.openSession(iv, this.dbConfig, this.dbType, this.driver, this.databaseName, this.userName, this.password, this.port, this.provider, this.timeout, this.providerPassword, this.trustedConnection, this.encryptedConnection, error, CDadosCarregados.sqlInjectionOn);
            this.remoteConnectionId = iv.index;
            if (result != 0) {
                this.errorMessage = "Error connecting to remote database!\r\n" + error.text;
                this.errorCode = -201;
                return false;
            }
        }
        return true;
    }

    /**
     * An empty name starts a whole transaction; otherwise a local connection opens a quoted
     * savepoint and a remote one a named transaction, so "s1" gives Savepoint "s1" locally and
     * Begin Transaction s1 remotely.
     */
    boolean beginTransaction(String szSavepoint) {
        if (szSavepoint.equals(""))
        return Execute("Begin Transaction");
        if (this.useLocal)
        return Execute("Savepoint \"" + szSavepoint + "\"");
        return Execute("Begin Transaction " + szSavepoint);
    }

    /**
     * Mirrors beginTransaction; Release Savepoint ends a local savepoint and keeps its changes
     * inside the enclosing transaction.
     */
    boolean commitTransaction(String szSavepoint) {
        if (szSavepoint.equals(""))
        return Execute("Commit Transaction");
        if (this.useLocal)
        return Execute("Release Savepoint \"" + szSavepoint + "\"");
        return Execute("Commit Transaction " + szSavepoint);
    }

    /**
     * Builds the settings query from an ODBC id or a table name, reads one configuration row and
     * copies its columns into this object, opening the connection too when bConnect is true;
     * szPrefix qualifies the configuration tables.
     */
    boolean loadOdbcConfig(String szPrefix, String szOdbcId, String szOdbcName, boolean bConnect) {
        String sz = szPrefix;
        FreeConnection();
        DbQuery2 rt = new DbQuery2(CDadosCarregados.mainDb);
        String sQuery = "";
        if (szOdbcName.length() == 0) {
            // Without a name, an id of "", "0" or "-1" leaves sQuery empty, which selects the
            // local default further down.
            if (!szOdbcId.equals("") && !szOdbcId.equals("0") && !szOdbcId.equals("-1"))
           sQuery = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + szPrefix + "MFODB Where ODBIDP = " + szOdbcId;
        } else {
            if (CDadosCarregados.attachedProjectNames.length() == 0) {
                // With no attached projects the name is joined through the default MFTAB.
                sQuery = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From MFTAB, MFODB Where TABTAB = '" + szOdbcName + "' And TABIDP = ODBIDP";
            } else {
                if (!rt.exec("Select TABIDP From " + szPrefix + "MFTAB Where TABTAB = '" + szOdbcName + "'")) {
                    this.errorMessage = "Error reading ODBC configuration from the database!\r\n" + rt.lastError;
                    this.errorCode = -401;
                    rt.freeResult();
                    return false;
                }
                rt.moveFirst();
                if (rt.isEof()) {
                    // Name not found under szPrefix: the attached project schemas are searched and
                    // the matching prefix kept in sz, so the later loadConfig reads from that same
                    // schema.
                    sz = findSchemaPrefix(szOdbcName);
                    sQuery = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + sz + "MFTAB, " + sz + "MFODB Where TABTAB = '" + szOdbcName + "' And TABIDP = ODBIDP";
                } else {
                    sQuery = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, ODBPTH From " + szPrefix + "MFODB Where ODBIDP=" + rt.getString(0);
                }
            }
        }
        // Set before the empty-query check, so the local default also reports ODBC.
        this.dbType = CDadosCarregados.ConnectionType.ODBC;
        // No configuration row to read, so the object falls back to the local database with
        // default flags.
        if (sQuery.equals("")) {
            this.useLocal = true;
            this.autoCommit = true;
            this.readOnly = false;
            this.schemaPrefix = "";
            rt.freeResult();
            if (bConnect)
           this.localQuery = new DbQuery2(CDadosCarregados.attachDb);
            this.configured = true;
            return true;
        }
        if (!rt.exec(sQuery)) {
            this.errorMessage = "Error reading ODBC configuration from the database!\r\n" + rt.lastError;
            this.errorCode = -401;
            rt.freeResult();
            return false;
        }
        rt.moveFirst();
        if (!rt.isEof()) {
            // Column order follows the Select list: 0 type, 1 driver or provider, 2 database name,
            // 3 user, 4 password passed through xorDecode, 5 to 7 read only for OLE DB, 8 remote
            // configuration id, 9 to 13 flags and schema, 14 SQLite path.
            int type = CUtil.StringToInt(rt.getString(0));
            if (type == 2) {
                this.dbType = CDadosCarregados.ConnectionType.OLEDB;
            } else if (type == 3) {
                this.dbType = CDadosCarregados.ConnectionType.SQLITE;
            } else {
                this.dbType = CDadosCarregados.ConnectionType.ODBC;
            }
            if (this.dbType == CDadosCarregados.ConnectionType.OLEDB) {
                this.provider = rt.getString(1);
                this.databaseName = rt.getString(2);
                this.userName = rt.getString(3);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
                this.port = CUtil.StringToInt(rt.getString(5));
                this.timeout = CUtil.StringToInt(rt.getString(6));
                this.providerPassword = CUtil.xorDecode(rt.getString(7), CDadosCarregados.dbcSerialNumber, true);
            } else if (this.dbType == CDadosCarregados.ConnectionType.SQLITE) {
                this.databaseName = rt.getString(2);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
            } else {
                this.driver = rt.getString(1);
                this.databaseName = rt.getString(2);
                this.userName = rt.getString(3);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
            }
            // Column 8 doubles as the remote configuration id: a value above zero, for example
            // "5", selects the pool and is passed to loadConfig, while "0" keeps the local
            // database.
            this.useLocal = CUtil.StringToInt(rt.getString(8)) <= 0;
            this.trustedConnection = rt.getString(9).equals("1");
            this.encryptedConnection = rt.getString(10).equals("1");
            this.autoCommit = rt.getString(11).equals("1");
            this.readOnly = rt.getString(12).equals("1");
            this.schemaPrefix = rt.getString(13);
            // Stored with its trailing dot, so "sales" becomes "sales." and can be prepended to
            // table names directly.
            if (!this.schemaPrefix.equals(""))
           this.schemaPrefix += ".";
            if (!this.useLocal) {
                DbQuery2 rtds = new DbQuery2(CDadosCarregados.mainDb);
                this.dbConfig = new FormDefinition();
                // sz is szPrefix unless findSchemaPrefix replaced it, so settings come from the
                // schema where the table was found.
                String sz2 = this.dbConfig.loadConfig(rtds, sz, rt.getString(8));
                if (!sz2.equals("")) {
                    this.errorMessage = sz2;
                    this.errorCode = this.dbConfig.errorCode;
                    rt.freeResult();
                    return false;
                }
                if (bConnect) {
                    TextValue error = new TextValue("");
                    IndexHolder iv = new IndexHolder(0);
                    int result = CDadosCarregados.connectionPool.openSession(iv, this.dbConfig, this.dbType, this.driver, this.databaseName, this.userName, this.password, this.port, this.provider, this.timeout, this.providerPassword, this.trustedConnection, this.encryptedConnection, error, CDadosCarregados.sqlInjectionOn);
                    this.remoteConnectionId = iv.index;
                    if (result != 0) {
                        this.errorMessage = "Error connecting to remote database!\r\n" + error.text;
                        this.errorCode = -201;
                        rt.freeResult();
                        return false;
                    }
                }
            } else {
                // Local connections ignore the row's commit and read-only flags.
                this.autoCommit = true;
                this.readOnly = false;
                if (this.dbType == CDadosCarregados.ConnectionType.SQLITE) {
                    this.sqlitePath = rt.getString(14);
                    // The attached database name serves as the schema prefix, replacing the value
                    // from column 13.
                    this.schemaPrefix = this.databaseName + ".";
                    // Attaching happens here only when connecting now; otherwise ReConnect
                    // attaches the file on the first Execute.
                    if (bConnect && !CDadosCarregados.isDatabaseAttached(this.databaseName)) {
                        String sz3 = CDadosCarregados.attachDatabase(this.databaseName, this.sqlitePath, this.password);
                        if (!sz3.equals("")) {
                            this.errorMessage = "Error connecting to SQLite Database\r\n" + sz3;
                            this.errorCode = -101;
                            rt.freeResult();
                            return false;
                        }
                    }
                } else {
                    this.schemaPrefix = "";
                }
            }
        } else {
            // No matching row: reset to the local database with credentials cleared.
            this.useLocal = true;
            this.driver = "";
            this.userName = "";
            this.password = "";
            this.autoCommit = true;
            this.readOnly = false;
            this.schemaPrefix = "";
        }
        // Without bConnect localQuery stays null, and because configured is set, Execute later
        // opens it through ReConnect.
        if (bConnect && this.useLocal)
       this.localQuery = new DbQuery2(CDadosCarregados.attachDb);
        this.configured = true;
        rt.freeResult();
        return true;
    }

    /**
     * Reads the settings joined to stored-procedure row szSphId, using the same column layout as
     * loadOdbcConfig except that column 14 holds the procedure name; procedure connections always
     * use the pool, whatever column 8 holds.
     */
    boolean loadProcedureConfig(String szPrefix, String szSphId, boolean bConnect) {
        FreeConnection();
        DbQuery2 rt = new DbQuery2(CDadosCarregados.mainDb);
        String sQuery = "Select ODBTYP, ODBODB, ODBDBN, ODBOUS, ODBOPW, ODBOLP, ODBPRT, ODBCST, ODBNUM, ODBLTM, ODBRTM, ODBUAQ, ODBNLO, ODBPRF, SPHNOM From " + szPrefix + "MFSPH, " + szPrefix + "MFODB Where SPHIDS = " + szSphId + " And SPHIDP = ODBIDP";
        if (!rt.exec(sQuery)) {
            this.errorMessage = "Error reading ODBC configuration from the database!\r\n" + rt.lastError;
            this.errorCode = -410;
            rt.freeResult();
            return false;
        }
        rt.moveFirst();
        this.dbType = CDadosCarregados.ConnectionType.ODBC;
        if (!rt.isEof()) {
            int type = CUtil.StringToInt(rt.getString(0));
            if (type == 2) {
                this.dbType = CDadosCarregados.ConnectionType.OLEDB;
            } else if (type == 3) {
                this.dbType = CDadosCarregados.ConnectionType.SQLITE;
            } else {
                this.dbType = CDadosCarregados.ConnectionType.ODBC;
            }
            if (this.dbType == CDadosCarregados.ConnectionType.OLEDB) {
                this.provider = rt.getString(1);
                this.databaseName = rt.getString(2);
                this.userName = rt.getString(3);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
                this.port = CUtil.StringToInt(rt.getString(5));
                this.timeout = CUtil.StringToInt(rt.getString(6));
                this.providerPassword = CUtil.xorDecode(rt.getString(7), CDadosCarregados.dbcSerialNumber, true);
            } else if (this.dbType == CDadosCarregados.ConnectionType.SQLITE) {
                this.databaseName = rt.getString(2);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
            } else {
                this.driver = rt.getString(1);
                this.databaseName = rt.getString(2);
                this.userName = rt.getString(3);
                this.password = CUtil.xorDecode(rt.getString(4), CDadosCarregados.dbcSerialNumber, true);
            }
            this.useLocal = false;
            this.trustedConnection = rt.getString(9).equals("1");
            this.encryptedConnection = rt.getString(10).equals("1");
            this.autoCommit = rt.getString(11).equals("1");
            this.readOnly = rt.getString(12).equals("1");
            this.schemaPrefix = rt.getString(13);
            if (!this.schemaPrefix.equals(""))
           this.schemaPrefix += ".";
            this.procedureName = rt.getString(14);
            DbQuery2 rtds = new DbQuery2(CDadosCarregados.mainDb);
            this.dbConfig = new FormDefinition();
            // The configuration tables are read with szPrefix directly; no schema search takes
            // place here.
            String sz = this.dbConfig.loadConfig(rtds, szPrefix, rt.getString(8));
            if (!sz.equals("")) {
                this.errorMessage = sz;
                this.errorCode = this.dbConfig.errorCode;
                rtds.freeResult();
                rt.freeResult();
                return false;
            }
            rtds.freeResult();
            if (bConnect) {
                TextValue error = new TextValue("");
                IndexHolder iv = new IndexHolder(0);
                int result = CDadosCarregados.connectionPool.openSession(iv, this.dbConfig, this.dbType, this.driver, this.databaseName, this.userName, this.password, this.port, this.provider, this.timeout, this.providerPassword, this.trustedConnection, this.encryptedConnection, error, CDadosCarregados.sqlInjectionOn);
                this.remoteConnectionId = iv.index;
                if (result != 0) {
                    this.errorMessage = "Error connecting to remote database!\r\n" + error.text;
                    this.errorCode = -201;
                    rt.freeResult();
                    return false;
                }
            }
            this.configured = true;
            rt.freeResult();
            return true;
        }
        // Reached only when no row matched szSphId.
        this.errorMessage = "Stored Procedure configuration not found or invalid!";
        this.errorCode = -410;
        rt.freeResult();
        return false;
    }

    /**
     * Returns the local DbQuery2, the pool's getLines result for the remote slot, or null when
     * nothing is open; the return type is Object because the two back ends hand out different
     * types.
     */
    Object getConnection() {
        if (this.useLocal) {
            if (this.localQuery == null)
           return null;
            return this.localQuery;
        }
        if (this.remoteConnectionId < 0)
       return null;
        return CDadosCarregados.connectionPool.getLines(this.remoteConnectionId);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            FreeConnection();
        } finally {
            super.finalize();
        }
    }

    /**
     * A named local rollback rewinds to the savepoint and then releases it, because Rollback To
     * leaves the savepoint open; the release is skipped when the rollback fails.
     */
    boolean rollbackTransaction(String szSavepoint) {
        if (szSavepoint.equals(""))
        return Execute("Rollback Transaction");
        if (this.useLocal) {
            if (!Execute("Rollback To Savepoint \"" + szSavepoint + "\""))
           return false;
            return Execute("Release Savepoint \"" + szSavepoint + "\"");
        }
        return Execute("Rollback Transaction " + szSavepoint);
    }
}
