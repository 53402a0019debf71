/*
 * Loads the OpenCVWrapper native library and exposes ScanDocument, which takes a frame's size and
 * pixel ints and fills coordinate arrays.
 */
package com.milerel.kclientlibv50;

public class OpenCVWrapper
{
	static
	{
		System.loadLibrary( "OpenCVWrapper" );
	}
	
	public OpenCVWrapper()
	{
		
	}

	public static native boolean ScanDocument( int width, int height, int[] data, int flags, int iPreviewSize, int[] dataspotlight, int[] xcoord, int[] ycoord );
	
}/* Class */
