/*
 * Static JNI bridge to a native SQLite library, which loads when the class is initialized. Native
 * pointers to databases, result tables and backups travel as Java longs, and a call that creates
 * one hands it back through a long[] argument or its return value. As in the SQLite C interface,
 * sqlite3Open pairs with sqlite3Close, sqlite3GetTable with sqlite3FreeTable, and
 * sqlite3BackupInit with sqlite3BackupFinish.
 */
package com.milerel.kclientlibv50;

public class NativeSqlite3
{
	static
	{
		System.loadLibrary( "NativeSqlite3" );
	}
	
	public NativeSqlite3()
	{
		
	}

	public static native int sqlite3Free( long pResult );

	public static native int sqlite3Open( String szFilename, long[] hDB );

	public static native int sqlite3Close( long hDB );

	public static native int sqlite3BusyTimeout( long hDB, int delay );
	
	public static native int sqlite3FreeTable( long pResult );
	
	public static native int sqlite3Exec( long hDB, String sql, long[] errorStr );
	
	/**
	 * Following sqlite3_get_table, the result table comes back through pResult and its size
	 * through nRows and nCols.
	 */
	public static native int sqlite3GetTable( long hDB, String szSQL, long[] pResult, int[] nRows, int[] nCols, long[] errorStr );

	public static native long sqlite3BackupInit( long sqliteSrc, String szSrc, long sqliteDst, String szDst );
	
	public static native int sqlite3BackupRemaining( long sqliteBackup );

	public static native int sqlite3BackupPagecount( long sqliteBackup );

	public static native int sqlite3BackupStep( long sqliteBackup, int nPages );

	public static native int sqlite3BackupFinish( long sqliteBackup );
	
	public static native String GetErrorMsg( long pResult );
	
	public static native String sqlite3MyField1( int idx );

	public static native String GetRowString( long hTable, int iCol, int iRow, int idx2 );

	public static native boolean RegisterUserFunctions( long hDB );
	
	public static native int sqlite3Key( long hDB, String key );
	
	public static native int sqlite3Rekey( long hDB, String key );
	
	public static native int sqlite3KeyPrj( long hDB );

}/* Class */
