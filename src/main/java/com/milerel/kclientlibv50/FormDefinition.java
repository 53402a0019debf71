/*
 * Holds one synchronization configuration's connection, serial-line and encryption settings, and
 * fills them from a database row. loadConfig runs a single select, reads the first row by column
 * position, and turns stored codes into field values such as parity names, data bits and the
 * encryption mode. It also decodes the stored passwords and TLS material, then copies device
 * identity values from CDadosCarregados. On failure it sets errorCode and returns a message,
 * leaving the other fields as they were. On success it returns an empty string.
 */
package com.milerel.kclientlibv50;

import android.util.Base64;

/**
 * Synchronization configuration parameters
 *
 */
public class FormDefinition
{
	public int sequence;
	public String version;
	public int ipType;
	public String server;
	public int port;
	public String telephone;
	public String nominalName;
	public String scannerCode;
	public String model;
	public String statusText;
	/**
	 * loadConfig never assigns these three, so they keep this empty default unless other code sets
	 * them.
	 */
	public String connectionId = "";
	public String remoteAddress = "";
	public String serialPortName = "";
	public String password;
	public String masterPassword;
	public String userName;
	public String parity;
	public int baudRate;
	public int stopBits;
	public int dataBits;
	public int timeout;
	public int turnaroundTime;
	public int waitTime;
	public boolean reconnect;
	/**
	 * Set by loadConfig: 0 on success, -403 when the query fails, -404 when no row matches.
	 */
	public int errorCode;

	// TLS settings
	public EncryptionMode encryption;
	public boolean tlsVerify;
	public boolean tlsClientAuth;
	public String tlsCertificate;

	public String[] certFingerprints;	// Fingerprints of allowed certificates (array can be null)
	public String[] keyFingerprints;	// Key thumbprints of allowed public keys (array can be null)

	/**
	 * Decoded from the base64 text in column 24; null when that column is empty or encryption is
	 * not TLS.
	 */
	public byte[] tlsKey;				// Client's TLS private key

	/**
	 * Chosen from column 19: 1 gives AES256, 2 gives TLS, and any other value, including
	 * unparsable text, gives NONE.
	 */
	public enum EncryptionMode
	{
		NONE,
		AES256,
		TLS
	}

	/** Populates parameters from the database.
	 *
	 * @param query DbQuery2 object to use.
	 * @param libPrefix Library prefix.
	 * @param syncCode Number of the synchronization configuration to load
	 * @return Error message, or an empty string if successful.
	 */
	public String loadConfig(DbQuery2 query, String libPrefix, String syncCode)
	{
		// Cleared first so a failure code from an earlier call does not survive a successful load.
		errorCode = 0;
		// This local shadows the password field, which is why the field is written through
		// this.password below.
		String password;

		// read synchronization configuration
		if (!query.exec("Select SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW, SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNENC, SYNIUC, SYNIIC, SYNSCF, SYNSPK, SYNCCB, SYNCCP, SYNDSC From " + libPrefix + "MFSYN Where SYNNUM = " + syncCode))
		{
			errorCode = -403;
			return "Error reading synchronization configuration!";
		}
		
		// Only the first row is used; a SYNNUM matching nothing leaves the cursor at end and
		// yields -404.
		query.moveFirst();
		if (query.isEof()) {
			errorCode = -404;		// No synchronization configuration found!
			return "No synchronization configuration found!";
		}

		statusText = "";

		query.getString(26);
		// Every read below is by position in the select list, so reordering or inserting columns
		// there shifts all these mappings.
		ipType = CUtil.StringToInt(query.getString(0));
		port = CUtil.StringToInt(query.getString(1));
		baudRate = CUtil.StringToInt(query.getString(2));
		parity = query.getString(3).trim();
		dataBits = CUtil.StringToInt(query.getString(4));
		stopBits = CUtil.StringToInt(query.getString(5));
		CUtil.StringToInt(query.getString(6));
		timeout = CUtil.StringToInt(query.getString(7));
		turnaroundTime = CUtil.StringToInt(query.getString(8));
		waitTime = CUtil.StringToInt(query.getString(9));
		// Any value other than "N" (case-insensitive, after trim), including an empty one, turns
		// reconnect on.
		reconnect = !query.getString(10).trim().equalsIgnoreCase("N");
		nominalName = query.getString(12).trim();
		server = query.getString(13).trim();
		telephone = query.getString(14).trim();
		userName = query.getString(15).trim();
		
		// Both passwords are decoded with CUtil.xorDecode, keyed by
		// CDadosCarregados.appSerialNumber, and then trimmed.
		password = CUtil.xorDecode(query.getString(16),CDadosCarregados.appSerialNumber,true).trim();
		this.password = password;

		password = CUtil.xorDecode(query.getString(17),CDadosCarregados.appSerialNumber,true).trim();
		masterPassword = password;

		CUtil.StringToInt(query.getString(18));

		int enc = CUtil.StringToInt(query.getString(19));
		if (enc == 1)
			encryption = EncryptionMode.AES256;
		else if (enc == 2)
			encryption = EncryptionMode.TLS;
		else
			encryption = EncryptionMode.NONE;

		if (encryption == EncryptionMode.TLS)
		{
			tlsClientAuth = CUtil.StringToInt(query.getString(20)) == 1;
			tlsVerify = CUtil.StringToInt(query.getString(21)) == 1;

			// Colons are removed, the text is upper-cased and then split on carriage returns; for
			// example "ab:cd\ref:01" becomes {"ABCD", "EF01"}.
			if (query.getString(22).equals(""))
				certFingerprints = null;
			else
				certFingerprints = query.getString(22).replace(":", "").toUpperCase().split("\r");		// Trims out colons and splits each fingerprint

			if (query.getString(23).equals(""))
				keyFingerprints = null;
			else
				keyFingerprints = query.getString(23).replace(":", "").toUpperCase().split("\r");


			if (query.getString(24).equals(""))
				tlsKey = null;
			else
				tlsKey = Base64.decode(query.getString(24), Base64.DEFAULT);

			tlsCertificate = CUtil.xorDecode(query.getString(25), CDadosCarregados.appSerialNumber, true);
		}

		else
		{
			// Resetting the TLS fields keeps values from a previous TLS load from lingering on a
			// non-TLS configuration.
			tlsClientAuth = false;
			tlsVerify = false;
			certFingerprints = null;
			keyFingerprints = null;
			tlsKey = null;
			tlsCertificate = "";
		}

		// Codes "1", "2" and "3" become NONE, EVEN and ODD; any other trimmed value is kept as
		// stored.
		if (parity.equals("1"))
			parity = "NONE";
		else if (parity.equals("2"))
			parity = "EVEN";
		else if (parity.equals("3"))
			parity = "ODD";

		// A stored 1 means 7 data bits; every other value, including 0, becomes 8.
		if (dataBits == 1)
			dataBits = 7;
		else
			dataBits = 8;

		// Needs CDadosCarregados.connectionPool to be set, since its clientVersion is read here.
		scannerCode = CDadosCarregados.connectionPool.clientVersion;
		version = "V5.0.0 2021-10-01";
		sequence = CUtil.StringToInt(CDadosCarregados.terminalCode);
		model = CDadosCarregados.productCode;

		return "";
	}
}
