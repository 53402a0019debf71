/*
 * Static JNI bridge that loads a native library by name, calls into it through the returned long
 * handle with DllRun, frees it, and reads the last error text.
 */
package com.milerel.kclientlibv50;

public class NativeDll
{
	static
	{
		System.loadLibrary( "NativeDll" );
	}
	
	public NativeDll()
	{
	}
	
	public static native long LoadLibrary( String dllName );

	public static native boolean FreeLibrary( long handle );

	public static native String DllRun( Object projName, Object funcName, long handle, String strInParams, String strInOutParams, int szIn, int szOut, int szInOut, String userData );
	
	public static native String GetLastError();
}
