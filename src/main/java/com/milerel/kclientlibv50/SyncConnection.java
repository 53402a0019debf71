package com.milerel.kclientlibv50;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The file exchange of a synchronization with the sync server (MIS Communicator), and the single requests
 * that scripts send through the same connection (DbSession). It reuses ServerConnection's framing
 * (0x16, two-digit code, length, payload, 0x17), its login (challenge/response against the master password),
 * its optional AES payload encryption and its handling of server pings (96) and waits (99).
 *
 * A synchronization uploads every file of ToPC (deleting each one the server confirmed), lets the server
 * process them, then downloads every file that waits for this terminal into ToPDA (.KZP projects, .KDF data
 * files, '#' files...), each written to a temporary file first and renamed when complete.
 *
 * Message codes of the file exchange. They are not ServerConnection's; they were chosen next to its codes
 * (04/05 data and data end, 06 OK, 37 error, 16/90 end of session) and the stub server in stubs/server
 * answers them. Text fields are separated by '\b'.
 *   07 SYNC_BEGIN   C->S  scannerCode \b terminal \b userParam \b reconnect \b fileCount      -> 06 "OK" | 37 error
 *   03 FILE_HEADER  C->S  name \b size \b append(0|1) \b compression \b cryptMode             -> 06 "OK" | 37 error
 *   04 DATA         both  up to 1000 bytes of the file (not answered)
 *   05 DATA_END     both  number of 04 packets sent                                          -> 06 "OK" | 37 error
 *   08 PROCESS      C->S  syncFlags; the server works (sending 96/99 meanwhile)               -> 06 "OK" | 37 error
 *   09 GET_FILE     C->S  name, or "" for the next file waiting for this terminal
 *                   S->C  03 name \b size, 04 x n, 05 n (the client answers 06 "OK" | 37 error, and the server
 *                         then drops its copy), or 10 when there is no (such) file
 *   11 REQUEST      C->S  operation \b argument...                                           -> 18 "OK" \b value... | 18 "NOTOK" message
 *                   operations: PING, INFO, VALUE (licence list), CREDENTIALS, COMMAND, UPDATE, LOOKUP,
 *                   RECORD, SEND, FILEINFO
 *   16 then 90      end of session (ServerConnection.endSession)
 * Every method returns 0 when successful, otherwise an error code with the reason in 'message'.
 */
public class SyncConnection {

	public static String charsetName = "";

	static final String FILE_HEADER = "03";
	static final String DATA = "04";
	static final String DATA_END = "05";
	static final String ANSWER_OK = "06";
	static final String SYNC_BEGIN = "07";
	static final String PROCESS = "08";
	static final String GET_FILE = "09";
	static final String NO_MORE_FILES = "10";
	static final String REQUEST = "11";
	static final String REQUEST_ANSWER = "18";
	static final String ANSWER_ERROR = "37";
	static final int PACKET_SIZE = 1000;
	static final String TAB = String.valueOf('\b');

	String message = "";
	DbSession session;
	FormDefinition settings;
	String toPdaDir;
	String toPcDir;
	String syncFlags;
	boolean showProgress;
	String userParam;
	ServerConnection link = new ServerConnection();
	String[] replyFields = new String[0];
	String receivedName = "";

	public SyncConnection(DbSession session, FormDefinition settings, String toPdaDir, String toPcDir, String syncFlags,
			boolean showProgress, String userParam)
	{
		this.session = session;
		this.settings = settings;
		this.toPdaDir = toPdaDir;
		this.toPcDir = toPcDir;
		this.syncFlags = syncFlags == null ? "" : syncFlags;
		this.showProgress = showProgress;
		this.userParam = userParam == null ? "" : userParam;
	}


	/** Uploads all of ToPC, lets the server process it, and downloads what waits for this terminal into ToPDA. */
	public int synchronize(int reconnect)
	{
		int result = open();
		if(result != 0)
			return result;
		ArrayList<File> files = new ArrayList<File>();
		File[] list = new File(toPcDir).listFiles();
		if(list != null)
			for(File file : list)
				if(file.isFile())
					files.add(file);

		status("Connected to " + settings.server + ", sending " + CUtil.intToString(files.size()) + " file(s)...");
		if(!link.sendMessage(SYNC_BEGIN, settings.scannerCode + TAB + CUtil.LongToString(settings.sequence) + TAB
				+ userParam + TAB + CUtil.intToString(reconnect) + TAB + CUtil.intToString(files.size()), 1))
			return fail(20, "Error sending synchronization request!");
		result = readAnswer(21);
		if(result != 0)
			return fail(result, message);

		for(int i = 0; i < files.size(); i++)
		{
			File file = files.get(i);
			status("Sending " + file.getName() + "...");
			progress(i * 100 / files.size());
			try
			{
				InputStream in = new FileInputStream(file);
				result = sendData(file.getName(), in, file.length(), false, 0, 0);
				in.close();
			}
			catch(Exception ex)
			{
				return fail(30, "Error reading file \"" + file.getPath() + "\"!\r\n" + ex.getMessage());
			}
			if(result != 0)
				return fail(result, message);
			// Sent files are removed: data files are appended to, so a leftover would be sent twice
			file.delete();
		}
		progress(100);

		status("Server processing...");
		if(!link.sendMessage(PROCESS, syncFlags, 1))
			return fail(40, "Error sending process request!");
		result = readAnswer(41);
		if(result != 0)
			return fail(result, message);

		int count = 0;
		while(true)
		{
			result = receiveFile("", "", false);
			if(result < 0)
				break;
			if(result != 0)
				return fail(result, message);
			status("Received " + receivedName);
			count++;
		}
		status("Received " + CUtil.intToString(count) + " file(s).");
		link.endSession();
		return 0;
	}


