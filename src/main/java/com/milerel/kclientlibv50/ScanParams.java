/*
 * Holds string constants only, grouped by scanner concept. Within a group, every alias is assigned
 * from one base constant, so each spelling of a parameter name or value is the same string and
 * compares equal to the others. A script or driver can use whichever spelling it knows, and the
 * parameter name and its value are looked up independently.
 */
package com.milerel.kclientlibv50;

/**
 * Names and values of the scanner parameters a script sets and reads through
 * the drivers' setParameter/getParameter. Each driver spells them its own way;
 * the spellings of one concept share one value.
 */
public final class ScanParams
{
	/* -----------------------------------------------------------------------------------------------
	 * Format of the scanned data
	 * ----------------------------------------------------------------------------------------------- */

	public static final String DATA_FORMAT = "DATA_FORMAT";
	/**
	 * Every spelling of the data-format parameter name resolves to "DATA_FORMAT".
	 */
	public static final String PARAM_DATA_FORMAT = DATA_FORMAT;
	public static final String DATA_MODE = DATA_FORMAT;
	public static final String PARAM_DATA_MODE = DATA_FORMAT;
	public static final String DECODE_MODE = DATA_FORMAT;
	public static final String DECODE_FORMAT = DATA_FORMAT;
	public static final String CAPTURE_MODE = DATA_FORMAT;
	public static final String VALUE_FORMAT_PARAM = DATA_FORMAT;
	public static final String encodingParameter = DATA_FORMAT;
	public static final String paramDataFormat = DATA_FORMAT;

	/**
	 * Default format; the aliases include DATA_MODE_STRING, so "string" mode is this same value.
	 */
	public static final String DATA_FORMAT_DEFAULT = "DEFAULT";
	public static final String DATA_MODE_DEFAULT = DATA_FORMAT_DEFAULT;
	public static final String DATA_MODE_STRING = DATA_FORMAT_DEFAULT;
	public static final String DECODE_MODE_DEFAULT = DATA_FORMAT_DEFAULT;
	public static final String DEFAULT_DECODE_FORMAT = DATA_FORMAT_DEFAULT;
	public static final String DEFAULT_VALUE_FORMAT = DATA_FORMAT_DEFAULT;
	public static final String CAPTURE_DEFAULT = DATA_FORMAT_DEFAULT;
	public static final String defaultEncoding = DATA_FORMAT_DEFAULT;
	public static final String dataFormatDefault = DATA_FORMAT_DEFAULT;

	/**
	 * UTF-8 format under eight spellings, all "UTF8".
	 */
	public static final String DATA_FORMAT_UTF8 = "UTF8";
	public static final String DATA_MODE_UTF8 = DATA_FORMAT_UTF8;
	public static final String DECODE_MODE_UTF8 = DATA_FORMAT_UTF8;
	public static final String FORMAT_UTF8 = DATA_FORMAT_UTF8;
	public static final String UTF8_VALUE_FORMAT = DATA_FORMAT_UTF8;
	public static final String CAPTURE_UTF8 = DATA_FORMAT_UTF8;
	public static final String utf8Encoding = DATA_FORMAT_UTF8;
	public static final String dataFormatUtf8 = DATA_FORMAT_UTF8;

	/**
	 * Latin-1 format; CAPTURE_ISO_8859_1 is one more spelling of it.
	 */
	public static final String DATA_FORMAT_LATIN1 = "LATIN1";
	public static final String DATA_MODE_LATIN1 = DATA_FORMAT_LATIN1;
	public static final String DECODE_MODE_LATIN1 = DATA_FORMAT_LATIN1;
	public static final String FORMAT_LATIN1 = DATA_FORMAT_LATIN1;
	public static final String LATIN1_VALUE_FORMAT = DATA_FORMAT_LATIN1;
	public static final String CAPTURE_ISO_8859_1 = DATA_FORMAT_LATIN1;
	public static final String latin1Encoding = DATA_FORMAT_LATIN1;
	public static final String dataFormatLatin1 = DATA_FORMAT_LATIN1;

