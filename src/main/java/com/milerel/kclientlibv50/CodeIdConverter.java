package com.milerel.kclientlibv50;

/**
 * Converts symbology codes between the application's own numbering (1..113,
 * the codes scripts see: 1 EAN-13, 2 EAN-8, 3 UPC-A, 13 Code 39, 23 Code 128,
 * 41 QR Code ...) and the ids the scanners report.
 */
public class CodeIdConverter
{
	/** Highest application symbology code */
	static final int MAX_CODE_ID = 113;

	/** Every application symbology code */
	static final int[] CODE_IDS = new int[MAX_CODE_ID];
	static final int[] ALL_CODE_IDS = CODE_IDS;

	static
	{
		for (int i = 0; i < MAX_CODE_ID; i++)
			CODE_IDS[i] = i + 1;
	}

	/* -----------------------------------------------------------------------------------------------
	 * Code lists
	 * ----------------------------------------------------------------------------------------------- */

	// True if code is among the first count entries of codes
	static boolean contains(int[] codes, int count, int code)
	{
		if (codes == null)
			return false;
		for (int i = 0; i < count && i < codes.length; i++)
		{
			if (codes[i] == code)
				return true;
		}
		return false;
	}

	static boolean isCodeEnabled(int[] codes, int count, int code)
	{
		return contains(codes, count, code);
	}

	/* -----------------------------------------------------------------------------------------------
	 * Intermec decoder ids: the decoder numbers its symbologies as the application does
	 * ----------------------------------------------------------------------------------------------- */

	static int fromDeviceId(int deviceId)
	{
		return deviceId;
	}

	static int toDeviceId(int codeId)
	{
		return codeId;
	}

	/* -----------------------------------------------------------------------------------------------
	 * Unitech scan service: the type it reports is the setting number of the symbology
	 * (unknown types are returned negated)
	 * ----------------------------------------------------------------------------------------------- */

	static int fromScannerCode(int scannerCode)
	{
		for (int codeId : CODE_IDS)
		{
			if (UnitechScanner.mapSymbologyId(codeId) == scannerCode)
				return codeId;
		}
		return -scannerCode;
	}

	/* -----------------------------------------------------------------------------------------------
	 * Honeywell code id characters (0 if unknown)
	 * ----------------------------------------------------------------------------------------------- */

	static int toSymbology(char codeId)
	{
		switch (codeId)
		{
			case 'd': return 1;		// EAN-13
			case 'D': return 2;		// EAN-8
			case 'c': return 3;		// UPC-A
			case 'E': return 4;		// UPC-E
			case 'b': return 13;	// Code 39
			case 'e': return 15;	// Interleaved 2 of 5
			case 'f': return 16;	// Straight 2 of 5
			case 'm': return 17;	// Matrix 2 of 5
			case 'a': return 19;	// Codabar
			case 'g': return 21;	// MSI
			case 'n': return 22;	// Plessey
			case 'j': return 23;	// Code 128
			case 'i': return 25;	// Code 93
			case 'h': return 26;	// Code 11
			case 't': return 27;	// Telepen
			case 'V': return 30;	// Codablock A
			case 'q': return 31;	// Codablock F
			case 'r': return 33;	// PDF417
			case 'I': return 34;	// GS1-128
			case 'R': return 36;	// MicroPDF417
			case 'y': return 37;	// GS1 DataBar
			case 'w': return 40;	// Data Matrix
			case 's': return 41;	// QR Code
			case 'x': return 42;	// MaxiCode
			case 'P': return 61;	// Postnet
			case 'L': return 62;	// Planet
			case 'B': return 63;	// British Post
			case 'C': return 64;	// Canada Post
			case 'A': return 65;	// Australian Post
			case 'J': return 66;	// Japan Post
			case 'K': return 67;	// KIX (Netherlands) Post
			case 'Q': return 68;	// China Post
			case 'T': return 70;	// TLC 39
			case '=': return 71;	// Trioptic Code 39
			case 'z': return 74;	// Aztec
			case ',': return 76;	// InfoMail
			case 'M': return 79;	// Intelligent Mail
			case 'H': return 80;	// Han Xin
			default: return 0;
		}
	}
}