	/** Sends one local file under a remote name, compressed with the given algorithm (0 = none). */
	public int uploadFile(String remoteFile, String localPath, int compression)
	{
		int result = open();
		if(result != 0)
			return result;
		String path = localPath;
		if(compression != 0)
		{
			path = localPath + ".LZM";
			String error = CUtil.zipFile(compression, localPath, path);
			if(!error.equals(""))
			{
				new File(path).delete();
				return fail(31, "Error compressing file!\r\n" + error);
			}
		}
		status("Sending " + remoteFile + "...");
		try
		{
			InputStream in = new FileInputStream(path);
			result = sendData(remoteFile, in, new File(path).length(), false, compression, 0);
			in.close();
		}
		catch(Exception ex)
		{
			result = 30;
			message = "Error reading file \"" + path + "\"!\r\n" + ex.getMessage();
		}
		if(compression != 0)
			new File(path).delete();
		if(result != 0)
			return fail(result, message);
		link.endSession();
		return 0;
	}


	/** Writes (or appends) the given text to a file on the server. */
	public int sendItem(String file, String contents, int cryptMode, boolean append)
	{
		int result = open();
		if(result != 0)
			return result;
		byte[] data = CUtil.toUtf8Bytes(contents);
		status("Sending " + file + "...");
		result = sendData(file, new ByteArrayInputStream(data), data.length, append, 0, cryptMode);
		if(result != 0)
			return fail(result, message);
		link.endSession();
		return 0;
	}


	/** Fetches a file from the server into a local file (ToPDA when no local path is given). */
	public int receiveItem(String file, String localPath, int cryptMode, boolean append)
	{
		int result = open();
		if(result != 0)
			return result;
		status("Receiving " + file + "...");
		result = receiveFile(file, localPath, append);
		if(result < 0)
			return fail(60, "File \"" + file + "\" not found on the server!");
		if(result != 0)
			return fail(result, message);
		link.endSession();
		return 0;
	}


	/** Asks the server whether files wait for this terminal. */
	public int ping(FlagHolder filesWaiting)
	{
		int result = request("PING", new String[0], 1);
		if(result == 0)
			filesWaiting.value = CUtil.StringToInt(replyFields[0]) > 0;
		return result;
	}


	/** Asks the server for a value (the licences it holds for this terminal). */
	public int requestValue(String request, TextValue value)
	{
		int result = request("VALUE", new String[] { request }, 1);
		if(result == 0)
			value.text = replyFields[0];
		return result;
	}


	/** Validates domain credentials on the server; answers the password length the domain requires. */
	public int validateCredentials(String domain, String user, String password, IndexHolder passwordLength)
	{
		int result = request("CREDENTIALS", new String[] { domain, user, password }, 1);
		if(result == 0)
			passwordLength.index = CUtil.StringToInt(replyFields[0]);
		return result;
	}


	/** Reads the server's name, version and date-time, and the number of files waiting for this terminal. */
	public int readRemoteInfo(TextValue name, TextValue version, TextValue dateTime, IndexHolder filesWaiting)
	{
		int result = request("INFO", new String[0], 4);
		if(result == 0)
		{
			name.text = replyFields[0];
			version.text = replyFields[1];
			dateTime.text = replyFields[2];
			filesWaiting.index = CUtil.StringToInt(replyFields[3]);
		}
		return result;
	}


	/** Runs a command on one of the server's data sources. */
	public int fetchRecord(String object, String password, int sourceType, String user, String source, String database,
			String id, String sql, int dbmsCode, boolean rowVersion, int timeout, TextValue databaseValue,
			TextValue objectValue, IndexHolder rows, TextValue serverValue)
	{
		int result = request("COMMAND", new String[] { object, password, CUtil.intToString(sourceType), user, source,
				CUtil.encryptText(database, charsetName, true), id, sql, CUtil.intToString(dbmsCode), rowVersion ? "1" : "0",
				CUtil.intToString(timeout) }, 4);
		if(result == 0)
		{
			databaseValue.text = replyFields[0];
			objectValue.text = replyFields[1];
			rows.index = CUtil.StringToInt(replyFields[2]);
			serverValue.text = replyFields[3];
		}
		return result;
	}


