/*
 * The native library loads only through loadLibrary(), which must run before SetFdsanToWarning is
 * called.
 */
package com.milerel.kclientlibv50;

public class NativeFDSAN
{
	static void loadLibrary()
	{
		System.loadLibrary( "NativeFDSAN" );
	}
	
	static native int SetFdsanToWarning();
}
