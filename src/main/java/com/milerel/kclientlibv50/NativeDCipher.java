/*
 * Declares static JNI entry points into the NativeDCipher native library for encrypting and
 * decrypting files and byte buffers, each keyed by a user string. The library loads when the class
 * is first initialized; if it is missing, that first use throws UnsatisfiedLinkError. Output
 * lengths and results come back through arrays that the caller passes in, besides the return
 * value.
 */
package com.milerel.kclientlibv50;

public class NativeDCipher
{
	/**
	 * Integer status values named for file encryption outcomes, shared with code in the same
	 * package.
	 */
	static final int NO_ERRORS_DONE = 0;
	static final int ERROR_SRC_FILE = 1;
	static final int ERROR_DST_FILE = 2;
	static final int ERROR_CANT_ENC = 3;
	static final int ERROR_CANT_DEC = 4;
	static final int ENCRYPTED_FILE = 5;
	static final int NORMAL_FILE = 6;
	static final int READ_WRITE_ERROR = 7;
	static final int ALLOC_ERROR = 8;
	static final int BAD_SIGNATURE = 9;

	static
	{
		System.loadLibrary( "NativeDCipher" );
	}

	public NativeDCipher()
	{
	}

	public static native int EncryptFile( String inputFile, String outputFile, String user, int[] fileInfo, boolean checksum_xor, boolean doFirstBlock );

	public static native int DecryptFile( String inputFile, String outputFile, String user, int[] outputLen, boolean checkSum_XOR, boolean useBackupKey );

	public static native boolean Encrypt( String user, byte[] bufIn, int dataLenIn, byte[] bufOut, int[] dataLenOut, boolean unicodeOut, boolean oldMethod, byte[] signatureBlock );

	public static native boolean Decrypt( String user, byte[] bufIn, int dataLenIn, byte[] bufOut, int[] dataLenOut, boolean unicodeIn, boolean checkSoftkey, boolean checksum_xor );

	public static native int EncryptToFileOrBuffer( byte[] bufIn, int dataLenIn, String filePath, int[] outputLen, String user, byte[] bufOut, int[] resultLen, boolean useSoftKey, boolean unicodeOut, byte[] signatureBlock );
	
	public static native int DecryptFromFileOrBuffer( String filePath, int[] outputLen, String user, byte[] bufIn, int dataLenIn, byte[] bufOut, int[] resultLen, boolean useSoftKey, boolean unicodeIn, boolean checksum_xor );
}