	/** Updates records of a server table; answers the number of records changed. */
	public int setRemoteFlag(String object, String table, String where, String password, IndexHolder rows)
	{
		int result = request("UPDATE", new String[] { object, table, where, password }, 1);
		if(result == 0)
			rows.index = CUtil.StringToInt(replyFields[0]);
		return result;
	}


	/** Looks up a value on the server. */
	public int queryValue(String object, TextValue value, IndexHolder rows)
	{
		int result = request("LOOKUP", new String[] { object }, 2);
		if(result == 0)
		{
			value.text = replyFields[0];
			rows.index = CUtil.StringToInt(replyFields[1]);
		}
		return result;
	}


	/** Reads a record of a server table: up to eight name/value pairs, and the name of a ninth field. */
	public int readRecordFields(String object, String table, TextValue name1, TextValue value1, TextValue name2,
			TextValue value2, TextValue name3, TextValue value3, TextValue name4, TextValue value4, TextValue name5,
			TextValue value5, TextValue name6, TextValue value6, TextValue name7, TextValue value7, TextValue name8,
			TextValue value8, TextValue name9)
	{
		int result = request("RECORD", new String[] { object, table }, 17);
		if(result == 0)
		{
			TextValue[] values = { name1, value1, name2, value2, name3, value3, name4, value4, name5, value5,
				name6, value6, name7, value7, name8, value8, name9 };
			for(int i = 0; i < values.length; i++)
				values[i].text = replyFields[i];
		}
		return result;
	}


	/** Sends a record to a server table: sixteen fields with their "write only" flags, and a seventeenth name. */
	public int sendRecord(String object, String table, boolean waitAnswer, String name1, boolean writeOnly1,
			String name2, boolean writeOnly2, String name3, boolean writeOnly3, String name4, boolean writeOnly4,
			String name5, boolean writeOnly5, String name6, boolean writeOnly6, String name7, boolean writeOnly7,
			String name8, boolean writeOnly8, String name9, boolean writeOnly9, String name10, boolean writeOnly10,
			String name11, boolean writeOnly11, String name12, boolean writeOnly12, String name13, boolean writeOnly13,
			String name14, boolean writeOnly14, String name15, boolean writeOnly15, String name16, boolean writeOnly16,
			String name17)
	{
		String[] names = { name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12,
			name13, name14, name15, name16 };
		boolean[] flags = { writeOnly1, writeOnly2, writeOnly3, writeOnly4, writeOnly5, writeOnly6, writeOnly7,
			writeOnly8, writeOnly9, writeOnly10, writeOnly11, writeOnly12, writeOnly13, writeOnly14, writeOnly15,
			writeOnly16 };
		String[] args = new String[36];
		args[0] = object;
		args[1] = table;
		args[2] = waitAnswer ? "1" : "0";
		for(int i = 0; i < 16; i++)
		{
			args[3 + 2 * i] = names[i];
			args[4 + 2 * i] = flags[i] ? "1" : "0";
		}
		args[35] = name17;
		return request("SEND", args, 0);
	}


	/** Reads the size and date of a file on the server. */
	public int queryFileInfo(String file, boolean waitAnswer, TextValue dateTime, IndexHolder size)
	{
		int result = request("FILEINFO", new String[] { file, waitAnswer ? "1" : "0" }, 2);
		if(result == 0)
		{
			dateTime.text = replyFields[0];
			size.index = CUtil.StringToInt(replyFields[1]);
		}
		return result;
	}


	int open()
	{
		message = "";
		if(settings.ipType != 3 && settings.ipType != 4)
		{
			message = "Connection type not supported!";
			return 1;
		}
		link.settings = settings;
		int result = link.authenticate(settings.turnaroundTime, settings.ipType == 4);
		if(result != 0)
		{
			message = link.lastError;
			return result;
		}
		link.connected = true;
		return 0;
	}


	int request(String operation, String[] args, int fieldCount)
	{
		int result = open();
		if(result != 0)
			return result;
		StringBuilder body = new StringBuilder(operation);
		for(String arg : args)
			body.append(TAB).append(arg == null ? "" : arg);
		if(!link.sendMessage(REQUEST, body.toString(), 1))
			return fail(70, "Error sending request to server!");
		if(!link.receiveReply())
			return fail(71, "Didn't receive answer from server!");
		if(!link.replyCode.equals(REQUEST_ANSWER))
			return fail(72, "Invalid answer received from server!");
		String reply = replyText();
		if(!reply.startsWith("OK"))
			return fail(73, reply.startsWith("NOTOK") ? reply.substring(5) : reply);
		String[] fields = reply.split(TAB, -1);
		replyFields = new String[Math.max(fieldCount, fields.length - 1)];
		for(int i = 0; i < replyFields.length; i++)
			replyFields[i] = i + 1 < fields.length ? fields[i + 1] : "";
		link.endSession();
		return 0;
	}


