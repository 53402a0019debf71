// Stand-in for the maker's sync server (MIS Communicator), which cannot be had: one process that listens on
// 127.0.0.1 only, on the port of its settings file, and answers what the app's ServerConnection and
// SyncConnection send (see their class comments for the framing and the message codes):
//  - the login: challenge/response with HMAC-SHA256 against the master password of the settings
//    (only unencrypted sessions, SYNENC = 0; AES or TLS sessions are refused);
//  - the file exchange of a sync, with a folder per terminal (the terminal number the app logs in with):
//    <root>/<terminal>/in receives what the app uploads, <root>/<terminal>/out holds what waits for it
//    (each file is removed once the app confirmed it); "processing" leaves the uploads as they are;
//  - SQL query messages (19 open, 13 query) answered from one SQLite file (org.xerial:sqlite-jdbc);
//  - the server time (32), and the requests PING, INFO and FILEINFO; licence requests (VALUE) are refused,
//    the rest answers "not supported".
// Start (from the project folder):  java -cp <sqlite-jdbc jar> stubs/server/SyncServer.java [settings file]
// (stubs/server/run does that). It prints "listening on 127.0.0.1:<port>" when ready (port=0 picks a free port).
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SyncServer {

	static final String TAB = "\b";
	static final String COLUMN = "\u0005";

	final String masterPassword;
	final File root;
	final String databasePath;
	final SecureRandom random = new SecureRandom();
	Connection database = null;

	SyncServer(Properties settings) {
		masterPassword = settings.getProperty("masterPassword", "");
		root = new File(settings.getProperty("root", "target/sync-server"));
		databasePath = settings.getProperty("database", new File(root, "server.db").getPath());
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		File file = new File(args.length > 0 ? args[0] : "stubs/server/sync-server.properties");
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		SyncServer server = new SyncServer(settings);
		ServerSocket listener = new ServerSocket(Integer.parseInt(settings.getProperty("port", "0").trim()), 50,
				InetAddress.getByName("127.0.0.1"));
		System.out.println("SyncServer listening on 127.0.0.1:" + listener.getLocalPort() + " (files in " + server.root.getAbsolutePath() + ")");
		System.out.flush();
		while (true) {
			final Socket socket = listener.accept();
			new Thread(() -> server.serve(socket)).start();
		}
	}

	/** One connection: messages are handled in order until the client ends the session or goes away. */
	void serve(Socket socket) {
		Session session = new Session(socket);
		try {
			while (session.read()) {
				if (!handle(session))
					break;
			}
		}
		catch (Exception ex) {
			log("connection error: " + ex);
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException ex) {
			}
		}
	}

	boolean handle(Session s) throws Exception {
		String text = s.text();
		switch (s.code) {
			case "96":		// ping
				return true;
			case "97":		// the client reports an error
				log("terminal " + s.terminal + " reports: " + text);
				return true;
			case "16":		// session end
				return true;
			case "90":		// transaction complete
			case "02":		// the client ends a login whose answer it refused
				return false;
			case "32":		// server time
				s.send("33", now());
				return true;
			case "01":
				return login(s, new String(s.payload, StandardCharsets.ISO_8859_1));
		}
		if (s.terminal == null) {
			s.send("37", "Not logged in!");
			return false;
		}
		switch (s.code) {
			case "07":		// sync begin
				s.folder("in");
				s.folder("out");
				log("terminal " + s.terminal + " synchronizes: " + text.replace(TAB, " | "));
				s.send("06", "OK");
				return true;
			case "08":		// process: the uploads stay in the terminal's "in" folder
				s.send("06", "OK");
				return true;
			case "03":		// a file from the client follows
				receiveFile(s, text.split(TAB, -1));
				return true;
			case "09":		// the client asks for a file
				sendFile(s, text);
				return true;
			case "11":
				s.send("18", request(s, text.split(TAB, -1)));
				return true;
			case "19":		// open a data source: there is one, the SQLite file
				s.send("12", openDatabase());
				return true;
			case "13":
				query(s, text);
				return true;
			default:
				s.send("37", "Message " + s.code + " is not supported by this server!");
				return true;
		}
	}

	boolean login(Session s, String text) throws Exception {
		String[] f = text.split(TAB, -1);
		if (s.challenge == null) {
			// First round: "\b4\b<encryption>\b<nonce>"
			if (f.length < 4 || !f[2].equals("0")) {
				s.send("02", "NOTOKOnly unencrypted sessions are supported by this server!");
				return false;
			}
			byte[] challenge = new byte[32];
			random.nextBytes(challenge);
			s.challenge = hex(challenge);
			s.send("02", "OK" + hmac(unhex(f[3])) + s.challenge);
			return true;
		}
		// Second round: "\b4\b<scannerCode>\b<terminal>\b<model>\b<version>\b<answer>\b2\b<timeout>\b<turnaround>\b"
		if (f.length < 7 || !f[6].equalsIgnoreCase(hmac(unhex(s.challenge)))) {
			log("login refused (wrong master password)");
			s.send("02", "NOTOKInvalid password!");
			return false;
		}
		s.terminal = f[3].trim().equals("") ? "0" : f[3].trim();
		log("terminal " + s.terminal + " logged in (code " + f[2] + ", model " + f[4] + ")");
		s.send("02", "OK");
		return true;
	}

	void receiveFile(Session s, String[] header) throws Exception {
		String name = new File(header[0]).getName();
		boolean append = header.length > 2 && header[2].equals("1");
		File target = new File(s.folder("in"), name);
		File temp = new File(target.getPath() + ".part");
		s.send("06", "OK");
		int packets = 0;
		try (OutputStream out = new FileOutputStream(temp)) {
			while (s.read() && s.code.equals("04")) {
				out.write(s.payload);
				packets++;
			}
		}
		if (!s.code.equals("05") || Integer.parseInt(s.text().trim()) != packets) {
			temp.delete();
			s.send("37", "Error receiving file " + name + "!");
			return;
		}
		if (append && target.exists()) {
			try (OutputStream out = new FileOutputStream(target, true)) {
				out.write(java.nio.file.Files.readAllBytes(temp.toPath()));
			}
			temp.delete();
		}
		else {
			target.delete();
			temp.renameTo(target);
		}
		log("terminal " + s.terminal + " sent " + name + " (" + target.length() + " bytes)");
		s.send("06", "OK");
	}

	void sendFile(Session s, String name) throws Exception {
		File file = null;
		if (name.equals("")) {
			File[] waiting = s.folder("out").listFiles(File::isFile);
			if (waiting != null && waiting.length > 0) {
				Arrays.sort(waiting);
				file = waiting[0];
			}
		}
		else {
			file = new File(s.folder("out"), new File(name).getName());
		}
		if (file == null || !file.isFile()) {
			s.send("10", "");
			return;
		}
		byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
		s.send("03", file.getName() + TAB + data.length);
		int packets = 0;
		for (int i = 0; i < data.length; i += 1000) {
			s.sendBytes("04", Arrays.copyOfRange(data, i, Math.min(data.length, i + 1000)));
			packets++;
		}
		s.send("05", String.valueOf(packets));
		if (s.read() && s.code.equals("06")) {
			file.delete();
			log("terminal " + s.terminal + " received " + file.getName());
		}
		else
			log("terminal " + s.terminal + " did not confirm " + file.getName());
	}

	String request(Session s, String[] f) {
		File out = s.folder("out");
		String[] waiting = out.list((dir, n) -> new File(dir, n).isFile());
		int count = waiting == null ? 0 : waiting.length;
		switch (f[0]) {
			case "PING":
				return "OK" + TAB + count;
			case "INFO":
				return "OK" + TAB + "SyncServer (stub)" + TAB + "1.0" + TAB + now() + TAB + count;
			case "FILEINFO":
				File file = new File(out, new File(f.length > 1 ? f[1] : "").getName());
				if (!file.isFile())
					return "NOTOKFile not found!";
				return "OK" + TAB + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())) + TAB + file.length();
			case "VALUE":
				log("terminal " + s.terminal + " asked for licences: refused");
				return "NOTOKLicence requests are refused by this server!";
			default:
				return "NOTOKRequest " + f[0] + " is not supported by this server!";
		}
	}

	synchronized String openDatabase() {
		try {
			if (database == null) {
				new File(databasePath).getAbsoluteFile().getParentFile().mkdirs();
				database = DriverManager.getConnection("jdbc:sqlite:" + databasePath);
			}
			return "OK";
		}
		catch (Exception ex) {
			return "NOTOK" + ex.getMessage();
		}
	}

	void query(Session s, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		String header = "";
		synchronized (this) {
			try {
				if (database == null && !openDatabase().equals("OK"))
					throw new Exception("Unable to open " + databasePath);
				try (Statement statement = database.createStatement()) {
					if (statement.execute(sql)) {
						ResultSet result = statement.getResultSet();
						ResultSetMetaData meta = result.getMetaData();
						StringBuilder names = new StringBuilder();
						for (int i = 1; i <= meta.getColumnCount(); i++)
							names.append(i > 1 ? COLUMN : "").append(meta.getColumnName(i));
						header = names.toString();
						while (result.next()) {
							StringBuilder row = new StringBuilder();
							for (int i = 1; i <= meta.getColumnCount(); i++) {
								String value = result.getString(i);
								row.append(i > 1 ? COLUMN : "").append(value == null ? "" : value);
							}
							rows.add(row.toString());
						}
					}
				}
			}
			catch (Exception ex) {
				s.send("15", "NOTOK" + ex.getMessage());
				return;
			}
		}
		s.send("15", "OK" + rows.size());
		s.send("14", header);
		for (String row : rows)
			s.send("14", row);
		s.send("17", "");
	}

	String hmac(byte[] data) throws Exception {
		byte[] key = masterPassword.getBytes(StandardCharsets.UTF_8);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
		return hex(mac.doFinal(data));
	}

	static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	static byte[] unhex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return data;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void log(String text) {
		System.out.println("SyncServer: " + text);
		System.out.flush();
	}

	/** A client connection: reads and writes frames (0x16, 2-digit code, length, payload, 0x17). */
	class Session {
		final InputStream in;
		final OutputStream out;
		String code = "";
		byte[] payload = new byte[0];
		String challenge = null;
		String terminal = null;

		Session(Socket socket) {
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			}
			catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}

		File folder(String name) {
			File f = new File(new File(root, terminal), name);
			f.mkdirs();
			return f;
		}

		String text() {
			return new String(payload, StandardCharsets.UTF_8);
		}

		boolean read() throws IOException {
			int b;
			do {
				b = in.read();
				if (b < 0)
					return false;
			} while (b != 0x16);
			code = new String(readFully(2), StandardCharsets.ISO_8859_1);
			byte[] first = readFully(1);
			String length = first[0] == 5 ? new String(readFully(9), StandardCharsets.ISO_8859_1)
					: new String(first, StandardCharsets.ISO_8859_1) + new String(readFully(3), StandardCharsets.ISO_8859_1);
			payload = readFully(Integer.parseInt(length.trim()));
			do {
				b = in.read();
				if (b < 0)
					return false;
			} while (b != 0x17);
			return true;
		}

		byte[] readFully(int count) throws IOException {
			byte[] data = new byte[count];
			int done = 0;
			while (done < count) {
				int n = in.read(data, done, count - done);
				if (n < 0)
					throw new IOException("connection closed");
				done += n;
			}
			return data;
		}

		void send(String replyCode, String text) throws IOException {
			sendBytes(replyCode, text.getBytes(StandardCharsets.UTF_8));
		}

		synchronized void sendBytes(String replyCode, byte[] data) throws IOException {
			String length = data.length < 10000 ? String.format("%04d", data.length) : "\u0005" + String.format("%09d", data.length);
			out.write(0x16);
			out.write((replyCode + length).getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			out.write(0x17);
			out.flush();
		}
	}
}