	/**
	 * Raw bytes; DATA_FORMAT_ASCII and DATA_MODE_RAW share this value, so they select the same
	 * format, not a separate one.
	 */
	public static final String DATA_FORMAT_BYTES = "BYTES";
	public static final String DATA_FORMAT_ASCII = DATA_FORMAT_BYTES;
	public static final String DATA_MODE_RAW = DATA_FORMAT_BYTES;
	public static final String DECODE_MODE_BYTES = DATA_FORMAT_BYTES;
	public static final String FORMAT_RAW = DATA_FORMAT_BYTES;
	public static final String BYTES_VALUE_FORMAT = DATA_FORMAT_BYTES;
	public static final String CAPTURE_BYTES = DATA_FORMAT_BYTES;
	public static final String byteEncoding = DATA_FORMAT_BYTES;
	public static final String dataFormatBytes = DATA_FORMAT_BYTES;

	/**
	 * Hex has only these two spellings.
	 */
	public static final String DATA_FORMAT_HEX = "HEX";
	public static final String DATA_MODE_HEX = DATA_FORMAT_HEX;

	/**
	 * Base64 exists only under the DATA_MODE spelling, with no DATA_FORMAT counterpart.
	 */
	public static final String DATA_MODE_BASE64 = "BASE64";

	/* -----------------------------------------------------------------------------------------------
	 * Pick list (decode only the code under the aimer)
	 * ----------------------------------------------------------------------------------------------- */

	public static final String PICKLIST = "PICKLIST";
	/**
	 * Pick-list parameter name in three spellings.
	 */
	public static final String PICKLIST_MODE = PICKLIST;
	public static final String PARAM_PICK_LIST_MODE = PICKLIST;

	/**
	 * Shared value strings: "on" can be written three different ways, while "off" has only one.
	 */
	public static final String VALUE_ON = "ON";
	public static final String VALUE_YES = "1";
	public static final String VALUE_TRUE = "TRUE";
	public static final String VALUE_OFF = "OFF";

	/**
	 * Any of "ON", "1" and "TRUE" switches the pick list on; each alias below points at one of
	 * these three.
	 */
	public static final String PICKLIST_ON = VALUE_ON;
	public static final String PICKLIST_ON_ALT = VALUE_YES;
	public static final String PICKLIST_ON_EXTRA = VALUE_TRUE;
	public static final String PICKLIST_ENABLED = VALUE_YES;
	public static final String PICKLIST_ACTIVE = VALUE_TRUE;
	public static final String PICKLIST_ON_SECONDARY = VALUE_YES;
	public static final String PICKLIST_ON_TERTIARY = VALUE_TRUE;
	public static final String PICKLIST_OFF = VALUE_OFF;
	/**
	 * Hardware and software are separate pick-list values, distinct from the on/off strings.
	 */
	public static final String PICKLIST_HARDWARE = "HARDWARE";
	public static final String PICKLIST_SOFTWARE = "SOFTWARE";

	/* -----------------------------------------------------------------------------------------------
	 * Trigger mode
	 * ----------------------------------------------------------------------------------------------- */

	public static final String TRIGGER_MODE = "TRIGGER_MODE";
	/**
	 * Trigger modes are four distinct values with no aliases.
	 */
	public static final String TRIGGER_CONTINUOUS = "CONTINUOUS";
	public static final String TRIGGER_ONESHOT = "ONESHOT";
	public static final String TRIGGER_HOLD = "HOLD";
	public static final String TRIGGER_TOGGLE = "TOGGLE";

	/* -----------------------------------------------------------------------------------------------
	 * DENSO point scan, Bluebird DataBar
	 * ----------------------------------------------------------------------------------------------- */

	public static final String paramPointScan = "POINT_SCAN";
	/**
	 * Point scan reuses the shared on values ("ON", "1", "TRUE") and "OFF".
	 */
	public static final String pointScanOn = VALUE_ON;
	public static final String pointScanOnAlias = VALUE_YES;
	public static final String pointScanOnOtherAlias = VALUE_TRUE;
	public static final String pointScanOff = VALUE_OFF;

	/**
	 * The DataBar parameter gets only ON and OFF; "1" and "TRUE" have no DataBar alias here.
	 */
	public static final String PARAM_DATABAR_MODE = "DATABAR_MODE";
	public static final String DATABAR_MODE_ON = VALUE_ON;
	public static final String DATABAR_MODE_OFF = VALUE_OFF;
}