	int sendData(String name, InputStream in, long size, boolean append, int compression, int cryptMode)
	{
		if(!link.sendMessage(FILE_HEADER, name + TAB + CUtil.LongToString(size) + TAB + (append ? "1" : "0") + TAB
				+ CUtil.intToString(compression) + TAB + CUtil.intToString(cryptMode), 1))
			return fail(32, "Error sending file header!");
		int result = readAnswer(33);
		if(result != 0)
			return result;
		byte[] packet = new byte[PACKET_SIZE];
		int packets = 0;
		try
		{
			int length = in.read(packet, 0, PACKET_SIZE);
			while(length > 0)
			{
				if(!link.sendPacket(DATA, packet, length, settings.turnaroundTime))
				{
					message = "Error sending data to server!";
					return 35;
				}
				packets++;
				length = in.read(packet, 0, PACKET_SIZE);
			}
		}
		catch(Exception ex)
		{
			message = "Error reading data to send!\r\n" + ex.getMessage();
			return 30;
		}
		if(!link.sendMessage(DATA_END, CUtil.intToString(packets), 1))
		{
			message = "Error sending data to server!";
			return 35;
		}
		return readAnswer(36);
	}


	/** Returns 0 when a file was received, -1 when the server has no (such) file, otherwise an error. */
	int receiveFile(String name, String localPath, boolean append)
	{
		if(!link.sendMessage(GET_FILE, name, 1))
		{
			message = "Error sending file request!";
			return 50;
		}
		if(!link.receiveReply())
		{
			message = "Didn't receive answer from server!";
			return 51;
		}
		if(link.replyCode.equals(NO_MORE_FILES))
			return -1;
		if(!link.replyCode.equals(FILE_HEADER))
		{
			message = "Invalid answer received from server!";
			return 52;
		}
		String[] header = replyText().split(TAB, -1);
		receivedName = new File(header[0]).getName();
		File target = new File(localPath.equals("") ? CUtil.withTrailingSeparator(toPdaDir, false) + receivedName : localPath);
		File temp = new File(target.getPath() + ".part");
		int packets = 0;
		try
		{
			FileOutputStream out = new FileOutputStream(temp);
			while(link.receiveReply() && link.replyCode.equals(DATA))
			{
				out.write(link.receiveBuffer, 0, link.receivedLength);
				packets++;
			}
			out.close();
			if(!link.replyCode.equals(DATA_END) || CUtil.StringToInt(replyText()) != packets)
			{
				temp.delete();
				message = "Error receiving file \"" + receivedName + "\" from server!";
				return 53;
			}
			if(append)
			{
				FileOutputStream appendOut = new FileOutputStream(target, true);
				FileInputStream in = new FileInputStream(temp);
				byte[] buffer = new byte[PACKET_SIZE];
				for(int length = in.read(buffer); length > 0; length = in.read(buffer))
					appendOut.write(buffer, 0, length);
				in.close();
				appendOut.close();
				temp.delete();
			}
			else
			{
				target.delete();
				if(!temp.renameTo(target))
				{
					message = "Error renaming file \"" + temp.getPath() + "\" to \"" + target.getPath() + "\"!";
					return 54;
				}
			}
		}
		catch(Exception ex)
		{
			temp.delete();
			message = "Error writing file \"" + target.getPath() + "\"!\r\n" + ex.getMessage();
			return 55;
		}
		if(!link.sendMessage(ANSWER_OK, "OK", 1))
		{
			message = "Error sending confirmation to server!";
			return 56;
		}
		return 0;
	}


	int readAnswer(int errorCode)
	{
		if(!link.receiveReply())
		{
			message = "Didn't receive answer from server!";
			return errorCode;
		}
		if(link.replyCode.equals(ANSWER_OK))
			return 0;
		message = link.replyCode.equals(ANSWER_ERROR) ? replyText() : "Invalid answer received from server!";
		return errorCode + 1;
	}


	String replyText()
	{
		return new String(link.receiveBuffer, 0, link.receivedLength, StandardCharsets.UTF_8);
	}


	int fail(int errorCode, String text)
	{
		message = text;
		if(link.connected)
			link.sendMessage("97", text, 1);
		link.disconnect();
		return errorCode;
	}


	void status(String text)
	{
		if(showProgress && session != null)
			session.setStatus(1, text);
	}


	void progress(int percent)
	{
		if(showProgress && session != null)
			session.setProgress(percent);
	}
}
