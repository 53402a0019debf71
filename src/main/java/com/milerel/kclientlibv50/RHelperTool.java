/*
 * Tries to load the RHelperTool native library and records success in libraryLoaded instead of
 * failing; while it is false, the native calls throw UnsatisfiedLinkError.
 */
package com.milerel.kclientlibv50;

class RHelperTool
{
	static boolean libraryLoaded = false;
	
	static
	{
		try
		{
			System.loadLibrary( "RHelperTool" );
			libraryLoaded = true;
		}
		catch (UnsatisfiedLinkError err)
		{
		}
	}

	public boolean isLibraryLoaded()
	{
		return libraryLoaded;
	}
	
	public RHelperTool()
	{
		
	}
	
	public native int setLogDebugMessages( boolean flag );
	
	public native int checkForRoot( Object[] detectedRootExeStrings );
}
