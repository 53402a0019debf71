package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SyncEngine {
	// separator characters used in the synchronization file
	char operationSeparator;
	char recordEndChar;
	char lineEndChar;
	int progressCount;
	CSincronizarDlg dialog;
	boolean hasErrors;

	public SyncEngine(CSincronizarDlg dialog) {
		hasErrors = false;
		progressCount = 0;
		operationSeparator = '\b';
		String.valueOf('\b');
		this.dialog = dialog;
		recordEndChar = '\u0002';
		String.valueOf('\u0002');
		lineEndChar = '\u0003';
		String.valueOf('\u0003');
	}

	static boolean createTables(DatabaseConnection handle1, DatabaseConnection handle2, boolean updatingData, Context context, Handler handler) {
		DbQuery2 queryToReadHandle1;
		DbQuery2 queryToReadHandle1Columns;
		DbQuery2 queryToReadHandle1Indexes;
		DbQuery2 queryToAlterHandle2;
		int i;
		int columnType;
		String queryText;
		TextValue errorMessage = new TextValue("");
		String tableID;
		String tableName;
		String primyKeys;
		boolean primeiroRegisto;
		boolean canTransferData;
		int columnWidth;
		int tableMetaDataIsPresent;
		boolean mustCreate;
		boolean mustRename;
		boolean mustCreateIndex;
		String indexName;
		int indexVia;
		CDadosCarregados.ConnectionType tableIDIdioma;

		queryToReadHandle1 = new DbQuery2(handle1); // MFTAB

		queryText = "Select TABIDO, '', TABTAB, TABIDP, ODBNUM, ODBTYP " +
			"From MFTAB Left Join MFODB On (TABIDP=ODBIDP)";

		if (!queryToReadHandle1.exec(queryText)) {
			CUtil.showAlertOnUi("", "Error reading the tables from the Data Base!\r\n" + queryToReadHandle1.lastError, context, handler);

			queryToReadHandle1.freeResult();
			return false;
		}
		queryToReadHandle1Columns = new DbQuery2(handle1); // MFTBC
		queryToReadHandle1Indexes = new DbQuery2(handle1); // MFIND
		queryToAlterHandle2 = new DbQuery2(handle2);
		if (!queryToAlterHandle2.beginSavepoint("_ZK_CarregaTabelas_KZ_")) {
			CUtil.showAlertOnUi("", "Error initialing transaction!\r\n" + queryToAlterHandle2.lastError, context, handler);

			queryToReadHandle1.freeResult();
			queryToReadHandle1Columns.freeResult();
			queryToReadHandle1Indexes.freeResult();
			queryToAlterHandle2.freeResult();
			return false;
		}
		queryToReadHandle1.moveFirst();
		mustCreate = true;
		indexName = "";
		canTransferData = true;
		while (!queryToReadHandle1.isEof()) {
			mustCreate = true;
			tableMetaDataIsPresent = CUtil.StringToInt(queryToReadHandle1.getString(3));
			if (tableMetaDataIsPresent >= 1) {
				tableMetaDataIsPresent = CUtil.StringToInt(queryToReadHandle1.getString(4)); // ODBNUM
				tableIDIdioma = CDadosCarregados.ConnectionType.ODBC;
				i = CUtil.StringToInt(queryToReadHandle1.getString(5)); // ODBTYP
				if (i == 2) {
					tableIDIdioma = CDadosCarregados.ConnectionType.OLEDB;
				}
				else if (i == 3) {
					tableIDIdioma = CDadosCarregados.ConnectionType.SQLITE;
				}
				mustCreate = tableMetaDataIsPresent < 1 && tableIDIdioma != CDadosCarregados.ConnectionType.SQLITE;
			}
			if (!mustCreate) {
				queryToReadHandle1.moveNext();
				continue;
			}
			tableID = queryToReadHandle1.getString(0); // TABIDO
			tableName = queryToReadHandle1.getString(2); // TABTAB
			queryText = "Create Table \"" + tableName + "\" (";
			if (!queryToReadHandle1Columns.exec("Select TBCCOL, TBCTYP, TBCSIZ, TBCDEC, TBCKEY, TBCORD " +
				"From MFTBC " +
				"Where TBCIDO = " + tableID + " " +
				"Order By TBCORD")) {

				CUtil.showAlertOnUi("", "Error reading the tables from the Data Base!\r\n" + queryToReadHandle1Columns.lastError, context, handler);

				queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
				queryToReadHandle1.freeResult();
				queryToReadHandle1Columns.freeResult();
				queryToReadHandle1Indexes.freeResult();
				queryToAlterHandle2.freeResult();
				return false;
			}
			queryToReadHandle1Columns.moveFirst();
			primeiroRegisto = true;
			primyKeys = "";
			while (!queryToReadHandle1Columns.isEof()) {
				columnType = CUtil.StringToInt(queryToReadHandle1Columns.getString(1)); // TBCTYP
				if (!primeiroRegisto) {
					queryText += ", ";
				}
				queryText += ("\"" + queryToReadHandle1Columns.getString(0) + /* TBCCOL */ "\"");
				switch (columnType) {
				case 1: // string
					columnWidth = CUtil.StringToInt(queryToReadHandle1Columns.getString(2)); // TBCSIZ
					if (columnWidth > 255 || columnWidth < 0) {
						queryText += (" NTEXT");
					}
					else {
						queryText += (" NVARCHAR(" + CUtil.intToString(columnWidth) + ")");
					}
					break;
				case 2: // int
					queryText += (" INT");
					break;
				case 3: // float
					queryText += (" NUMERIC(" + queryToReadHandle1Columns.getString(2) + "," /* TBCSIZ */ + queryToReadHandle1Columns.getString(3) + /* TBCDEC */ ")");
					break;
				case 4: // date
					queryText += (" NTEXT");
					break;
				case 5: // time
					queryText += (" NTEXT");
					break;
				case 6: // datetime
					queryText += (" NTEXT");
					break;
				default:
					CUtil.showAlertOnUi("", "Invalid column type!", context, handler);

					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
				if (CUtil.StringToInt(queryToReadHandle1Columns.getString(4)) == 1) { // TBCKEY
					if (primyKeys.equals("")) {
						primyKeys = "PRIMARY KEY (\"" + queryToReadHandle1Columns.getString(0) + "\""; // TBCCOL
					}
					else {
						primyKeys += (",\"" + queryToReadHandle1Columns.getString(0) + "\""); // TBCCOL
					}
				}
				queryToReadHandle1Columns.moveNext();
				primeiroRegisto = false;
			}
			if (!primyKeys.equals("")) {
				primyKeys = ("," + primyKeys + ")");
			}
			queryText += (", M_SYN NVARCHAR(1)" + primyKeys + ")");
			if (updatingData) {
				mustCreate = true;
				mustRename = false;
			}
			else if (tableChanged(handle2, tableName, queryText, errorMessage)) {
				if (!errorMessage.text.equals("")) { // error
					CUtil.showAlertOnUi("", "Error comparing table \"" + tableName + "\" structure!\r\n" + errorMessage.text, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
				canTransferData = renameOldTable(handle2, handle1, tableName, errorMessage);
				if (!errorMessage.text.equals("")) { // error
					CUtil.showAlertOnUi("", "Error renaming old table \"" + tableName + "\"!\r\n" + errorMessage.text, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
				mustCreate = true;
				mustRename = true;
			}
			else { // not changed
				if (!errorMessage.text.equals("")) { // error
					CUtil.showAlertOnUi("", "Error comparing table \"" + tableName + "\" structure!\r\n" + errorMessage.text, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
				mustCreate = false;
				mustRename = false;
			}
			if (mustCreate) {
				if (!queryToAlterHandle2.exec(queryText)) {
					CUtil.showAlertOnUi("", "Error creating table " + tableName + "!\r\n" + queryToAlterHandle2.lastError, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
			}
			if (mustRename && canTransferData) { // we must transfer the data
				if (!copyTableData(handle2, tableName, errorMessage)) {
					CUtil.showAlertOnUi("", "Error transfering data from old table \"" + tableName + "\"!\r\n" + errorMessage.text, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
			}
			if (!queryToReadHandle1Columns.exec("Select INDIDI " +
				"From MFIND " +
				"Where INDIDO = " + tableID + " " +
				"Group By INDIDI")) {
				CUtil.showAlertOnUi("", "Error reading the tables from the Data Base!\r\n" + queryToReadHandle1Columns.lastError, context, handler);
				queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
				queryToReadHandle1.freeResult();
				queryToReadHandle1Columns.freeResult();
				queryToReadHandle1Indexes.freeResult();
				queryToAlterHandle2.freeResult();
				return false;
			}
			queryToReadHandle1Columns.moveFirst();
			while (!queryToReadHandle1Columns.isEof()) { // indexes (INDIDI)
				if (!queryToReadHandle1Indexes.exec("Select INDIDI, INDTBL, INDCOL, INDWAY, INDORD " +
					"From MFIND " +
					"Where INDIDI = " + queryToReadHandle1Columns.getString(0) + " " +
					"Order By INDORD")) {
					CUtil.showAlertOnUi("", "Error reading the tables from the Data Base!\r\n" + queryToReadHandle1Indexes.lastError, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
				queryToReadHandle1Indexes.moveFirst();
				queryText = "";
				while (!queryToReadHandle1Indexes.isEof()) { // index columns
					if (queryText.equals("")) {
						queryText = "Create Index \"INDEX_" + tableName + "" + "_" + queryToReadHandle1Indexes.getString(0) + /* INDIDI */
							"\" On \"" + queryToReadHandle1Indexes.getString(1) + /* INDTBL */
							"\" (\"" + queryToReadHandle1Indexes.getString(2) + /* INDCOL */
							"\" ";
						indexName = queryToReadHandle1Indexes.getString(0);
					}
					else {
						queryText += (", \"" + queryToReadHandle1Indexes.getString(2) + /* INDCOL */
							"\" ");
					}
					indexVia = CUtil.StringToInt(queryToReadHandle1Indexes.getString(3));
					if (indexVia == 2) { // decreasing
						queryText += "Desc";
					}
					else { // 1 = increasing
						queryText += "Asc";
					}
					queryToReadHandle1Indexes.moveNext();
				}
				queryText += ")";
				if (mustCreate) {
					mustCreateIndex = true;
				}
				else {
					if (indexChanged(handle2, tableName, "INDEX_" + tableName + "_" + indexName, queryText, errorMessage)) {
						if (!errorMessage.text.equals("")) { // error
							CUtil.showAlertOnUi("", "Error comparing table \"" + tableName + "\" index structure!\r\n" + errorMessage.text, context, handler);
							queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
							queryToReadHandle1.freeResult();
							queryToReadHandle1Columns.freeResult();
							queryToReadHandle1Indexes.freeResult();
							queryToAlterHandle2.freeResult();
							return false;
						}
						dropIndex(handle2, "INDEX_" + tableName + "_" + indexName, errorMessage);
						mustCreateIndex = true;
					}
					else { // not changed
						if (!errorMessage.text.equals("")) { // error
							CUtil.showAlertOnUi("", "Error comparing table \"" + tableName + "\" index structure!\r\n" + errorMessage.text, context, handler);
							queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
							queryToReadHandle1.freeResult();
							queryToReadHandle1Columns.freeResult();
							queryToReadHandle1Indexes.freeResult();
							queryToAlterHandle2.freeResult();
							return false;
						}
						mustCreateIndex = false;
					}
				}
				if (mustCreateIndex) {
					if (!queryToAlterHandle2.exec(queryText)) {
						CUtil.showAlertOnUi("", "Error creating index on table \"" + tableName + "\"!\r\n" + queryToAlterHandle2.lastError, context, handler);
						queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
						queryToReadHandle1.freeResult();
						queryToReadHandle1Columns.freeResult();
						queryToReadHandle1Indexes.freeResult();
						queryToAlterHandle2.freeResult();
						return false;
					}
				}
				queryToReadHandle1Columns.moveNext();
			}
			if (!mustCreate) {
				if (!dropOldIndexes(handle2, handle1, tableName, tableID, false, errorMessage)) {
					CUtil.showAlertOnUi("", "Error deleting old indexes on table \"" + tableName + "\"!\r\n" + errorMessage.text, context, handler);
					queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
					queryToReadHandle1.freeResult();
					queryToReadHandle1Columns.freeResult();
					queryToReadHandle1Indexes.freeResult();
					queryToAlterHandle2.freeResult();
					return false;
				}
			}
			queryToReadHandle1.moveNext();
		}
		if (!queryToReadHandle1.exec("Update MFTAB Set TABSYN = 'Y'")) {
			CUtil.showAlertOnUi("", "Error updating tables!\r\n" + queryToReadHandle1.lastError, context, handler);
			queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
			queryToReadHandle1.freeResult();
			queryToReadHandle1Columns.freeResult();
			queryToReadHandle1Indexes.freeResult();
			queryToAlterHandle2.freeResult();
			return false;
		}
		if (!queryToReadHandle1.exec("Update MFTBC Set TBCSYN = 'Y'")) {
			CUtil.showAlertOnUi("", "Error updating tables!\r\n" + queryToReadHandle1.lastError, context, handler);
			queryToAlterHandle2.rollbackTo("_ZK_CarregaTabelas_KZ_");
			queryToReadHandle1.freeResult();
			queryToReadHandle1Columns.freeResult();
			queryToReadHandle1Indexes.freeResult();
			queryToAlterHandle2.freeResult();
			return false;
		}
		if (!queryToAlterHandle2.releaseSavepoint("_ZK_CarregaTabelas_KZ_")) {
			CUtil.showAlertOnUi("", "Error commiting transaction!\r\n" + queryToAlterHandle2.lastError, context, handler);

			queryToReadHandle1.freeResult();
			queryToReadHandle1Columns.freeResult();
			queryToReadHandle1Indexes.freeResult();
			queryToAlterHandle2.freeResult();
			return false;
		}
		queryToReadHandle1.freeResult();
		queryToReadHandle1Columns.freeResult();
		queryToReadHandle1Indexes.freeResult();
		queryToAlterHandle2.freeResult();
		return true;
	}

	static boolean dropIndex(DatabaseConnection db, String indexName, TextValue errorMessage) {
		DbQuery2 queryToAlter;
		String queryString;

		errorMessage.text = "";
		queryToAlter = new DbQuery2(db);
		queryString = "Drop Index \"" + indexName + "\"";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.freeResult();
		return true;
	}

	static boolean dropOldIndexes(DatabaseConnection handle2, DatabaseConnection handle1, String tableName, String tableID, boolean canRecreateTable, TextValue errorMessage) {
		DbQuery2 queryToAlterHandle2;
		DbQuery2 queryToAlterHandle1;
		int underscorePosition;
		String queryString;
		String indexNameModified;

		errorMessage.text = "";
		queryToAlterHandle2 = new DbQuery2(handle2);
		queryToAlterHandle1 = new DbQuery2(handle1);
		if (canRecreateTable) {
			queryString = "Select name from sqlite_master Where type='index' COLLATE NOCASE And tbl_name='" +
				tableName + "' COLLATE NOCASE And name Not Like 'sqlite_autoindex%'";
		}
		else {
			queryString = "Select name from sqlite_master Where type='index' COLLATE NOCASE And tbl_name='" +
				tableName + "' COLLATE NOCASE And name Like 'INDEX_" + tableName + "_%' COLLATE NOCASE";
		}
		if (!queryToAlterHandle2.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlterHandle2.lastError;
			queryToAlterHandle2.freeResult();
			queryToAlterHandle1.freeResult();
			return false;
		}
		queryToAlterHandle2.moveFirst();
		while (!queryToAlterHandle2.isEof()) {
			if (canRecreateTable) {
				if (!dropIndex(handle2, queryToAlterHandle2.getString(0), errorMessage)) {
					queryToAlterHandle2.freeResult();
					queryToAlterHandle1.freeResult();
					return false;
				}
			}
			else {
				indexNameModified = queryToAlterHandle2.getString(0);
				underscorePosition = indexNameModified.lastIndexOf('_');
				if (underscorePosition >= 0) {
					indexNameModified = CUtil.rightSubstring(indexNameModified, underscorePosition + 1);
					queryString = "Select INDIDI From MFIND " +
						"Where INDIDO = " + tableID + " And INDIDI=" + indexNameModified;
					if (!queryToAlterHandle1.exec(queryString)) { // MFIND
						errorMessage.text = queryString + "\r\n" + queryToAlterHandle1.lastError;
						queryToAlterHandle2.freeResult();
						queryToAlterHandle1.freeResult();
						return false;
					}
					queryToAlterHandle1.moveFirst();
					if (queryToAlterHandle1.isEof()) {
						if (!dropIndex(handle2, queryToAlterHandle2.getString(0), errorMessage)) {
							queryToAlterHandle2.freeResult();
							queryToAlterHandle1.freeResult();
							return false;
						}
					}
				}
			}
			queryToAlterHandle2.moveNext();
		}
		queryToAlterHandle2.freeResult();
		queryToAlterHandle1.freeResult();
		return true;
	}

	static String defaultValueFor(int nColNames, String[] colNames, String[] colTypes, String colName, String colType) {
		boolean mustQuote;
		int i;

		mustQuote = true;
		if (CUtil.leftSubstring(colType, 3).equalsIgnoreCase("INT")) {
			mustQuote = false;
		}
		if (CUtil.leftSubstring(colType, 7).equalsIgnoreCase("NUMERIC")) {
			mustQuote = false;
		}
		if (CUtil.leftSubstring(colType, 4).equalsIgnoreCase("REAL")) {
			mustQuote = false;
		}
		if (CUtil.leftSubstring(colType, 7).equalsIgnoreCase("DECIMAL")) {
			mustQuote = false;
		}
		for (i = 0; i < nColNames; i++) {
			if (colName.equalsIgnoreCase(colNames[i])) {
				return "\"" + colNames[i] + "\"";
			}
		}
		if (mustQuote) {
			return "''";
		}
		return "0";
	}

	static boolean indexChanged(DatabaseConnection db, String tableName, String indexName, String queryText, TextValue errorMessage) {
		String queryString;
		String indexSQL;
		DbQuery2 queryToAlter;

		errorMessage.text = "";
		queryToAlter = new DbQuery2(db);
		queryString = "Select sql from sqlite_master " +
			"Where type='index' COLLATE NOCASE And name='" + indexName + "' COLLATE NOCASE " +
			"And tbl_name='" + tableName + "' COLLATE NOCASE";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.moveFirst();
		if (queryToAlter.isEof()) {
			queryToAlter.freeResult();
			return true;
		}
		indexSQL = queryToAlter.getString(0);
		if (queryText.equalsIgnoreCase(indexSQL)) { // compare without the case sensitive
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.freeResult();
		return true;
	}

	static boolean tableChanged(DatabaseConnection db, String tableName, String queryText, TextValue errorMessage) {
		String queryString;
		String tableSQL;
		DbQuery2 queryToAlter;

		errorMessage.text = "";
		queryToAlter = new DbQuery2(db);
		queryString = "Select sql from sqlite_master Where type='table' COLLATE NOCASE And name='" +
			tableName + "' COLLATE NOCASE And tbl_name='" + tableName + "' COLLATE NOCASE";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.moveFirst();
		if (queryToAlter.isEof()) {
			queryToAlter.freeResult();
			return true;
		}
		tableSQL = queryToAlter.getString(0);
		if (queryText.equalsIgnoreCase(tableSQL)) { // compare without the case sensitive
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.freeResult();
		return true;
	}

	static boolean renameOldTable(DatabaseConnection handle2, DatabaseConnection handle1, String tableName, TextValue errorMessage) {
		String queryString;
		DbQuery2 queryToAlter;

		errorMessage.text = "";
		queryToAlter = new DbQuery2(handle2);
		queryString = "Select sql from sqlite_master Where type='table'" +
			" COLLATE NOCASE And name='" + tableName + "' COLLATE NOCASE And tbl_name='" +
			tableName + "' COLLATE NOCASE";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.moveFirst();
		if (queryToAlter.isEof()) {
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.exec("Drop Table _Kalipso_Temp_Table_For_Data_Transfer_");
		queryString = "Alter Table \"" + tableName + "\" Rename To _Kalipso_Temp_Table_For_Data_Transfer_";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return true;
		}
		dropOldIndexes(handle2, handle1, "_Kalipso_Temp_Table_For_Data_Transfer_", "", true, errorMessage);
		queryToAlter.freeResult();
		return true;
	}

	static boolean copyTableData(DatabaseConnection db, String tableName, TextValue errorMessage) {
		int i;
		int nColNames;
		int nTempTableColNames;
		String queryString;
		DbQuery2 queryToAlter;
		String[] colNames;
		String[] colTypes;
		String[] tempTableColNames;
		String[] tempTableColTypes;
		String cNames;
		String values;

		errorMessage.text = "";
		queryToAlter = new DbQuery2(db);
		queryString = "Pragma Table_Info(\"" + tableName + "\")";
		if (!queryToAlter.execute(queryString, true)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		nColNames = queryToAlter.getRowCount();
		if (nColNames == 0) {
			errorMessage.text = queryString + "\r\nNo columns found!";
			return false;
		}
		colNames = new String[nColNames];
		colTypes = new String[nColNames];
		queryToAlter.moveFirst();
		i = 0;
		while (!queryToAlter.isEof()) {
			colNames[i] = queryToAlter.getString(1);
			colTypes[i] = queryToAlter.getString(2);
			i++;
			queryToAlter.moveNext();
		}

		queryString = "Pragma Table_Info(_Kalipso_Temp_Table_For_Data_Transfer_)";
		if (!queryToAlter.execute(queryString, true)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		nTempTableColNames = queryToAlter.getRowCount();
		if (nTempTableColNames == 0) {
			errorMessage.text = queryString + "\r\nNo columns found!";
			queryToAlter.freeResult();
			return false;
		}
		tempTableColNames = new String[nTempTableColNames];
		tempTableColTypes = new String[nTempTableColNames];
		queryToAlter.moveFirst();
		i = 0;
		while (!queryToAlter.isEof()) {
			tempTableColNames[i] = queryToAlter.getString(1);
			tempTableColTypes[i] = queryToAlter.getString(2);
			i++;
			queryToAlter.moveNext();
		}

		cNames = "Insert Into \"" + tableName + "\" (";
		values = "Select ";
		for (i = 0; i < nColNames; i++) {
			if (i > 0) {
				cNames += ", ";
				values += ", ";
			}
			cNames += "\"" + colNames[i] + "\"";
			values += defaultValueFor(nTempTableColNames, tempTableColNames, tempTableColTypes, colNames[i], colTypes[i]);
		}
		queryString = cNames + ") " + values + " From _Kalipso_Temp_Table_For_Data_Transfer_";
		if (!queryToAlter.exec(queryString)) {
			errorMessage.text = queryString + "\r\n" + queryToAlter.lastError;
			queryToAlter.freeResult();
			return false;
		}
		queryToAlter.freeResult();
		return true;
	}

	public static String unzipProject(String streamPath, String projectFile) {
		BufferedOutputStream fileos = null;
		ZipInputStream is;
		byte[] buffer;
		int l;

		File sourceFile = new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + streamPath + '\\' + projectFile + ".KZR"));
		if (!sourceFile.exists()) {
			return "";
		}
		buffer = new byte[1024];
		File destinationFile = new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + streamPath + ".KUR\\" + projectFile));
		CUtil.deleteDirectory(destinationFile.getAbsolutePath(), true);
		destinationFile.mkdirs();
		try {
			is = new ZipInputStream(new FileInputStream(sourceFile));
		} catch (Exception e) {
			return "Error opening project KZR file!\r\n" + e.getMessage();
		}
		try {
			ZipEntry ze = is.getNextEntry();
			while (ze != null) {
				String fileName = ze.getName();
				File newFile = new File(destinationFile.getAbsolutePath(), fileName);
				String canonicalPath = newFile.getCanonicalPath();
				String destinationPath = destinationFile.getCanonicalPath();
				if (!canonicalPath.equals(destinationPath) && !canonicalPath.startsWith(destinationPath + File.separator)) // Avoid directory traversal attack (..)
					throw new Exception("Security exception in KZR file!\r\nFile path includes \"..\" and can lead to unauthorized access.");
				if (ze.isDirectory()) {
					newFile.mkdirs();
					ze = is.getNextEntry();
					continue;
				}
				newFile.getParentFile().mkdirs();
				fileos = new BufferedOutputStream(new FileOutputStream(CUtil.withTrailingSeparator(destinationFile.getAbsolutePath(), false) + ze.getName()));
				while ((l = is.read(buffer)) > 0)
					fileos.write(buffer, 0, l);
				fileos.flush();
				fileos.close();
				fileos = null;
				ze = is.getNextEntry();
			}
			is.close();
		} catch (Exception ex) {
			if (fileos != null) {
				try {
					fileos.close();
				} catch (Exception ignored) {
				}
			}
			try {
				is.close();
			} catch (Exception ignored) {
			}
			return "Error unzipping project KZR file!\r\n" + ex.getMessage();
		}
		sourceFile.delete();
		return "";
	}

	// integrates the second synchronization file into the database
	boolean integrateSyncFile(DatabaseConnection handle2, DatabaseConnection handle) {
		DbQuery2 queryToAlter;
		DbQuery2 queryToAlterFrom;
		boolean error;
		String queryString;
		TextFileReader2 FichSinc;
		CharHolder ch;
		CharHolder operation;
		long startTime;
		String tableName;
		String lastTableName;
		String columnList;
		int nColunas;
		int column;
		String value;
		String strValues;
		String[] masks;
		int[] tipos;
		boolean alternate; // this boolean is used to show the progress message every other time
		int conta;
		PowerManager.WakeLock wakeLock;

		startTime = CUtil.uptimeMillis();
		FichSinc = new TextFileReader2(10000);
		if (!FichSinc.openWithBom(CDadosCarregados.syncDataFile)) {
			return true; // there is not a second file
		}
		reportStatus("Integrating second synchronization file ...");
		ch = new CharHolder(' ');
		operation = new CharHolder(' ');
		queryToAlter = new DbQuery2(handle); // database for the new values
		queryToAlterFrom = new DbQuery2(handle2);

		if (!queryToAlter.beginSavepoint("_ZK_LeFichSinc2_KZ_")) {
			CUtil.showAlertOnUi("", "Error in begin transaction!\r\n" + queryToAlter.lastError, dialog, dialog.handler);

			queryToAlter.freeResult();
			queryToAlterFrom.freeResult();
			return false;
		}

		wakeLock = null;
		if (dialog != null) {
			PowerManager power = (PowerManager)dialog.getSystemService(Context.POWER_SERVICE);
			if (power != null) {
				wakeLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sincronize");
				try {
					wakeLock.acquire();
				}
				catch (Exception ignore) {
				}
			}
		}

		// read the file
		progressCount = 0;
		lastTableName = "";
		columnList = "";
		masks = null;
		tipos = null;
		conta = 0;
		alternate = false;
		nColunas = 0;
		error = false;
		readLoop:
		while (true) {
			progressCount++;
			conta++;
			if (progressCount % 5 == 0 && dialog.isSyncEnabled()) {
				CUtil.showAlertOnUi("", "Data importation canceled!", dialog, dialog.handler);
				break;
			}
			if (progressCount >= 50) {
				progressCount = 0;
				if (alternate)
					reportStatus(CUtil.intToString(conta) + " ...");
				alternate = !alternate;
			}

			if (!FichSinc.readChar(ch)) {
				break;
			}
			while (ch.value != recordEndChar) { // ASCII 2
				if (!FichSinc.readChar(ch)) {
					// end of file reached
					CUtil.LongToString(CUtil.uptimeMillis() - startTime);
					FichSinc.close3();
					reportStatus("File successfully read");
					if (!queryToAlter.releaseSavepoint("_ZK_LeFichSinc2_KZ_")) {
						CUtil.showAlertOnUi("", "Error in commit transaction!\r\n" + queryToAlter.lastError, dialog, dialog.handler);
						queryToAlter.freeResult();
						queryToAlterFrom.freeResult();

						if (wakeLock != null) {
							wakeLock.release();
						}
						return false;
					}
					queryToAlter.freeResult();
					queryToAlterFrom.freeResult();

					if (wakeLock != null) {
						wakeLock.release();
					}
					return true;
				}
			}

			// read the operation (A=add or K=kill)
			if (!FichSinc.readChar(operation)) {
				CUtil.showAlertOnUi("", "Error reading file. Unable to read operation.", dialog, dialog.handler);
				writeErrorLog("Error reading file. Unable to read operation.");
				FichSinc.close3();
				reportStatus("Error reading file. Unable to read operation.");
				error = true;
				break;
			}

			// read the separator between the operation and the table name
			if (!FichSinc.readChar(ch)) {
				CUtil.showAlertOnUi("", "Error reading file. Unable to read separator between the operation and the table name.", dialog, dialog.handler);
				writeErrorLog("Error reading file. Unable to read separator between the operation and the table name.");
				FichSinc.close3();
				reportStatus("Error reading file. Unable to read separator between the operation and the table name.");
				error = true;
				break;
			}
			if (ch.value != operationSeparator) { // ASCII 8
				writeErrorLog("Error reading file. Unable to read separator between the operation and the table name.");
				reportStatus("Error reading file. Unable to read separator between the operation and the table name.");
				hasErrors = true;
				continue;
			}

			// read the name of the table
			if (!FichSinc.readChar(ch)) {
				CUtil.showAlertOnUi("", "Error reading file. Unable to read name of the table.", dialog, dialog.handler);
				writeErrorLog("Error reading file. Unable to read name of the table.");
				FichSinc.close3();
				reportStatus("Error reading file. Unable to read name of the table.");
				error = true;
				break;
			}
			value = String.valueOf(ch.value);
			while (ch.value != operationSeparator && ch.value != lineEndChar) { // ASCII 8, ASCII 3
				if (!FichSinc.readChar(ch)) {
					CUtil.showAlertOnUi("", "Error reading file. Unable to finish reading name of the table.", dialog, dialog.handler);
					writeErrorLog("Error reading file. Unable to finish reading name of the table.");
					FichSinc.close3();
					reportStatus("Error reading file. Unable to finish reading name of the table.");
					error = true;
					break readLoop;
				}
				if (ch.value != operationSeparator && ch.value != lineEndChar) { // ASCII 8, ASCII 3
					value += String.valueOf(ch.value);
				}
			}
			tableName = CUtil.bytesToUtf8String(CUtil.stringToBytes(value));

			switch (operation.value) {
			case 'A':
			case 'a':
				// the column definitions are read again only when the table changes
				if (!lastTableName.equalsIgnoreCase(tableName)) {
					queryString = "Select TBCTYP, TBCCOL, TBCKEY, TBCORD, TBCMSK " +
						"From MFTBC, MFTAB " +
						"Where TABTAB = '" + tableName.replace("'", "''") + "' " +
						"And TBCIDO = TABIDO " +
						"And TBCTPD=1 " +
						"Order By TBCORD Asc";
					if (!queryToAlterFrom.exec(queryString)) {
						CUtil.showAlertOnUi("", "Error reading the fields from the table " + tableName, dialog, dialog.handler);
						writeErrorLog("Error reading the fields from the table " + tableName + "\r\n");
						FichSinc.close3();
						reportStatus("Error reading the fields from the table " + tableName);
						error = true;
						break readLoop;
					}
					nColunas = queryToAlterFrom.getRowCount();
					tipos = new int[nColunas];
					masks = new String[nColunas];
					queryToAlterFrom.moveFirst();
					columnList = "(";
					column = 0;
					while (!queryToAlterFrom.isEof()) {
						columnList += ("\"" + queryToAlterFrom.getString(1) + "\"" + ", ");
						tipos[column] = CUtil.StringToInt(queryToAlterFrom.getString(0));
						masks[column] = queryToAlterFrom.getString(4);
						column++;
						queryToAlterFrom.moveNext();
					}
					columnList += "M_SYN)";
					lastTableName = tableName;
				}

				strValues = "(";
				for (int field = 0; field < nColunas; field++) {
					value = "";
					while (true) {
						if (!FichSinc.readChar(ch)) {
							CUtil.showAlertOnUi("", "Error reading file. Unable to read the values of the fields!", dialog, dialog.handler);
							writeErrorLog("Error reading file. Unable to read the values of the fields!");
							FichSinc.close3();
							reportStatus("Error reading file. Unable to read the values of the fields!");
							error = true;
							break readLoop;
						}
						if (ch.value == lineEndChar) { // ASCII 3
							if (field + 1 < nColunas) {
								CUtil.showAlertOnUi("", "Error reading file. Unable to read the values of the fields!", dialog, dialog.handler);
								writeErrorLog("Error reading file. Unable to read the values of the fields!");
								FichSinc.close3();
								reportStatus("Error reading file. Unable to read the values of the fields!");
								error = true;
								break readLoop;
							}
							break;
						}
						if (ch.value == operationSeparator) { // ASCII 8
							break;
						}
						value += String.valueOf(ch.value);
					}
					// decode string in UTF-8
					value = CUtil.bytesToUtf8String(CUtil.stringToBytes(value));
					if (tipos[field] == 1 || tipos[field] == 4 || tipos[field] == 5 || tipos[field] == 6) {
						value = value.replace("'", "''");
						if (tipos[field] == 4) {
							value = CUtil.normalizeDateWithMask(value, masks[field]);
						}
						else if (tipos[field] == 5) {
							value = CUtil.normalizeTimeWithMask(value, masks[field]);
						}
						else if (tipos[field] == 6) {
							value = CUtil.normalizeDateTimeWithMask(value, masks[field]);
						}
						strValues += ("'" + value + "', ");
					}
					else {
						if (value.equals("")) {
							value = "0";
						}
						else if (value.startsWith(".")) {
							value = "0" + value;
						}
						strValues += (value + ", ");
					}
				}
				strValues += ("'Y')"); // value of M_SYN

				if (!insertOrReplace(tableName, strValues, columnList, queryToAlter)) {
					writeErrorLog("Error inserting record in " + tableName + ":" + strValues + "\r\n");
					reportStatus("Error inserting record in " + tableName);
					hasErrors = true;
				}
				break;
			case 'K':
			case 'k':
				if (ch.value != lineEndChar) {
					reportStatus("Error ...");
					CUtil.showAlertOnUi("", "Unable to find the character of the end of the line.", dialog, dialog.handler);
					break;
				}
				deleteFromTable(tableName, queryToAlter);
				break;
			}
		}

		if (error) {
			queryToAlter.rollbackTo("_ZK_LeFichSinc2_KZ_");
			queryToAlter.freeResult();
			queryToAlterFrom.freeResult();

			if (wakeLock != null) {
				wakeLock.release();
			}
			return false;
		}

		FichSinc.close3();
		reportStatus("File successfully integrated ");
		if (!queryToAlter.releaseSavepoint("_ZK_LeFichSinc2_KZ_")) {
			CUtil.showAlertOnUi("", "Error in commit transaction!\r\n" + queryToAlter.lastError, dialog, dialog.handler);
			queryToAlter.freeResult();
			queryToAlterFrom.freeResult();

			if (wakeLock != null) {
				wakeLock.release();
			}
			return false;
		}

		queryToAlter.freeResult();
		queryToAlterFrom.freeResult();

		if (wakeLock != null) {
			wakeLock.release();
		}
		return true;

	}

	boolean insertOrReplace(String tableName, String strValues, String columnList, DbQuery2 queryToAlter) {
		return queryToAlter.exec("Insert Or Replace Into \"" + tableName + "\" " + columnList + " Values" + strValues);
	}

	void writeErrorLog(String error) {
		FileWriter error_file = null;
		try {
			error_file = new FileWriter(CDadosCarregados.syncLogPath);
			error_file.write(error);
			error_file.close();
		}
		catch (Exception e) {
			if (error_file != null) {
				try {
					error_file.close();
				}
				catch (Exception e1) {
				}
			}
		}
	}


	void reportStatus(String status) {
		dialog.log(status);
	}


	static boolean validateSettings(String non, String telefone, String cartao, String pass) {
		return true;
	}

	boolean deleteFromTable(String tableName, DbQuery2 queryToAlter) {
		if (!queryToAlter.exec("Delete From \"" + tableName + "\" ")) {
			return false;
		}
		return true;
	}

	static boolean ensureDirectory(String encoded_email) {
		return true;
	}

	boolean deleteSyncFiles() {
		reportStatus("Deleting synchronized files!");
		if (!CDadosCarregados.syncDataFile.equals("")) {
			new File(CDadosCarregados.syncDataFile).delete();
		}
		if (!CDadosCarregados.syncProjectFile.equals("")) {
			new File(CDadosCarregados.syncProjectFile).delete();
		}
		return true;
	}

	boolean writeFile(String filename, String buffer) {
		FileWriter file;
		FileOutputStream fileos;

		if (CDadosCarregados.unicodeFiles) {
			file = null;
			try {
				file = new FileWriter(filename, false);
				file.write(buffer);
				file.close();
			}
			catch (Exception ex) {
				if (file != null) {
					try {
						file.close();
					}
					catch (Exception ignored) {
					}
				}
				return false;
			}
		}
		else {
			fileos = null;
			try {
				fileos = new FileOutputStream(filename, false);
				fileos.write(CUtil.stringToBytes(buffer));
				fileos.close();
			}
			catch (Exception ex1) {
				if (fileos != null) {
					try {
						fileos.close();
					}
					catch (Exception ex2) {
					}
				}
				return false;
			}
		}
		return true;
	}

	boolean transferFiles(String non) {
		int errm;
		String user;
		String path;

		reportStatus("Transfering files...");
		if (dialog.serverConnection.reconnect) {
			user = "1";
		}
		else {
			user = "0";
		}
		path = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC\\project.sinc");
		writeFile(path, "");
		// validate the data
		if (dialog.serverConnection.ipType == 3) {
			if (!validateSettings(dialog.serverConnection.nominalName, dialog.serverConnection.telephone, dialog.serverConnection.userName, dialog.serverConnection.password)) {
				return false;
			}
		}
		CDadosCarregados.syncCode.replace(' ', '_');

		// accesses the synchronization module
		DbSession session = new DbSession(dialog, dialog.handler);
		CUtil.runOnUiThread(true, dialog.handler, new Callback() {
			@Override
			public void execute() {
				session.progressDialog = new ProgressAlertDialog(dialog);
				session.progressDialog.setCancelable(false);
				session.progressDialog.show();
			}
		});
		errm = (new SyncConnection(session, dialog.serverConnection, CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA"),
			CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPC"), CDadosCarregados.syncFlags, true, non)).
			synchronize(CUtil.StringToInt(user));
		CUtil.runOnUiThread(true, dialog.handler, new Callback() {
			@Override
			public void execute() {
				session.progressDialog.dismiss();
			}
		});
		if (dialog.serverConnection.ipType == 3) {
			ensureDirectory(dialog.serverConnection.nominalName);
		}
		if (errm != 0) {
			return false;
		}
		return true;
	}
}
