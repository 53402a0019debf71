/*
 * Wraps one native SQLite handle, opened with an encryption key, and copies whole databases
 * through the SQLite backup calls. open records the path, key, timeout and mode before opening, so
 * reopen can repeat them when DbQuery2 finds the connection closed. The handle lives in a
 * one-element array that each DbQuery2 keeps by reference, so a reopen is seen by queries built
 * earlier. transferDatabase copies between this connection and a file, and restoreFrom and
 * copyDatabase copy between two open connections. Each transfer steps in a loop under a screen
 * wake lock, and most of the loops stop when cancelled is set.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.PowerManager;

import java.io.File;

public class DatabaseConnection
{

	public String /*AnsiString*/ label = "";
	/**
	 * Path from the last open; reopen reuses it, and copyDatabase puts it in its error text.
	 */
	String /*AnsiString*/ dbPath;
	/**
	 * When true, the backup loops query the page count and the remaining pages on every step.
	 */
	volatile boolean reportProgress;
	/**
	 * Volatile so another thread can stop an import or a restore loop; each transfer resets it to
	 * false when it starts.
	 */
	volatile boolean cancelled;
	/**
	 * When true, open begins an exclusive transaction and close commits it.
	 */
	public boolean exclusive;
	boolean open;
	/**
	 * One-element array holding the native pointer, 0 when nothing was opened; sqlite3Open writes
	 * into it, and DbQuery2 keeps the same array.
	 */
	long[] dbHandle;
	public boolean transactional;
	/**
	 * Key from the last open or changeKey; transferDatabase also uses it for the file unless a
	 * custom key is given.
	 */
	String /*AnsiString*/ key;
	int busyTimeout;
	/**
	 * When true, open keys the handle with sqlite3KeyPrj and ignores the key.
	 */
	boolean usesProjectKey;
	public String /*AnsiString*/ lastError = "";
	/**
	 * When true, DbQuery2.execute skips its semicolon check.
	 */
	public boolean sqlInjectionOff;
	public boolean inTransaction;

	// ------------------------------------------------------------------------
	// Procedure DatabaseConnection.Create
	// ------------------------------------------------------------------------
	public DatabaseConnection()
	{
		label = "";
		dbPath = "";
		exclusive = false;
		open = false;
		// The array is created once and never replaced, so queries that share it stay linked to
		// this connection across reopens.
		dbHandle = new long[1];
		dbHandle[0]=0;
		transactional = true;
		key = "";
		busyTimeout = 1000;
		usesProjectKey = false;
	}
	// ------------------------------------------------------------------------
	// Function DatabaseConnection.TransferDatabase
	// ------------------------------------------------------------------------
	boolean transferDatabase(String/*AnsiString*/ attachName, String/*AnsiString*/ fileFullPath, boolean imported, boolean exported, boolean useCustomKey, String/*AnsiString*/ customKey)
	{
		// Returns true only if stepping reaches SQLITE_DONE and the backup then finishes with
		// SQLITE_OK; every exit closes the file handle.
		boolean result = false;
		long[] destinationHandle;
		long backupHandle;
		String/*AnsiString*/ keyToUse;
		String/*AnsiString*/ /*Utf8String*/ fNameUTF8;
		PowerManager.WakeLock wl;
		Activity act;
		PowerManager pm;
		int i;
		
		cancelled = false;

		// The file is keyed with this connection's key unless a custom key is requested.
		if (! useCustomKey) {keyToUse = key;} else {keyToUse = customKey;}
		destinationHandle = new long[1];
		destinationHandle[0] = 0;
		boolean existed = new File(fileFullPath).exists();	// an export only removes a file it created
		// The destination handle is closed even when the open fails.
		if (NativeSqlite3.sqlite3Open(fileFullPath, destinationHandle) != 0)
		{
			NativeSqlite3.sqlite3Close(destinationHandle[0]);
			return result;
		}
		if (NativeSqlite3.sqlite3Key(destinationHandle[0], keyToUse) != 0)
		{
			NativeSqlite3.sqlite3Close(destinationHandle[0]);
			return result;
		}
		// An empty attachName selects the main schema.
		if (attachName.equals(""))
		{
			fNameUTF8 = "main";
		}
		else
		{
			fNameUTF8 = attachName;
		}
		// An export passes this connection's schema as the first pair to sqlite3BackupInit and the
		// file's main as the second; every other case swaps the two pairs.
		if (exported)
		{
			backupHandle = NativeSqlite3.sqlite3BackupInit(dbHandle[0], fNameUTF8, destinationHandle[0], "main");
		}
		else
		{
			// The attached database is loaded from the file into the current database
			backupHandle = NativeSqlite3.sqlite3BackupInit(destinationHandle[0], "main", dbHandle[0], fNameUTF8);
		}
		// A zero handle means the backup could not start; an export also removes the file if it
		// did not exist before the call.
		if (backupHandle == 0)
		{
			NativeSqlite3.sqlite3Close(destinationHandle[0]);
			if (exported && !existed)
			{
				new File(fileFullPath).delete();
			}
			return result;
		}

		// Imports pass 2 to each step and pause 10 ms, while other transfers pass 100 and pause 1
		// ms; for 1000 pages that is 500 steps against 10.
		if (imported) {i = NativeSqlite3.sqlite3BackupStep(backupHandle, 2);} else {i = NativeSqlite3.sqlite3BackupStep(backupHandle, 100);}

		act = CDadosCarregados.m_androidMainActivity;
		wl = null;
		// The wake lock is optional: when there is no main activity or acquiring fails, the copy
		// goes on without it.
		if (act!=null)
			try {
				pm = (PowerManager)act.getSystemService(act.POWER_SERVICE);
				if (pm!=null)
				{
					wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Backup");
					wl.acquire();
				}
			} catch (Exception e1) {
			}
			
		// Keep stepping while the step returns SQLITE_OK, SQLITE_BUSY or SQLITE_LOCKED; an export is not cancelled
		while (((i == 0) || (i == 5) || (i == 6)) && (exported || !cancelled))
		{
			if (imported) {CUtil.sleepMillis(10);} else {CUtil.sleepMillis(1);}

			if (reportProgress)
			{
				NativeSqlite3.sqlite3BackupPagecount(backupHandle);
				NativeSqlite3.sqlite3BackupRemaining(backupHandle);
			}
			if (imported) {i = NativeSqlite3.sqlite3BackupStep(backupHandle, 2);} else {i = NativeSqlite3.sqlite3BackupStep(backupHandle, 100);}
		}//While

		// The lock is released straight after the loop, so every later return path has already
		// dropped it.
		if (wl!=null) {wl.release();}
		
		// backupStep must be SQLITE_DONE, if not the database is not ok
		if (i != 101)
		{
			// The backup is finished even on failure so its native object is freed.
			NativeSqlite3.sqlite3BackupFinish(backupHandle);
			NativeSqlite3.sqlite3Close(destinationHandle[0]);
			if (exported && !existed)
			{
				new File(fileFullPath).delete();
			}
			return result;
		}
		// Check if the backupFinish returns OK
		if (NativeSqlite3.sqlite3BackupFinish(backupHandle) != 0)
		{
			NativeSqlite3.sqlite3Close(destinationHandle[0]);
			if (exported && !existed)
			{
				new File(fileFullPath).delete();
			}
			return result;
		}
		NativeSqlite3.sqlite3Close(destinationHandle[0]);
		result = true;
		return result;
	}
	// ------------------------------------------------------------------------
	// Function DatabaseConnection.RestoreFrom
	// ------------------------------------------------------------------------
	public boolean restoreFrom(String/*AnsiString*/ toAttach, DatabaseConnection origin, String/*AnsiString*/ fromAttached)
	{
		// Returns false at the first failing call; neither connection is closed here, since both
		// belong to the caller.
		boolean result = false;
		long[] backupHandle;
		long i;
		String/*AnsiString*/ toAttachUTF8, fromAttachedUTF8;

		cancelled = false;
		// The origin is keyed with the project key first, and a nonzero result aborts before any
		// copy starts.
		if (NativeSqlite3.sqlite3KeyPrj(origin.dbHandle[0]) != 0) {return result;}

		// Backup copies from the origin database into this one
		if (toAttach.equals(""))
		{
			toAttachUTF8 = "main";
		}
		else
		{
			toAttachUTF8 = toAttach;
		}
		if (fromAttached.equals(""))
		{
			fromAttachedUTF8 = "main";
		}
		else
		{
			fromAttachedUTF8 = fromAttached;
		}

		backupHandle = new long[1];
		// The origin's schema is passed as the first pair and this connection's as the second; an
		// empty name on either side means main.
		backupHandle[0] = NativeSqlite3.sqlite3BackupInit(origin.dbHandle[0], fromAttachedUTF8, this.dbHandle[0], toAttachUTF8);
		if (backupHandle[0] == 0)
		{
			return result;
		}
		else
		{
			i = NativeSqlite3.sqlite3BackupStep(backupHandle[0], 100);

			Activity act = CDadosCarregados.m_androidMainActivity;
			PowerManager.WakeLock wl = null;
			if (act!=null)
				try {
					PowerManager pm = (PowerManager)act.getSystemService(act.POWER_SERVICE);
					if (pm!=null)
					{
						wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Backup");
						wl.acquire();
					}
				} catch (Exception e) {}
			
			// Keep stepping while the step returns SQLITE_OK, SQLITE_BUSY or SQLITE_LOCKED
			while (((i == 0) || (i == 5) || (i == 6)) && !cancelled)
			{
				if (reportProgress)
				{
					NativeSqlite3.sqlite3BackupPagecount(backupHandle[0]);
					NativeSqlite3.sqlite3BackupRemaining(backupHandle[0]);
				}
				i = NativeSqlite3.sqlite3BackupStep(backupHandle[0], 100);
			}
			
			if (wl!=null) wl.release();
			// SQLITE_DONE
			if (i != 101)
			{
				// Finishing is still needed on an incomplete copy to free the backup.
				NativeSqlite3.sqlite3BackupFinish(backupHandle[0]);
				return result;
			}
			// Check if the backupFinish returns OK
			if (NativeSqlite3.sqlite3BackupFinish(backupHandle[0]) != 0)
			{
				return result;
			}
			else
			{
				result = true;
				return result;
			}
		}
	}

	// ------------------------------------------------------------------------
	// Function DatabaseConnection.CopyDatabase: copies the schema fromSchema of
	// this database into the schema toSchema of dest
	// ------------------------------------------------------------------------
	public boolean copyDatabase(String/*AnsiString*/ fromSchema, DatabaseConnection dest, String/*AnsiString*/ toSchema)
	{
		lastError = "";
		// Swaps roles: dest runs restoreFrom with this connection as the origin. For example,
		// copyDatabase("", d, "aux") calls d.restoreFrom("aux", this, ""). Only this connection's
		// lastError is set.
		if (dest.restoreFrom(toSchema, this, fromSchema)) {return true;}
		lastError = "Error copying database " + dbPath + "!";
		return false;
	}

	// ------------------------------------------------------------------------
	// Boolean DatabaseConnection.Reopen
	// ------------------------------------------------------------------------
	boolean reopen()
	{
		// Replays the saved parameters; open closes first, so calling this on an open connection
		// starts it afresh.
		return open(dbPath, key, busyTimeout, exclusive, usesProjectKey);
	}
	// ------------------------------------------------------------------------
	// Function DatabaseConnection.Open
	// ------------------------------------------------------------------------
	public boolean open(String/*AnsiString*/ filePath,
	                    String/*AnsiString*/ encryptionKey,
	                    int/*int_t*/          busyTimeoutMS,
	                    boolean exclusive_,
	                    boolean useProjectKey)
	{
		boolean result = false;
		// Any current connection is closed first. The parameters are stored even if the open then
		// fails, so a later reopen retries the same path and key.
		close();
		dbPath = filePath;
		key = encryptionKey;
		busyTimeout = busyTimeoutMS;
		usesProjectKey = useProjectKey;
		lastError = "";
		// Writes the new pointer into the shared dbHandle array.
		int rc = NativeSqlite3.sqlite3Open(filePath, dbHandle);
		if (rc != 0)
		{
			lastError = "Error opening database " + filePath + " (" + rc + ")";
			open = false;
		}
		else
		{
			if (useProjectKey)
			{
				if (NativeSqlite3.sqlite3KeyPrj(this.dbHandle[0]) != 0)
				{
					// A rejected key closes the handle and leaves open false.
					NativeSqlite3.sqlite3Close(dbHandle[0]);
					lastError = "Invalid project database key!";
					open = false;
				}
				else
				{
					result = true;
				}
			}
			else
			{
				if (NativeSqlite3.sqlite3Key(this.dbHandle[0], encryptionKey) != 0)
				{
					NativeSqlite3.sqlite3Close(dbHandle[0]);
					lastError = "Invalid database key!";
					open = false;
				}
				else
				{
					result = true;
				}
			}
			if (result)
			{
				// open must be true before the query runs, otherwise DbQuery2.execute would call
				// reopen and re-enter open.
				open = true;
				DbQuery2 q = new DbQuery2(this);
				q.exec("PRAGMA temp_store_directory = '"+CDadosCarregados.tempDirectory+"'");
				// Stored before the transaction begins, so close, including the one just below on
				// failure, issues a commit.
				exclusive = exclusive_;
				if (exclusive && !q.beginExclusive())
				{
					lastError = q.lastError;
					q.freeResult();
					close();
					result = false;
					return result;
				}
				// The busy timeout is applied after the exclusive begin.
				NativeSqlite3.sqlite3BusyTimeout(dbHandle[0], busyTimeout);
				q.freeResult();
				// If registering the user functions fails, the connection is closed and lastError
				// stays empty.
				if (!NativeSqlite3.RegisterUserFunctions(dbHandle[0]))
				{
					close();
					result = false;
					return result;
				}
			}
		}
		return result;
	}
	// ------------------------------------------------------------------------
	// Procedure DatabaseConnection.Close
	// ------------------------------------------------------------------------
	public boolean close()
	{
		if (! open) {return true;} // it is allowed to invoke Close on a closed DatabaseConnection
		// An exclusive connection holds the transaction begun in open, so it is committed before
		// the handle closes; the query sees open still true and does not reopen.
		if (exclusive)
		{
			DbQuery2 q = new DbQuery2(this);
			q.commit();
			q.freeResult();
		}
		NativeSqlite3.sqlite3Close(dbHandle[0]);
		open = false;
		return true;
	}

	boolean isOpen()
	{
		return open;
	}

	// ------------------------------------------------------------------------
	// Procedure DatabaseConnection.Destroy
	// ------------------------------------------------------------------------
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Closes a connection that is still open when the object is collected.
			close();
		}
		finally
		{
			super.finalize();
		}
	}

	// ------------------------------------------------------------------------
	// Procedure DatabaseConnection.SetKey
	// ------------------------------------------------------------------------
	boolean changeKey(String/*AnsiString*/ newKey)
	{
		// key changes only when sqlite3Rekey succeeds, so reopen goes on using the previous key
		// after a failure.
		if (NativeSqlite3.sqlite3Rekey(this.dbHandle[0], newKey) != 0)
		{
			return false;
		}
		else
		{
			key = newKey;
			return true;
		}
	}
}
