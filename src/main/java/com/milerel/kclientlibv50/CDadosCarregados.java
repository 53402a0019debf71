package com.milerel.kclientlibv50;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import android_serialport_api.SerialPort;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.milerel.external.kclientv50.KExternalEventsHandler;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalScannerAPI;

import dalvik.system.DexClassLoader;

import ftp.FtpClient;
import imap.MailboxConnection;
import navigation.NavigationClient;
import smtp.SmtpClient;
import android.app.Application;
import support.DexInstaller;

import java.io.File;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CDadosCarregados extends Application {

  public static int dialogTheme = 0;

  public static String keyLabelR = "";
  public static String keyLabelS = "";
  public static String keyLabelT = "";
  public static String keyLabelU = "";
  public static String keyOk = "OK";
  public static String keyCancel = "Cancel";
  public static String keySpace = "Space";
  public static String keyCapsLock = "Caps Lock";
  public static String keyShift = "Shift";
  public static String keyClear = "Clear";
  public static String keyEnter = "Enter";
  public static ExternalModule scannerModule;
  public static boolean enabled = true;
  public static String lastText;
  public static String currentValue;
  public static String currentText;
  public static boolean flagCy;
  public static boolean flagCsys;
  public static final String K_VERSION = "V5.0.0 2021-10-01";
  public static boolean cancelFlag;
  public static boolean inDialog;
  public static String outputPath;
  public static int retryCount;
  public static int maxRetries;
  public static String tempFilePath;
  public static boolean silentMode;
  public static String statusText;
  public static AtomicInteger resultCode = new AtomicInteger(0);
  public static int resultIndex;
  public static int resultCount;
  public static String lastErrorText;
  public static int selectedIndex;
  public static int scrollPosition;
  public static String licenseKey;
  public static int cursorPosition;
  public static String selectedText;
  public static float textScale;
  public static ConnectionPool connectionPool;
  public static com.google.firebase.messaging.u_2 messagingHelper;
  public static String sessionName;
  public static PageActionCache pageActionCache = new PageActionCache();
  public static int displayMode = 2;
  public static boolean demoMode;
  public static final String STX = String.valueOf(((char) 2));
  public static final String EOT = String.valueOf(((char) 4));
  public static final String ENQ = String.valueOf(((char) 5));
  public static boolean isInitDone = false;
  public static String pendingMessage = "";
  public static String dbKey = "";
  public static String statusLog = "";
  public static final AtomicInteger requestCounter = new AtomicInteger(0);
  public static boolean ready = true;
  public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  public final static BluetoothSocket fds[] = new BluetoothSocket[40];
  public static final SerialPort serialPorts[] = new SerialPort[40];
  public static AtomicInteger activeSockets = new AtomicInteger(0);
  public static AtomicInteger activeSerial = new AtomicInteger(0);
  public static volatile Intent pendingIntent = null;
  public static volatile boolean pendingFlag = false;
  public static volatile boolean intentHandled = false;
  public static volatile int pendingAction = 0;
  public static volatile Uri pendingUri = null;
  public static volatile ArrayList<Uri> pendingUris = null;
  public static volatile int pendingCount = 0;
  public static volatile KClientDlg clientDialog = null;
  public static volatile CMyFormDlg currentForm = null;
  public static volatile CMyFormDlg activeForm = null;
  public static volatile ClientPresentation clientPresentation = null;
  public static MotionEvent lastTouchEvent = null;
  public static String lastKeyText = "";
  public static int[] keyCodes = null;
  public static volatile int lastKeyCode = 0;
  public static volatile String deviceId = "";
  public static Activity m_androidMainActivity = null;
  public static volatile String eventsDir = "";
  public static long startTime = 0;
  public static int frameCount = 0;
  public static volatile JsEvaluator jsEvaluator = null;
  public static boolean flagJS = false;
  public static boolean jsActive = false;
  public static int jsCounter = 0;
  public static String cbdConfig;
  public static String attachedProjectNames = "";
  public static boolean sessionOpen;
  public static PowerManager.WakeLock wakeLock = null;
  public static Object monitorLock = new Object();
  static Object[] jobSlots;
  public static int navBarHeight(Activity activity, int orientation) {
    if (hasNavBar(activity)) {
      Resources resources = activity.getResources();
      if (!isSmallTablet(activity, orientation)) {
        int resourceId;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          resourceId = resources.getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android");
        } else {
          resourceId = resources.getIdentifier(
            "navigation_bar_height_landscape",
            "dimen",
            "android");
        }
        if (resourceId > 0) {
          return activity.getResources().getDimensionPixelSize(resourceId);
        }
      }
    }
    return 0;
  }

  public static int navBarWidth(Activity activity, int orientation) {
    if (hasNavBar(activity)) {
      Resources resources = activity.getResources();
      if (isSmallTablet(activity, orientation)) {
        int resourceId = resources.getIdentifier(
          "navigation_bar_width",
          "dimen",
          "android");
        if (resourceId > 0) {
          return activity.getResources().getDimensionPixelSize(resourceId);
        }       }
    }
    return 0;
  }

  public static boolean hasNavBar(Activity activity) {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getRealMetrics(metrics);
    int realHeight = metrics.heightPixels;
    int realWidth = metrics.widthPixels;
    display.getMetrics(metrics);
    int height = metrics.heightPixels;
    int width = metrics.widthPixels;
    return realWidth > width || realHeight > height;
  }

  public static boolean isSmallTablet(Context context, int orientation) {
    if (orientation != Configuration.ORIENTATION_LANDSCAPE) return false;
    Configuration configuration = context.getResources().getConfiguration();
    return configuration.smallestScreenWidthDp <600 && configuration.smallestScreenWidthDp != 0;
  }

  public static void pauseApp(Context context) {
    if (scannerController != null) {
      scannerController.release();
    }
    if (scannerManager != null) {
      scannerManager.suspend();
    }
    if (unitechScanner != null) {
      unitechScanner.disconnect();
    }
    if (scannerClient.isInitialized()) {
      scannerClient.unbind(context);
    }
    for (CMyFormDlg dialog = currentForm; dialog != null; dialog = dialog.owner) {
      if (dialog.optionX25) {
        ScriptCommands commands = new ScriptCommands(dialog.uiHandler, dialog);
        commands.running = false;
        commands.executeInThread(dialog.pageId, -2, "X25");
      }
    }
    for (KExternalEventsHandler extHandler : externalHandlers) {
      extHandler.onAppPaused(context);
    }
  }

  public static void resumeApp(Context context) {
    if (scannerController != null) {
      scannerController.reconnect();
    }
    if (scannerManager != null) {
      scannerManager.resume();
    }
    if (unitechScanner != null) {
      unitechScanner.startListening();
    }
    if (scannerClient.isInitialized()) {
      scannerClient.bind(context);
    }
    for (CMyFormDlg dialog = currentForm; dialog != null; dialog = dialog.owner) {
      if (dialog.optionX26) {
        ScriptCommands commands = new ScriptCommands(dialog.uiHandler, dialog);
        commands.running = false;
        commands.executeInThread(dialog.pageId, -2, "X26");
      }
    }
    for (KExternalEventsHandler extHandler : externalHandlers) {
      extHandler.onAppResumed(context);
    }
  }

  public static HashMap<String, DexClassLoader> classLoaders = new HashMap<String, DexClassLoader>();
  public static HashMap<String, Boolean> loadedFlags = new HashMap<String, Boolean>();
  public static ArrayList<KExternalEventsHandler> externalHandlers = new ArrayList<KExternalEventsHandler>();
  public static boolean externalReady = false;
  public static void connectGoogleApi(Context context) {
    if (googleApiClient != null) return;
    googleApiClient = new GoogleApiClient.Builder(context).addApiIfAvailable(ActivityRecognition.API).build();
    ConnectionResult result = googleApiClient.blockingConnect(10, TimeUnit.SECONDS);
    if (!result.isSuccess()) {
      googleApiClient = null;
    }
  }
  public static void resetErrorContext(ConfigValue ctx) {
    if (ctx == null) return;
    ctx.code = 0;
    ctx.label = "";
    ctx.value = "";
    ctx.index = 0;
  }
  public static void clearCacheFiles(Context context) {
    File cacheDir = new File(CUtil.withTrailingSeparator(context.getCacheDir().getAbsolutePath(), false) + "KSHAREK");
    File[] files = cacheDir.listFiles();
    if (files == null) return;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) continue;
      files[i].delete();
    }
  }
  public static final double PI = Math.atan2(0.0, -1.0);
  public static volatile IndexHolder statusHolder = new IndexHolder(0);
  public static int pageIndex = 0;
  public static int pageCount = 0;
  public static String currentTable = "";
  public static String currentField = "";
  public static String currentFilter = "";
  public static boolean filterActive = false;
  public static String currentOrder = "";
  public static File tempCacheDir = null;
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  static String getErrorText(int code) {
    if (code < 0 || code >= 25) return "";
    return errorMessages[code];
  }
  static String formatPair(int codes, String prefix, int code, String suffix) {
    if (codes < 0 && code < 0) return "";
    if (codes >= 25) return "";
    if (code >= 25) return "";
    if (codes < 0) {
      return prefix + errorMessages[code] + suffix;
    }
    if (code < 0) {
      return errorMessages[codes] + prefix + suffix;
    }
    return errorMessages[codes] + prefix + errorMessages[code] + suffix;
  }
  public static int lastCode = -1;
  static String readMssParam(DbQuery2 query, String param, TextValue value) {
    if (value == null) return "";
    if (!query.exec("Select TERVAL From MSTER Where TERPAR=" + quoteSql(param, '\''))) {
      return "Error reading parameter from MSS Database!\r\n" + query.lastError;
    }
    query.moveFirst();
    if (!query.isEof()) {
      value.text = query.getString(0);       } else {
      value.text = "";
    }
    return "";
  }
  public static int statusBarHeight = 25;
  public static int navBarBottom = 0;
  public static int navBarHeightPortrait = 0;
  public static int navBarHeightLandscape = 0;
  public static int navBarWidthPortrait = 0;
  public static int navBarWidthLandscape = 0;
  public static void loadVariableTable(String variable, StringArrayHolder values, StringVariableList flags) {
    if (variable.equals("")) {
      values.values = variableNames;
      flags.flags = variableFlags;
      return;
    }
    String prefix = CUtil.substringBefore(variable, ".");
    int index = 0;
    CMyToken token = new CMyToken(attachedProjectNames, ";");
    while (token.HasTokens()) {
      String entry = token.GetNextToken();
      if (entry.length() > 0) {
        if (prefix.equals(entry)) {
          values.values = tableValues[index];
          flags.flags = tableFlags[index];
          return;
        }
        index++;     }
    }
    values.values = variableNames;
    flags.flags = variableFlags;
  }
  public static int layoutFlags = 0;
  public static int fontScale = 0;
  public static int gridRows = 0;
  public static int gridCols = 0;
  public static int zoomLevel = 1;
  static String checkLicenses(CMyFormDlg dialog) {
    licenseFound = false;
    if (!asrEnabled && !ttsEnabled) return "";
    voiceLicenses = "";
    if (!hasLicense(dialog, "KC50")) {
      return "License for Kalipso Client 5.0 not found or invalid!";
    }
    if (asrEnabled && !hasLicense(dialog, "KCV") && !hasLicense(dialog, "KCA")) {
      return "License for ASR not found or invalid!";
    }
    if (ttsEnabled && !hasLicense(dialog, "KCV") && !hasLicense(dialog, "KCT")) {
      return "License for TTS not found or invalid!";
    }
    if (hasLicense(dialog, "LALL")) return "";
    if (asrEnabled && !hasLicense(dialog, asrLanguage)) {
      return "License for the selected language not found or invalid!";
    }
    if (ttsEnabled && !hasLicense(dialog, ttsLanguage)) {
      return "License for the selected language not found or invalid!";
    }
    return "";
  }
  public static String pinMask = "1111";
  public static double[] scaleFactorsA = {1.0, 1.0};
  public static double[] scaleFactorsB = {1.0, 1.0};
  public static double dpiScale = 1.0;
  public static int minOffset = -2;
  public static int maxOffset = 2;
  public static double zoomScale = 1.0;
  public static int dragOffset = 0;
  public static boolean isDragging = false;
  public static boolean isRotated = false;
  public static String fontName = "";
  public static String fontStyle = "";
  public static String fontFace = "";
  public static Paint paint = new Paint();   static {
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
  }

  static {
    int apiLevel = Build.VERSION.SDK_INT;
    if (apiLevel >= 22) {
      dialogTheme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
    } else {
      dialogTheme = 4;           }
  }

  public static boolean autoScale = true;
  public static long lastEventTime = -1;
  public static String lastEventName = "";
  public static String lastEventData = "";
  public static boolean eventPending = false;
  static String licenseData = "";
  public static DatabaseConnection mainDb = null;
  public static DatabaseConnection attachDb = null;
  public static DatabaseConnection terminalDb = null;
  public static String appRootPath = "";
  public static Context m_projectContext = null;
  public static String terminalCode = "1";
  public static int syncVersion = 2;
  public static String productCode = "KC50";
  public static String sessionKey = "";
  public static String sessionToken = "";
  public static String sessionUser = "";
  public static String syncLogPath = "";
  public static String attachedDbs = "";
  public static String[] variableNames = new String[1000];
  public static boolean[] variableFlags = new boolean[1000];
  public static String[][] tableValues = null;
  public static boolean[][] tableFlags = null;
  public static Socket[] tcpSockets = new Socket[10];
  public static DatagramSocket[] udpSockets = new DatagramSocket[10];
  public static BluetoothSocket[] bluetoothSockets = new BluetoothSocket[10];
  public static int[] slotStates = new int[10];
  public static long[] libHandles = new long[10];
  public static Object[] slotObjects = new Object[10];
  public static int[] slotTypes = new int[10];
  public static String[] slotTitles = new String[10];
  public static String[] messageTable = new String[60];
  public static String[] errorMessages = new String[50];
  public static String demoBuffAlocator = "HFHGGFGGFOJLILOL";
  public static ThreadLock[] threadLocks = new ThreadLock[10];
  public static int threadCount = 0;
  public static boolean[] threadFlags = new boolean[5];
  static String tempPath = "";
  static String tempName = "";
  static String tempExt = "";
  static {
    jobSlots = null;
    int sdkVersion = Build.VERSION.SDK_INT;
    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
      jobSlots = new ServiceThread[5];
      for (int i = 0; i < 5; i++) {
        jobSlots[i] = null;
      }     }
  }

  static boolean licenseFound = false;
  static String voiceLicenses = "";
  static boolean hasLicense(CMyFormDlg dialog, String licenseType) {
    boolean found = false;
    CMyToken token = new CMyToken(licenseData, String.valueOf('\r'));
    while (!found && token.HasTokens()) {
      String line = token.GetNextToken();
      if (!CUtil.leftSubstring(line, licenseType.length()).equals(licenseType)) continue;
      String deviceId = CUtil.rightSubstring(line, 12);
      if (!deviceId.equals(CUtil.deviceId("4.0.0"))) continue;
      TextValue currentDate = new TextValue("");
      CUtil.fillCurrentDateTime(currentDate, null);
      // the entry stays valid while today's date is not past the date it holds
      if (currentDate.text.compareTo(CUtil.substring(line, 4, 8)) <= 0) found = true;     }
    if (!found) {
      // fall back to the voice licenses reported by the sync server
      DbQuery2 query = new DbQuery2(mainDb);
      TextValue voices = new TextValue("");
      String port;
      if (voiceLicenses.equals("")) {
        port = CUtil.extractBetween("SYN(", CUtil.getProjectProperty(query, "VOICE_COMM_PRF", null), ")");
        int conId = CUtil.StringToInt(port);
        DbSession syncTask = new DbSession(dialog, dialog.uiHandler);
        syncTask.connectionId = CUtil.intToString(conId);
        syncTask.owner = null;
        syncTask.quiet = true;
        if (syncTask.runRequest(voices, "")) {
          voiceLicenses = voices.text;
        }
      }       if (!voiceLicenses.equals("")) {
        voices.text = voiceLicenses + (String.valueOf('\u0002'));
        if (voices.text.indexOf(licenseType + (String.valueOf('\u0002'))) >= 0) {
          licenseFound = true;
          found = true;
        }
      }
    }
    return found;
  }
  public static void initState(Context context, Activity activity) {
    openTerminalDb();
    int slot;
    for (slot = 0; slot < 10; ++slot) {
      tcpSockets[slot] = null;
      udpSockets[slot] = null;
      bluetoothSockets[slot] = null;
    }
    for (slot = 0; slot < 10; ++slot) {
      slotObjects[slot] = null;
      slotTitles[slot] = "";
    }
    for (slot = 0; slot < 10; ++slot) {
      threadLocks[slot] = new ThreadLock();
    }
    for (slot = 0; slot < 40; ++slot) {
      serialPorts[slot] = null;
      fds[slot] = null;    }
    for (slot = 0; slot < 10; ++slot) {
      libHandles[slot] = 0;
    }
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    initStatusMessages();
    initErrorMessages();
    jsEvaluator = new JsEvaluator(context);
    Point screenSize = new Point();
    statusBarHeight = 25;
    if (activity == null) {
      screenWidth = 200;
      screenHeight = 400;     } else {
      activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
      screenWidth = screenSize.x;
      screenHeight = screenSize.y;
      navBarHeightLandscape = navBarHeight(activity, Configuration.ORIENTATION_LANDSCAPE);
      navBarHeightPortrait = navBarHeight(activity, Configuration.ORIENTATION_PORTRAIT);
      navBarWidthLandscape = navBarWidth(activity, Configuration.ORIENTATION_LANDSCAPE);
      navBarWidthPortrait = navBarWidth(activity, Configuration.ORIENTATION_PORTRAIT);
      int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);       }
    }
    tempCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/K_TEMP_CACHE");
    tempCacheDir.mkdir();
    tempDirectory = tempCacheDir.getAbsolutePath();
    String[] cacheFiles = tempCacheDir.list();
    for (int i = 0; i < cacheFiles.length; i++) {
      new File(tempCacheDir, cacheFiles[i]).delete();
    }
  }
  static void initErrorMessages() {
    errorMessages[0] = "Can't open file\"";
    errorMessages[1] = "\"";
    errorMessages[2] = "Error reading the Document from Database!";
    errorMessages[3] = "Error selecting printer.";
    errorMessages[4] = "Error reading printer layout.";
    errorMessages[5] = "Wrong Number of arguments for the function:";
    errorMessages[6] = "Error executing printer instruction.";
    errorMessages[7] = "Invalid SQL Function!";
    errorMessages[8] = "Error executing N1 SQL function!";
    errorMessages[9] = "Error executing N2 SQL function!";
    errorMessages[10] = "Error reading printer layout or end of layout not found!";
    errorMessages[11] = "Error registering Printer CE or invalid license!";
    errorMessages[12] = "Error executing N3 SQL function!";
    errorMessages[13] = "Continue Printing?";
    errorMessages[14] = "Click ok to continue printing...";
    errorMessages[15] = "Can't open port.";
    errorMessages[16] = "Error initializing printer!";
    errorMessages[17] = "Can't configure Serial Port!";
    errorMessages[18] = "Error reading the tables from the Data Base!";
    errorMessages[19] = "Error reading synchronization configuration!";
    errorMessages[20] = "Error executing an SQL query in a remote database!";
    errorMessages[21] = "Error writing to printer port!";
    errorMessages[22] = "Error validating certified documents requirements!";
    errorMessages[23] = "Error generating barcode image!";
    errorMessages[24] = "Error starting/finishing page or document in printer";
    errorMessages[25] = "Error creating file!";   }
  static void initStatusMessages() {
    messageTable[0] = "Establishing local connection...";
    messageTable[1] = "Opening COM port ";
    messageTable[2] = "Opened COM port ";
    messageTable[3] = "Unable to send identification!";
    messageTable[4] = "Didn't received confirmation!";
    messageTable[5] = "Invalid confirmation!";
    messageTable[6] = "Authorized!";
    messageTable[7] = "Not authorized!";
    messageTable[8] = "Failed to establish local connection...";
    messageTable[9] = "Unable to open COM port ";
    messageTable[10] = "Establishing GSM connection...";
    messageTable[11] = "Calling ";
    messageTable[12] = "Call Established!";
    messageTable[13] = "Failed to establish GSM connection...";
    messageTable[14] = "Invalid phone number!";
    messageTable[15] = "Phone busy!";
    messageTable[16] = "TimeOut calling ";
    messageTable[17] = "Error writing to port ";
    messageTable[18] = "Establishing TCP/IP connection...";
    messageTable[19] = "Opening port ";
    messageTable[20] = "Opened port ";
    messageTable[21] = "Failed to establish TCP/IP connection...";
    messageTable[22] = "Unable to connect to ";
    messageTable[23] = "Sending files!";
    messageTable[24] = "Sent all files!";
    messageTable[25] = "Error in communication!";
    messageTable[26] = "Error compressing file ";
    messageTable[27] = "Error sending file ";
    messageTable[28] = "Receiving files!";
    messageTable[29] = "Error receiving files!";
    messageTable[30] = "Received all files!";
    messageTable[31] = "Error receiving files!";
    messageTable[32] = "Unable to send end of communication!";
    messageTable[33] = "Didn't receive end of communication!";
    messageTable[34] = "End of communication!";
    messageTable[35] = "Processing files!";
    messageTable[36] = "Online Request!";
    messageTable[37] = "Sending request!";
    messageTable[38] = "Error sending request!";
    messageTable[39] = "Waiting for answer!";
    messageTable[40] = "Error receiving answer!";
    messageTable[41] = "Received answer!";
    messageTable[42] = "Error! Invalid answer!";
    messageTable[43] = "Error copying file!";
    messageTable[44] = "Receiving answer...";
    messageTable[45] = "Processing files on server!";
    messageTable[46] = "Please wait...";
    messageTable[47] = "Establishing Bluetooth connection...";
    messageTable[48] = "Ok";
    messageTable[49] = "Abort";
    messageTable[50] = "Cancel";
    messageTable[51] = "Ignore";
    messageTable[52] = "No";
    messageTable[53] = "Retry";
    messageTable[54] = "Yes";   }
  static boolean openTerminalDb() {
    if (terminalDb != null) {
      terminalDb.close();
      terminalDb = null;
      System.gc();
    }
    String dbPath = CUtil.toForwardSlashes(appRootPath + "\\Kalipso.KDB");
    boolean createDb = !CUtil.fileExists(dbPath);
    terminalDb = new DatabaseConnection();
    if (!terminalDb.open(dbPath, "", 1000, false, false)) {
      CUtil.showError("Error. Unable to connect to the terminal configuration Data Base.", m_projectContext);
      return false;
    }
    alterTables();
    DbQuery2 query = new DbQuery2(terminalDb);
    if (!createDb) {
      if (!query.exec("select * from sqlite_master where tbl_name='MFTER'")) {
        CUtil.showError("Error. Unable to read the terminal configuration Data Base.", m_projectContext);
        query.freeResult();
        return false;
      }
      if (query.getRowCount() == 0) createDb = true;     }
    if (createDb) {
      String sql = "CREATE TABLE MFSYN ("
              + "SYNNUM INT, "
              + "SYNDSC NTEXT, "
              + "SYNTIP SMALLINT, "
              + "SYNPRT INT, "
              + "SYNBDR SMALLINT, "
              + "SYNPAR SMALLINT, "
              + "SYNDTB SMALLINT, "
              + "SYNSTB SMALLINT, "
              + "SYNFLX SMALLINT, "
              + "SYNTMO INT, "
              + "SYNTNT INT, "
              + "SYNTMW INT, "
              + "SYNREC NTEXT, "
              + "SYNALT NTEXT, "
              + "SYNNOM NTEXT, "
              + "SYNSRV NTEXT, "
              + "SYNTEL NTEXT, "
              + "SYNUSR NTEXT, "
              + "SYNPWD NTEXT, "
              + "SYNMPW NTEXT, "
              + "SYNCMG INT, "
              + "SYNENC INT, "
              + "SYNIUC INT, "
              + "SYNIIC INT, "
              + "SYNSCF NTEXT, "
              + "SYNSPK NTEXT, "
              + "SYNCCB NTEXT, "
              + "SYNCCP NTEXT, "
              + "SYNACL NTEXT, "
              + "SYNSYN NTEXT, "
              + "Primary Key(SYNNUM)"
              + ")";
      if (!query.exec(sql)) {
        CUtil.showError("Error. Unable to create the terminal configuration Data Base.",
                m_projectContext);
        query.freeResult();
        return false;
      }
      sql = "CREATE TABLE MFTER ("
              + "TERPAR NTEXT, "
              + "TERDSC NTEXT, "
              + "TERVAL NTEXT, "
              + "TERACL NTEXT, "
              + "TERSYN NTEXT, "
              + "Primary Key(TERPAR)"
              + ")";
      if (!query.exec(sql)) {
        CUtil.showError("Error. Unable to create the terminal configuration Data Base.",
                m_projectContext);
        query.freeResult();
        return false;
      }
      sql = "Insert Into MFTER(TERPAR, TERVAL, TERDSC) Values('COD','1','Codigo do terminal')";
      if (!query.exec(sql)) {
        CUtil.showError("Error. Unable to create the terminal configuration Data Base.", m_projectContext);
        query.freeResult();
        return false;
      }     }
    terminalCode = CUtil.getProjectProperty(query, "COD", null);
    int cryptoKey = CUtil.StringToInt(terminalCode);
    if (cryptoKey == 0) {
      terminalCode = "1";     }
    int id[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    String licPath1 = CUtil.toForwardSlashes(appRootPath + "\\" + CUtil.deviceId("4.0.0")
            + ".lic");
    String licPath2 = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    licPath2 = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(licPath2, false) + CUtil.deviceId("4.0.0")
            + ".lic");
    do {
      if (CUtil.fileExists(licPath2)) break;
      try {
        String downPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        licPath2 = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(downPath, false) + CUtil.deviceId("4.0.0")
                + ".LIC");
        if (CUtil.fileExists(licPath2)) break;
        licPath2 = m_projectContext.getExternalFilesDir(null).getAbsolutePath();
        licPath2 = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(licPath2, false) + CUtil.deviceId("4.0.0")
                + ".lic");
        if (CUtil.fileExists(licPath2)) break;
        licPath2 = m_projectContext.getExternalFilesDir(null).getAbsolutePath();
        licPath2 = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(licPath2, false) + CUtil.deviceId("4.0.0")
                + ".LIC");
      } catch (Exception exception) {
        break;       }
    } while (false);
    if (CUtil.fileExists(licPath2)) {
      if (CUtil.copyFile(licPath2, licPath1, false, null, null)) {
        try {
          (new File(licPath2)).delete();
        } catch (Exception exception1) {
        }       }     }
    licenseData = CUtil.decryptFile("LICENSE_KEY_PLACEHOLDER",
            id, licPath1, false);
    if (!loadConfig()) {
      query.freeResult();
      return false;     }
    File toPda = new File(CUtil.toForwardSlashes(appRootPath + "\\ToPDA"));
    toPda.mkdirs();
    toPda.mkdir();
    File toPc = new File(CUtil.toForwardSlashes(appRootPath + "\\ToPC"));
    toPc.mkdirs();
    toPc.mkdir();
    syncLogPath = CUtil.toForwardSlashes(appRootPath + "\\LogSinc.txt");
    query.freeResult();
    return true;
  }
  static boolean loadConfig() {
    DbQuery2 query = new DbQuery2(terminalDb);
    TextFileReader stringsIni = new TextFileReader();
    boolean demo;
    stringsIni.setFileName(CUtil.toForwardSlashes(appRootPath + "\\KClient.ini"));
    syncVersion = 2;
    String tempValue = CUtil.getProjectProperty(query, "MIS-SNT", null);
    if (!tempValue.equals(licenseKey)) {
      migrateConfig(query);     }
    cbdConfig = CUtil.getProjectProperty(query, "MIS-CBD", null);
    tempValue = CUtil.getProjectProperty(query, "DEM", null);
    tempValue = stringsIni.readIniValue("KConfig", "DemoMode", tempValue);
    demo = false;
    if (tempValue.equalsIgnoreCase("Y") || tempValue.equalsIgnoreCase("YES")) {
      demo = true;     }
    demoMode = demo;
    if (demoMode) {
      CDadosCarregados.connectionPool.clientVersion = "3385";     }
    query.freeResult();
    return true;
  }

  public static int slotCount = 10;
  public static int slotIndex = 0;
  public static String[] slotKeys = new String[slotCount];
  public static String[] slotValues = new String[slotCount];
  static String attachDatabase(String alias, String file, String password) {
    if (alias.equals("")) {
      return "No database name specified!";
    }
    if (file.equals("")) {
      return "No file name specified for database \"" + alias + "\"!";
    }
    String fixed = CUtil.toForwardSlashes(file);
    if (isDatabaseAttached(alias)) {
      return "A DataBase named \"" + alias + "\" is already connected!";
    }
    if (CUtil.leftSubstring(password, 4).equals("MSS:")) {
      String errorText = checkMssPassword(fixed, CUtil.rightSubstring(password, 4));
      if (!errorText.equals("")) {
        return errorText;
      }
      password = dbKey;
    }
    String sql;
    DbQuery2 query = new DbQuery2(attachDb);
    if (!password.equals("")) {
      sql = "Attach Database " + quoteSql(fixed, '"') + " As " + quoteSql(alias, '"')
              + " KEY " + quoteSql(password, '\'');
    } else {
      sql = "Attach Database " + quoteSql(fixed, '"') + " As " + quoteSql(alias, '"');
    }
    if (!query.exec(sql)) {
      query.freeResult();
      return "Error attaching database \"" + alias + "\" with file \""
              + fixed + "\"!\r\n" + query.lastError;
    }
    attachedDbs = attachedDbs + (String.valueOf('\u0002')) + alias
            + (String.valueOf('\u0003'));
    query.freeResult();
    return "";
  }
  static void setErrorContext(ConfigValue errorContext,
          int errorCode, String message, String detail, int offset) {
    if (errorContext == null) return;
    errorContext.code = errorCode;
    errorContext.label = message;
    errorContext.value = detail;
    errorContext.index = offset;
  }
  static String detachDatabase(String alias) {
    if (alias.equals("")) {
      return "No database name specified!";
    }
    if (!isDatabaseAttached(alias)) {
      return "A DataBase named \"" + alias + "\" is not connected!";
    }
    String sqlQuery = "Detach Database " + quoteSql(alias, '"');
    DbQuery2 query = new DbQuery2(attachDb);
    if (!query.exec(sqlQuery)) {
      query.freeResult();
      return "Error detaching database \"" + alias + "\"!\r\n"
              + query.lastError;
    }
    attachedDbs = attachedDbs.replace((String.valueOf('\u0002')) + alias
            + (String.valueOf('\u0003')), "");
    query.freeResult();
    return "";
  }
  private static String quoteSql(String value, char quote) {
    String q = String.valueOf(quote);
    return q + value.replace(q, q + q) + q;
  }
  static boolean isDatabaseAttached(String alias) {
    if (attachedDbs.indexOf((String.valueOf('\u0002')) + alias
            + (String.valueOf('\u0003'))) < 0) {
      return false;
    }
    return true;
  }
  public static void setVariable(CMyFormDlg dialog, TempVars tempVars,
      int index, String newValue, boolean force, boolean isNumeric,
      String context) {
    if (dialog == null && tempVars == null) {
      if (index < 0 || index >= 1000) return;
      StringArrayHolder varTable = new StringArrayHolder(null);
      StringVariableList varValues = new StringVariableList(null);
      loadVariableTable(context, varTable, varValues);
      if (force) {
        varValues.flags[index] = isNumeric;
      }
      varTable.values[index] = newValue;
      return;     }
    if (dialog != null) {
      if (index < 0 || index >= 100) return;
      if (force) {
        dialog.slotFlags[index] = isNumeric;
      }
      dialog.slotTexts[index] = newValue;
      return;
    }
    if (tempVars == null || index < 0 || index >= 100) return;
    if (force) {
      tempVars.m_variaveisString[index] = isNumeric;
    }
    tempVars.m_variaveis[index] = newValue;
  }
  static void setMessage(int index, String text) {
    if (index >= 60 || index < 0) return;
    messageTable[index] = text;
  }
  static void alterTables() {
    String sql;
    DbQuery2 query = new DbQuery2(terminalDb);
    sql = "Alter Table MFSYN Add Column SYNIUC INT";
    if (!query.exec(sql)) {
      return;     }
    sql = "Alter Table MFSYN Add Column SYNIIC INT";
    query.exec(sql);
    sql = "Alter Table MFSYN Add Column SYNSCF NTEXT";
    query.exec(sql);
    sql = "Alter Table MFSYN Add Column SYNSPK NTEXT";
    query.exec(sql);
    sql = "Alter Table MFSYN Add Column SYNCCB NTEXT";
    query.exec(sql);
    sql = "Alter Table MFSYN Add Column SYNCCP NTEXT";
    query.exec(sql);
  }
  static String checkMssPassword(String mssFile, String password) {
    DatabaseConnection testDb = new DatabaseConnection();
    if (!testDb.open(mssFile, dbKey, 1000, false, false)) {
      return "Error connecting to MSS database with file \"" + mssFile
              + "\"!\r\n";     }
    TextValue adminPassword = new TextValue("");
    String errorText;
    DbQuery2 query = new DbQuery2(testDb);
    errorText = readMssParam(query, "PWA", adminPassword);
    if (!errorText.equals("")) {
      testDb.close();
      query.freeResult();
      return "Error connecting to MSS database with file \"" + mssFile
              + "\"!\r\n" + query.lastError;     }
    testDb.close();
    if (!adminPassword.text.equals(password)) {
      return "Error connecting to MSS database! Invalid administrator password!";
    }
    return "";
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    DexInstaller.install(this);
    mainApp = this;
  }

  // Push start-up before a token is asked for (CMyFormDlg.requestPushToken): Firebase is set up by Play services,
  // which this build does not have (see the FirebaseInstanceId stand-in), so there is nothing to start here
  public void initPushNotifications() {
  }

  static boolean migrateConfig(DbQuery2 query) {
    String sql;
    TextValue currentDate = new TextValue("");
    TextValue currentTime = new TextValue("");
    CUtil.fillCurrentDateTime(currentDate, currentTime);
    sql = "Select TERVAL From MFTER Where TERPAR='MIS-CBD'";
    if (!query.exec(sql)) {
      CUtil.showError("Error reading the configuration from the Data Base terminal!",
              m_projectContext);
      return false;
    }
    query.moveFirst();
    if (query.isEof()) {
      sql = "Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-CBD','"
              + currentDate.text + currentTime.text + "','N')";
      if (!query.exec(sql)) {
        CUtil.showError("Error reading the configuration from the Data Base terminal!",
                m_projectContext);
        return false;
      }     }
    sql = "Select TERVAL From MFTER Where TERPAR='MIS-SNT'";
    if (!query.exec(sql)) {
      CUtil.showError("Error reading the configuration from the Data Base terminal!",
              m_projectContext);
      return false;
    }
    query.moveFirst();
    if (query.isEof()) {
      sql = "Insert Into MFTER(TERPAR, TERVAL, TERSYN) Values('MIS-SNT','"
              + CUtil.deviceId("3.0.0") + "','N')";
      if (!query.exec(sql)) {
        CUtil.showError("Error reading the configuration from the Data Base terminal!",
                m_projectContext);
        return false;
      }
      sql = "Update MFTER Set TERVAL='" + currentDate.text + currentTime.text
              + "' Where TERPAR='MIS-CBD'";
      if (!query.exec(sql)) {
        CUtil.showError("Error reading the configuration from the Data Base terminal!",
                m_projectContext);
        return false;
      }     } else {
      if (!query.getString(0).equals(CUtil.deviceId("3.0.0"))) {
        sql = "Update MFTER Set TERVAL='" + currentDate.text + currentTime.text
                + "' Where TERPAR='MIS-CBD'";
        if (!query.exec(sql)) {
          CUtil.showError("Error reading the configuration from the Data Base terminal!",
                  m_projectContext);
          return false;
        }
        sql = "Update MFTER Set TERVAL='" + CUtil.deviceId("3.0.0") + "' Where TERPAR='MIS-SNT'";
        if (!query.exec(sql)) {
          CUtil.showError("Error reading the configuration from the Data Base terminal!",
                  m_projectContext);
          return false;       }     }
    }
    return true;
  }
  public static void releaseResources(Context context, Handler uiHandler) {
    if (clientPresentation != null) {
      clientPresentation.dismiss();
      clientPresentation = null;
    }
    classLoaders.clear();
    loadedFlags.clear();
    externalHandlers.clear();
    if (sensorHelper != null) {
      sensorHelper.stopAccelerometer();
      sensorHelper.stopGyroscope();
      sensorHelper.stopMagnetometer();
      sensorHelper.stopOrientation();
      sensorHelper.stopProximity();
      sensorHelper.stopAmbientTemperature();
      sensorHelper.stopLight();
      sensorHelper.stopPressure();
      sensorHelper.stopHumidity();
      sensorHelper.stopActivityRecognition();
      sensorHelper = null;
    }
    if (navClient != null) {
      navClient.close();
      navClient = null;
    }
    if (dataFile != null) {
      dataFile.close();
      dataFile = null;
    }
    if (speechReceiver != null) {
      speechReceiver.release();
      speechReceiver = null;
    }
    if (asrEnabled) {
      asrTts.uninitializeAsr();
    }
    if (ttsEnabled) {
      asrTts.shutdownTts();
    }
    GpioHelper.reset();
    ItemInfo dummyRef = new ItemInfo();
    dummyRef.index = 0;
    dummyRef.label = "";
    CMyFormDlg.disconnectCurrentDevice(dummyRef, null, context, uiHandler);
    CMyFormDlg.disconnectDevice(dummyRef, null, null);
    if (bluetoothConnector != null) {
      bluetoothConnector.stopDiscovery();
      bluetoothConnector = null;
    }
    if (bleDevice != null) {
      bleDevice.disconnect();
      bleDevice = null;
    }
    if (bleDevice2 != null) {
      bleDevice2.close();
      bleDevice2 = null;
    }
    if (bluetoothConnector2 != null) {
      bluetoothConnector2 = null;
    }
    for (int i = 0; i < 10; i++) {
      if (libHandles[i] != 0) {
        NativeDll.FreeLibrary(libHandles[i]);
        libHandles[i] = 0;
      }
    }
    if (sshFtpClient != null) {
      SSHFTPClient.Free();
      sshFtpClient = null;
    }
    if (dbConnection != null) {
      dbConnection.close();
      dbConnection = null;
    }
    if (rfidApi != null) {
      CMyFormDlg.disconnectRfid(new ItemInfo(), null, "");
      rfidApi = null;
    }
    if (mediaRecorder != null) {
      try { mediaRecorder.stop(); } catch (Exception ex) {}
      mediaRecorder = null;
    }
    if (bluetoothConnector3 != null) {
      bluetoothConnector3.disconnectDevice();
      bluetoothConnector3 = null;
    }
    if (billingHelper != null) {
      billingHelper.endConnection();
      billingHelper = null;
    }
    if (wakeLock != null) {
      wakeLock.release();
      wakeLock = null;
    }
    mainDb.close();
    attachDb.close();
    mainDb = null;
    attachDb = null;
    productCode = "KC50";
    currentForm = null;
    activeForm = null;
  }
  public static ConfigValue errorContext = new ConfigValue();
  public static volatile IndexHolder progressHolder = new IndexHolder(0);
  public static int errorCode = 0;
  public static String errorLabel = "";
  public static String errorValue = "";
  public static int errorIndex = 0;
  public static DeviceBridge deviceBridge = null;
  public static com.StarMicronics.jasura.b_2 starPrinter = null;
  public static DeviceDriver deviceDriver = null;
  public static DeviceGateway deviceGateway = new DeviceGateway();
  public static DeviceService deviceService = new DeviceService();
  public static DeviceMonitor deviceMonitor = new DeviceMonitor();
  static {
    new DeviceRegistry();
  }
  public static DeviceConnector deviceConnector = new DeviceConnector();
  public static DatalogicScanner scannerManager = null;
  public static UnitechScanner unitechScanner = null;
  public static ScannerController scannerController = null;
  public static DeviceWriter deviceWriter = null;
  public static DeviceListener deviceListener = null;
  public static DeviceManager deviceManager = new DeviceManager();
  public static ScannerClient scannerClient = new ScannerClient();
  public static int deviceMode = 1;
  public static NavigationClient navClient = null;
  public static DeviceHandler deviceHandler = null;
  public static BluetoothScanner bluetoothConnector = null;
  public static BluetoothScanner bluetoothConnector2 = null;
  public static BluetoothScanner bluetoothConnector3 = null;
  public static BleDevice bleDevice = null;
  public static BleDevice bleDevice2 = null;
  public static BleScanner bleScanner = null;
  public static RemoteDbConnection dbConnection = null;
  public static DeviceChannel deviceChannel = null;
  public static DeviceChannel deviceChannel2 = null;
  public static KExternalScannerAPI scannerApi = null;
  public static String scannerModuleName = "";
  public static KExternalRfidAPI rfidApi = null;
  public static ExternalModule rfidModule = null;
  public static String rfidModuleName = "";
  public static int firstIndex = 1;
  public static int secondIndex = 2;
  public static int thirdIndex = 3;
  public static int fourthIndex = 4;
  public static int fifthIndex = 5;
  public static int baseIndex = 0;
  public static int textAlign = 0;
  public static String numberFormat = "";
  public static int decimalPlaces = 0;
  public static String defaultNumber = "0";
  public static String thousandsSeparator = "";
  public static String lineSeparator = "\r\n";
  public static int dateFormat = 0;
  public static int timeFormat = 0;
  public static boolean useGrouping = false;
  public static String decimalSeparator = ".";
  public static String datePattern = "";
  public static String timePattern = "";
  public static int printerIndex = -1;
  public static BluetoothAdapter bluetoothAdapter = null;
  public static BillingHelper billingHelper = null;
  public static FtpClient ftpHandle = null;
  public static SSHFTPClient sshFtpClient = null;
  public static int ftpPort = 0;
  public static SmtpClient smtpClient = null;
  public static MailboxConnection mailboxConnection = null;
  public static LocationManager locationManager = null;
  public static LocationTracker locationTracker = null;
  public static LocationTracker locationTracker2 = null;
  public static int gpsMode = 1;
  public static NmeaListener nmeaListener = null;
  public static boolean gpsEnabled = false;
  public static boolean gpsActive = false;
  public static double distanceFactor = 1.0;
  public static boolean allowNetwork = true;
  public static String gpsStatus = "";
  public static SensorType sensorHelper = null;
  public static NfcHandler nfcHelper = null;
  public static GoogleApiClient googleApiClient = null;
  public static DataFile dataFile = null;
  public static SpeechResultHandler speechReceiver = null;
  public static MediaRecorder mediaRecorder = null;
  public static boolean asrEnabled = false;
  public static boolean ttsEnabled = false;
  public static String asrLanguage = "";
  public static String ttsLanguage = "";
  public static IndexHolder intHolder = new IndexHolder(0);
  public static FlagHolder flagHolder = new FlagHolder(false);
  public static CASR_TTS asrTts = new CASR_TTS();
  public static int asrState = 0;


  public enum ConnectionType {
    UNDEFINED,ODBC,OLEDB,SQLITE
  }

  // Members the other classes read and write: one name each

  public static String commandLine = "";
  public static String projectStack = "";
  public static String nextProject = "";
  public static String startParameters = "";
  public static String versionString = "";
  public static String versionHeader = "";
  public static String appSerialNumber = "";
  public static String guiSerialNumber = "";
  public static String dbcSerialNumber = "";
  public static String serialNumber = "";
  public static String lastErrorMessage = "";
  public static String barcodeFormats = "";
  public static String currencySymbol = "";
  public static String popupFont = "";
  public static String popupFontColor = "";
  public static String popupBackColor = "";
  public static String popupSelectedFontColor = "";
  public static String popupSelectedBackColor = "";
  public static String appCenterInfo = "";
  public static String appCenterWarning = "";
  public static String appCenterError = "";
  public static String appCenterSecret = "";
  public static String projectDir = "";
  public static String projectName = "";
  public static String scanText = "";
  public static String scanResultFormat = "";
  public static String syncDataFile = "";
  public static String syncProjectFile = "";
  public static String exportFile = "";
  public static String importFile = "";
  public static String importFileInfo = "";
  public static String syncCode = "";
  public static String syncFlags = "";
  public static String rfidApiFile = "";
  public static String scannerApiFile = "";
  public static String scannerFilePath = "";
  public static String externalApiClassName = "";
  public static String scannerDeviceName = "";
  public static String scannerDeviceClass = "";
  public static String scannerAddress = "";
  public static String scanTarget1 = "";
  public static String scanTarget2 = "";
  public static String scanTarget = "";
  public static String scanSource = "";
  public static String scannerProfileName = "";
  public static String rfidDevice = "";
  public static String soundChannelId = "";
  public static String silentChannelId = "";
  public static String pushChannelId = "";
  public static String locationChannelId = "";
  public static String notificationChannelName = "";
  public static String autoFieldValue = "";
  public static String autoValueTemplate = "";
  public static String defaultInputValue = "";
  public static String appTitle = "";
  public static String tempDirectory = "";
  public static String defaultLanguage = "1";
  public static String orientations = "0001";
  public static int scannerType;
  public static int attachedProjectCount;
  public static int mainThreadId;
  public static int execMode;
  public static int keyEventMode;
  public static int terminalWidth;
  public static int terminalHeight;
  public static int terminalUpperBar;
  public static int terminalLowerBar;
  public static int resizeRatioMode;
  public static int resizeFontMode;
  public static int zxingMode;
  public static int idleTime;
  public static int safeInsetTop;
  public static int scanResultCode;
  public static int activityResultState;
  public static int demoElapsedMinutes;
  public static int scannerMode;
  public static int activityStatus;
  public static int activeScanner;
  public static int rfidMode;
  public static int periodicCheckSeconds;
  public static int contentTop = -1;
  public static int clickedColumn;
  public static int audioSampleRate;
  public static int textSizeUnit;
  public static int orientationMode;
  public static int popupFontSize = -1;
  public static int popupFontProperties = -1;
  public static long demoStartTime;
  public static long demoCloseStartMillis;
  public static float screenDensity = 1.0f;
  public static boolean isKClientApp;
  public static boolean keepGlobalVariables;
  public static boolean runProjectInMemory;
  public static boolean persistInMemoryProjectChanges;
  public static boolean projectRegistered;
  public static boolean evaluationProject;
  public static boolean globalKeywordState;
  public static boolean sqlInjectionOn;
  public static boolean protectDataOnUpdate;
  public static boolean preventAutomaticKeyboard;
  public static boolean alphaClear;
  public static boolean blockDeleteUpdateNoWhereOn;
  public static boolean blockDeleteUpdateNoWhereOff;
  public static boolean gpsDefaultDistanceBearing;
  public static boolean customPopup;
  public static boolean inputUseCurrencyDecimalSeparator;
  public static boolean permissionAnswered;
  public static boolean permissionGranted;
  public static boolean activityDone;
  public static boolean externalActivityClosed;
  public static boolean readOnlyMode;
  public static boolean traceEnabled;
  public static boolean unicodeFiles;
  public static boolean refreshOnShow = true;
  public static boolean periodicCheckEnabled;
  public static boolean keepNotificationMessage;
  public static boolean pushMessageArrived;
  public static boolean dialogFlag;
  public static boolean defaultImmersive;
  public static boolean hardwareModuleEnabled;
  public static boolean wordSearchSupported;
  public static boolean wordSearchEnabled;
  public static boolean cellMessageEnabled;
  public static boolean audioEnabled;
  public static boolean audioAvailable;
  public static int bluetoothConnectOption;
  public static AtomicInteger activeCount = new AtomicInteger(0);
  public static AtomicInteger captureResult = new AtomicInteger(0);
  public static volatile com.google.firebase.messaging.RemoteMessage pendingPushMessage;
  public static int[] barcodeTypeFlags;
  public static CDadosCarregados mainApp;
  public static Scanner2 scanner2;
  public static BarcodeScanner barcodeScanner;
  public static BarcodeScannerReader barcodeReader = new BarcodeScannerReader();
  public static BeaconScanner beaconScanner;
  public static BluetoothScanner bluetoothScanner;
  public static NewlandScanner newlandScanner = new NewlandScanner();
  public static DeviceConnection deviceConnection;
  public static ReaderConnection activeNurScanner;
  public static BarcodeScanReceiver scanReceiver;
  public static DensoScanner sessionScanner;
  public static BarcodeScanner2 wedgeScanner;
  public static JasuraCallbackHandler jasuraCallback;
  public static InventoryParams inventoryParams;
  public static InventoryParams scannerEvents;
  public static CortexScanner cortexScanner;
  public static DeviceReader readerDevice = new DeviceReader();
  public static DeviceSession session = new DeviceSession();
  public static AudioRecorder audioRecorder;
  public static LegacyRfidReader rfidReader = new LegacyRfidReader();
  public static MediaHelper mediaHelper = new MediaHelper();
  public static HardwareModule hardwareModule;
  public static WordSearch wordSearch;
  public static CoordinateReader coordinateReader = new CoordinateReader();
  public static CellMessageProvider cellMessageProvider;
  public static LegacyTagReader tagReader = new LegacyTagReader();
  public static AuxDevice auxDevice = new AuxDevice();
  public static BackgroundWorker backgroundWorker = new BackgroundWorker();
  public static Object rfidApiObject;
  public static Object scannerApiObject;

  // Settings one project may leave behind that the next one must not inherit (openProject puts them back first)
  public static final String defaultSettings = "";
  public static void applySettings(String settings) {
    popupFont = settings;
    popupFontColor = settings;
    popupBackColor = settings;
    popupSelectedFontColor = settings;
    popupSelectedBackColor = settings;
    popupFontSize = -1;
    popupFontProperties = -1;
    appCenterError = settings;
    zoomScale = 1.0;
  }

  // The terminal's own identity, read when a project opens: the files it exchanges with the server carry it
  public static void loadDeviceSettings(Context context) {
    deviceId = CUtil.deviceId("3.0.0");
  }
}
