package com.milerel.kclientlibv50;

public class DbQuery2
{
	DatabaseConnection database;
	/**
	 * The connection's own array, so a reopen updates it here too.
	 */
	long[] dbHandle;
	/**
	 * -1 before the first move after a query; equal to the row count once past the end.
	 */
	int rowIndex;
	int[/*longword*/] columnCounts;
	int[/*longword*/] rowCounts;
	boolean atEnd;
	/**
	 * Native table from sqlite3GetTable, 0 when none is held.
	 */
	long[] resultHandle;
	public String/*AnsiString*/  lastError;

	// ------------------------------------------------------------------------
	// Procedure DbQuery.Create
	// ------------------------------------------------------------------------
	public DbQuery2(DatabaseConnection db)
	{
		// With a null db, execute fails before dbHandle is used.
		this.dbHandle = null;
		this.rowIndex = -1;
		this.columnCounts = new int[1];
		this.rowCounts = new int[1];
		this.resultHandle = new long[1];
		
		database = db;
		if (db != null)
		{
			dbHandle = db.dbHandle;
		}
		else
		{
			dbHandle = null;
		}
		resultHandle[0] = 0;
		columnCounts[0] = 0;
		rowCounts[0] = 0;
		lastError = "";
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.BeginExclusive
	// ------------------------------------------------------------------------
	public boolean beginExclusive()
	{
		return exec("Begin Exclusive Transaction");
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.BeginSavepoint
	// ------------------------------------------------------------------------
	public boolean beginSavepoint(String/*AnsiString*/ name)
	{
	
		// An empty name starts a plain transaction, which pairs with releaseSavepoint("")
		// committing and rollbackTo("") rolling back.
		if (name.equals("")) {return exec("Begin Transaction");}
		else {return exec("Savepoint \"" + name + "\"");}
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.Commit
	// ------------------------------------------------------------------------
	public boolean commit()
	{
		return exec("Commit Transaction");
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.ReleaseSavepoint
	// ------------------------------------------------------------------------
	public boolean releaseSavepoint(String/*AnsiString*/ name)
	{
	
		if (name.equals("")) {return exec("Commit Transaction");}
		else {return exec("Release Savepoint \"" + name + "\"");}
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.SaveExec
	// -------------------------------------------------------------------------
	public boolean exec(String/*AnsiString*/ sql)
	{
		// The statement's leading keyword still decides whether rows are fetched.
		return execute(sql, false);
	}

	// ------------------------------------------------------------------------
	// Function DbQuery.SaveExec
	// ------------------------------------------------------------------------
	public boolean execute(/*AnsiString*/ String sql, boolean returnsRows)
	{
		boolean result;
		int/*sqlite_result_code*/ errCode;
		long[] errorHandle;
		boolean isSelect;

		lastError = "";
		result = false;
		if (database == null)
		{
			lastError = "No connected to database!\r\n" + sql;
			result = false;
			return result;
		}

		// Security test: must trap unspecified SQL injection...
		if (!database.sqlInjectionOff)
		{
			int p1,p2;
			String/*AnsiString*/ tmp = sql;
			p1 = tmp.indexOf(';');
			while (p1 >= 0)
			{
				p2 = CUtil.countCharOccurrences(tmp.substring(0, p1+1), '\'');
				if (p2 % 2 == 0)
				{
					lastError = "Unauthorized SQL Injection detected!";
					result = false;
					return result;
				}

				int start = p1;
				p1 = tmp.indexOf('\'', start + 1);
				if (p1 >= 0)
				{
					tmp = tmp.substring(p1+1);
					p1 = tmp.indexOf(';');
				}
			}
		}

		if (! database.isOpen())
		{
			// A closed connection is reopened with its saved parameters; on failure the SQL is
			// added to lastError.
			result = database.reopen();
		}
		else
		{
			result = true;
		}
		if (! result)
		{
			lastError = "Error connecting to database!\r\n" + sql;
			return result;
		}

		// An exec of a "select" must use GetTable so results can be retrieved.
		// Only when returnsRows is false, test for select...
		if (returnsRows)
		{
			isSelect = true;
		}
		else
		{
			// Leading spaces, tabs, CR and LF are skipped, and the first word is compared without
			// case; for example, "\n  Select x" takes the table path, and blank SQL uses
			// sqlite3Exec.
			isSelect = false;
			for (int a=0,a_=sql.length();a<a_;a++)
			{
				char x = sql.charAt(a);
				if (x != ' ' && x != 0x9 && x != '\r' && x != '\n')
				{
					isSelect = CUtil.substring(sql,a,6).equalsIgnoreCase("select") ||
					           CUtil.substring(sql,a,6).equalsIgnoreCase("pragma") ||
					           CUtil.substring(sql,a,4).equalsIgnoreCase("with");
					break;
				}
			}
		}

		errorHandle = new long[1];
		errorHandle[0] = 0;
		rowCounts[0] = 0;
		// Any previous table is freed before the new statement runs.
		if (resultHandle[0] != 0)
		{
			NativeSqlite3.sqlite3FreeTable(resultHandle[0]);
			rowIndex = 0;
			resultHandle[0] = 0;
		}

		if (isSelect)
		{
			atEnd = false;
			// The cursor starts before the first row, and atEnd is true at once when no rows come
			// back.
			rowIndex = -1;
			errCode = NativeSqlite3.sqlite3GetTable(dbHandle[0], sql, resultHandle, rowCounts, columnCounts, errorHandle);
			if (errCode != 0)
			{
				// The error message, the code and the SQL go on separate lines, and the native
				// message is freed afterwards.
				lastError = NativeSqlite3.GetErrorMsg(errorHandle[0]) + "\r\n" + CUtil.intToString(errCode) + "\r\n" + sql;
				NativeSqlite3.sqlite3Free(errorHandle[0]);
				result = false;
			}
			else
			{
				if (rowCounts[0] == 0) {atEnd = true;}
				result = true;
			}
		}
		else
		{
			errCode = NativeSqlite3.sqlite3Exec(dbHandle[0], sql, errorHandle);
			if (errCode != 0)
			{
				lastError = NativeSqlite3.GetErrorMsg(errorHandle[0]) + "\r\n" + CUtil.intToString(errCode) + "\r\n" + sql;
				NativeSqlite3.sqlite3Free(errorHandle[0]);
				result = false;
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.Destroy
	// ------------------------------------------------------------------------
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			freeResult();
		}
		finally
		{
			super.finalize();
		}
	}

	// ------------------------------------------------------------------------
	// Procedure DbQuery.FreeResult
	// ------------------------------------------------------------------------
	public void freeResult()
	{
		// The row and column counts are left as they were, so getRowCount still reports the last
		// query.
		if (resultHandle[0] != 0)
		{
			NativeSqlite3.sqlite3FreeTable(resultHandle[0]);
			rowIndex = 0;
			resultHandle[0] = 0;
		}
	}

	// ------------------------------------------------------------------------
	// Function DbQuery.GetColumnCount
	// ------------------------------------------------------------------------
	public int getColumnCount()
	{
		return columnCounts[0];
	}

	// ------------------------------------------------------------------------
	// Function DbQuery.GetString
	// ------------------------------------------------------------------------
	public String/*AnsiString*/  getString(int column)
	{
		String/*AnsiString*/ result = "";

		// Every guard returns "" rather than failing: no table, past the end, no current row, or a
		// column at or beyond the count.
		if (resultHandle[0] == 0) { return result; }
		if (atEnd) { return result; }
		// Abort if "no current row"
		if (rowIndex == -1) { return result; }
		if (rowIndex >= rowCounts[0]) { return result; }
		if (column >= columnCounts[0]) { return result; }

		// The +1 skips the header row that sqlite3_get_table puts before the data, so rowIndex 0
		// reads the first data row.
		result = NativeSqlite3.GetRowString(resultHandle[0], rowIndex + 1, column, columnCounts[0]);
		if (result==null) result="";
		return result;
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.GetRowCount
	// ------------------------------------------------------------------------
	public int getRowCount()
	{
		return rowCounts[0];
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.IsEOF
	// ------------------------------------------------------------------------
	public boolean isEof()
	{
		return atEnd;
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.MoveFirst
	// ------------------------------------------------------------------------
	public boolean moveFirst()
	{
		boolean result;
		if (resultHandle[0] == 0)
		{
			atEnd = true;
			result = false;
			return result;
		}
		if (rowCounts[0] <= 0)
		{
			//No rows, go to eof
			atEnd = true;
		}
		else
		{
			//Have rows, go to first
			atEnd = false;
			rowIndex = 0;
		}
		result = ! atEnd;
		return result;
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.MoveNext
	// ------------------------------------------------------------------------
	public boolean moveNext()
	{
		boolean result;
		if (resultHandle[0] == 0)
		{
			atEnd = true;
			result = false;
			return result;
		}
		// With 2 rows: after moveFirst rowIndex is 0, moveNext gives 1 (true) and then 2 (false,
		// atEnd), and later calls stay at 2. Right after execute, the first moveNext goes from -1
		// to 0.
		if (rowIndex == rowCounts[0])
		{
			//Already at eof
			atEnd = true;
			result = false;
			return result;
		}
		else
		{
			rowIndex += 1;
			if (rowIndex == rowCounts[0])
			{
				// Just passed last row, eof now true
				atEnd = true;
			}
			else
			{
				atEnd = false;
			}
			result = ! atEnd;
			return result;
		}

	}
	// ------------------------------------------------------------------------
	// Function DbQuery.MoveTo
	// ------------------------------------------------------------------------
	public boolean moveTo(int row)
	{
		boolean result;
		if (resultHandle[0] == 0)
		{
			atEnd = true;
			result = false;
			return result;
		}
		// A row at or past the count leaves rowIndex unchanged and only sets atEnd.
		if (rowCounts[0] > 0)
		{
			if ((row) < rowCounts[0])
			{
				atEnd = false;
				rowIndex = row;
			}
			else
			{
				atEnd = true;
			}
		}
		else
		{
			atEnd = true;
		}
		result = ! atEnd;
		return result;
	}
	// ------------------------------------------------------------------------
	// Function DbQuery.RollbackTo
	// ------------------------------------------------------------------------
	public boolean rollbackTo(String/*AnsiString*/ name)
	{
		boolean result;
	
		if (name.equals("")) {return exec("Rollback Transaction");}
		result = exec("Rollback To Savepoint \"" + name + "\"");
	
		// A named savepoint is released after the rollback, because ROLLBACK TO keeps it on the
		// stack.
		if (result) {result = exec("Release Savepoint \"" + name + "\"");}
		return result;
	}
}
