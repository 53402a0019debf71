/*
 * JNI bridge that encodes input bytes as a QR code and returns it as a byte array.
 */
package com.milerel.kclientlibv50;

public class NativeQRencode
{
	static
	{
		System.loadLibrary( "NativeQRencode" );
	}
	
	public NativeQRencode()
	{
	}
	
	public static native byte[] QREncode( byte[] inputData, int lenData, int version, int ecLevel, int foregroundColor, int backgroundColor );
	
}
