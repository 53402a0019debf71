package com.milerel.kclientlibv50;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import android.widget.Toast;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalScannerAPI;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.HashMap;
import android.content.ActivityNotFoundException;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Calendar;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.content.pm.PackageInfo;
import android.webkit.MimeTypeMap;
import java.math.BigDecimal;
import android.text.Editable;
import java.io.UnsupportedEncodingException;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import android.graphics.Point;
import android.graphics.Canvas;
import android.graphics.Rect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.EnumMap;
import java.util.Map;
import com.google.firebase.messaging.RemoteMessage;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import com.google.firebase.iid.FirebaseInstanceId;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.content.pm.ActivityInfo;
import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.google.zxing.client.android.CaptureActivity;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import broadcast.LocalBroadcaster;
import android.location.LocationManager;
import android.bluetooth.BluetoothAdapter;
import android.view.ViewTreeObserver;
import com.google.android.gms.security.ProviderInstaller;
import com.milerel.external.kclientv50.KExternalRfidAPI.ConnectionType;
import com.milerel.external.kclientv50.KExternalRfidAPI.MemoryBank;
import android.content.ClipData;
import android.view.MotionEvent;
import android.widget.EditText;
import com.milerel.external.kclientv50.KExternalEventsHandler;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.database.Cursor;
import location.LocationServiceCheck;

public class CMyFormDlg extends Activity {
    static final String PRIMARY_TEXT = CDadosCarregados.STX;
    static final String SECONDARY_TEXT = CDadosCarregados.EOT;
    static final String TERTIARY_TEXT = CDadosCarregados.ENQ;
    boolean isReady;
    boolean isMoving;
    boolean isDialogMode;
    boolean isScanning;
    volatile int pendingCount;
    boolean waitComplete;
    boolean keyboardVisible;
    boolean isFocused;
    volatile boolean inputActive;
    int statusPanel;
    int compactMode;
    boolean closeRequested;
    String saveFormName;
    ItemInfo[] itens;
    int[] panelX;
    int[] panelY;
    int callbackLevel;
    int columnConfig;
    String barcodeScanResult;
    int innerPanelSize;
    volatile int verticalOffset;
    volatile boolean runFlag;
    volatile boolean inputResultReady;
    final Handler uiHandler = new Handler();
    ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
    CMyFormDlg owner = null;
    FormHost controls = null;
    String defaultPrefix = "";
    volatile boolean dirty;
    Runnable pendingTask;
    Runnable demoTimerTask;
    String dlgFilePath;
    double overrideScaleX;
    double overrideScaleY;
    int[] barcodeTypes;
    int[] anchors;
    volatile Object lock2;
    volatile Object lock;
    volatile TempVars tempVars;
    volatile ConfigValue inputContext;
    boolean expandHeight;
    String customBarcodes;
    boolean showCloseBtn;
    boolean downloadInProgress;
    int scaleParam;
    boolean showTitleBar;
    boolean isLandscape;
    boolean expandWidth;
    boolean keyboardOverlay;
    boolean autoHideStatus;
    boolean preventAutoRestore;
    ImageView imageView;
    Bitmap bitmap;
    Bitmap background;
    int[] buttonsSize;
    int[] controlNameLengths;
    int[] viewWidthOrHeight;
    int[] viewHeightOrWidth;
    int[] bitmapLayouts;
    int[] controlIndices;
    public int[] caption2colors;
    public int[] screenDensities;
    double[] formSizes;
    double[] densityDpi;
    int targetRootLeft;
    int targetRootTop;
    int offsetRootLeft;
    int offsetRootTop;
    int bitmapPosition;
    KeyEvent peerKeyEvent;
    Runnable[] barcodeRunnables;
    public final TurnGate turnGate;
    DbQuery2 dbQuery;
    ReentrantLock callbackExecuting;
    Runnable cleanCacheTask;
    boolean activityResultPending;
    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> fileChooserCallback;
    AtomicInteger pendingFilePickerId;
    String[] slotTexts;
    boolean[] slotFlags;
    boolean barcodeDocFromResume;
    boolean barcodeDocFromStart;
    String nextCaption;
    Callback eventDispatcher;
    Callback callback;
    int tabResId;
    FieldDefinition[] fieldDefinitions;
    volatile Intent activityResultValue;
    volatile Callback activeCallback;
    boolean barcodeDocFromLoad;
    Object resultLock;
    boolean barcodeScanStopped;
    int[] lastLayoutSize;
    boolean galleryOpen;
    BroadcastReceiver barcodeScannerReceiver;
    private final BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver pushMessageReceiver;
    int originalTop;
    int machineNumber;
    boolean waitingForReadyToPrint;
    boolean isBluetoothConnected;
    boolean peripheralEnabled;
    boolean canPrint;
    boolean captionEnabled;
    boolean safeArea;
    boolean isCombo;
    boolean inverted;
    boolean isColorPicker;
    public boolean isCommunitySdk;
    boolean lockOrientation;
    boolean lockReturnKey;
    boolean normalText;
    boolean colorMode;
    boolean closedAfterSend;
    boolean scanCodeNC;
    boolean scanCodeLTU;
    boolean scanCodeIC;
    boolean scanCodeIP;
    boolean scanCodeTE;
    boolean isDownloading;
    boolean isServiceBound;
    boolean activityResumed;
    boolean backupTimerElapsed;
    boolean isOnline;
    boolean eventsEnabled;
    boolean mapsAvailable;
    boolean stripZeros;
    boolean mustCompleteServer;
    boolean hasPermissionManager;
    boolean onlyReadMenu;
    boolean noDisplay;
    boolean runNow;
    boolean running;
    boolean basicBarcode;
    boolean enableMetaKey;
    boolean disableScanMismatch;
    boolean newBarcodeFormat;
    boolean panelVisible;
    boolean shadow;
    boolean isRestoring;
    boolean isRestored;
    boolean installing;
    boolean isBluetoothEnabled;
    boolean soundEnabled;
    boolean vibrationEnabled;
    boolean autoScroll;
    boolean showKeyboard;
    boolean acceptInput;
    boolean allowBack;
    boolean allowClose;

    public CMyFormDlg() {
        int runnableIndex = 0;
        dirty = false;
        pendingTask = null;
        demoTimerTask = null;
        dlgFilePath = "";
        overrideScaleX = 1.0;
        overrideScaleY = 1.0;
        barcodeTypeCodes = new int[2];
        barcodeTypeFlags = new int[2];
        fieldFonts = new int[2];
        xPositions = new int[2];
        lock2 = new Object();
        lock = new Object();
        tempVars = null;
        inputContext = null;
        expandHeight = false;
        customBarcodes = "";
        showCloseBtn = false;
        downloadInProgress = false;
        scaleParam = 0;
        showTitleBar = true;
        isLandscape = false;
        expandWidth = false;
        keyboardOverlay = false;
        autoHideStatus = true;
        preventAutoRestore = false;
        imageView = null;
        bitmap = null;
        background = null;
        buttonIds = new int[2];
        fieldLengths = new int[2];
        widths = new int[2];
        heights = new int[2];
        bitmapX = new int[2];
        yPositions = new int[2];
        fieldColors = new int[2];
        columnWidths = new int[2];
        this.fieldScales = new double[2];
        fieldNumbers = new double[2];
        targetRootLeft = 0;
        targetRootTop = 0;
        offsetRootLeft = 0;
        offsetRootTop = 0;
        bitmapPosition = 0;
        peerKeyEvent = null;
        barcodeRunnables = new Runnable[10];
        turnGate = new TurnGate();
        dbQuery = null;
        stateLock = new ReentrantLock();
        cleanCacheTask = null;
        activityResultPending = false;
        filePathCallback = null;
        fileChooserCallback = null;
        pendingCount3 = new AtomicInteger(0);
        slotTexts = new String[100];
        slotFlags = new boolean[100];
        barcodeDocFromResume = false;
        barcodeDocFromStart = false;
        nextCaption = null;
        eventDispatcher = null;
        callback = null;
        tabResId = 0;
        fieldDefinitions = null;
        activityResultValue = null;
        activeCallback = null;
        barcodeDocFromLoad = false;
        resultLock = new Object();
        barcodeScanStopped = false;
        bitmapY = new int[2];
        galleryOpen = false;
        barcodeScannerReceiver = null;
        // Tracks Bluetooth disconnects, discovery results and bonding progress
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                    BluetoothDevice device = null;
                    for (int i = 0; i < 10; i++) {
                        if (CDadosCarregados.slotTypes[i] == 3 && CDadosCarregados.bluetoothSockets[i] != null) {
                            if (device == null) {
                                device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            }
                            try {
                                if (CDadosCarregados.bluetoothSockets[i].getRemoteDevice().getAddress()
                                        .equalsIgnoreCase(device.getAddress())) {
                                    CDadosCarregados.bluetoothSockets[i].close();
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                } else if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    if (CDadosCarregados.bluetoothScanner != null) {
                        BluetoothDevice foundDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        if (foundDevice == null) {
                            return;
                        }
                        CDadosCarregados.bluetoothScanner.reportDevice(foundDevice);
                    }
                } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    BluetoothScanner discovery = CDadosCarregados.bluetoothScanner;
                    if (discovery != null) {
                        discovery.sendPairingNotice();
                    }
                } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                    BluetoothScanner pairing = CDadosCarregados.bluetoothScanner;
                    if (pairing != null && pairing.bondResult != null) {
                        // 12 = bonded, 11 = bonding; anything else means the bonding failed
                        if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) == 12) {
                            CDadosCarregados.bluetoothScanner.bondResult.set(1);
                        } else if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) != 11) {
                            CDadosCarregados.bluetoothScanner.bondResult.set(-1);
                        }
                    }
                }
            }
        };
        // Delivers a received push message to the active form, or stores/shows it when no form can handle it
        pushMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CMyFormDlg dlg = CDadosCarregados.activeForm;
                if (!dlg.eventsEnabled) {
                    dlg = CMyFormDlg.this;
                }
                if (dlg.eventsEnabled) {
                    ScriptCommands eventCall = new ScriptCommands(dlg.uiHandler, dlg);
                    eventCall.waitForResult = false;
                    eventCall.executeInThread(dlg.pageId, -2, "S_(13)", new Callback() {
                        @Override
                        public void execute() {
                            if (CDadosCarregados.keepNotificationMessage) {
                                MyFcmListenerService.showPushNotification(CMyFormDlg.this, CDadosCarregados.pendingPushMessage);
                            }
                            CDadosCarregados.pendingPushMessage = null;
                        }
                    });
                } else {
                    if (CUtil.StringToInt(CUtil.getProjectProperty(new DbQuery2(CDadosCarregados.mainDb), "PUSH_NOTIFICATION_SAVE_LOST_MESSAGES",
                            null)) == 1) {
                        MyFcmListenerService.saveLostMessage(context, CDadosCarregados.pendingPushMessage);
                    }
                    if (CDadosCarregados.keepNotificationMessage) {
                        MyFcmListenerService.showPushNotification(CMyFormDlg.this, CDadosCarregados.pendingPushMessage);
                    }
                    CDadosCarregados.pendingPushMessage = null;
                }
            }
        };
        originalTop = 0;
        machineNumber = 0;
        waitingForReadyToPrint = false;
        expandWidth = false;
        preventAutoRestore = false;
        double[] scales = this.fieldScales;
        scales[0] = 1.0;
        scales[1] = 1.0;
        double[] densities = fieldNumbers;
        densities[0] = 1.0;
        densities[1] = 1.0;
        isBluetoothConnected = true;
        peripheralEnabled = true;
        canPrint = true;
        captionEnabled = true;
        safeArea = true;
        isCombo = true;
        inverted = true;
        isColorPicker = true;
        isCommunitySdk = true;
        lockOrientation = true;
        lockReturnKey = true;
        normalText = true;
        colorMode = true;
        closedAfterSend = true;
        scanCodeNC = true;
        scanCodeLTU = true;
        scanCodeIC = true;
        scanCodeIP = true;
        scanCodeTE = true;
        isDownloading = true;
        isServiceBound = true;
        activityResumed = true;
        backupTimerElapsed = true;
        isOnline = true;
        eventsEnabled = true;
        mapsAvailable = true;
        stripZeros = true;
        mustCompleteServer = true;
        hasPermissionManager = true;
        onlyReadMenu = true;
        noDisplay = true;
        runNow = true;
        running = true;
        basicBarcode = true;
        enableMetaKey = true;
        disableScanMismatch = true;
        newBarcodeFormat = true;
        panelVisible = true;
        shadow = true;
        isRestoring = true;
        isRestored = true;
        installing = true;
        isBluetoothEnabled = true;
        soundEnabled = true;
        vibrationEnabled = true;
        autoScroll = true;
        showKeyboard = true;
        acceptInput = true;
        allowBack = true;
        allowClose = true;
        for (int i = 0; i < 100; i++) {
            slotTexts[i] = "";
            slotFlags[i] = true;
        }
        for (; runnableIndex < 10; runnableIndex++) {
            barcodeRunnables[runnableIndex] = null;
        }
    }

    static void disconnectScanner(ItemInfo item, TempVars vars) {
        BarcodeScanner2 scanner = CDadosCarregados.wedgeScanner;
        if (scanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.1405", item.index);
            return;
        }
        int errno = scanner.close();
        if (errno != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), errno, CDadosCarregados.wedgeScanner.errorMessage, "1.1406", item.index);
            CDadosCarregados.wedgeScanner = null;
            return;
        }
        CDadosCarregados.wedgeScanner = null;
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }
    // ---- from CMyFormDlg.2.java ----

    boolean active;
    public volatile boolean isActive; // between onResume and onPause: KClientDlg hands a VIEW intent (event X24) to this form
    volatile TempVars currentVars;
    boolean closing;

    public static boolean configureVoiceRecognition(Context context, boolean loadCharsOnly, int langIndex,
            String langCode, String recognizerName, String vocabulary, String dynamicVocabulary,
            boolean saveAudio, ConfigValue errorState, String userQualifier) {

        if (!CDadosCarregados.asrEnabled) {
            return false;
        }

        DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
        TextValue codeOut = new TextValue("");
        TextValue nameOut = new TextValue("");
        CASR_TTS.fillLanguageInfo(langIndex, langCode, nameOut, codeOut);
        String voiceCode = codeOut.text;
        String voiceName = nameOut.text;

        int confidenceTolerance;
        boolean entryVoice;

        if (voiceName.equals("")) {
            if (saveAudio) {
                CUtil.logMessage("Invalid voice recognition language!", CDadosCarregados.m_projectContext);
                Toast.makeText(CDadosCarregados.m_projectContext, "Invalid voice recognition language!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setErrorContext(errorState, -1106, "Invalid voice recognition language!", "1.386", 0);
            return false;
        }

        if (voiceCode.equals("")) {
            if (saveAudio) {
                CUtil.logMessage("Voice Language not defined!", CDadosCarregados.m_projectContext);
                Toast.makeText(CDadosCarregados.m_projectContext, "Voice Language not defined!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setErrorContext(errorState, -1106, "Voice Language not defined!", "1.387", 0);
            return false;
        }

        CDadosCarregados.asrLanguage = "L" + voiceName;

        if (CDadosCarregados.asrTts == null) {
            CDadosCarregados.asrTts = new CASR_TTS();
        }

        CDadosCarregados.asrTts.noiseLevel = CUtil.StringToInt(CUtil.getProjectProperty(query, "Confidence_Tolerance", null));

        if (CDadosCarregados.asrTts.noiseLevel > 0) {
            CDadosCarregados.asrTts.retryPrompt = CUtil.getProjectProperty(query, "Confidence_Sentence", null);
            CDadosCarregados.asrTts.retryPrompt = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.retryPrompt, "", userQualifier);

            CDadosCarregados.asrTts.fallbackWordOne = CUtil.getProjectProperty(query, "Confidence_Conf_Word", null);
            CDadosCarregados.asrTts.fallbackWordOne = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.fallbackWordOne, "", userQualifier);

            CDadosCarregados.asrTts.fallbackWordTwo = CUtil.getProjectProperty(query, "Confidence_Canc_Word", null);
            CDadosCarregados.asrTts.fallbackWordTwo = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.fallbackWordTwo, "", userQualifier);

            CDadosCarregados.asrTts.fallbackMargin = CUtil.StringToInt(CUtil.getProjectProperty(query, "Confirmat_Tolerance", null));
            CDadosCarregados.asrTts.retryTimeout = CUtil.StringToInt(CUtil.getProjectProperty(query, "Confirmat_Timeout", null));

            if (CDadosCarregados.asrTts.retryTimeout < 1) {
                CDadosCarregados.asrTts.retryTimeout = 10;
            }
        }

        CDadosCarregados.asrTts.decimalSeparatorText = CUtil.getProjectProperty(query, "Voice_Dec_Reco", null);
        CDadosCarregados.asrTts.decimalSeparatorText = CUtil.translateText(context, query, langIndex, CDadosCarregados.asrTts.decimalSeparatorText, "", userQualifier);

        CDadosCarregados.asrTts.decimalOutputText = CUtil.getProjectProperty(query, "Voice_Dec_Ret", null);
        CDadosCarregados.asrTts.saveAudio = true;

        CUtil.queryVoiceWords(context, query, langIndex, "", "2", userQualifier);
        CDadosCarregados.asrTts.charAliasCount = query.getRowCount();
        CDadosCarregados.asrTts.charAliasTo = new String[CDadosCarregados.asrTts.charAliasCount];
        CDadosCarregados.asrTts.charAliasFrom = new String[CDadosCarregados.asrTts.charAliasCount];
        CDadosCarregados.asrTts.charAliasCount = 0;
        query.moveNext();

        String allChecks = "";
        String allAlts = "";
        boolean hasAlternate = false;

        while (!query.isEof()) {
            CMyToken aliasLine = new CMyToken(query.getString(0), String.valueOf((char) 2));
            String text = aliasLine.GetNextToken().trim();
            String alt = aliasLine.GetNextToken().trim();
            if (!alt.equals("")) {
                hasAlternate = true;
            } else {
                alt = text;
            }
            CDadosCarregados.asrTts.charAliasTo[CDadosCarregados.asrTts.charAliasCount] = text;
            CDadosCarregados.asrTts.charAliasFrom[CDadosCarregados.asrTts.charAliasCount] = alt;
            CDadosCarregados.asrTts.charAliasCount++;

            String item = "\"" + text + "\"";
            String altItem = "\"" + alt + "\"";

            allChecks = allChecks.equals("") ? item : allChecks + " | " + item;
            allAlts = allAlts.equals("") ? altItem : allAlts + " | " + altItem;
            query.moveNext();
        }

        if (!hasAlternate) {
            CDadosCarregados.asrTts.charAliasCount = 0;
            CDadosCarregados.asrTts.charAliasTo = null;
            CDadosCarregados.asrTts.charAliasFrom = null;
            allAlts = "";
        }

        if (!query.exec("Select ACTPAR, ACTIDJ, ACTIDC From " + userQualifier + "MFACT Where ACTACT = 83")) {
            if (saveAudio) {
                CUtil.logMessage("Error reading actions from project database!", CDadosCarregados.m_projectContext);
                Toast.makeText(CDadosCarregados.m_projectContext, "Error reading actions from project database!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setErrorContext(errorState, -412, "Error reading actions from project database!", "1.388", 0);
            return false;
        }

        query.moveFirst();
        // Option rows: word, type, repeat, min, max, terminator, alias, decimal separator (separated by char 4)
        String statusOptions = "";
        int statusCount = 0;
        boolean hasWakePattern = false;

        while (!query.isEof()) {
            CMyToken tokenizer = new CMyToken(query.getString(0), String.valueOf((char) 2));
            String word = tokenizer.GetNextToken();
            String type = tokenizer.GetNextToken();
            tokenizer.GetNextToken();
            String rawRepeat = tokenizer.GetNextToken();
            String minRepeat = tokenizer.GetNextToken();
            String maxRepeat = tokenizer.GetNextToken();
            String terminator = tokenizer.GetNextToken();
            String aliasAction = tokenizer.GetNextToken();
            String decSep = tokenizer.GetNextToken();
            tokenizer.GetNextToken();
            String wakeFlag = tokenizer.GetNextToken();
            if (wakeFlag.equals("1")) {
                hasWakePattern = true;
            }

            if (CUtil.StringToInt(type) > 1) {
                String decomposedMin = minRepeat;
                String decomposedMax = maxRepeat;
                if (rawRepeat.equals("0")) {
                    decomposedMin = "0";
                    decomposedMax = "0";
                }
                String row = '\u0004' + type + '\u0004' + rawRepeat + '\u0004' + decomposedMin + '\u0004' + decomposedMax
                        + '\u0004' + terminator + '\u0004' + aliasAction + '\u0004' + decSep;

                if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                    statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                    statusCount++;
                }
            }

            word = word.trim();
            if (!word.equals("")) {
                CMyToken wordTokenizer = new CMyToken(word, String.valueOf('\u0004'));
                while (wordTokenizer.HasTokens()) {
                    String one = wordTokenizer.GetNextToken().trim();
                    if (!one.equals("")) {
                        CMyToken alternate = new CMyToken(one, String.valueOf('\u0005'));
                        String words = alternate.GetNextToken();
                        String lang = alternate.GetNextToken();
                        CMyToken allWords = new CMyToken(words, String.valueOf('\u0007'));
                        CMyToken allLangs = new CMyToken(lang, String.valueOf('\u0007'));

                        String selectedWord = "";
                        while (allWords.HasTokens()) {
                            String compareWord = allWords.GetNextToken();
                            selectedWord = allLangs.GetNextToken();
                            if (CUtil.StringToInt(compareWord) == langIndex) {
                                break;
                            }
                        }

                        String alternateType = alternate.GetNextToken();
                        String row;
                        if (CUtil.StringToInt(alternateType) <= 1) {
                            row = selectedWord + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';
                        } else {
                            String altRepeat = alternate.GetNextToken();
                            String altMin = alternate.GetNextToken();
                            String altMax = alternate.GetNextToken();
                            if (altRepeat.equals("0")) {
                                altMin = "0";
                                altMax = "0";
                            }
                            String altTerm = alternate.GetNextToken();
                            String altAlias = alternate.GetNextToken();
                            String altDec = alternate.GetNextToken();

                            row = selectedWord + '\u0004' + alternateType + '\u0004'
                                    + altRepeat + '\u0004' + altMin + '\u0004' + altMax + '\u0004'
                                    + altTerm + '\u0004' + altAlias + '\u0004' + altDec;
                        }

                        if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                            statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                            statusCount++;
                        }
                    }
                }
            }

            query.moveNext();
        }

        if (!query.exec("Select ACTPAR, ACTIDJ, ACTIDC From " + userQualifier + "MFACT Where ACTACT = 208")) {
            if (saveAudio) {
                CUtil.logMessage("Error reading a set of actions!", CDadosCarregados.m_projectContext);
                Toast.makeText(CDadosCarregados.m_projectContext, "Error reading a set of actions!", Toast.LENGTH_LONG).show();
            }
            CDadosCarregados.setErrorContext(errorState, -412, "Error reading a set of actions!", "1.389", 0);
            return false;
        }

        query.moveFirst();
        while (!query.isEof()) {
            CMyToken rowTokenizer = new CMyToken(query.getString(0), String.valueOf('\u0002'));
            rowTokenizer.GetNextToken();
            String options = rowTokenizer.GetNextToken().trim();

            if (!options.equals("")) {
                CMyToken optionsTokenizer = new CMyToken(options, String.valueOf('\u0004'));
                while (optionsTokenizer.HasTokens()) {
                    String optionToken = optionsTokenizer.GetNextToken();
                    CMyToken option = new CMyToken(optionToken, String.valueOf('\u0005'));
                    String optionWords = option.GetNextToken();
                    String optionLangs = option.GetNextToken();
                    CMyToken allWords = new CMyToken(optionWords, String.valueOf('\u0007'));
                    CMyToken allLangs = new CMyToken(optionLangs, String.valueOf('\u0007'));

                    String selectedWord = "";
                    while (allWords.HasTokens()) {
                        String compareWord = allWords.GetNextToken();
                        selectedWord = allLangs.GetNextToken();
                        if (CUtil.StringToInt(compareWord) == langIndex) {
                            break;
                        }
                    }

                    String trimmedWord = selectedWord.trim();
                    if (!trimmedWord.equals("")) {
                        String row = trimmedWord + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                                + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

                        if (!statusOptions.startsWith(row) && statusOptions.indexOf(String.valueOf('\u0002') + row) < 0) {
                            statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                            statusCount++;
                        }
                    }
                }
            }

            query.moveNext();
        }

        if (!CDadosCarregados.asrTts.fallbackWordOne.equals("")) {
            String row = CDadosCarregados.asrTts.fallbackWordOne + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

            if (statusOptions.indexOf(row) < 0) {
                statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                statusCount++;
            }
        }

        if (!CDadosCarregados.asrTts.fallbackWordTwo.equals("")) {
            String row = CDadosCarregados.asrTts.fallbackWordTwo + '\u0004' + '1' + '\u0004' + '0' + '\u0004' + '0'
                    + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0' + '\u0004' + '0';

            if (statusOptions.indexOf(row) < 0) {
                statusOptions = statusCount == 0 ? row : statusOptions + String.valueOf('\u0002') + row;
                statusCount++;
            }
        }

        ASR_recOptions[] optionArray = null;
        if (statusCount > 0) {
            optionArray = new ASR_recOptions[statusCount];

            int optionIndex = 0;
            boolean needConfirm = false;
            CMyToken rowTokenizer = new CMyToken(statusOptions, String.valueOf('\u0002'));
            while (rowTokenizer.HasTokens()) {
                String rowValue = rowTokenizer.GetNextToken();
                CMyToken row = new CMyToken(rowValue, String.valueOf('\u0004'));
                optionArray[optionIndex] = new ASR_recOptions();
                optionArray[optionIndex].word = row.GetNextToken();
                optionArray[optionIndex].numbersLetters = CUtil.StringToInt(row.GetNextToken());

                if (optionArray[optionIndex].numbersLetters <= 1) {
                    optionArray[optionIndex].numbersLettersRepeat = 0;
                    optionArray[optionIndex].numbersLettersMinRepeat = "0";
                    optionArray[optionIndex].numbersLettersMaxRepeat = "0";
                    optionArray[optionIndex].numbersLettersTerminator = false;
                    optionArray[optionIndex].charsAllias = 0;
                    optionArray[optionIndex].decimalSeparator = false;
                } else {
                    optionArray[optionIndex].numbersLettersRepeat = CUtil.StringToInt(row.GetNextToken());
                    optionArray[optionIndex].numbersLettersMinRepeat = row.GetNextToken();
                    optionArray[optionIndex].numbersLettersMaxRepeat = row.GetNextToken();
                    optionArray[optionIndex].numbersLettersTerminator = row.GetNextToken().equals("1");
                    optionArray[optionIndex].charsAllias = CUtil.StringToInt(row.GetNextToken());
                    optionArray[optionIndex].decimalSeparator = row.GetNextToken().equals("1");

                    if (optionArray[optionIndex].numbersLettersTerminator) {
                        needConfirm = true;
                    }
                }

                optionIndex++;
            }

            entryVoice = needConfirm;
        } else {
            entryVoice = false;
        }

        CUtil.queryVoiceWords(context, query, langIndex, "", "1", userQualifier);
        query.moveNext();

        String preCommandWords = "";
        while (!query.isEof()) {
            preCommandWords = preCommandWords.equals("") ? query.getString(0) : preCommandWords + "|" + query.getString(0);
            query.moveNext();
        }

        String confirmationWord = "";
        if (entryVoice) {
            confirmationWord = CUtil.getProjectProperty(query, "Confirmation_Word", null);
            confirmationWord = CUtil.translateText(context, query, langIndex, confirmationWord, "", userQualifier);
        }

        String wakeWord = "";
        if (hasWakePattern) {
            wakeWord = CUtil.getProjectProperty(query, "VOICE_ACTIVATION_WORD", null);
            wakeWord = CUtil.translateText(context, query, langIndex, wakeWord, "", userQualifier);
        }

        String currentFolder = CDadosCarregados.projectDir;
        confidenceTolerance = CUtil.StringToInt(CUtil.getProjectProperty(query, "Trailing_Silence", null));
        int accuracy = CUtil.StringToInt(CUtil.getProjectProperty(query, "Accuracy", null));
        int firstPassLimit = CUtil.StringToInt(CUtil.getProjectProperty(query, "MaxNBest_SecondPass", null));
        int passDistance = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_FIRSTPASS_DISTANCE", null));
        int beamWidth = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_INIT_BEAM_WIDTH", null));
        int threadPriority = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_THREAD_PRIO", null));
        int threadQuantum = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_THREAD_QUAN", null));
        int recExtraEvent = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_RECEXTRAEVENT", null));

        String loadError = CDadosCarregados.asrTts.initAsr(currentFolder, voiceCode, langIndex, langCode,
                optionArray, statusCount, confirmationWord, wakeWord, allChecks, allAlts,
                confidenceTolerance, accuracy, firstPassLimit, passDistance, beamWidth, threadPriority,
                threadQuantum, recExtraEvent, loadCharsOnly, recognizerName, vocabulary, preCommandWords,
                dynamicVocabulary);

        if (loadError.equals("")) {
            if (loadCharsOnly) {
                return true;
            }
            return loadVoiceChars(errorState);
        }

        if (saveAudio) {
            CUtil.logMessage(loadError, CDadosCarregados.m_projectContext);
            Toast.makeText(CDadosCarregados.m_projectContext, loadError, Toast.LENGTH_LONG).show();
        }

        CDadosCarregados.setErrorContext(errorState, CDadosCarregados.asrTts.errorCode, loadError, "1.390;" + CDadosCarregados.asrTts.errorSource, 0);
        return false;
    }

    static void closeScannerSession(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.sessionScanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2000", itemInfo.index);
            return;
        }

        result = CDadosCarregados.sessionScanner.release();
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.sessionScanner.lastMessage, "1.2001", itemInfo.index);
            CDadosCarregados.sessionScanner = null;
            return;
        }

        CDadosCarregados.sessionScanner = null;
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static boolean loadVoiceChars(ConfigValue errorState) {

        if (!CDadosCarregados.asrEnabled)
            return false;

        DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);

        CMyToken MyToken = new CMyToken(CUtil.getProjectProperty(query,"Voice_Chars_Dinamic",null),String.valueOf( (char) 4));
        CDadosCarregados.asrTts.symbolAliasCount = CUtil.countCharOccurrences(CUtil.getProjectProperty(query,"Voice_Chars_Dinamic",null),(char) 4)+1;
        CDadosCarregados.asrTts.symbolAliasTo = new String[CDadosCarregados.asrTts.symbolAliasCount];
        CDadosCarregados.asrTts.symbolAliasFrom = new String[CDadosCarregados.asrTts.symbolAliasCount];
        CDadosCarregados.asrTts.symbolAliasCount=0;
        boolean haFrom = false;
        String To = "";
        String From = "";
        while(MyToken.HasTokens()) {
            CMyToken MyToken2 = new CMyToken(MyToken.GetNextToken(),String.valueOf( (char) 5));
            String De = MyToken2.GetNextToken().trim();
            String me = MyToken2.GetNextToken().trim();
            if(!me.equals("")) haFrom = true; else me = De;
            CDadosCarregados.asrTts.symbolAliasTo[CDadosCarregados.asrTts.symbolAliasCount] = De;
            CDadosCarregados.asrTts.symbolAliasFrom[CDadosCarregados.asrTts.symbolAliasCount] = me;
            CDadosCarregados.asrTts.symbolAliasCount++;

            De = '\"' + De + '\"';
            me = '\"' + me + '\"';

            To = To.equals("") ? De : To + " | " + De;
            From = From.equals("") ? me : From + " | " + me;
        }

        if(!haFrom) {
            CDadosCarregados.asrTts.symbolAliasCount=0;
            CDadosCarregados.asrTts.symbolAliasTo = null;
            CDadosCarregados.asrTts.symbolAliasFrom = null;
            From = "";
        }


        String errorMessage = CDadosCarregados.asrTts.setDynamicCharAlias(To,From);
        if (!errorMessage.equals("")) {
            CDadosCarregados.setErrorContext(errorState, CDadosCarregados.asrTts.errorCode, errorMessage, "1.385;" + CDadosCarregados.asrTts.errorSource, 0);
            return false;
        }

        CDadosCarregados.resetErrorContext(errorState);

        return true;
    }

    static void finishDataScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.scannerController == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1406", itemInfo.index);
            return;
        }

        result = CDadosCarregados.scannerController.release();
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.scannerController.errorMessage, "1.1405", itemInfo.index);
            CDadosCarregados.scannerController = null;
            return;
        }

        CDadosCarregados.scannerController = null;
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static void finishIdleScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result  = CDadosCarregados.barcodeReader.release();
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.barcodeReader.errorMessage, "1.2190", itemInfo.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static void finishOutputScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.scanner2 == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1833", itemInfo.index);
            return;
        }

        result = CDadosCarregados.scanner2.disconnect();
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.scanner2.lastError, "1.1552", itemInfo.index);
            CDadosCarregados.scanner2 = null;
            return;
        }

        CDadosCarregados.scanner2 = null;
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static void checkHandScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result = CDadosCarregados.barcodeScanner.release();

        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.barcodeScanner.statusMessage(), "1.1478", itemInfo.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static void finishWindowScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.deviceConnection != null) {
            result = CDadosCarregados.deviceConnection.disconnect();
            if (result != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.deviceConnection.lastError, "1.2173", itemInfo.index);
                return;
            }

            CDadosCarregados.deviceConnection = null;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    static void finishMainScanner(ItemInfo itemInfo, final TempVars tempVars) {
        final int result;
        if (CDadosCarregados.unitechScanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1406", itemInfo.index);
            return;
        }

        result = CDadosCarregados.unitechScanner.disconnect();
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.unitechScanner.getLastError(), "1.1405", itemInfo.index);
            return;
        }

        CDadosCarregados.unitechScanner = null;
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }
    // ---- from CMyFormDlg.3.java ----


	static final String tokenDelimiter = CDadosCarregados.STX;
	static final String fieldSeparator = CDadosCarregados.EOT;
	static final String fieldSeparator2 = CDadosCarregados.ENQ;

	boolean dialogMode;
	boolean barcodeTypeKnown;
	boolean barcodeKnown;
	volatile boolean isRefreshPending;
	String lastMessage;
	int[] actionOrders;
	volatile int activeCount;
	String prefix = "";
	int[] bitmapX;
	boolean immersive;
	int counter;
	boolean checked;
	boolean autoSized;
	int[] widths;
	int[] heights;
	Runnable pendingAction;
	boolean initialized;
	boolean adjustForKeyboard;
	int tableCount;
	FieldDefinition[] tables;
	boolean firstForm;
	ClientPresentation chooserState;
	int columnCount;
	int currentIndex;
	boolean isInitialized;
	boolean extraOption;

	// Disconnects the currently connected device according to its type.
	static void disconnectCurrentDevice(ItemInfo item, TempVars vars, Context context, Handler handler) {
		int deviceType = CDadosCarregados.scannerType;

		if (deviceType == 1) {
			finishDataScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 2) {
			disconnectMagneticReader(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 4) {
			finishOutputScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 5) {
			finishMainScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 6) {
			checkHandScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 7) {
			disconnectTerminalScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 8) {
			disconnectJasuraScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 9) {
			disconnectScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 10) {
			disconnectHardwareScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 11) {
			disconnectScanReceiver(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 12) {
			closeScannerSession(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 13) {
			disconnectPeripheral(item, vars, context, handler);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 14) {
			finishWindowScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 15) {
			finishIdleScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 16) {
			disconnectBarcodeReader(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 17) {
			disconnectBarcodeConnection(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		} else if (deviceType == 100) {
			disconnectExternalScanner(item, vars);
			CDadosCarregados.scannerType = 0;
			return;
		}

		// no known device connected
		CDadosCarregados.scannerType = 0;
		CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.1453", item.index);
	}

	static void disconnectRfid(ItemInfo item, TempVars vars, String deviceAddress) {
		String empty = "";
		KExternalRfidAPI external = CDadosCarregados.rfidApi;
		if (external != null) {
			try {
				if (false) {
					throw (KExternalRfidAPIException) null;
				}
				external.Disconnect(CDadosCarregados.currentForm, deviceAddress);
			} catch (KExternalRfidAPIException ex) {
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error disconnecting from RFID reader!\r\n" + msg,
						"1.2493", item.index);
				return;
			} catch (Exception ex) {
				String causeSuffix = ex.getCause() != null ? "\r\n" + ex.getCause().toString() : empty;
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1,
						"Error executing method in external API!\r\n" + msg + causeSuffix, "1.2494", item.index);
				return;
			}
			if (CDadosCarregados.rfidApiFile.length() > 0) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, CDadosCarregados.rfidApiFile);
				} catch (Exception ex) {
					String msg = CUtil.exceptionMessage(ex);
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error unloading file!\r\n" + msg, "1.2391",
							item.index);
					return;
				}
			}
			CDadosCarregados.rfidApi = null;
			CDadosCarregados.rfidApiObject = null;
			CDadosCarregados.rfidApiFile = "";
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	static ConfigValue errorStateOf(TempVars vars) {
		return vars == null ? null : vars.errorState;
	}

	static int getCommandId(ItemInfo item) {
		return item.index;
	}

	static void disconnectExternalScanner(ItemInfo item, TempVars vars) {
		String empty = "";
		KExternalScannerAPI external = CDadosCarregados.scannerApi;
		if (external != null) {
			try {
				if (false) {
					throw (KExternalScannerAPIException) null;
				}
				external.Disconnect(CDadosCarregados.currentForm, "");
			} catch (KExternalScannerAPIException ex) {
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error disconnecting from scanner!\r\n" + msg,
						"1.2421", item.index);
				return;
			} catch (Exception ex) {
				String causeSuffix = ex.getCause() != null ? "\r\n" + ex.getCause().toString() : empty;
				String msg = CUtil.exceptionMessage(ex);
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1,
						"Error executing method in external API!\r\n" + msg + causeSuffix, "1.2422", item.index);
				return;
			}
			if (CDadosCarregados.scannerApiFile.length() > 0) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, CDadosCarregados.scannerApiFile);
				} catch (Exception ex) {
					String msg = CUtil.exceptionMessage(ex);
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error unloading file!\r\n" + msg, "1.2550",
							item.index);
					return;
				}
			}
			CDadosCarregados.scannerApi = null;
			CDadosCarregados.scannerApiObject = null;
			CDadosCarregados.scannerApiFile = "";
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	static String getCommandArgs(ItemInfo item) {
		return item.label;
	}

	static void disconnectPeripheral(ItemInfo item, TempVars vars, Context context, Handler handler) {
		// returns 0 on success, non-zero on error
		int result = CDadosCarregados.scannerClient.disconnect(context, handler);

		if (result != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(vars), result,
					CDadosCarregados.scannerClient.lastError,
					"1.2122", item.index);
			return;
		}

		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	private void dispatchToTree(FormHost host, int targetControl, int targetType, int scope, int depth, int propertyId, String value, String connectionStr) {
		FormHost childHost;
		FormHost itemHost;
		FormHost targetHost;
		int j, k;
		int controlCount = host.controlCount;
		BaseControl[] controls = host.controls;
		for (j = 0; j < controlCount; ++j) {
			if (controls[j].mode != 10 || !((ShapeElement) controls[j]).visible2) {
				if (controls[j].index == targetControl || (controls[j].mode == targetType && (scope < 0 || scope == controls[j].pageIndex))) {
					host.applyControlProperty(controls[j], propertyId, value, connectionStr);
					if (controls[j].index == targetControl) {
						return;
					}
				}
			}
		}
		int childCount = host.gridCount;
		for (j = 0; j < childCount; ++j) {
			if (depth < 0) {
				for (k = 0; (childHost = host.grids[j].getRow(k)) != null; ++k) {
					dispatchToTree(childHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
				}
				continue;
			}
			childHost = depth == 0 ? host.grids[j].getSelectedRow() : host.grids[j].getRow(depth - 1);
			if (childHost == null) continue;
			dispatchToTree(childHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
		}
		int linkCount = host.sectionScrollCount;
		for (j = 0; j < linkCount; ++j) {
			int targetCount = host.sectionScrolls[j].sectionCount;
			for (k = 0; k < targetCount && (targetHost = host.sectionScrolls[j].sections[k].host) != null; ++k) {
				dispatchToTree(targetHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
			}
		}
		int groupCount = host.sectionTabCount;
		for (j = 0; j < groupCount; ++j) {
			int itemCount = host.sectionTabs[j].sectionCount;
			for (k = 0; k < itemCount && (itemHost = host.sectionTabs[j].sections[k].host) != null; ++k) {
				dispatchToTree(itemHost, targetControl, targetType, scope, depth, propertyId, value, connectionStr);
			}
		}
	}

	static void disconnectBarcodeReader(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int errCode;
		errCode = CDadosCarregados.newlandScanner.disconnect();
		errState = null;
		if (vars != null) {
			errState = vars.errorState;
		}
		if (errCode != 0) {
			String err = CDadosCarregados.newlandScanner.lastError;
			int id = item.index;
			CDadosCarregados.setErrorContext(errState, errCode, err, "1.2225", id);
			return;
		}
		CDadosCarregados.resetErrorContext(errState);
	}

	static void disconnectMagneticReader(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int errCode;
		errCode = CDadosCarregados.rfidReader.disconnect();
		errState = null;
		if (vars != null) {
			errState = vars.errorState;
		}
		if (errCode != 0) {
			String err = CDadosCarregados.rfidReader.lastError;
			int id = item.index;
			CDadosCarregados.setErrorContext(errState, errCode, err, "1.1424", id);
			return;
		}
		CDadosCarregados.resetErrorContext(errState);
	}

	static void disconnectScanReceiver(ItemInfo item, TempVars vars) {
		BarcodeScanReceiver receiver = CDadosCarregados.scanReceiver;
		if (receiver == null) {
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			CDadosCarregados.setErrorContext(errState, -912, "Not connected!", "1.1928", item.index);
			return;
		}
		try {
			receiver.unregister();
			CDadosCarregados.scanReceiver = null;
		} catch (Exception ex) {
			CDadosCarregados.scanReceiver = null;
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			String errMsg = "Error disconnecting from scanner!\r\n" + ex.getMessage();
			CDadosCarregados.setErrorContext(errState, -911, errMsg, "1.1929", item.index);
			return;
		}
		ConfigValue errState = null;
		if (vars != null) errState = vars.errorState;
		CDadosCarregados.resetErrorContext(errState);
	}

	static void disconnectJasuraScanner(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		com.StarMicronics.jasura.b_2 jasura;

		jasura = CDadosCarregados.starPrinter;
		if (jasura == null) {
			errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setErrorContext(errState, -912, "Not connected!",
				"1.1895", item.index);
			return;
		}

		try {
			jasura.f();
			CDadosCarregados.starPrinter = null;
			CDadosCarregados.jasuraCallback = null;
		} catch (Exception ex) {
			CDadosCarregados.starPrinter = null;
			errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setErrorContext(errState, -911,
				"Error disconnecting from scanner!\r\n" + ex.getMessage(),
				"1.1896", item.index);
			return;
		}
		errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.resetErrorContext(errState);
	}

	static void disconnectDevice(ItemInfo item, TempVars vars, CMyFormDlg self) {
		String cmdArgs = getCommandArgs(item);
		CMyToken toks = new CMyToken(cmdArgs, tokenDelimiter);
		String connectionStr = "";
		if (self != null) {
			String expr = toks.GetNextToken();
			connectionStr = self.CalculaExpressaoStr(expr, vars);
		}
		if (CDadosCarregados.scannerType > 0) {
			disconnectRfid(item, vars, connectionStr);
			CDadosCarregados.scannerType = 0;
			return;
		}
		CDadosCarregados.scannerType = 0;
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.setErrorContext(errState, -912, "Not connected!", "1.2473", item.index);
	}

	public static void disconnectBarcodeConnection(ItemInfo item, TempVars vars) {
		ReaderConnection conn;
		int status;
		ConfigValue errState;
		String lastError;
		conn = CDadosCarregados.activeNurScanner;
		status = 0;
		if (conn != null) {
			status = conn.disconnect(ReaderConnection.ScanSource.BARCODE);
		}
		errState = (vars != null) ? vars.errorState : null;
		if (status != 0) {
			lastError = CDadosCarregados.activeNurScanner.errorMessage;
			int id = getCommandId(item);
			CDadosCarregados.setErrorContext(errState, -911, lastError, "1.2009", id);
		} else {
			CDadosCarregados.activeNurScanner = null;
			CDadosCarregados.resetErrorContext(errState);
		}
	}

	static void disconnectTerminalScanner(ItemInfo item, TempVars vars) {
		DatalogicScanner scanner;
		int rc;
		scanner = CDadosCarregados.scannerManager;
		if (scanner != null) {
			rc = scanner.release();
			if (rc != 0) {
				ConfigValue errState = null;
				if (vars != null) errState = vars.errorState;
				String lastErr = CDadosCarregados.scannerManager.lastError;
				CDadosCarregados.setErrorContext(errState, rc, lastErr, "1.1405", item.index);
			} else {
				CDadosCarregados.scannerManager = null;
				ConfigValue errState = null;
				if (vars != null) errState = vars.errorState;
				CDadosCarregados.resetErrorContext(errState);
			}
		} else {
			ConfigValue errState = null;
			if (vars != null) errState = vars.errorState;
			CDadosCarregados.setErrorContext(errState, -912, "Scanner not connected!", "1.1406", item.index);
		}
	}

	public static CMyFormDlg formForEvent(CMyFormDlg dlg, String actionName, EventScope mode) {
		CMyFormDlg first;
		CMyFormDlg target;
		String err;
		if (dlg == null) return null;
		switch (mode) {
			case UNDEFINED:
				if (dlg.getEventFlag(actionName)) return dlg;
				return null;
			case Top:
				if (dlg.getEventFlag(actionName)) return dlg;
				return null;
			case First:
				first = CDadosCarregados.activeForm;
				if (first != null && first.getEventFlag(actionName))
					return first;
				return null;
			case TopestWithEvent:
				target = dlg;
				while (target != null) {
					if (target.getEventFlag(actionName)) return target;
					target = target.owner;
				}
				return null;
			case TopOrFirst:
				if (dlg.getEventFlag(actionName)) return dlg;
				first = CDadosCarregados.activeForm;
				if (first != null && first.getEventFlag(actionName))
					return first;
				return null;
			case All:
				err = "GetFormForEvent() cannot be called for event mode \"All\"!";
				throw new RuntimeException(err);
			default:
				return null;
		}
	}

	private void initializeView() {
		initialized = true;
		if (barcodeTypeKnown && CDadosCarregados.contentTop < 0) {
			View decor = getWindow().findViewById(android.R.id.content);
			int topY = decor.getTop();
			int topBar = barcodeKnown && !immersive
					? CDadosCarregados.statusBarHeight : 0;
			CDadosCarregados.contentTop = topY - topBar;
		}
		if (!dialogMode) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			int statusBarHeight = decorView.getHeight();
			counter = statusBarHeight;
		}
		if (dialogMode) {
			CDadosCarregados.dialogFlag = barcodeKnown;
		}
		if (chooserState == null) {
			owner = CDadosCarregados.currentForm;
			CDadosCarregados.currentForm = this;
		}
		recalcScale();
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		int orientationConstant = config.orientation;
		updateOrientation(orientationConstant);
		setTitle(lastMessage);
		if (!initFieldCatalog()) {
			return;
		}
		loadTables();
		if (Build.VERSION.SDK_INT >= 29) {
			controls.layout.setForceDarkAllowed(false);
		}
		if (chooserState == null) {
			if (!dialogMode) {
				View root = controls.layout;
				int w = widths[currentIndex];
				int h = heights[currentIndex];
				AbsoluteLayout.LayoutParams lp =
						new AbsoluteLayout.LayoutParams(w, h, 0, 0);
				setContentView(root, lp);
				try {
					if (active) {
						Window win = getWindow();
						int winW = widths[currentIndex];
						int barH = barcodeTypeKnown ? counter : 0;
						int winH = heights[currentIndex] + barH;
						win.setLayout(winW, winH);
					}
				} catch (Exception ignored) {
				}
			} else {
				View root = controls.layout;
				setContentView(root);
			}
		}
		applyLayout();
		if (checked) {
			setVisible(true);
		} else {
			setVisible(false);
		}
		loadActions();
		if (chooserState == null) {
			if (adjustForKeyboard) {
				Window win = getWindow();
				win.setSoftInputMode(35);
			} else {
				Window win = getWindow();
				win.setSoftInputMode(32);
			}
		}
		if (CDadosCarregados.refreshOnShow) {
			HashMap<String, Integer> groupMap = new HashMap<>();
			refreshControls(null, 1, 0, controls, groupMap);
		}
		if (CDadosCarregados.orientationMode != 1 && currentIndex != 0) {
			Resources res2 = getResources();
			Configuration config2 = res2.getConfiguration();
			int newOrientation = config2.orientation;
			updateOrientation(newOrientation);
		}
		isInitialized = true;
		if (firstForm) {
			DbQuery2 ref = new DbQuery2(CDadosCarregados.mainDb);
			if (CDadosCarregados.asrEnabled || CDadosCarregados.ttsEnabled) {
				NativeASRTTS.loadNativeLibrary();
			}
			if (CDadosCarregados.asrEnabled) {
				int voiceLang = CUtil.StringToInt(
						CUtil.getProjectProperty(ref, "VOICE_LANG_ASR", null));
				int modelFlag = CUtil.StringToInt(
						CUtil.getProjectProperty(ref, "VOICE_ACOUSTIC_MODEL", null));
				String modelName = modelFlag == 1 ? "Full" : "Compact";
				TextValue extHolder = new TextValue("");
				CASR_TTS.fillLanguageInfo(voiceLang, modelName, extHolder, null);
				String langExt = extHolder.text;
				String pathPrefix = CDadosCarregados.projectDir + "\\"
						+ CDadosCarregados.projectName + "." + langExt;
				String modelPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KCT");
				String indexPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KTC");
				String unigramPath = CUtil.toForwardSlashes(pathPrefix + ".V2.KCU");
				configureVoiceRecognition(this, false, voiceLang,
						modelName, modelPath, indexPath, unigramPath,
						true, null, prefix);
			}
			if (CDadosCarregados.ttsEnabled) {
				resolveSpeechVoice(true).equals("");
			}
			startDemoTimers();
		}
		pendingAction = null;
		activeCount = 1;
		deferDispatch();
		if (optionX4 || optionX13 || optionS18 || firstForm) {
			Handler handler = new Handler();
			ScriptCommands actionDialog = new ScriptCommands(handler, this);
			actionDialog.runInBackground();
		} else {
			running = false;	// no opening task: the page takes touches now
		}
	}

	static void disconnectHardwareScanner(ItemInfo item, TempVars vars) {
		ConfigValue errState;
		int status;
		status = CDadosCarregados.readerDevice.disconnect();
		errState = (vars != null) ? vars.errorState : null;
		if (status != 0) {
			String statusMsg = CDadosCarregados.readerDevice.lastError;
			CDadosCarregados.setErrorContext(errState, status, statusMsg, "1.1910", item.index);
		} else {
			CDadosCarregados.resetErrorContext(errState);
		}
	}

	void setTargets(ItemInfo item, TempVars vars) {
		String cmdArgs = getCommandArgs(item);
		CMyToken toks = new CMyToken(cmdArgs, tokenDelimiter);
		String arg1 = toks.GetNextToken();
		String arg2 = toks.GetNextToken();
		IndexHolder idx1 = new IndexHolder(0);
		IndexHolder idx2 = new IndexHolder(0);
		String error = CDadosCarregados.coordinateReader.read(idx1, idx2);
		if (!error.equals("")) {
			int startNum = CDadosCarregados.coordinateReader.errorCode;
			String errMsg = error;
			String targetCode = CDadosCarregados.coordinateReader.errorId;
			String errText = "1.418;" + targetCode;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setErrorContext(errState, startNum, errMsg, errText, item.index);
			return;
		}
		SetTarget(arg1, CUtil.intToString(idx1.index), true, false, vars);
		SetTarget(arg2, CUtil.intToString(idx2.index), true, false, vars);
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.resetErrorContext(errState);
	}

	public void pairBluetoothDevice(ItemInfo item, TempVars vars) {
		String deviceAddress = new CMyToken(getCommandArgs(item), tokenDelimiter).GetNextToken();
		deviceAddress = CalculaExpressaoStr(deviceAddress, vars);
		if (!requestPermission("android.permission.ACCESS_FINE_LOCATION")) {
			int permErrCode = -20;
			String permErrMsg = "User did not give permission to access coarse location!";
			String permErrCat = "1.2926";
			int cmdIdx = item.index;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setErrorContext(errState, permErrCode, permErrMsg, permErrCat, cmdIdx);
			return;
		}
		CDadosCarregados.bluetoothScanner = new BluetoothScanner();
		int result = CDadosCarregados.bluetoothScanner.bondDevice(deviceAddress);
		if (result != 0) {
			int errCode = -1;
			String errorMsg = "Error pairing bluetooth device!\r\n" + CDadosCarregados.bluetoothScanner.errorMessage;
			String errorCat = "1.2183";
			int cmdIdx = item.index;
			ConfigValue errState = (vars != null) ? vars.errorState : null;
			CDadosCarregados.setErrorContext(errState, errCode, errorMsg, errorCat, cmdIdx);
			return;
		}
		ConfigValue errState = (vars != null) ? vars.errorState : null;
		CDadosCarregados.resetErrorContext(errState);
	}

	void deleteRecord(ItemInfo item, TempVars vars) {
		String token = new CMyToken(getCommandArgs(item), tokenDelimiter).GetNextToken();
		String tableName = CUtil.extractBetween("TBL(", token, ")");
		IndexHolder fieldCount = new IndexHolder(0);
		DbQuery2 query2 = new DbQuery2(CDadosCarregados.mainDb);
		DbQuery query = new DbQuery();
		TextValue keyVal = new TextValue("");
		IndexHolder keyCount = new IndexHolder(0);
		int lv;
		if (!query.loadOdbcConfig(getSubProjectPrefix(vars), "", tableName, true)) {
			lv = query.errorCode;
			CDadosCarregados.setErrorContext(errorStateOf(vars), lv, query.errorMessage, "1.39", item.index);
			query2.freeResult();
			return;
		}
		if (!buildSqlStatements(query.schemaPrefix, tableName, query.useLocal, query.dbType, query.autoCommit,
				null, null, null, keyVal, fieldCount, keyCount, item, vars)) {
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		String owner = DbQuery.findSchemaPrefix(tableName);
		String query3 = "Select Count(*) From " + owner
				+ "MFTBC, " + owner + "MFTAB Where TABTAB = '" + tableName
				+ "' And TBCIDO = TABIDO And TBCKEY = 1";
		if (!query2.exec(query3)) {
			lv = -408;
			String errMsg = "Error reading the fields from the table " + tableName;
			CDadosCarregados.setErrorContext(errorStateOf(vars), lv, errMsg, "1.521", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		query2.moveFirst();
		// every primary key field of the table must have been given
		if (!query2.isEof() && keyCount.index < CUtil.StringToInt(query2.getString(0))) {
			lv = -7;
			String errMsg = "Primary key for table \"" + tableName + "\" not specified!";
			CDadosCarregados.setErrorContext(errorStateOf(vars), lv, errMsg, "1.522", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		if (keyCount.index == 0) {
			lv = -308;
			String errMsg = "Not possible to delete a record from table \""
					+ tableName + "\". Key not found or incomplete!";
			CDadosCarregados.setErrorContext(errorStateOf(vars), lv, errMsg, "1.54", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		if (query.autoCommit) {
			query3 = "Delete From " + query.schemaPrefix + "\"" + tableName
					+ "\" Where " + keyVal.text;
		} else {
			query3 = "Delete From " + query.schemaPrefix + tableName
					+ " Where " + keyVal.text;
		}
		if (!query.Execute(query3)) {
			lv = -307;
			query3 = "Error deleting a record from the table " + tableName + "\n";
			query3 += query.errorMessage;
			CDadosCarregados.setErrorContext(errorStateOf(vars), lv, query3, "1.53", item.index);
			query2.freeResult();
			query.FreeConnection();
			return;
		}
		query.FreeConnection();
		// reload the table shown on the form and try to keep the current record position
		for (int j = 0; j < tableCount; j++) {
			if (!tables[j].title.equalsIgnoreCase(tableName)) continue;
			int pos = tables[j].validator.depth;
			if (!runQuery(j, item, vars)) {
				query2.freeResult();
				return;
			}
			if (!CUtil.setRecordIndex(tables[j].validator, pos)) {
				CUtil.moveFirst(tables[j].validator);
			}
			break;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
		query2.freeResult();
	}
    // ---- from CMyFormDlg.4.java ----

public int []fieldFonts;

boolean consentRequested;

String errorText;


void startSmsRetrieval(final ItemInfo item, final TempVars vars){
String sPattern,sPhoneNumber,sPostBackSession,sResult;
int iSmsRetriever;CMyToken parameters;
parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);
iSmsRetriever= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
sPhoneNumber= CalculaExpressaoStr(parameters.GetNextToken(),vars);
sPattern= parameters.GetNextToken();
sPostBackSession= parameters.GetNextToken();
sResult= parameters.GetNextToken();
parameters.GetNextToken();

if(iSmsRetriever==2){
// SMS User Consent: the broadcast delivers the intent that asks the user for consent
registerReceiver(new
  BroadcastReceiver(){
  @Override
  public void onReceive(Context context,Intent intent){
  if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())){
  context.unregisterReceiver(this);
  Bundle extras= intent.getExtras();
  Status status=  (Status)extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
  ScriptCommands actionDialog= new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  int statusCode= status.getStatusCode();
  switch(statusCode){
    case 0:// success
    // get consent intent
    Intent consentIntent=  (Intent)extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
    try{// ask user to grant consent to read SMS
      startActivityForResult(consentIntent,19);}
    catch(ActivityNotFoundException ex){
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                       "Unable to requets user consent to read SMS|\r\n"+
                       CUtil.exceptionMessage(ex),
                       "1.3015",item.index,null,null,null);}
    break;

    case 15:
    // Waiting for SMS timed out
    actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                     "Timeout waiting for SMS","1.3016",item.index,null,null,null);
    break;}}}},
  new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
  "com.google.android.gms.auth.api.phone.permission.SEND",null);

eventDispatcher= new Callback(){@Override public void execute(){
  ScriptCommands actionDialog=  new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,0,"","",
                       0,new String[]{sResult},new String[]{errorText},
                       new boolean[]{true});}};

 callback= new Callback(){@Override public void execute(){
  ScriptCommands actionDialog=  new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
       "User did not consent to read SMS","1.3017",item.index,null,null,null);
   }};
 SmsRetrieverClient client=  SmsRetriever.getClient(this);
 // wait for the next SMS, only from this sender if one was given
 if(sPhoneNumber.isEmpty())sPhoneNumber= null;
 client.startSmsUserConsent(sPhoneNumber);}
else{
// SMS Retriever
// post signature to target variable, if that was requested
if(!sPattern.isEmpty()){
  AppSignatureHelper appSignatureHelper=  new AppSignatureHelper(this);
  ArrayList<String> appSignatures=  appSignatureHelper.getAppSignatures();
  String sSignatures="";
  if(appSignatures!=null){
    if(appSignatures.size()>0)sSignatures= appSignatures.get(0);
    if(appSignatures.size()>1)
      for(int numSignature=  1;numSignature<appSignatures.size();numSignature++)
        sSignatures+="\r\n"+appSignatures.get(numSignature);}
  SetTarget(sPattern,sSignatures,true,false,vars);}

SmsRetrieverClient client=  SmsRetriever.getClient(this);

// holds the exception, if starting the retriever failed
final ObjectHolder holder=  new ObjectHolder(null);

// Register for SMS retrieval
registerReceiver(new
  BroadcastReceiver(){
  @Override
  public void onReceive(Context context,Intent intent){
    if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())){
    context.unregisterReceiver(this);
    Bundle extras= intent.getExtras();
    Status status=  (Status)extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
    ScriptCommands actionDialog= new ScriptCommands(uiHandler,CMyFormDlg.this);
    actionDialog.running= false;
    int statusCode= status.getStatusCode();
    switch(statusCode){
      case 0:// success
      String sMessage=  (String)extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,0,"","",
                       0,new String[]{sResult},new String[]{sMessage},
                       new boolean[]{true});
      break;
      case 15:
      // Waiting for SMS timed out
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                       "Timeout waiting for SMS","1.3018",item.index,null,null,null);
      break;}}}},
  new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
  "com.google.android.gms.auth.api.phone.permission.SEND",null);
  // We can now start checking for SMS retrieval
  Task<Void> task=  client.startSmsRetriever();
  task.addOnSuccessListener(new OnSuccessListener<Void>(){
    @Override
    public void onSuccess(Void temp){holder.value= null;}});
  task.addOnFailureListener(new OnFailureListener(){
    @Override
    public void onFailure(Exception ex){
      holder.value= ex;}});
  try{Tasks.await(task);}
  catch(Exception ex){holder.value= ex;}
  if(holder.value!=null){
    // Start of SMS retriever failed
    CDadosCarregados.setErrorContext(errorStateOf(vars),(int)-1,"Unable to start SMS retriever\r\n!"+
                    CUtil.exceptionMessage((Exception)holder.value),
                    "1.1963",item.index);
    return;}}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void setScannerLines(final ItemInfo item, final TempVars vars){
CMyToken parameters;
String sLines;
int iLines[],iLineCount,iResult;
parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);
parameters.GetNextToken();

sLines= CalculaExpressaoStr(parameters.GetNextToken(),vars);
iLines= new int[CUtil.countCharOccurrences(sLines,'\r')+1];
iLineCount= 0;
parameters= new CMyToken(sLines,"\r");
while(parameters.HasTokens()&&iLineCount<iLines.length){
  sLines= parameters.GetNextToken();
  if(sLines.equals(""))continue;
  iLines[iLineCount]= CUtil.StringToInt(sLines);
  iLineCount++;}
iResult= CDadosCarregados.readerDevice.setLines(iLines,iLineCount);
if(iResult!=0){
  CDadosCarregados.setErrorContext(errorStateOf(vars),iResult,CDadosCarregados.readerDevice.message,"1.1915",item.index);
  return;}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void runIfConnectedK(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);

  if(CDadosCarregados.scannerType>0){
    stopRfidInventory(item,vars);
  }else{
    CDadosCarregados.scannerType=  0;
    CDadosCarregados.setErrorContext(errorStateOf(vars),(int)-912,"Not connected!","1.2477",item.index);}}

void setControlCell(final ItemInfo item, final TempVars vars){
final int iPkControl;
final int[] iRowIndex= new int[1];
final String sColumnsAndValues;
CMyToken parameters2,parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);

iPkControl= CUtil.StringToInt(CUtil.extractBetween("CTRL(",parameters.GetNextToken(),")"));
iRowIndex[0]= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
sColumnsAndValues= parameters.GetNextToken();
if(iRowIndex[0]<0)iRowIndex[0]= 0;

ListControl gc;
int iR;

 gc= null;
 // look for the list control with this id
for(iR= 0;iR<controls.tableCount;iR++)
if(controls.tables[iR].index==iPkControl){
  gc= controls.tables[iR];
  break;}

// otherwise look the id up among all controls of the form
if(gc==null){
  BaseControl ga;
  ga= controls.findControlById(iPkControl);
  if(ga!=null&&ga instanceof ListControl)
    gc= (ListControl)ga;}

if(gc!=null){if(gc.columnCount<=0)return;
// row 0 appends a new row at the end
if(iRowIndex[0]==0)iRowIndex[0]= gc.getRowCount();
 else iRowIndex[0]--;
 CMyToken columns= new CMyToken(sColumnsAndValues,fieldSeparator);
 IndexHolder row= new IndexHolder(iRowIndex[0]);
 String sResult;
 sResult= gc.addRow(iRowIndex[0],false,row);
 if(!sResult.equals("")){CUtil.showError(sResult,this);return;}
 while(columns.HasTokens()){
  parameters2= new CMyToken(columns.GetNextToken(),fieldSeparator2);
  iRowIndex[0]= CUtil.StringToInt(CUtil.extractBetween("COL_IND(",parameters2.GetNextToken(),")"));
  sResult= CalculaExpressaoStr(parameters2.GetNextToken(),vars);
  gc.setCellValue(row.index,iRowIndex[0]-1,sResult,false,false);}
 final ListControl ctrl1= gc;
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
 LineAdapter adapter;
 if(ctrl1.mainList!=null){
  adapter= (LineAdapter)ctrl1.mainList.getAdapter();
  if(adapter!=null)adapter.notifyDataSetChanged();}
 ctrl1.selectRow(ctrl1.getSelectedRow(),true,false);}});}}

public void startBluetoothDiscovery(final ItemInfo item,final TempVars vars){
String sResultFieldAdro,sDeviceFilter,sResultHandlerSession;
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sResultFieldAdro= parameters.GetNextToken();
sResultHandlerSession= parameters.GetNextToken();
sDeviceFilter= parameters.GetNextToken();
if(!requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-20,"User did not give permission to access coarse location!","1.2332",item.index);
  return;}
if(CDadosCarregados.bluetoothScanner!=null){
 // stop any active discovery first
 CDadosCarregados.bluetoothScanner.stopDiscovery();
 CDadosCarregados.bluetoothScanner=  null;}
CDadosCarregados.bluetoothScanner=  new BluetoothScanner();
if(CDadosCarregados.bluetoothScanner.startDiscovery(sResultFieldAdro,sResultHandlerSession,sDeviceFilter)!=0){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-1,"Error starting bluetooth device disconvery!\r\n"+CDadosCarregados.bluetoothScanner.errorMessage,"1.2181",item.index);
  CDadosCarregados.bluetoothScanner= null;
  return;}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void scanBarcode(final ItemInfo item, final TempVars vars){
int iWaitDuration;
boolean blockUntilDataScanned;
String sDataVariable,sWaitDuration,sRetVal;
final TextValue data;
if(CDadosCarregados.barcodeScanner==null){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-912,"Scanner not connected!","1.2004",item.index);
  return;}
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sDataVariable= parameters.GetNextToken();
sRetVal= parameters.GetNextToken();
sWaitDuration= CalculaExpressaoNum(parameters.GetNextToken(),vars);
iWaitDuration= CUtil.StringToInt(sWaitDuration);
if(iWaitDuration==0)iWaitDuration= 5000;// default wait time
sWaitDuration= parameters.GetNextToken();
if(sWaitDuration.length()>0)
 blockUntilDataScanned= 1==CUtil.StringToInt(CalculaExpressaoNum(sWaitDuration,vars));
else blockUntilDataScanned= true;
data= new TextValue("");
final IndexHolder iRetVal=  new IndexHolder(0);
int iResult=  CDadosCarregados.sessionScanner.readScan(iWaitDuration,blockUntilDataScanned,data,iRetVal,uiHandler);
if(iResult!=0){// error
 CDadosCarregados.setErrorContext(errorStateOf(vars),iResult,CDadosCarregados.sessionScanner.lastMessage,"1.2225",item.index);
 return;}
SetTarget(sDataVariable,data.text,true,true,vars);
SetTarget(sRetVal,CUtil.intToString(iRetVal.index),true,false,vars);
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

// returns the 1-based selected index of the control, 0 if nothing is selected
int getControlRowIndex(final int pkControl, final FormHost form){
final IndexHolder holder;
holder=  new IndexHolder(-1);
final BaseControl control=  form.findControlById(pkControl);
if(control==null)return-1;
if(control.mode==8){
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
  holder.index= ((PossibleAnswersField)control).getSelectedIndex();}});
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==6){
 holder.index= ((IntControl)control).getSelectedIndex();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==4){
 holder.index= ((RadioGroupField)control).selectedIndex4;
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==9){
 holder.index= ((ListControl)control).getSelectedRow();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==13){
 holder.index= ((GridControl)control).getSelectedRowIndex();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==16){
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
  holder.index= ((CounterControl)control).getSelectedSection();}});
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
return holder.index;}

void reportUnavailableParameter(final ItemInfo item, final TempVars vars){
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CDadosCarregados.readerDevice.message= "Parameter currently not available for this barcode connection!";
CDadosCarregados.setErrorContext(errorStateOf(vars),1,CDadosCarregados.readerDevice.message,"1.2935",item.index);}

void sendScannerDeviceCommand(final ItemInfo item, final TempVars vars){
int iResultCode;
final CMyToken parameters;
if(CDadosCarregados.wedgeScanner==null){
 CDadosCarregados.setErrorContext(errorStateOf(vars),-912,"Scanner not connected!","1.2931",item.index);return;}

parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
CDadosCarregados.wedgeScanner.fieldName= parameters.GetNextToken();
CDadosCarregados.wedgeScanner.fieldTitle= parameters.GetNextToken();

iResultCode=  CDadosCarregados.wedgeScanner.powerScanner(true);
if(iResultCode!=0){
  CDadosCarregados.setErrorContext(errorStateOf(vars),iResultCode,CDadosCarregados.wedgeScanner.errorMessage,"1.1407",item.index);
  return;}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void runIfConnectedL(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);

  if(CDadosCarregados.scannerType>0){
    stopTagLocating(item,vars);
  }else{
    CDadosCarregados.scannerType=  0;
    CDadosCarregados.setErrorContext(errorStateOf(vars),(int)-912,"Not connected!","1.2487",item.index);}}

void deleteControlLine(final ItemInfo item, final TempVars vars){
final int iPkControl;
int iRow2;
ListControl gc;
CMyToken parameters;int iR;
parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
iPkControl= CUtil.StringToInt(CUtil.extractBetween("CTRL(",parameters.GetNextToken(),")"));
iRow2= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
gc= null;
for(iR= 0;iR<controls.tableCount;iR++)
if(controls.tables[iR].index==iPkControl){
  gc= controls.tables[iR];
  break;}
// otherwise look the id up among all controls of the form
if(gc==null){
  BaseControl ga;
  ga= controls.findControlById(iPkControl);
  if(ga!=null&&ga instanceof ListControl)
    gc= (ListControl)ga;}
if(gc!=null){
// -1 removes all rows, 0 the selected row
if(iRow2==-1)
  gc.removeRow(-1);
else{
  if(iRow2==0){iRow2= gc.getSelectedRow();
   if(iRow2<0)iRow2= 0;
   else iRow2++;
  if(iRow2==0)
   {CDadosCarregados.setErrorContext(errorStateOf(vars),-1701,
    "Trying to delete selected line, but there is no selected line!",
    "1.778",item.index);return;}}
 iRow2--;
 if(iRow2>=gc.getRowCount())
  {CDadosCarregados.setErrorContext(errorStateOf(vars),-1702,
   "Trying to delete line "+CUtil.LongToString(iRow2+1)+", but this line does not exist!",
   "1.779",item.index);return;}
 gc.removeRow(iRow2);}}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

public void stopBluetoothDiscovery(final ItemInfo item, final TempVars vars){
if(CDadosCarregados.bluetoothScanner!=null){if(CDadosCarregados.bluetoothScanner.stopDiscovery()!=0){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-1,"Error stoping bluetooth device disconvery!\r\n"+CDadosCarregados.bluetoothScanner.errorMessage,"1.2182",item.index);
  CDadosCarregados.bluetoothScanner=  null;
  return;}
 CDadosCarregados.bluetoothScanner=  null;}
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void connectBarcodeScanner(final ItemInfo item, final TempVars vars){
int iResult;
if(CDadosCarregados.sessionScanner!=null){
 CDadosCarregados.sessionScanner.release();
}
CDadosCarregados.sessionScanner= new DensoScanner();

 iResult= CDadosCarregados.sessionScanner.initialize(CDadosCarregados.m_projectContext);

 if(iResult!=0){// connection failed
  CDadosCarregados.setErrorContext(errorStateOf(vars),iResult,CDadosCarregados.sessionScanner.lastMessage,"1.1998",item.index);
  CDadosCarregados.sessionScanner= null;
  return;}
CDadosCarregados.scannerType= 12;

CDadosCarregados.resetErrorContext(errorStateOf(vars));}

public CMyFormDlg getRootDlg(){
CMyFormDlg dlg;
dlg= this;
while(dlg!=null&&!dlg.dialogMode)dlg= dlg.owner;
return dlg;}

void makePhoneCall(final ItemInfo item, final TempVars vars){
String sPhone;CMyToken parameters;
final String number;
int action,interr;final int dialAction,callMode;
parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sPhone= CalculaExpressaoStr(parameters.GetNextToken(),vars);
number= sPhone;
// the second parameter is evaluated but not used
CalculaExpressaoStr(parameters.GetNextToken(),vars);
sPhone= parameters.GetNextToken();
action= CUtil.StringToInt(CalculaExpressaoNum(sPhone,vars));
if(action==1)
 dialAction= 1;
else
 dialAction= 0;
sPhone= parameters.GetNextToken();
// 1: wait until the started activity has returned
interr= CUtil.StringToInt(CalculaExpressaoNum(sPhone,vars));
callMode=  interr;
if(!requestPermission(android.Manifest.permission.CALL_PHONE)){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-20,"User did not give permission to make phone call!","1.2258",item.index);
  return;}
CDadosCarregados.activityDone= false;
CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
try{Intent intent;

    if(dialAction==1)
    intent= new Intent(Intent.ACTION_DIAL);
   else
   intent= new Intent(Intent.ACTION_CALL);
   intent.setData(Uri.parse("tel:"+number));
    if(callMode==1)
    startActivityForResult(intent,12);
   else
   startActivity(intent);}
  catch(Exception ex){
  CDadosCarregados.setErrorContext(errorStateOf(vars),-1,"Error starting activity for intent!\r\n"+
        ex.getMessage(),"1.547",item.index);
    CDadosCarregados.activityDone= true;
  return;}
    CDadosCarregados.resetErrorContext(errorStateOf(vars));}});
if(callMode==1)while(!CDadosCarregados.activityDone)CUtil.sleepMillis(250);}

void readScannerLines(final ItemInfo item, final TempVars vars){
int iResultCode;
String sResultField,sRetVal,sSeparator,sResultValue;
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sResultField= parameters.GetNextToken();
sRetVal= parameters.GetNextToken();
sSeparator= CUtil.unescapeControlTags(CalculaExpressaoStr(parameters.GetNextToken(),vars));
sResultValue= "";
if(sSeparator.equals(""))sSeparator= "\r";// default is CR
int iR,iReadLines;
IntArrayHolder iReadLinesList=  new IntArrayHolder(null);
iR= 0;
IndexHolder iCount=  new IndexHolder(0);

iResultCode= CDadosCarregados.wedgeScanner.readAllParameters(iReadLinesList,iCount);
if(iResultCode!=0){
 CDadosCarregados.setErrorContext(errorStateOf(vars),iResultCode,CDadosCarregados.wedgeScanner.errorMessage,"1.1411",item.index);
 return;}
iReadLines= 0;
// join the non-zero line numbers
for(;iR<iCount.index;iR++)
 if(iReadLinesList.values[iR]!=0){
  if(iReadLines>0)sResultValue+= sSeparator;
  sResultValue+= CUtil.intToString(iReadLinesList.values[iR]);
  iReadLines++;}

SetTarget(sResultField,sResultValue,true,true,vars);
SetTarget(sRetVal,CUtil.intToString(iReadLines),true,false,vars);
CDadosCarregados.resetErrorContext(errorStateOf(vars));}

void runIfConnectedM(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);
  if(CDadosCarregados.scannerType>0){
    writeTag(item,vars);}
  else{
    CDadosCarregados.scannerType=  0;
    CDadosCarregados.setErrorContext(errorStateOf(vars),(int)-912,"Not connected!","1.2479",item.index);}}
    // ---- from CMyFormDlg.5.java ----

	boolean busy;
	public int pageId;
	boolean hideLeftBorder;
	boolean processing;

	// Searches a value in a table column and writes the found row (1 based) to the target
	void findTableRow(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int colIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); 
		int searchType = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 3 searches a number value
		String numVal, strVal;
		if(searchType == 3){ // Number value
			numVal = CalculaExpressaoNum(command.GetNextToken(), taskData);
			strVal = "";
		}
		else{ // String value
			numVal = "";
			strVal = CalculaExpressaoStr(command.GetNextToken(), taskData);
		}
		int startRow = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData));
		String targetVar = command.GetNextToken(); 

		if(startRow < 1){
			startRow = 1;
		}

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].index == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControlById(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		int rowIndex = -1;
		if(targetControl != null){
			// Search the value in the table
			if (searchType == 3) { // Number value
				rowIndex = targetControl.findRowByValue(startRow - 1, colIndex - 1, CUtil.StringToDouble(numVal));
			}
			else { // String value
				rowIndex = targetControl.findRowIndex(startRow - 1, colIndex - 1, searchType == 2, strVal);
			}
		}
		
		// Write the row, 1 based when found
		SetTarget(targetVar, CUtil.LongToString(rowIndex >= 0 ? rowIndex + 1 : rowIndex), true, false, taskData);
	}

	String CalculaExpressaoNum(String strText, TempVars taskData){
		return activityHelper.evalNumeric(strText, taskData, 1, 2, null, 0, null, 0);
	}

	String CalculaExpressaoStr(String strText, TempVars taskData){
		return activityHelper.evalString(strText, taskData, 1, 1, null, true, false, "", null, 0, null, 0);
	}
	
    /*														**********
     														** VOICE **
	 														**********
	 * */

	// 1.420 Remove word from voice profile
	void loadVoiceProfile(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String subProjPrfKRC = command.GetNextToken();
		if (CUtil.leftSubstring(subProjPrfKRC, 5).equalsIgnoreCase("VPRF(")) {
			subProjPrfKRC = CUtil.extractBetween("VPRF(", subProjPrfKRC, ")"); 
		}
		else {
			subProjPrfKRC = CalculaExpressaoStr(subProjPrfKRC, taskData);
		}
		String word = CalculaExpressaoStr(command.GetNextToken(), taskData);
		
		// Get language
		TextValue resultLang = new TextValue("");
		CASR_TTS.fillLanguageInfo(CDadosCarregados.asrTts.inputDeviceId, CDadosCarregados.asrTts.inputDeviceName, resultLang, null);
		
		// Remove word
		String lastError = CDadosCarregados.asrTts.removeWordFromProfile(
			CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\VoiceProfiles\\"+subProjPrfKRC+"."+resultLang.text+".KUD"), 
			word
		);
		if(!lastError.equals("")){
			// Error
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData),				
				CDadosCarregados.asrTts.errorCode, 
				lastError, 
				"1.420;"+CDadosCarregados.asrTts.errorSource, 
				item.index
			);
			return;
		}

		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
    /*														** END VOICE **
	 * */
	
    /*														**************
     														** BLUETOOTH **
	 														**************
	 * */
	
	// 1.2409 Bluetooth Unpair Devices 
	public void unpairBluetoothDevice(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String bdAddr = CalculaExpressaoStr(command.GetNextToken(), taskData); // BT device address
		if ((new BluetoothScanner()).unbondDevice(bdAddr) != 0) {
			// Error unparing device
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				-1, 
				"Error unpairing bluetooth device!\r\n" + CDadosCarregados.bluetoothScanner.errorMessage, 
				"1.2409", 
				item.index);
			return;
		}
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
    /*														** END BLUETOOTH **
	 * */
	
    /*														*************
     														** SCANNER **
	 														*************
	 * */

	void checkScannerConnected(ItemInfo item, TempVars taskData){
		if(CDadosCarregados.sessionScanner == null){
			// Not connected
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				-912, 
				"Scanner not connected!", 
				"1.2003", 
				item.index 
			);
			return;
		}
		
		int errorCode = CDadosCarregados.sessionScanner.setScannerActive(false);
		if(errorCode != 0){
			// Error
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				errorCode, 
				CDadosCarregados.sessionScanner.lastMessage, 
				"1.2224", 
				item.index
			);
			return;
		}

		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
    /*														** END SCANNER **
	 * */

	// Useful functions
	int findVariableId(String varName, boolean local, String subProjPrefix){
		// Quotes are doubled so the name stays a literal in the query
		String escapedName = varName.replace("'", "''");
		if(local){
			// Search local variable
			DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
			if(query.exec("Select LVRIDV From "+subProjPrefix+"MFLVR Where LVRIDJ="+this.pageId+" And LVRNOM='"+escapedName+"'")){
				query.moveFirst();
				if(!query.isEof()){
					int result = CUtil.StringToInt(query.getString(0));
					query.freeResult();
					return result;
				}
			}
			query.freeResult();
		}
		else{
			DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
			if(query.exec("Select VARIDV From "+subProjPrefix+"MFVAR Where VARNOM='"+escapedName+"'")){
				query.moveFirst();
				if(!query.isEof()){
					int result = CUtil.StringToInt(query.getString(0));
					query.freeResult();
					return result;
				}
			}
			query.freeResult();
		}
		return -1;
	}

	// 1.2402 Reads duration (1) or position (2) of a memory block control
	public void fetchDeviceInfo(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int scannerControlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		final int infoType = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Information type
		String addressVar = command.GetNextToken(); // 3. Target variable
		// Verify if the control exists and if it is a memory block control
		VideoControl ctrl = (VideoControl) this.controls.findControlByIdAndType(scannerControlId, 17);
		if(ctrl != null){
			// Ok
			final VideoControl memoryBlock = (VideoControl) ctrl;
			final TextValue outText = new TextValue("");
			final TextValue message = new TextValue("");
			// Run in UI thread
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					// Works in UI thread
					if(infoType == 1){
						message.text = memoryBlock.getDuration(outText);
					}
					else if(infoType == 2){
						message.text = memoryBlock.getPosition(outText);
					}
					else{
						message.text = "Invalid information type parameter!";
					}
				}
			});
			if(!message.text.equals("")){
				// Failed
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1, 
					message.text, 
					"1.2402", 
					item.index
				);
				return;
			}
			// Save result
			SetTarget(addressVar, outText.text, true, false, taskData);
		}

		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
	// 1.2953 Read Scanner Data
	void readScannerData(ItemInfo item, TempVars taskData){
		if(CDadosCarregados.wedgeScanner == null){
			// Not connected
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				-912, 
				"Scanner not connected!", 
				"1.2954", 
				item.index 
			);
			return;
		}
		
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String data = CalculaExpressaoStr(command.GetNextToken(), taskData); // 1. Data
		String targetVar = command.GetNextToken(); // 2. Variable to receive the result
		String idmVar = CalculaExpressaoStr(command.GetNextToken(), taskData); // 3.
		
		TextValue bindingResult = new TextValue(""); 
		int lastError = CDadosCarregados.wedgeScanner.readConfig(data, bindingResult, idmVar);
		if(lastError != 0){
			// Error
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				lastError, 
				CDadosCarregados.wedgeScanner.errorMessage, 
				"1.2953", 
				item.index 
			);
			return;
		}

		// Write output
		SetTarget(targetVar, bindingResult.text, true, true, taskData);

		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}

    /*														*******************
     														** TIMERS & LOOP **
	 														*******************
	 * */
	
	// Checks the demo time and schedules the next check: in 30 minutes, or in 5 minutes once 90 minutes have been counted.
	void checkDemoTime(){
		// Verify demo expiration
		String demoMsg = CDadosCarregados.checkLicenses(this);
		if(!demoMsg.equals("")){
			if(CDadosCarregados.demoElapsedMinutes > 120){
				// Demo expired!
				CUtil.runOnUiThread(false, uiHandler, new Callback() {
					@Override
					public void execute() {
						// Works in UI thread
						CUtil.showError(demoMsg, CMyFormDlg.this);
						CUtil.showError("This project will be closed in 10 minutes!", CMyFormDlg.this);
						// Start timer to close the project in 10 minutes
						CDadosCarregados.demoCloseStartMillis = -1L;
						pendingTask = new Runnable() {   // Delayed task, executes after 10 minutes
							@Override
							public void run() {
								if(CDadosCarregados.activeForm != null){ // The form may already be closed
									// Close the project
									CUtil.showError("The demo time has expired and the project was closed!", CDadosCarregados.m_androidMainActivity);
									Intent resultIntent = new Intent();
									resultIntent.putExtra("RESULT_COUNT", 0);
									// Set result and finish
									CDadosCarregados.activeForm.setResult(5, resultIntent);
									CDadosCarregados.activeForm.closeRequested = true;
									CDadosCarregados.activeForm.shutdownAndWait();
									CDadosCarregados.activeForm.finish();
								}
							}
						};
						uiHandler.postDelayed(pendingTask, 1000*60*10); // 10 minutes
						// Start timer
						CDadosCarregados.demoCloseStartMillis = Calendar.getInstance().getTimeInMillis();
					}
				});
				return;
			}
		}
		else{
			CDadosCarregados.demoElapsedMinutes = 0; // Full version
		}
		
		if(CDadosCarregados.demoElapsedMinutes < 90){
			// Will check in 30 minutes
			CDadosCarregados.demoElapsedMinutes += 30;
			demoTimerTask = new Runnable() {
				@Override
				public void run() {
					if(CDadosCarregados.activeForm != null){
						demoTimerTask = null;
						new Thread(new Runnable() {
							@Override
							public void run() {
								checkDemoTime();
							}
						}).start();
					}
				}
			};
			uiHandler.postDelayed(demoTimerTask, 1000*60*30);
		}
		else{
			// Will check in 5 minutes
			CDadosCarregados.demoElapsedMinutes += 5;
			demoTimerTask = new Runnable() {
				@Override
				public void run() {
					if(CDadosCarregados.activeForm != null){
						demoTimerTask = null;
						new Thread(new Runnable() {
							@Override
							public void run() {
								checkDemoTime();
							}
						}).start();
					}
				}
			};
			uiHandler.postDelayed(demoTimerTask, 1000*60*5);
		}
	}
	
	/*														** END TIMERS & LOOP **
	 * */
	                                                        
    /*														*************
     														**  TABLE  **
	 														*************
	 * */

	// 1.1370 Get Table Cell Colors
	void getTableCellColors(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int row = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Row index, 1 based
		int col = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); // 3. Column index, 1 based
		String bkTargetVar = command.GetNextToken(); // 4. Target - set this variable with the background color
		String textTargetVar = command.GetNextToken(); // 5. Text var: set this variable with the text color

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].index == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControlById(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		if(targetControl != null){
		    // Verify if the table allows setting custom cell colors
		    if(!targetControl.hasExtendedCells){
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1706, 
					"Trying to get color in table control, but the advanced style is not active!", 
					"1.1370",
					item.index
				);
		    	return;
		    }
		    // Verify row
		    if(row == 0){
		    	// Check selected row
		    	int selectedRow = targetControl.getSelectedRow();
		    	if(selectedRow < 0){
		    		// There is no selected row
		    		row = 0;
		    	}
		    	else{
		    		row = selectedRow + 1;
		    	}
		    	if(row == 0){
					CDadosCarregados.setErrorContext(
						errorStateOf(taskData), 
						-1701, 
						"Trying to get color in selected line, but there is no selected line!", 
						"1.1371",
						item.index
					);
					return;
		    	}
		    }
		    
		    row--; // Convert to "real" (0 based) index
		    // Checks if the row param is valid
			if(row >= targetControl.rowCount.get()){
			    // There is no such line
		        if(row >= targetControl.getRowCount()){
					CDadosCarregados.setErrorContext(
						errorStateOf(taskData), 
						-1702, 
						"Trying to get color in line "+CUtil.LongToString(row + 1)+", but this line does not exist!", 
						"1.1373",
						item.index
					);
					return;
		        }
			}
			
		    col--; // Convert 1 base column index to 0 base column index
		    // Checks for invalid column parameter
			if(col >= targetControl.columnCount){
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1703, 
					"Trying to get color in column "+CUtil.LongToString(col + 1)+", but this column does not exist!", 
					"1.1376",
					item.index
				);
				return;
			}
			
			// Get colors
			IndexHolder bkColor = new IndexHolder(0); 
		  	IndexHolder textColor = new IndexHolder(0); 
			if(!targetControl.getCellColors(row, col, bkColor, textColor)){
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1, 
					"Error retrieving color!", 
					"1.1377",
					item.index
				);
				return;
			}
			// Write the targets
			// Background color
			if(!bkTargetVar.equals("")){
				SetTarget(
					bkTargetVar, 
					CUtil.colorToDigits(bkColor.index), 
					true,
					true,
					taskData
				);
			}
			// Text color
			if(!textTargetVar.equals("")){
				SetTarget(
					textTargetVar, 
					CUtil.colorToDigits(textColor.index), 
					true,
					true,
					taskData
				);
			}
		}
		
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}

    /*														** END TABLE **
	 * */
	
    /*														**********
     														** VOICE **
	 														**********
	 * */

	// 1.410 Reset Voice Options
	void resetVoiceOptions(ItemInfo item, TempVars taskData){
		// First of all - verify if is activated!
		if(!CDadosCarregados.asrEnabled){
			CDadosCarregados.resetErrorContext(errorStateOf(taskData));
			return;
		}
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		boolean resetQst = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)) == 1;
		boolean resetRx = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)) == 1;

		if(!resetQst && !resetRx){
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				-1106, 
				"No option selected for reset!", 
				"1.410", 
				item.index
			);
			return;
		}

		// Process reinitialization
		IndexHolder backResKQ = new IndexHolder(0);
		String lastError = CDadosCarregados.asrTts.recognizeWithProfile(resetQst, "", "", "", backResKQ, resetRx, "", true);
		if(!lastError.equals("")){
			// Error
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				CDadosCarregados.asrTts.errorCode,  
				lastError, 
				"1.411;"+CDadosCarregados.asrTts.errorSource, 
				item.index
			);
			return;
		}
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
    /*														** END VOICE **
	 * */

	// Lists the fields bound to a table, in this form and in the forms nested in its controls
	String buildTableColumnList(String tableName, boolean quoteNames, String prefix, FormHost host){
		int controlCount = host.controlCount;
		BaseControl[] formControls = host.controls;
		String result = "";
		for(int i = 0; i < controlCount; i++){
			if(!formControls[i].dataQuery.equals("") && formControls[i].dataQuery.equalsIgnoreCase(tableName) && formControls[i].dataField.equals("")){
				if(quoteNames){
					if(result.equals("")){
						result = prefix + "\"" + tableName + "\".\"" + formControls[i].dataTable + "\"";
					}
					else{
						result = result + ", " + prefix + "\"" + tableName + "\".\"" + formControls[i].dataTable + "\"";
					}
				}
				else if(result.equals("")){
					result = prefix + tableName + "." + formControls[i].dataTable;
				}
				else{
					result = result + ", " + prefix + tableName + "." + formControls[i].dataTable;
				}
			}
		}
		int tabCount = host.sectionTabCount;
		CounterControl[] tabControls = host.sectionTabs;
		for(int i = 0; i < tabCount; i++){
			for(int j = 0; j < tabControls[i].sectionCount; j++){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, tabControls[i].sections[j].host);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		int containerCount = host.sectionScrollCount;
		SectionScrollView[] containerControls = host.sectionScrolls;
		for(int i = 0; i < containerCount; i++){
			for(int j = 0; j < containerControls[i].sectionCount; j++){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, containerControls[i].sections[j].host);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		int subFormCount = host.gridCount;
		GridControl[] subFormControls = host.grids;
		for(int i = 0; i < subFormCount; i++){
			FormHost subForm = subFormControls[i].getSelectedRow();
			if(subForm != null){
				String nested = buildTableColumnList(tableName, quoteNames, prefix, subForm);
				if(!nested.isEmpty()){
					if(result.isEmpty()){
						result = nested;
					}
					else{
						result = result + ", " + nested;
					}
				}
			}
		}
		return result;
	}

	// Returns a variable value, quoted when it is a string variable
	String formatVariableValue(String varIndex, boolean local, boolean temp, TempVars taskData){
		int index = CUtil.StringToInt(varIndex);
		if(temp){
			if(taskData == null){
				return "";
			}
			if(taskData.m_variaveisString[index]){
				return "'" + taskData.m_variaveis[index] + "'";
			}
			return taskData.m_variaveis[index];
		}
		if(local){
			if(slotFlags[index]){
				return "'" + slotTexts[index] + "'";
			}
			return slotTexts[index];
		}
		// Project variables
		String[] values;
		if(taskData == null){
			values = CDadosCarregados.variableNames;
		}
		else{
			values = taskData.variaveisProject;
		}
		if((taskData == null ? CDadosCarregados.variableFlags : taskData.variaveisStringProject)[index]){
			return "'" + values[index] + "'";
		}
		return values[index];
	}

	// 1.2401 Seeks a memory block control to a position
	void fetchTableCellInfo(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		final int position = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData)); // 2. Position 

		// Get messages target
		VideoControl targetControl = (VideoControl)this.controls.findControlByIdAndType(ctrlId, 17);
		if(targetControl != null){
			final TextValue message = new TextValue("");
			// Run in UI thread
			final VideoControl memoryBlockControl = targetControl;
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					// Works in UI thread
					message.text = memoryBlockControl.seek(position); 
				}
			});
			if(!message.text.equals("")){
				// Failed
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1, 
					message.text, 
					"1.2401", 
					item.index
				);
				return;
			}
		}
		
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}

	// 1.1410 Send Scanner Code
	void setBarcodeTypesOnDevice7(ItemInfo item, TempVars taskData) {
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		command.GetNextToken();
		String codesStr = CalculaExpressaoStr(command.GetNextToken(), taskData);
		int codeQty = CUtil.countCharOccurrences(codesStr, '\r') + 1;
		int[] codes = new int[codeQty];
		int index = 0;
		int lastError = 0;
		CMyToken command2 = new CMyToken(codesStr, "\r");
		while (command2.HasTokens() && index < codeQty) {
			String currToken = command2.GetNextToken();
			// Test current token
			if (!currToken.equals("")) {
				codes[index] = CUtil.StringToInt(currToken);
				index++;
			}
		}

		// Send scan codes
		lastError = CDadosCarregados.scannerManager.setEnabledSymbologies(codes, index);
		// Check for errors
		if (lastError != 0) {
			// Error
			CDadosCarregados.setErrorContext(
				errorStateOf(taskData), 
				lastError, 
				CDadosCarregados.scannerManager.lastError, 
				"1.1410", item.index);
			return;
		}
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}
	
	// Sets a table line color
	void updateTableCell(int ctrlIdVal, int fgColorRGB, boolean mudouFontColor, int itemIndex, int colIndexVal, int lineNumVal, ItemInfo item, TempVars taskData){
		BaseControl fcMensagemDest = this.controls.findControlById(ctrlIdVal);
		if(fcMensagemDest != null){
			// Manda mensagem para a tabela
			fcMensagemDest.applyColor(mudouFontColor, fgColorRGB, colIndexVal, lineNumVal);
		}
		
		// Envia update screen
		refreshControls(errorStateOf(taskData), itemIndex, getCommandId(item), this.controls, new HashMap<String, Integer>());
	}
	
	// 1.786 Get Table Value
	void getTableCellValue(ItemInfo item, TempVars taskData){
		CMyToken command = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", command.GetNextToken(), ")")); // 1. Control id
		int row = CUtil.StringToInt(CalculaExpressaoNum(command.GetNextToken(), taskData));
		int col = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", command.GetNextToken(), ")"), taskData)); // 3. COL_IND - column index
		String targetVar = command.GetNextToken(); 

		// Get messages target
		ListControl targetControl = null;
		
		// Search control
		for(int i=0; i<this.controls.tableCount; i++){
			if(this.controls.tables[i].index == ctrlId){
				targetControl = this.controls.tables[i];
				break;
			}
		}
		if(targetControl == null){
			// Not
			BaseControl fcMensagemDest = this.controls.findControlById(ctrlId);
			if(fcMensagemDest != null){
				if(fcMensagemDest instanceof ListControl){
					// It's a list control
					targetControl = (ListControl)fcMensagemDest;
				}
			}
		}
		
		if(targetControl != null){
		    // Verify row
		    if(row == 0){
		    	// Check selected row
		    	int selectedRow = targetControl.getSelectedRow();
		    	if(selectedRow < 0){
		    		// There is no selected row
		    		row = 0;
		    	}
		    	else{
		    		row = selectedRow + 1;
		    	}
		    	if(row == 0){
					CDadosCarregados.setErrorContext(
						errorStateOf(taskData), 
						-1701, 
						"Trying to get value from selected line, but there is no selected line!", 
						"1.786", 
						item.index
					);
					return;
		    	}
		    }
		    
		    row--; // Convert to "real" (0 based) index
		    // Checks if the row param is valid
			if(row >= targetControl.rowCount.get() || row < 0){
			    // There is no current line or parameter is invalid
		        if(row >= targetControl.getRowCount() || row < 0){
					CDadosCarregados.setErrorContext(
						errorStateOf(taskData), 
						-1702, 
						"Trying to get value from line "+CUtil.LongToString(row + 1)+", but this line does not exist!", 
						"1.787", 
						item.index
					);
					return;
		        }
			}
			
		    col--; // Convert 1 base column index to 0 base column index
		    // Checks for invalid column parameter
			if(col >= targetControl.columnCount){
				CDadosCarregados.setErrorContext(
					errorStateOf(taskData), 
					-1703, 
					"Trying to get value from column "+CUtil.LongToString(col + 1)+", but this column does not exist!", 
					"1.788", 
					item.index
				);
				return;
			}
			
			// Write the target
			SetTarget(
				targetVar, 
				targetControl.getCellValue(row, col), 
				true,
				targetControl.columnType[col] != 2,
				taskData
			);    		
		}
		
		// Success
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
	}

	// Restarts the voice engine and initializes it again with the project language
	void restartVoice(ItemInfo item, TempVars taskData){
		if(!CDadosCarregados.asrEnabled){
			CDadosCarregados.resetErrorContext(errorStateOf(taskData));
			return;
		}
		DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
		CDadosCarregados.asrTts.uninitializeAsr();
		CDadosCarregados.resetErrorContext(errorStateOf(taskData));
		int qstLang = CUtil.StringToInt(CUtil.getProjectProperty(query, "VOICE_LANG_ASR", null));
		TextValue resultLang = new TextValue("");
		CASR_TTS.fillLanguageInfo(qstLang, CDadosCarregados.asrTts.inputDeviceName, resultLang, null);
		configureVoiceRecognition(
			this, 
			false, 
			qstLang, 
			CDadosCarregados.asrTts.inputDeviceName,
			CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KCT"),
			CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KTC"),
			CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+CDadosCarregados.projectName+"."+resultLang.text+".V2.KCU"), 
			false, 
			errorStateOf(taskData),
			getSubProjectPrefix(taskData)
		);
	}
    // ---- from CMyFormDlg.6.java ----


    double baseFactor;

    int pendingCount2;

    boolean awaitingPick;



    String lastInput;

    void captureMedia(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        final String mediaType = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        final String videoQuality = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        final String videoDuration = CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        CalculaExpressaoNum(argsToken.GetNextToken(), tempVars);
        String mediaFolder = CUtil.resolvePath(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));
        String mediaFilename = CUtil.resolvePath(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));
        CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String targetVariable = argsToken.GetNextToken();

        final String localPath = CUtil.withTrailingSeparator(mediaFolder, false) + mediaFilename;

        final File targetFile = new File(localPath);
        if (targetFile.exists()) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Target file already exists!", "1.1753", item.index);
            return;
        }

        if (!requestPermission(Manifest.permission.CAMERA)) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -20, "User did not give permission to access the camera!", "1.2255", item.index);
            return;
        }

        CDadosCarregados.captureResult.set(0);

        if (CUtil.StringToInt(mediaType) == 2 || CUtil.StringToInt(mediaType) == 3) {

            if (!CUtil.isIntentAvailable(this, MediaStore.ACTION_VIDEO_CAPTURE)) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "No application found for taking videos!", "1.1751", item.index);
                return;
            }

            final File videoFile = new File(CMyFormDlg.this.getCacheDir().getAbsolutePath() + "/Ktmp_videoK");
            videoFile.delete();

            final boolean wasSuspended = CDadosCarregados.mediaHelper.isActive();
            if (wasSuspended) {
                CDadosCarregados.mediaHelper.pause();
            }

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    String packageName;
                    String providerAuthority;
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (CUtil.StringToInt(videoQuality) == 3) {
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    }
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, CUtil.StringToInt(videoDuration));
                    providerAuthority = CMyFormDlg.this.getPackageName() + ".fileprovider";
                    Uri uri = FileProvider.getUriForFile(CMyFormDlg.this, providerAuthority, videoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    try {
                        List resolveList = CMyFormDlg.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        Iterator ri = resolveList.iterator();
                        while (ri.hasNext()) {
                            ResolveInfo resolveInfo2 = (ResolveInfo) ri.next();
                            packageName = resolveInfo2.activityInfo.packageName;
                            CMyFormDlg.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                    } catch (Exception ignored) {
                    }

                    CMyFormDlg.this.awaitingPick = true;
                    CMyFormDlg.this.autoSized = true;
                    CMyFormDlg.this.startActivityForResult(intent, 8);
                }
            });

            // Wait for the capture activity to report its result
            while (CDadosCarregados.captureResult.get() == 0) {
                CUtil.sleepMillis(250);
            }

            awaitingPick = false;

            if (wasSuspended) {
                CDadosCarregados.mediaHelper.resume(this);
            }

            if (CDadosCarregados.captureResult.get() == -1) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "User canceled video!", "1.729", item.index);
                return;
            }

            try {
                FileInputStream fi = new FileInputStream(videoFile);
                FileOutputStream fo = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fi.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fo.write(buffer, 0, length);
                }
                fi.close();
                fo.close();
            } catch (Exception e) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error copying video to final destination!\r\n" + e.getMessage(), "1.1752", item.index);
                return;
            }
            SetTarget(targetVariable, localPath, true, true, tempVars);
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));

        } else {

            if (!CUtil.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "No application found for taking photos!", "1.1583", item.index);
                return;
            }

            final File localFile = new File(CMyFormDlg.this.getCacheDir().getAbsolutePath() + "/Ktmp_imageK");
            localFile.delete();

            final boolean wasSuspended = CDadosCarregados.mediaHelper.isActive();
            if (wasSuspended) {
                CDadosCarregados.mediaHelper.pause();
            }

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    String packageName;
                    String providerAuthority;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    providerAuthority = CMyFormDlg.this.getPackageName() + ".fileprovider";
                    Uri uri = FileProvider.getUriForFile(CMyFormDlg.this, providerAuthority, localFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                    try {
                        List resolveList = CMyFormDlg.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        Iterator ri = resolveList.iterator();
                        while (ri.hasNext()) {
                            ResolveInfo resolveInfo2 = (ResolveInfo) ri.next();
                            packageName = resolveInfo2.activityInfo.packageName;
                            CMyFormDlg.this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                    } catch (Exception ignored) {
                    }

                    CMyFormDlg.this.awaitingPick = true;
                    CMyFormDlg.this.autoSized = true;
                    CMyFormDlg.this.startActivityForResult(intent, 8);
                }
            });

            // Wait for the capture activity to report its result
            while (CDadosCarregados.captureResult.get() == 0) {
                CUtil.sleepMillis(250);
            }

            awaitingPick = false;

            if (wasSuspended) {
                CDadosCarregados.mediaHelper.resume(this);
            }

            if (CDadosCarregados.captureResult.get() == -1) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "User canceled photo!", "1.728", item.index);
                return;
            }

            try {
                FileInputStream fi = new FileInputStream(localFile);
                FileOutputStream fo = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fi.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fo.write(buffer, 0, length);
                }
                fi.close();
                fo.close();
                localFile.delete();
            } catch (Exception e) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error copying image to final destination!\r\n" + e.getMessage(), "1.1750", item.index);
                return;
            }

            SetTarget(targetVariable, localPath, true, true, tempVars);
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        }
    }


    void sendScannerCommand2(ItemInfo item, TempVars tempVars) {

        if (CDadosCarregados.sessionScanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2002", item.index);
            return;
        }

        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        CDadosCarregados.sessionScanner.formName = argsToken.GetNextToken();
        CDadosCarregados.sessionScanner.fieldName = argsToken.GetNextToken();

        int result = CDadosCarregados.sessionScanner.setScannerActive(true);
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.sessionScanner.lastMessage, "1.2223", item.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    double getNumericValue() {
        return baseFactor;
    }

    void readControlState(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", argsToken.GetNextToken(), ")"));
        final int state = CUtil.StringToInt(CalculaExpressaoNum(argsToken.GetNextToken(), tempVars));

        final VideoControl media = (VideoControl) controls.findControlByIdAndType(ctrlId, 17);
        if (media != null) {

            final TextValue result = new TextValue("");

            CUtil.runOnUiThread(true, uiHandler, new Callback() {

                @Override
                public void execute() {
                    if (state == 1) {
                        result.text = media.play();
                    } else if (state == 2) {
                        result.text = media.pause();
                    } else if (state == 3) {
                        result.text = media.restart();
                    } else {
                        result.text = "Invalid state specified!";
                    }
                }
            });

            if (!result.text.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, result.text, "1.2400", item.index);
                return;
            }
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void runScannerCommand(ItemInfo item, TempVars tempVars) {

        if (CDadosCarregados.sessionScanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2952", item.index);
            return;
        }

        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        String cmdText = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String cmdId = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);
        String timeouts = CalculaExpressaoStr(argsToken.GetNextToken(), tempVars);

        int emptyStringValue = CDadosCarregados.sessionScanner.setParameter(cmdText, cmdId, timeouts);
        if (emptyStringValue != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), emptyStringValue, CDadosCarregados.sessionScanner.lastMessage, "1.2951", item.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void checkTable(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", argsToken.GetNextToken(), ")");

        for (int i = 0; i < tableCount; i++) {
            if (tables[i].title.equalsIgnoreCase(tableName)) {
                int originalCount = tables[i].validator.depth;
                if (!runQuery(i, item, tempVars)) {
                    return;
                }
                if (!CUtil.setRecordIndex(tables[i].validator, originalCount)) {
                    CUtil.resetPosition(tables[i].validator);
                }
                break;
            }
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }


    void copyColumnValue(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);

        int controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", argsToken.GetNextToken(), ")"));
        int columnIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", argsToken.GetNextToken(), ")"), tempVars));
        String targetVariable = argsToken.GetNextToken();

        ListControl listControl = null;
        int columnWidth = 0;
        for (int i = 0; i < controls.controlCount; i++) {
            if (controls.tables[i].index == controlId) {
                listControl = controls.tables[i];
                break;
            }
        }

        if (listControl == null) {
            BaseControl listControl2 = controls.findControlById(controlId);
            if (listControl2 != null && (listControl2 instanceof ListControl)) {
                listControl = (ListControl) listControl2;
            }
        }

        if (listControl != null && columnIndex > 0 && columnIndex <= listControl.columnCount) {
            columnWidth = listControl.columnWidths[columnIndex - 1];
        }

        SetTarget(targetVariable, (listControl == null || columnIndex <= 0 || columnIndex > listControl.columnCount) ? "0" : CUtil.intToString(lookupScale(columnWidth, 1)), true, false, tempVars);
    }

    void setRecognitionOptions(ItemInfo item, TempVars tempVars) {
        if (!CDadosCarregados.asrEnabled) {
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
            return;
        }

        CMyToken tokens = new CMyToken(getCommandArgs(item), tokenDelimiter);

        String recOptions = tokens.GetNextToken();
        int recOptionsProvider = CUtil.StringToInt(tokens.GetNextToken());
        int recOptionsProvider2 = CUtil.StringToInt(tokens.GetNextToken());
        int recOptionsProvider3 = CUtil.StringToInt(tokens.GetNextToken());
        String recOptionsMinRead = tokens.GetNextToken();
        String recOptionsMaxRead = tokens.GetNextToken();
        boolean recOptionsTerminator = (tokens.GetNextToken()).equals("1");
        int recOptionsAllias = CUtil.StringToInt(tokens.GetNextToken());
        boolean recOptionsCustom = (tokens.GetNextToken()).equals("1");
        int recOptionsProvider4 = CUtil.StringToInt(CalculaExpressaoNum(tokens.GetNextToken(), tempVars));
        boolean recOptionsShowError = (tokens.GetNextToken()).equals("1");

        ASR_recOptions[] recOptionsArray = null;

        recOptions = recOptions.trim();
        int optionCount = 0;
        if (!recOptions.equals("") || recOptionsProvider > 1) {
            CMyToken fieldsToken = new CMyToken(recOptions, fieldSeparator);
            CMyToken fieldsToken2 = new CMyToken(recOptions, fieldSeparator);
            while (fieldsToken.HasTokens()) {
                String field = fieldsToken.GetNextToken().trim();
                if (!field.equals("")) {
                    optionCount++;
                }
            }
            if (recOptionsProvider > 1) {
                optionCount++;
            }
            recOptionsArray = new ASR_recOptions[optionCount];

            int i2 = 0;
            if (recOptionsProvider > 1) {
                recOptionsArray[0] = new ASR_recOptions();
                recOptionsArray[0].word = "";
                recOptionsArray[0].numbersLetters = recOptionsProvider;
                recOptionsArray[0].numbersLettersRepeat = recOptionsProvider3;
                recOptionsArray[0].numbersLettersMinRepeat = recOptionsMinRead;
                recOptionsArray[0].numbersLettersMaxRepeat = recOptionsMaxRead;
                recOptionsArray[0].numbersLettersTerminator = recOptionsTerminator;
                recOptionsArray[0].charsAllias = recOptionsAllias;
                recOptionsArray[0].decimalSeparator = recOptionsCustom;
                i2 = 0 + 1;
            }

            while (fieldsToken2.HasTokens()) {
                String field2 = fieldsToken2.GetNextToken().trim();
                if (!field2.equals("")) {

                    CMyToken fieldsToken22 = new CMyToken(field2, fieldSeparator2);
                    String values = fieldsToken22.GetNextToken();
                    String recOptionTargets = fieldsToken22.GetNextToken();
                    CMyToken fieldsToken3 = new CMyToken(values, String.valueOf((char) 7));
                    CMyToken fieldsToken32 = new CMyToken(recOptionTargets, String.valueOf((char) 7));
                    // Pick the word whose code matches the recognizer's target code
                    String targets = "";
                    while (fieldsToken3.HasTokens()) {
                        String value = fieldsToken3.GetNextToken();
                        targets = fieldsToken32.GetNextToken();
                        if ((CUtil.StringToInt(value) == CDadosCarregados.asrTts.inputDeviceId)) {
                            break;
                        }
                    }

                    int x2 = i2;
                    recOptionsArray[x2] = new ASR_recOptions();
                    recOptionsArray[x2].word = targets;
                    recOptionsArray[x2].numbersLetters = CUtil.StringToInt(fieldsToken22.GetNextToken());
                    if (recOptionsArray[x2].numbersLetters <= 1) {
                        recOptionsArray[x2].numbersLettersRepeat = 0;
                        recOptionsArray[x2].numbersLettersMinRepeat = "0";
                        recOptionsArray[x2].numbersLettersMaxRepeat = "0";
                        recOptionsArray[x2].numbersLettersTerminator = false;
                        recOptionsArray[x2].charsAllias = 0;
                        recOptionsArray[x2].decimalSeparator = false;
                    } else {
                        recOptionsArray[x2].numbersLettersRepeat = CUtil.StringToInt(fieldsToken22.GetNextToken());
                        recOptionsArray[x2].numbersLettersMinRepeat = fieldsToken22.GetNextToken();
                        recOptionsArray[x2].numbersLettersMaxRepeat = fieldsToken22.GetNextToken();
                        recOptionsArray[x2].numbersLettersTerminator = (fieldsToken22.GetNextToken()).equals("1");
                        recOptionsArray[x2].charsAllias = CUtil.StringToInt(fieldsToken22.GetNextToken());
                        recOptionsArray[x2].decimalSeparator = (fieldsToken22.GetNextToken()).equals("1");
                    }
                    i2++;
                }
            }
        }

        String errorMessage = CDadosCarregados.asrTts.selectRecOptions(recOptionsArray, optionCount, recOptionsProvider2, recOptionsShowError, recOptionsProvider4);
        if (!errorMessage.equals("")) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), CDadosCarregados.asrTts.errorCode, errorMessage, "1.348;" + CDadosCarregados.asrTts.errorSource, item.index);
        } else {
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        }
    }

    void loadTables() {
        String sql = "Select PGDSID, Count(*) From " + this.defaultPrefix + "MFPGD, " + this.defaultPrefix + "MFTAB Where PGDIDJ = " + CUtil.intToString(this.pageId) + " And (PGDTIP = 2 OR PGDTIP = 3 OR PGDTIP = 12) And PGDSFD = '' And PGDSID <> '' And TABTAB = PGDSID Group By PGDSID";
        DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
        if (!query.exec(sql)) {
            CUtil.showMessage("Error reading the controls of the page!\r\n" + query.lastError, this);
            query.freeResult();
            return;
        }
        int count2 = query.getRowCount();
        if (count2 <= 0) {
            query.freeResult();
            return;
        }
        this.tableCount = count2;
        this.tables = new FieldDefinition[this.tableCount];
        query.moveFirst();
        DbQuery query2 = new DbQuery();
        int i = 0;
        while (query.isEof() == false) {
            if (query2.loadOdbcConfig(this.defaultPrefix, "", query.getString(0), false)) {
                this.tables[i] = new FieldDefinition();
                this.tables[i].displayMode = CDadosCarregados.ConnectionType.ODBC;
                this.tables[i].title = query.getString(0);
                this.tables[i].enabled = false;
                this.tables[i].selected = false;
                this.tables[i].required = true;
                this.tables[i].dirty = false;
                this.tables[i].pattern = "";
                this.tables[i].extra = "";
                this.tables[i].validator = new ItemState();
                this.tables[i].validator.depth = -1;
                this.tables[i].validator.payload = null;
                this.tables[i].validator.count = 0;
                this.tables[i].validator.index = 0;
                this.tables[i].validator.selected = false;
                if (!query2.useLocal) {
                    this.tables[i].enabled = true;
                    this.tables[i].validator.selected = true;
                    this.tables[i].displayMode = query2.dbType;
                    this.tables[i].defaultValue = query2.driver;
                    this.tables[i].background = query2.databaseName;
                    this.tables[i].mediaName = query2.userName;
                    this.tables[i].source = query2.password;
                    this.tables[i].mode = query2.port;
                    this.tables[i].text = query2.provider;
                    this.tables[i].index = query2.timeout;
                    this.tables[i].dataSource = query2.providerPassword;
                    this.tables[i].readOnly = query2.trustedConnection;
                    this.tables[i].hidden = query2.encryptedConnection;
                    this.tables[i].required = query2.autoCommit;
                    this.tables[i].dirty = query2.readOnly;
                    this.tables[i].pattern = query2.schemaPrefix;
                    this.tables[i].owner = query2.dbConfig;
                    String sql2 = "Select " + buildTableColumnList(this.tables[i].title, this.tables[i].required, this.tables[i].pattern, this.controls);
                    if (this.tables[i].required) {
                        sql2 = sql2 + " From " + this.tables[i].pattern + "\"" + query.getString(0) + "\"";
                    } else {
                        sql2 = sql2 + " From " + this.tables[i].pattern + query.getString(0);
                    }
                    if (this.tables[i].dirty) {
                        sql2 = sql2 + " WITH (nolock)";
                    }
                    this.tables[i].caption = sql2;
                } else {
                    this.tables[i].source = query2.password;
                    this.tables[i].displayMode = query2.dbType;
                    if (this.tables[i].displayMode == CDadosCarregados.ConnectionType.SQLITE) {
                        this.tables[i].background = query2.databaseName;
                        this.tables[i].extra = query2.sqlitePath;
                        this.tables[i].pattern = this.tables[i].background + ".";
                    }
                    this.tables[i].caption = "Select " + buildTableColumnList(this.tables[i].title, true, this.tables[i].pattern, this.controls) + " From " + this.tables[i].pattern + "\"" + query.getString(0) + "\"";
                }
                this.tables[i].tooltip = "3.0";
                this.tables[i].format = "";
                this.tables[i].mask = "";
                this.tables[i].fontName = "";
                this.tables[i].colorName = "";
                i++;
                query.moveNext();
                query2.FreeConnection();
            } else {
                CUtil.showMessage("Error reading ODBC configuration from the database!\r\n" + query2.errorMessage, this);
                return;
            }
        }
        query.freeResult();
    }


    void readScannerData2(ItemInfo item, TempVars tempVars) {
        CMyToken argsToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String targetVariable = argsToken.GetNextToken();
        String targetVariable2 = argsToken.GetNextToken();
        String delimiter = CUtil.unescapeControlTags(CalculaExpressaoStr(argsToken.GetNextToken(), tempVars));

        String result = "";
        if (delimiter.equals("")) {
            delimiter = "\r";
        }

        IntArrayHolder ids = new IntArrayHolder(null);
        IndexHolder numValues = new IndexHolder(0);

        int scannerResult = CDadosCarregados.sessionScanner.getEnabledSymbologies(ids, numValues);
        if (scannerResult != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), scannerResult, CDadosCarregados.sessionScanner.lastMessage, "1.2006", item.index);
            return;
        }

        // Join the non-zero ids with the delimiter and count them
        int numValues2 = 0;
        for (int i = 0; i < numValues.index; i++) {
            if (ids.values[i] != 0) {
                if (numValues2 > 0) {
                    result = result + delimiter;
                }
                result = result + CUtil.intToString(ids.values[i]);
                numValues2++;
            }
        }
        SetTarget(targetVariable, result, true, true, tempVars);
        SetTarget(targetVariable2, CUtil.intToString(numValues2), true, false, tempVars);

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }
    // ---- from CMyFormDlg.7.java ----


    // posicoes, larguras e alturas da janela, por indice currentIndex
    int[] xPositions;
    int[] yPositions;

    double ratio;
    ItemInfo[] actions;
    int actionCount;
    int[] actionTypes;

    double[] fieldNumbers;
    double[] fieldScales;

    /**
     * Procura na tabela o primeiro registro cujos campos batem com os valores
     * informados e posiciona a tabela nele.
     */
    void findRecord(ItemInfo item, TempVars vars) {
        CMyToken mainTok = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", mainTok.GetNextToken(), ")");
        String searchSpec = mainTok.GetNextToken();
        int tblIdx = -1;
        for (int i = 0; i < tableCount; i++) {
            if (tables[i].title.equalsIgnoreCase(tableName)) { tblIdx = i; break; }
        }
        // nao achou a tabela
        if (tblIdx == -1) {
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
            return;
        }
        // se a tabela nao estah selecionada, executa a consulta antes
        if (!tables[tblIdx].selected) {
            if (!runQuery(tblIdx, item, vars)) return;
        }
        // faz a busca
        boolean foundFlag = false;
        int foundIdx = 0;
        int col, row, cnt;
        if (!searchSpec.equals("")) {
            // separa os campos a serem procurados
            // e monta os arrays auxiliares
            cnt = CUtil.countCharOccurrences(searchSpec, '\004') + 1; // quantidade de campos procurar
            int[] colIdx = new int[cnt]; // numeros das colunas a serem acessados
            String[] soughtVal = new String[cnt]; // valores a serem procurados
            boolean[] isStr = new boolean[cnt]; // se eh string
            col = 0;
            CMyToken field = new CMyToken(searchSpec, fieldSeparator);
            while (field.HasTokens()) {
                String fieldSpec = field.GetNextToken();
                if (fieldSpec.equals("")) break;
                CMyToken attr = new CMyToken(fieldSpec, fieldSeparator2);
                String fieldName = attr.GetNextToken(); // nome do campo
                isStr[col] = attr.GetNextToken().equals("1");
                if (isStr[col])
                    soughtVal[col] = CalculaExpressaoStr(attr.GetNextToken(), vars);
                else
                    soughtVal[col] = CalculaExpressaoNum(attr.GetNextToken(), vars);
                colIdx[col] = findFieldIndex(tableName, fieldName);
                col++;
            }
            // busca o registro: varredura por todos os registros
            cnt = CUtil.getRecordCount(tables[tblIdx].validator);
            for (row = 0; row < cnt; row++) {
                boolean rowOK = true; // deu match em tudo pro registro atual?
                for (col = 0; col < colIdx.length; col++) {
                    if (!isStr[col]) {
                        if (CUtil.StringToDouble(soughtVal[col])
                                != CUtil.StringToDouble(CUtil.getCellValue(tables[tblIdx].validator,
                                        colIdx[col], row))) {
                            rowOK = false; // no match no campo atual
                            break; // esquece esse registro, vai no proximo
                        }
                    } else {
                        if (!soughtVal[col].equals(CUtil.getCellValue(tables[tblIdx].validator,
                                colIdx[col], row))) {
                            rowOK = false; // no match no campo atual
                            break; // esquece esse registro, vai no proximo
                        }
                    }
                }
                if (rowOK) { // deu match em tudo
                    foundFlag = true;  // acabei de encontrar o registro
                    foundIdx = row;
                    break;
                }
            } // proximo registro
        } else {
            // nenhum campo foi informado: considera sucesso na busca
            foundFlag = true;
            foundIdx = 0; // usa o primeiro registro
        }
        if (!foundFlag) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -301, "Record not found!",
                    "1.1493", item.index);
        } else {
            if (!CUtil.setRecordIndex(tables[tblIdx].validator, foundIdx)){
                CDadosCarregados.setErrorContext(errorStateOf(vars), -301, "Record not found!",
                        "1.1494", item.index);
            } else {
                CDadosCarregados.resetErrorContext(errorStateOf(vars));
            }
        }
    }

    /**
     * Faz uma leitura pelo scanner EMDK e guarda o codigo lido e o seu tipo.
     */
    void readScan(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.scannerController == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.1963", item.index);
            return;
        }
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String t1 = parm.GetNextToken();
        String t2 = parm.GetNextToken();
        int timeout = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars));
        boolean startTrigger = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars)) == 1;
        TextValue scanStr = new TextValue("");
        IndexHolder scanType = new IndexHolder(0);
        int errCode = CDadosCarregados.scannerController.softScan(timeout, startTrigger, scanStr, scanType);
        if (errCode != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), errCode, CDadosCarregados.scannerController.errorMessage, "1.1409",
                    item.index);
            return;
        }
        SetTarget(t1, scanStr.text, true, true, vars);
        SetTarget(t2, CUtil.intToString(scanType.index), true, false, vars);
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    /**
     * Determina a linha e a coluna que estao selecionadas no momento.
     */
    void readCellSelection(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        int tblSystemId = CUtil.StringToInt(CUtil.extractBetween("CTRL(",
                parm.GetNextToken(), ")"));
        String targetLin = parm.GetNextToken();
        String targetCol = parm.GetNextToken();
        ListControl table = null;
        for (int i = 0; i < controls.tableCount; i++) {
            if (controls.tables[i].index == tblSystemId) {
                table = controls.tables[i];
                break;
            }
        }
        if (table == null) {
            BaseControl c = controls.findControlById(tblSystemId);
            if (c != null && c instanceof ListControl) table = (ListControl) c;
        }
        if (table != null) {
            if (table.layoutMode != ListControl.MODE_MULTI) {
                CDadosCarregados.setErrorContext(errorStateOf(vars), -1704,
                        "This table control does not have cell selection mode activated!",
                        "1.784", item.index);
                return;
            }
            // devolve a posicao das linhas comecando por 1
            SetTarget(targetLin, CUtil.intToString(table.getSelectedRow() + 1), true, false, vars);
            // posicao das colunas comecando por 1
            SetTarget(targetCol, CUtil.intToString(table.focusedRow + 1), true, false, vars);
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    ViewGroup GetContainerViewGroup() {
        if (controls == null) return null;
        return controls.layout;
    }

    // Retorna a view do controle HCTRL(n)
    View GetHCTRLView(String partialCtrl) {
        if (controls == null) return null;
        // pega so o id do hctrl(n)
        String ctrl = CUtil.extractBetween("HCTRL(", partialCtrl, ")");
        BaseControl c = controls.findControlById(CUtil.StringToInt(ctrl));
        if (c == null) return null;
        return c.getView();
    }

    void setFlagFromExpr(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        boolean f = CalculaExpressaoNum(parm.GetNextToken(), vars).equals("1");
        CDadosCarregados.flagHolder.value = f;
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    /**
     * Carrega as acoes do formulario. MFACT.
     */
    void loadActions() {
        final String s = "Select ACTEVN, ACTACT, ACTPAR, ACTORD, ACTIDA From " +
                defaultPrefix + "MFACT Where ACTIDJ = " + pageId +
                " And ACTIDC = -2 And ACTEVN Not Like 'X%' COLLATE NOCASE " +
                "And ACTEVN Not Like 'V%' COLLATE NOCASE " + "And ACTEVN Not Like 'S%' COLLATE " +
                "NOCASE" + " Order By ACTORD Asc";
        DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
        if (!query.exec(s)) { // erro
            CUtil.showAlertOnUi("Error", "Error reading the actions of the page!", this,
                    uiHandler);
            query.freeResult();
            return;
        }
        actionCount = query.getRowCount();
        if (actionCount == 0) {
            query.freeResult();
            return;
        }
        actions = new ItemInfo[actionCount];
        actionTypes = new int[actionCount];
        actionOrders = new int[actionCount];
        query.moveFirst();
        int j = 0;
        while (!query.isEof()) {
            actions[j] = new ItemInfo();
            actions[j].label = query.getString(2); // parametros da acao
            actions[j].index = CUtil.StringToInt(query.getString(4)); // id da acao
            actionTypes[j] = CUtil.StringToInt(query.getString(1)); // tipo da acao
            actionOrders[j] = CUtil.StringToInt(query.getString(0)); // evento da acao
            query.moveNext();
            j++;
        }
        query.freeResult();
    }

    void scanCode(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.sessionScanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.2962", item.index);
            return;
        }
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String scannedStr = CalculaExpressaoStr(parm.GetNextToken(), vars);
        String target = parm.GetNextToken();
        String defaultName = CalculaExpressaoStr(parm.GetNextToken(), vars);
        TextValue resultType = new TextValue("");
        int errCode = CDadosCarregados.sessionScanner.getParameter(scannedStr, resultType, defaultName);
        if (errCode != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), errCode, CDadosCarregados.sessionScanner.lastMessage, "1.2961", item.index);
            return;
        }
        SetTarget(target, resultType.text, true, true, vars);
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    boolean saveWithWriter(final String FLI, final int quality, final ResultType writer, final ConfigValue errorInfo) {
        // grava o arquivo na thread da UI e espera o resultado
        final FlagHolder res = new FlagHolder(true);
        final ConfigValue t = errorInfo;
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                try {
                    writer.saveImage(CUtil.toForwardSlashes(FLI), quality);
                } catch (Exception ex) {
                    t.code = -1;
                    t.label = "Error saving file!\r\n" + ex.getMessage();
                    t.value = "1.138";
                    res.value = false;
                }
            }
        });
        return res.value;
    }

    boolean saveTextFile(final String FLI, final int format, final ChartControl writer, final ConfigValue errorInfo) {
        // grava o arquivo na thread da UI e espera o resultado
        final FlagHolder res = new FlagHolder(true);
        final ConfigValue t = errorInfo;
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                try {
                    writer.exportImage(CUtil.toForwardSlashes(FLI), format);
                } catch (Exception ex) {
                    t.code = -1;
                    t.label = "Error saving file!\r\n" + ex.getMessage();
                    t.value = "1.2025";
                    res.value = false;
                }
            }
        });
        return res.value;
    }

    // Inicializa o scanner EMDK com o dispositivo informado.
    void initScanner(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String scannerDevice = CalculaExpressaoStr(parm.GetNextToken(), vars);
        if (CDadosCarregados.scannerController != null) CDadosCarregados.scannerController.closeEmdk(); // fecha o scanner anterior
        try {
            CDadosCarregados.scannerController = new ScannerController();
        } catch (Exception ex) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -908,
                    "Error initializing EMDK API!\r\n" + CUtil.exceptionMessage(ex),
                    "1.1958", item.index);
            return;
        } catch (Error err) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -908,
                    "Error initializing EMDK API!\r\n" + CUtil.exceptionMessage(err),
                    "1.1403", item.index);
            return;
        }
        int errCode = CDadosCarregados.scannerController.initScanner(CDadosCarregados.m_projectContext, scannerDevice);
        if (errCode != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), errCode, CDadosCarregados.scannerController.errorMessage,
                    "1.1404", item.index);
            return;
        }
        CDadosCarregados.scannerMode = 1;
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    /**
     * Altera a posicao ou o tamanho de um controle, ou da janela inteira.
     * property: 7 = x, 8 = y, 9 = largura, 10 = altura.
     */
    void applyGeometry(View view, int property, int value, boolean wholeWindow, int mode) {
        if (view == null) {
            return;
        }
        if (wholeWindow) {
            View decorView = getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
            if (!dialogMode && !closeRequested) {
                decorView.setPadding(0, 0, 0, 0);
            }
            if (property == 7) {
                int x = scaleByDeviceAxis(value, 1);
                layoutParams.x = x;
                xPositions[1] = x;
                xPositions[0] = x;
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
            } else if (property == 8) {
                int y = scaleByDeviceAxis(value, 2);
                layoutParams.y = y;
                yPositions[1] = y;
                yPositions[0] = y;
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
            } else if (property == 9) {
                int width = layoutParams.width = scaleByDeviceAxis(value, 1);
                int index = currentIndex;
                widths[index] = width;
                int other = index == 0 ? 1 : 0;
                if (dialogMode) {
                    heights[other] = widths[index];
                } else {
                    controls.layout.getLayoutParams().width = widths[currentIndex];
                }
                ratio = (double) widths[1] / (double) widths[0];
                baseFactor = (double) heights[1] / (double) heights[0];
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
                applyLayout();
            } else if (property == 10) {
                int height = layoutParams.height = scaleByDeviceAxis(value, 2);
                int index = currentIndex;
                heights[index] = height;
                int other = index == 0 ? 1 : 0;
                if (dialogMode) {
                    widths[other] = heights[index];
                } else {
                    controls.layout.getLayoutParams().height = heights[currentIndex];
                }
                ratio = (double) widths[1] / (double) widths[0];
                baseFactor = (double) heights[1] / (double) heights[0];
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
                applyLayout();
            }
            return;
        }
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        if (property == 7) {
            layoutParams.x = scaleByDeviceAxis(value, 1);
        } else if (property == 8) {
            layoutParams.y = scaleByDeviceAxis(value, 2);
        } else if (property == 9) {
            layoutParams.width = scaleByDeviceAxis(value, 1);
        } else if (property == 10) {
            layoutParams.height = scaleByDeviceAxis(value, 2);
        }
        view.setLayoutParams(layoutParams);
    }

    void setBarcodeTypesOnDevice12(ItemInfo item, TempVars vars) {
        // separa o array
        String values;
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        parm.GetNextToken(); // ignorado
        values = CalculaExpressaoStr(parm.GetNextToken(), vars);
        int cnt = CUtil.countCharOccurrences(values, '\r') + 1;
        int[] array = new int[cnt];
        parm = new CMyToken(values, "\r");
        int i = 0;
        while (parm.HasTokens()) {
            if (i == cnt) break;
            String v1 = parm.GetNextToken();
            if (!v1.equals("")) {
                array[i] = CUtil.StringToInt(v1);
                i++;
            }
        }
        int errCode = CDadosCarregados.sessionScanner.setEnabledSymbologies(array, i);
        if (errCode != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), errCode, CDadosCarregados.sessionScanner.lastMessage, "1.2005", item.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    // Desliga o gatilho do scanner EMDK.
    void releaseScanner(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.scannerController != null) {
            int errCode = CDadosCarregados.scannerController.setTriggerState(false);
            if (errCode != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(vars), errCode, CDadosCarregados.scannerController.errorMessage,
                        "1.1408", item.index);
                return;
            }
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
            return;
        }
        CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.1960", item.index);
    }

    /**
     * Altera as cores de uma celula da table control. Linha 0 = linha selecionada.
     */
    void setCellColor(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        int tblSystemId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", parm.GetNextToken(), ")"));
        int line = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars));
        int column = CUtil.StringToInt(CalculaExpressaoNum(
                CUtil.extractBetween("COL_IND(", parm.GetNextToken(), ")"), vars));
        String foreColor = CalculaExpressaoStr(parm.GetNextToken(), vars);
        String backColor = CalculaExpressaoStr(parm.GetNextToken(), vars);
        ListControl table = null;
        for (int i = 0; i < controls.tableCount; i++) {
            if (controls.tables[i].index == tblSystemId) {
                table = controls.tables[i];
                break;
            }
        }
        if (table == null) {
            BaseControl c = controls.findControlById(tblSystemId);
            if (c != null && c instanceof ListControl) table = (ListControl) c;
        }
        if (table != null) {
            if (!table.hasExtendedCells) {
                CDadosCarregados.setErrorContext(errorStateOf(vars), -1706,
                        "Trying to set color in table control, but the advanced style is not active!", "1.1365",
                        item.index);
                return;
            }
            if (line == 0) {
                line = table.getSelectedRow();
                if (line < 0) {
                    line = 0;
                } else {
                    line++;
                }
                if (line == 0) {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -1701,
                            "Trying to set color in selected line, but there is no selected line!", "1.1366",
                            item.index);
                    return;
                }
            }
            int lineIdx = line - 1;
            if (lineIdx >= table.rowCount.get() && lineIdx >= table.getItemCount()) {
                ConfigValue errorInfo = errorStateOf(vars);
                CDadosCarregados.setErrorContext(errorInfo, -1702,
                        "Trying to set color in line " + CUtil.LongToString(lineIdx + 1)
                                + ", but this line does not exist!",
                        "1.1367", item.index);
                return;
            }
            int colIdx = column - 1;
            if (colIdx >= table.columnCount) {
                ConfigValue errorInfo = errorStateOf(vars);
                CDadosCarregados.setErrorContext(errorInfo, -1703,
                        "Trying to set color in column " + CUtil.LongToString(colIdx + 1)
                                + ", but this column does not exist!",
                        "1.1369", item.index);
                return;
            }
            table.setCellColors(lineIdx, colIdx, !foreColor.equals(""),
                    !foreColor.equals("") ? CUtil.parseColor(foreColor, defaultPrefix) : Color.rgb(0, 0, 0),
                    !backColor.equals(""),
                    !backColor.equals("") ? CUtil.parseColor(backColor, defaultPrefix) : Color.rgb(0, 0, 0), true);
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    // Converte um valor do formulario em pixels conforme o modo de escala.
    // axis: 1 = horizontal, 2 = vertical, 3 = o menor dos dois fatores.
    public int scaleByDeviceAxis(int px, int axis) {
        return scaleByDeviceAxisAt(px, axis, currentIndex);
    }
    public int scaleByDevice(int px) {
        int index = currentIndex;
        if (CDadosCarregados.displayMode == 3) {
            // usa o menor dos dois fatores
            if (fieldScales[index] < fieldNumbers[index])
                return (int) Math.round((double) px * fieldScales[index]);
            return (int) Math.round((double) px * fieldNumbers[index]);
        }
        if (CDadosCarregados.displayMode == 2)
            return px;
        return Math.round((float) px * CDadosCarregados.screenDensity);
    }
    public int scaleByDeviceAxisAt(int px, int axis, int index) {
        if (CDadosCarregados.displayMode == 3) {
            if (axis == 3) {
                if (fieldScales[index] <= fieldNumbers[index]) axis = 2;
                else axis = 1;
            }
            if (axis == 2) return (int) Math.round((double) px * fieldScales[index]);
            return (int) Math.round((double) px * fieldNumbers[index]);
        }
        if (CDadosCarregados.displayMode == 2)
            return px;
        return Math.round((float) px * CDadosCarregados.screenDensity);
    }
    // Inverso de scaleByDeviceAxis: pixels do dispositivo de volta a unidades do formulario.
    public int lookupScale(int px, int axis) {
        int index = currentIndex;
        if (CDadosCarregados.displayMode == 3) {
            if (axis == 3) axis = (fieldScales[index] <= fieldNumbers[index]) ? 2 : 1;
            if (axis == 2) return (int) Math.round((double) px / fieldScales[index]);
            return (int) Math.round((double) px / fieldNumbers[index]);
        }
        if (CDadosCarregados.displayMode == 2)
            return px;
        return Math.round((float) px / CDadosCarregados.screenDensity);
    }
    int scaleWidth(int width) {
        // aplica a razao entre as larguras
        return (int) ((double) width * ratio);
    }
    int scaleHeight(int height) {
        return (int) ((double) height * baseFactor);
    }

    // Na thread da UI: repassa os pares alvo/valor ao evento S_(6) do campo com foco
    // que tem esse evento, ou do formulario quando optionS6; senao atribui-os
    // diretamente com SetTarget.
    void showMessage(final String action_0, final String wait_0,
                     final String action_1, final String wait_1,
                     final boolean sync_1,
                     final String action_2, final String wait_2) {
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                int i;

                String[] actions;
                String[] waits;
                boolean[] sync;
                if (action_2.length() > 0) {
                    actions = new String[3];
                    waits = new String[3];
                    sync = new boolean[3];
                } else {
                    actions = new String[2];
                    waits = new String[2];
                    sync = new boolean[2];
                }
                actions[0] = action_0;
                waits[0] = wait_0;
                sync[0] = true;
                actions[1] = action_1;
                waits[1] = wait_1;
                sync[1] = sync_1;
                if (action_2.length() > 0) {
                    actions[2] = action_2;
                    waits[2] = wait_2;
                    sync[2] = true;
                }
                // qual tem foco?
                FormHost p = controls;
                int cnt = p.textFieldCount;
                TextInputField[] m = p.textFields;
                for (i = 0; i < cnt; i++) {
                    if (m[i].editText.hasFocus()) {
                        if (m[i].signalEnabled) { // achou!
                            ScriptCommands dlgAction = new ScriptCommands(uiHandler, CMyFormDlg.this);
                            dlgAction.running = false;
                            dlgAction.runSetTargetsAsync(pageId, m[i].index, "S_(6)",
                                    actions, waits, sync, null);
                            return;
                        }
                        break;
                    }
                }
                if (optionS6) {
                    ScriptCommands dlgAction = new ScriptCommands(uiHandler, CMyFormDlg.this);
                    dlgAction.running = false;
                    dlgAction.runSetTargetsAsync(pageId, -2, "S_(6)", actions, waits, sync, null);
                } else {
                    SetTarget(action_0, wait_0, true, true, null);
                    SetTarget(action_1, wait_1, true, sync_1, null);
                }
            }
        });
    }
    // ---- from CMyFormDlg.8.java ----
/**
 * Activity that displays a form.
 */


	boolean busy2;
	// Shared with other threads
	volatile Intent pendingIntent;
	boolean optionFlag;
	boolean extraFlag;

	void setColumnIndexes(final ItemInfo currentEvent, final TempVars temp) {
		// Grid name | Column IDs
		ListControl table = null;
		CMyToken tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		int tableIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		String columnIds = tk.GetNextToken();
		for (int i = 0; i < controls.tableCount; ++i)
			if (controls.tables[i].index == tableIndex) {
				table = controls.tables[i];
				break;
			}
		if (table == null) {
			BaseControl control = controls.findControlById(tableIndex);
			if (control != null)
				if (control instanceof ListControl)
					table = (ListControl) control;
		}
		if (table == null) return;
		if (table.columnCount <= 0) return;
		tk = new CMyToken(columnIds, fieldSeparator);
		int i = 0;
		while (i < table.columnCount) {
			if (tk.HasTokens()) {
				int index = CUtil.StringToInt(CUtil.extractBetween("COL_IND(", tk.GetNextToken(), ")")) - 1;
				table.columnOrder[i] = index;
			} else table.columnOrder[i] = 0;
			++i;
		}
		table.updateColumnWidths();
	}

	void checkValidation(final ItemInfo currentEvent, final TempVars temp) {
		if (!CDadosCarregados.asrEnabled) {
			CDadosCarregados.resetErrorContext(errorStateOf(temp));
			return;
		}
		CMyToken tk;
		if (!CDadosCarregados.asrEnabled) {
			CDadosCarregados.resetErrorContext(errorStateOf(temp));
			return;
		}
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		final boolean listening = CalculaExpressaoNum(tk.GetNextToken(), temp).equals("1");
		final boolean restartAfter = CalculaExpressaoNum(tk.GetNextToken(), temp).equals("1");
		String errMsg = CDadosCarregados.asrTts.setEchoFlags(listening, restartAfter);
		if (!errMsg.equals("")) {
			CDadosCarregados.setErrorContext(errorStateOf(temp), CDadosCarregados.asrTts.errorCode, errMsg, "1.409;" + CDadosCarregados.asrTts.errorSource, currentEvent.index);
			return;
		} else CDadosCarregados.resetErrorContext(errorStateOf(temp));
	}

	boolean saveDraw(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		String tableNameWithIndex = CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")");
		String fileName = CalculaExpressaoStr(tk.GetNextToken(), temp);
		int fileType = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		if (fileType != 1 && fileType != 2 && fileType != 3 && fileType != 4 && fileType != 5) {
			if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("JPG"))
				fileType = 2;
			else if (CUtil.rightChars(fileName, 4).equalsIgnoreCase("JPEG"))
				fileType = 2;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("GIF"))
				fileType = 3;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("PCX"))
				fileType = 4;
			else if (CUtil.rightChars(fileName, 3).equalsIgnoreCase("PNG"))
				fileType = 5;
			else fileType = 1;
		}
		int controlIndex = CUtil.StringToInt(tableNameWithIndex);

		for (int i = 0; i < controls.chartCount; ++i) {
			if (controls.charts[i].index == controlIndex) {
				ChartControl glPage = controls.charts[i];
				// Salva o arquivo.
				ConfigValue errorState = new ConfigValue();
				if (!saveTextFile(fileName, fileType, glPage, errorState)) {
					CDadosCarregados.setErrorContext(errorStateOf(temp), errorState.code, errorState.label, "1.2024;" + errorState.value, currentEvent.index);
					return (false);
				} else {
					CDadosCarregados.resetErrorContext(errorStateOf(temp));
					return (true);
				}
			}
		}

		CDadosCarregados.setErrorContext(errorStateOf(temp), -310, "Error saving draw!\r\nControl not found",
			"1.2029", currentEvent.index);
		return (false);
	}

	void configureScanner(final ItemInfo currentEvent, final TempVars temp) {
		int err;
		CMyToken tk;
		String prefixo;
		String sufixo;
		String delay;

		if (CDadosCarregados.wedgeScanner == null) {
			CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Scanner not connected!", "1.2960", currentEvent.index);
			return;
		}
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		prefixo = CalculaExpressaoStr(tk.GetNextToken(), temp);
		sufixo = CalculaExpressaoStr(tk.GetNextToken(), temp);
		delay = CalculaExpressaoStr(tk.GetNextToken(), temp);
		err = CDadosCarregados.wedgeScanner.configure(prefixo, sufixo, delay);
		if (err != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(temp), err, CDadosCarregados.wedgeScanner.errorMessage, "1.2959", currentEvent.index);
			return;
		} else CDadosCarregados.resetErrorContext(errorStateOf(temp));
	}

	void runScript(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		int tableIndex;
		String script;
		String targetField;
		String errMsg;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		tableIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		script = CalculaExpressaoStr(tk.GetNextToken(), temp);
		targetField = tk.GetNextToken();
		final WebViewControl webViewControl = (WebViewControl) controls.findControlByIdAndType(tableIndex, 14);
		if (webViewControl == null) return;
		if (targetField.equals("")) {
			errMsg = webViewControl.evaluateScript(script, null);
		} else {
			TextValue cmdResult = new TextValue("");
			errMsg = webViewControl.evaluateScript(script, cmdResult);
			if (errMsg.equals(""))// no error: store the script result
				SetTarget(targetField, cmdResult.text, true, true, temp);
		}

		if (!errMsg.equals(""))
			CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Script execution error!\r\n" + errMsg, "1.2119", currentEvent.index);
		else CDadosCarregados.resetErrorContext(errorStateOf(temp));
	}

	void queryData(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		String stringVar;
		String indexVar;
		int timeout;
		boolean distinct;
		IndexHolder index;
		TextValue bcVar;
		int retVal;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		stringVar = tk.GetNextToken();
		indexVar = tk.GetNextToken();
		timeout = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		distinct = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)) == 1;
		bcVar = new TextValue("");
		index = new IndexHolder(0);
		retVal = CDadosCarregados.barcodeReader.readScan(timeout, distinct, bcVar, index);
		if (retVal != 0) {//error found
			CDadosCarregados.setErrorContext(errorStateOf(temp), retVal, CDadosCarregados.barcodeReader.errorMessage, "1.2194", currentEvent.index);
			return;
		}
		SetTarget(stringVar, bcVar.text, true, true, temp);
		SetTarget(indexVar, CUtil.intToString(index.index), true, false, temp);

		CDadosCarregados.resetErrorContext(errorStateOf(temp));
	}

	void showSettingsDialog(final String titleVar, final String titleVal,
	                           final String minVar, final double minVal, final String mainLabelVar, final double mainLabelVal, final String maxVar, final double maxVal,
	                           final String backBtnVar, final String backBtnVal, final String mainBtnVar, final String mainBtnVal, final String forwardBtnVar, final String forwardBtnVal) {
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				final String[] variableList = new String[]{titleVar, minVar, mainLabelVar, maxVar, backBtnVar, mainBtnVar, forwardBtnVar};
				final String[] variableVars = new String[]{titleVal, CUtil.DoubleToString(minVal, 15, 5), CUtil.DoubleToString(mainLabelVal, 15, 5), CUtil.DoubleToString(maxVal, 15, 5), backBtnVal, mainBtnVal, forwardBtnVal};
				boolean[] valueStrings = new boolean[]{true, false, false, false, true, true, true};
				// Sets the variables.
				if (optionS12) {
					ScriptCommands scriptCommands = new ScriptCommands(uiHandler, CMyFormDlg.this);
					scriptCommands.running = false;
					scriptCommands.runSetTargetsAsync(pageId, -2, "S_(12)", variableList, variableVars, valueStrings, null);
				} else for (int i = 0; i < variableList.length; ++i)
					SetTarget(variableList[i], variableVars[i], true, valueStrings[i], null);
			}
		});
	}

	void setCellValue(final ItemInfo currentEvent, final TempVars temp) {
		int tableId;
		int colIndex;
		int optionId;
		String optionValue;
		int intVar;
		ListControl table;
		CMyToken tk;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		tableId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		colIndex = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", tk.GetNextToken(), ")"), temp));
		optionId = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
		optionValue = tk.GetNextToken();
		intVar = 0;
		if (optionId == 1 || optionId == 2) {
			intVar = CUtil.StringToInt(CalculaExpressaoNum(optionValue, temp));
		} else optionValue = CalculaExpressaoStr(optionValue, temp);
		table = (ListControl) controls.findControlByIdAndType(tableId, 9);
		if (table == null) return;
		if (colIndex <= 0 || colIndex > table.columnCount) return;
		--colIndex;
		if (optionId == 1) {
			table.setColumnVisible(colIndex, intVar == 1);
		} else if (optionId == 2) {
			// Muda a ordem da coluna.
			--intVar;
			if (intVar < 0 || intVar >= table.columnCount) return;
			int i = -1;
			for (int col = 0; col < table.columnCount; ++col)
				if (table.columnOrder[col] == colIndex) {
					i = col;
					break;
				}
			if (i < 0) return;
			if (i < intVar) {
				int a = i;
				while (a < intVar) {
					table.columnOrder[a] = table.columnOrder[a + 1];
					++a;
				}
			} else if (i > intVar) {
				int a = i;
				while (a > intVar) {
					table.columnOrder[a] = table.columnOrder[a - 1];
					--a;
				}
			}
			if (i != intVar) {
				// Muda a coluna 'i' para a posição 'x'...
				table.columnOrder[intVar] = colIndex;
				table.updateColumnWidths();
			}
		} else if (optionId == 3) {
			// Muda o título da coluna.
			table.columnTitles[colIndex] = optionValue;
			if (table.headerVisible) {
				final ListControl editable_lg = table;
				final int i = colIndex;
				final String x = optionValue;
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						editable_lg.columnButtons[i].setText(x);
					}
				});
			}
		}
	}

	void changeVoiceLanguage(final ItemInfo currentEvent, final TempVars temp) {
		DbQuery2 buscaTrans2;
		DbQuery2 buscaTrans;
		DatabaseConnection dbConn2;
		String oLn;
		String nLn;
		TextValue x;
		TextValue y;
		CMyToken tk;

		if (!CDadosCarregados.asrEnabled) {
			CDadosCarregados.resetErrorContext(errorStateOf(temp));
			return;
		}
		buscaTrans = new DbQuery2(CDadosCarregados.mainDb);
		buscaTrans2 = new DbQuery2(CDadosCarregados.mainDb);
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		dbConn2 = null;
		oLn = CUtil.getProjectProperty(buscaTrans, "VOICE_LANG_ASR", null);
		nLn = CalculaExpressaoNum(tk.GetNextToken(), temp);
		final String oldLangId = CUtil.intToString(CUtil.StringToInt(oLn));
		final String newLangId = CUtil.intToString(CUtil.StringToInt(nLn));
		x = new TextValue("");
		y = new TextValue("");
		CASR_TTS.fillLanguageInfo(CUtil.StringToInt(nLn), CDadosCarregados.asrTts.inputDeviceName, x, y);
		if (CUtil.StringToInt(oLn) == CUtil.StringToInt(nLn)) {
			CDadosCarregados.resetErrorContext(errorStateOf(temp));
			return;
		}
		// Faz as trocas.
		CDadosCarregados.asrTts.uninitializeAsr();
		int c = 0;
		while (c < 2) {
			if (!buscaTrans.beginSavepoint("_ZK_ASR_SetLanguage_KZ_")) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -105, "Error initializing transaction!\r\n" + buscaTrans.lastError, "1.377", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Muda o idioma padrão.
			if (!CUtil.setTerminalProperty(buscaTrans, "VOICE_LANG_ASR", nLn, false)) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -108, "Error modifying defalut ASR language!", "1.378", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Passa pela tabela de palavras.
			if (!buscaTrans.exec("Select MLVVAL, MLVIDR From " + getSubProjectPrefix(temp) + "MFMLV Where MLVIDL=" + oldLangId + " And MLVTYP=1")) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -103, "Error reading word list!\r\n" + buscaTrans.lastError, "1.379", currentEvent.index);
				buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			buscaTrans.moveFirst();
			while (!buscaTrans.isEof()) {
				// Busca tradução para novo idioma.
				if (!buscaTrans2.exec("Select MLVVAL From " + getSubProjectPrefix(temp) + "MFMLV Where MLVIDL=" + newLangId + " And MLVIDR=" + CUtil.intToString(CUtil.StringToInt(buscaTrans.getString(1))))) {
					CDadosCarregados.setErrorContext(errorStateOf(temp), -103, "Error reading word list!\r\n" + buscaTrans2.lastError, "1.380", currentEvent.index);
					buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
					if (dbConn2 != null) dbConn2.close();
					return;
				}
				buscaTrans2.moveFirst();
				// Atualiza tabela de eventos.
				if (!buscaTrans2.exec("Update " + getSubProjectPrefix(temp) + "MFACT Set ACTEVN=" + sqlTextLiteral("V_" + buscaTrans2.getString(0)) + " Where ACTEVN=" + sqlTextLiteral("V_" + buscaTrans.getString(0)) + "  COLLATE NOCASE")) {
					CDadosCarregados.setErrorContext(errorStateOf(temp), -103, "Error updating word events!\r\n" + buscaTrans2.lastError, "1.381", currentEvent.index);
					buscaTrans.rollbackTo("_ZK_ASR_SetLanguage_KZ_");
					if (dbConn2 != null) dbConn2.close();
					return;
				}
				buscaTrans.moveNext();
			}
			// Termina transação.
			if (!buscaTrans.releaseSavepoint("_ZK_ASR_SetLanguage_KZ_")) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -106, "Error commiting transaction!\r\n" + buscaTrans.lastError, "1.382", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Comita alterações.
			if (!buscaTrans.commit()) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -106, "Error commiting transaction!\r\n" + buscaTrans.lastError, "1.383", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			// Inicia transação exclusiva no projeto.
			if (!buscaTrans.beginExclusive()) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -105, "Error initializing exclusive transaction on project database!\r\n" + buscaTrans.lastError, "1.384", currentEvent.index);
				if (dbConn2 != null) dbConn2.close();
				return;
			}
			if (!CDadosCarregados.runProjectInMemory || !CDadosCarregados.persistInMemoryProjectChanges || dbConn2 != null) break;
			// É necessário abrir uma nova conexão com o projeto.
			dbConn2 = new DatabaseConnection();
			if (!dbConn2.open(CDadosCarregados.projectDir + "/" + CDadosCarregados.projectName + ".KPR", "", 1000, true, true)) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), -105, "Error connecting to project file!\r\n" + dbConn2.label, "1.377", currentEvent.index);
				return;
			}
			// Reinicia os 'cursores'.
			buscaTrans.freeResult();
			buscaTrans2.freeResult();
			buscaTrans = new DbQuery2(dbConn2);
			buscaTrans2 = new DbQuery2(dbConn2);
			++c;
		}
		buscaTrans.freeResult();
		buscaTrans2.freeResult();
		if (dbConn2 != null) dbConn2.close();
		CDadosCarregados.resetErrorContext(errorStateOf(temp));
		// Reinicia o reconhecedor.
		configureVoiceRecognition(this, false, CUtil.StringToInt(nLn), CDadosCarregados.asrTts.inputDeviceName,
			CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KCT"),
			CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KTC"),
			CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + CDadosCarregados.projectName + "." + x.text + ".V2.KCU"),
			false, errorStateOf(temp), getSubProjectPrefix(temp));
		// Reinicia as telas.
		CDadosCarregados.pageActionCache.clear();
	}

	private static String sqlTextLiteral(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	void resetControlsByCode(final int id) {
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				int controlCount;
				BaseControl[] controlArray;
				int c;
				// Localiza e atualiza a tela...
				controlCount = controls.controlCount;
				controlArray = controls.controls;
				c = 0;
				while (c < controlCount) {
					if (controlArray[c].pageIndex != 0) {
						if (controlArray[c].pageIndex == id) controlArray[c].setActive(false);
					}
					++c;
				}
				controls.assignFocusOrder();
			}
		});
	}

	void copyControlValue(final ItemInfo currentEvent, final TempVars temp) {
		final int controlId;
		CMyToken tk;
		String fieldName;

		// Get control pointer
		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tk.GetNextToken(), ")"));
		fieldName = tk.GetNextToken();
		// get result and update temp variable

		final WebViewControl webViewControl = (WebViewControl) controls.findControlByIdAndType(controlId, 14);
		if (webViewControl == null) return;

		String result = webViewControl.loadHtmlSource();
		SetTarget(fieldName, result, true, true, temp);
	}

	void connectScanner(final ItemInfo currentEvent, final TempVars temp) {
		CMyToken tk;
		String prefixo;
		String sufixo;
		int err;

		tk = new CMyToken(getCommandArgs(currentEvent), tokenDelimiter);
		if (CDadosCarregados.scannerController != null) {
			prefixo = tk.GetNextToken();
			CDadosCarregados.scannerController.prefix = prefixo;
			sufixo = tk.GetNextToken();
			CDadosCarregados.scannerController.suffix = sufixo;
			err = CDadosCarregados.scannerController.setTriggerState(true);
			// error handling
			if (err != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(temp), err, CDadosCarregados.scannerController.errorMessage, "1.1407", currentEvent.index);
				return;
			}
			CDadosCarregados.resetErrorContext(errorStateOf(temp));
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Scanner not connected!", "1.1959", currentEvent.index);
			return;
		}
	}

	void initScanner2(final ItemInfo currentEvent, final TempVars temp) {
		int retVal;

		CDadosCarregados.barcodeReader.release();
		CDadosCarregados.barcodeReader = new BarcodeScannerReader();
		retVal = CDadosCarregados.barcodeReader.init(CDadosCarregados.m_projectContext);
		if (retVal != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(temp), retVal, CDadosCarregados.barcodeReader.errorMessage, "1.2188", currentEvent.index);
			return;
		}
		CDadosCarregados.scannerType = 15;
		CDadosCarregados.resetErrorContext(errorStateOf(temp));
	}

	void checkStoragePermission() {
		PackageInfo packageInfo;
		String[] permissions;
		int i;
		String permission;

		if (Build.VERSION.SDK_INT >= 30) // Android 11
			return;
		try {
			// Get application requested permissions
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			permissions = packageInfo.requestedPermissions;
			i = 0;
			boolean writeRequested = false;
			boolean readRequested = false;
			while (i < permissions.length) {
				permission = permissions[i];
				if (permission.toUpperCase().indexOf("WRITE_EXTERNAL_STORAGE") > 0) {
					writeRequested = true;
				}
				if (permission.toUpperCase().indexOf("READ_EXTERNAL_STORAGE") > 0) {
					readRequested = true;
				}
				++i;
			}
			// request permissions
			if (writeRequested) {
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else if (readRequested) {
				requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		} catch (Exception ex) {
			// Ignore
		}
	}
    // ---- from CMyFormDlg.9.java ----

   int modeValue;
   String currentText;
   int stateValue;
   CMyFormDlg parentDialog = null;
   int[] indexArray;
   volatile Object lockObject;
   boolean paused;
   int lastIndex;
   ActiveTask callbackHolder;

   void launchIntent(ItemInfo item, TempVars vars) {
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      // the first four arguments are not used by this command
      token.GetNextToken();
      token.GetNextToken();
      token.GetNextToken();
      token.GetNextToken();
      String action = CalculaExpressaoStr(token.GetNextToken(), vars);
      Intent intent = new Intent(action);
      String path = CalculaExpressaoStr(token.GetNextToken(), vars);
      String mimeType = CalculaExpressaoStr(token.GetNextToken(), vars);
      ArrayList<String> sharedFiles = new ArrayList<>();
      if (path.length() > 0) {
         File file = new File(CUtil.toForwardSlashes(path));
         Uri uri;
         String dataType;
         if (file.exists()) {
            try {
               uri = shareFile(CUtil.toForwardSlashes(path));
               sharedFiles.add(CUtil.toForwardSlashes(path));
            } catch (Exception ex) {
               uri = null;
            }
            if (uri == null) {
               uri = Uri.fromFile(file);
            }
            if (mimeType.length() == 0) {
               // guess the type from the file extension
               String extension = CUtil.getFieldByChar(path, 1, '.');
               if (!extension.equals("")) {
                  dataType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                  if (dataType == null) {
                     String lowerExtension = extension.toLowerCase();
                     dataType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension);
                     if (dataType == null) {
                        dataType = "";
                     }
                  }
               } else {
                  dataType = mimeType;
               }
            } else {
               dataType = mimeType;
            }
         } else {
            uri = Uri.parse(path);
            dataType = mimeType;
         }
         if (dataType.length() > 0) {
            intent.setDataAndType(uri, dataType);
         } else {
            intent.setData(uri);
         }
      } else if (mimeType.length() > 0) {
         intent.setType(mimeType);
      }

      String extrasSpec = token.GetNextToken();
      CMyToken extrasToken = new CMyToken(extrasSpec, fieldSeparator);
      String listValue = "";
      int count = 0;
      while (extrasToken.HasTokens()) {
         CMyToken fieldToken = new CMyToken(extrasToken.GetNextToken(), fieldSeparator2);
         String name = CalculaExpressaoStr(fieldToken.GetNextToken(), vars);
         int type = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
         String valueExpr = fieldToken.GetNextToken();
         int kind = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
         // kind 1 = array, kind 3 = list, anything else = single value
         boolean isArray = kind == 1;
         boolean isList = kind == 3;
         String separator = fieldToken.GetNextToken();
         if (isArray || isList) {
            separator = CalculaExpressaoStr(separator, vars);
            listValue = CalculaExpressaoStr(valueExpr, vars);
            if (listValue.length() == 0) {
               count = 0;
            } else {
               count = CUtil.countSubstring(listValue, separator) + 1;
            }
         }
         if (type == 1) {
            if (isArray) {
               int[] values = new int[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<Integer> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator)));
               }
               intent.putIntegerArrayListExtra(name, values);
            } else {
               intent.putExtra(name, CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)));
            }
         } else if (type == 2) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToLong(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               long[] values = new long[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToLong(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 3) {
            if (!isArray && !isList) {
               intent.putExtra(name, (short) CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               short[] values = new short[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (short) CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 4) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)) != 0);
            } else {
               boolean[] values = new boolean[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator)) != 0;
               }
               intent.putExtra(name, values);
            }
         } else if (type == 5) {
            if (!isArray && !isList) {
               intent.putExtra(name, (float) CUtil.StringToDouble(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               float[] values = new float[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (float) CUtil.StringToDouble(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 6) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToDouble(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               double[] values = new double[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToDouble(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 100) {
            if (!isArray && !isList) {
               String target = CalculaExpressaoStr(valueExpr, vars);
               File file = new File(CUtil.toForwardSlashes(target));
               Uri uri;
               if (file.exists()) {
                  try {
                     uri = shareFile(CUtil.toForwardSlashes(target));
                     sharedFiles.add(CUtil.toForwardSlashes(target));
                  } catch (Exception ex) {
                     uri = null;
                  }
                  if (uri == null) {
                     uri = Uri.fromFile(file);
                  }
               } else {
                  uri = Uri.parse(target);
               }
               try {
                  for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 131072)) {
                     grantUriPermission(info.activityInfo.packageName, uri, 3);
                  }
               } catch (Exception ex) {
               }
               intent.putExtra(name, uri);
            } else {
               Uri[] uris;
               if (isArray) {
                  uris = new Uri[count];
               } else {
                  uris = null;
               }
               ArrayList<Uri> uriList;
               if (isList) {
                  uriList = new ArrayList<>();
               } else {
                  uriList = null;
               }
               for (int index = 0; index < count; index++) {
                  String target = CUtil.getFieldBySeparator(listValue, index, separator);
                  File file = new File(CUtil.toForwardSlashes(target));
                  Uri uri;
                  if (file.exists()) {
                     try {
                        uri = shareFile(CUtil.toForwardSlashes(target));
                        sharedFiles.add(CUtil.toForwardSlashes(target));
                     } catch (Exception ex) {
                        uri = null;
                     }
                     if (uri == null) {
                        uri = Uri.fromFile(file);
                     }
                  } else {
                     uri = Uri.parse(target);
                  }
                  try {
                     for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 131072)) {
                        grantUriPermission(info.activityInfo.packageName, uri, 3);
                     }
                  } catch (Exception ex) {
                  }
                  if (isArray) {
                     uris[index] = uri;
                  }
                  if (isList) {
                     uriList.add(uri);
                  }
               }
               if (isArray) {
                  intent.putExtra(name, uris);
               }
               if (isList) {
                  intent.putParcelableArrayListExtra(name, uriList);
               }
            }
         } else if (type == 101) {
            if (isArray) {
               String[] values = new String[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.getFieldBySeparator(listValue, index, separator);
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<String> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putStringArrayListExtra(name, values);
            } else {
               intent.putExtra(name, CalculaExpressaoStr(valueExpr, vars));
            }
         } else if (type == 102) {
            if (isArray) {
               CharSequence[] values = new CharSequence[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.getFieldBySeparator(listValue, index, separator);
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<CharSequence> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putCharSequenceArrayListExtra(name, values);
            } else {
               intent.putExtra(name, (CharSequence) CalculaExpressaoStr(valueExpr, vars));
            }
         } else if (type == 103) {
            if (!isArray && !isList) {
               intent.putExtra(name, (CalculaExpressaoStr(valueExpr, vars) + "\0").charAt(0));
            } else {
               char[] values = new char[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (CUtil.getFieldBySeparator(listValue, index, separator) + "\0").charAt(0);
               }
               intent.putExtra(name, values);
            }
         } else if (type == 104) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.charToByte((CalculaExpressaoStr(valueExpr, vars) + "\0").charAt(0)));
            } else {
               byte[] values = new byte[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.charToByte((CUtil.getFieldBySeparator(listValue, index, separator) + "\0").charAt(0));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 105) {
            if (!isArray && !isList) {
               intent.putExtra(name, new BigDecimal(CalculaExpressaoStr(valueExpr, vars)));
            } else {
               BigDecimal[] values = new BigDecimal[count];
               for (int index = 0; index < count; index++) {
                  values[index] = new BigDecimal(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         }
      }

      final String pathname = path;
      final String motype = mimeType;
      final String extras = extrasSpec;
      final String packName = action;
      // mode 1 = start for result, mode 3 = broadcast, anything else = start activity
      final int mode = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      if (mode != 1) {
         intent.setFlags(268435456);
      }
      intent.addFlags(3);
      CDadosCarregados.pendingIntent = null;
      CDadosCarregados.pendingFlag = false;
      final FlagHolder failed = new FlagHolder(false);
      CUtil.runOnUiThread(true, uiHandler, new Callback() {
         @Override
         public void execute() {
            try {
               if (mode == 3) {
                  CMyFormDlg.this.sendBroadcast(intent);
               } else if (mode == 1) {
                  CMyFormDlg.this.startActivityForResult(intent, 10);
               } else {
                  CMyFormDlg.this.startActivity(intent);
               }
            } catch (Exception ex) {
               boolean launched = false;
               // with only an action given, treat it as a package name and try its launch intent
               if (pathname.equals("") && motype.equals("") && extras.equals("")) {
                  try {
                     Intent packageIntent = CMyFormDlg.this.getPackageManager().getLaunchIntentForPackage(packName);
                     if (packageIntent != null) {
                        if (mode != 1) {
                           packageIntent.addFlags(268435456);
                        }
                        packageIntent.addFlags(1);
                        if (mode == 3) {
                           CMyFormDlg.this.sendBroadcast(packageIntent);
                        } else if (mode == 1) {
                           CMyFormDlg.this.startActivityForResult(packageIntent, 10);
                        } else {
                           CMyFormDlg.this.startActivity(packageIntent);
                        }
                        launched = true;
                     }
                  } catch (Exception ignored) {
                  }
               }
               if (!launched) {
                  CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -4, ex.toString(), "1.147", item.index);
                  failed.value = true;
                  CDadosCarregados.pendingFlag = true;
               }
            }
         }
      });
      if (mode != 1) {
         CDadosCarregados.resetErrorContext(errorStateOf(vars));
         return;
      }

      // wait for the started activity to return
      while (!CDadosCarregados.pendingFlag) {
         CUtil.sleepMillis(250);
      }
      if (failed.value) {
         return;
      }
      SetTarget(token.GetNextToken(), CUtil.intToString(CDadosCarregados.resultCode.get()), true, false, vars);
      String resultSpec = token.GetNextToken();
      if (CDadosCarregados.pendingIntent != null) {
         CMyToken resultToken = new CMyToken(resultSpec, fieldSeparator);
         while (resultToken.HasTokens()) {
            CMyToken fieldToken = new CMyToken(resultToken.GetNextToken(), fieldSeparator2);
            String name = CalculaExpressaoStr(fieldToken.GetNextToken(), vars);
            int type = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
            String target = fieldToken.GetNextToken();
            if (type == 1) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.pendingIntent.getIntExtra(name, 0)), true, false, vars);
               continue;
            }
            if (type == 2) {
               SetTarget(target, CUtil.LongToString(CDadosCarregados.pendingIntent.getLongExtra(name, 0L)), true, false, vars);
               continue;
            }
            if (type == 3) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.pendingIntent.getShortExtra(name, (short) 0)), true, false, vars);
               continue;
            }
            if (type == 4) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.pendingIntent.getBooleanExtra(name, false) ? 1 : 0), true, false, vars);
               continue;
            }
            if (type == 5) {
               SetTarget(target, CUtil.DoubleToString(CDadosCarregados.pendingIntent.getFloatExtra(name, 0.0F), 15, 6), true,
                     false, vars);
               continue;
            }
            if (type == 6) {
               SetTarget(target, CUtil.DoubleToString(CDadosCarregados.pendingIntent.getDoubleExtra(name, 0.0), 15, 6), true,
                     false, vars);
               continue;
            }
            if (type == 100) {
               String stringExtra = CDadosCarregados.pendingIntent.getStringExtra(name);
               if (stringExtra == null) {
                  if (name.equalsIgnoreCase("data") || name.equalsIgnoreCase("datastring")) {
                     stringExtra = CDadosCarregados.pendingIntent.getDataString();
                  }
                  if (stringExtra == null) {
                     stringExtra = "";
                  }
               }
               SetTarget(target, stringExtra, true, true, vars);
               continue;
            }
            if (type == 101) {
               String stringExtra = CDadosCarregados.pendingIntent.getStringExtra(name);
               if (stringExtra == null) {
                  if (name.equalsIgnoreCase("data") || name.equalsIgnoreCase("datastring")) {
                     stringExtra = CDadosCarregados.pendingIntent.getDataString();
                  }
                  if (stringExtra == null) {
                     stringExtra = "";
                  }
               }
               SetTarget(target, stringExtra, true, true, vars);
               continue;
            }
            if (type == 102) {
               String charSequenceExtra = (String) CDadosCarregados.pendingIntent.getCharSequenceExtra(name);
               SetTarget(target, charSequenceExtra == null ? "" : charSequenceExtra, true, true, vars);
               continue;
            }
            if (type == 103) {
               SetTarget(target, String.valueOf(CDadosCarregados.pendingIntent.getCharExtra(name, '\0')), true, true, vars);
               continue;
            }
            if (type == 104) {
               SetTarget(target, String.valueOf(CDadosCarregados.pendingIntent.getByteExtra(name, (byte) 0)), true, true, vars);
               continue;
            }
            if (type == 105) {
               BigDecimal serializableExtra = (BigDecimal) CDadosCarregados.pendingIntent.getSerializableExtra(name);
               if (serializableExtra == null) {
                  SetTarget(target, "", true, true, vars);
                  continue;
               }
               SetTarget(target, serializableExtra.toString(), true, true, vars);
            }
         }
      }
      for (String sharedPath : sharedFiles) {
         File file = new File(sharedPath);
         File shareDir = new File(CUtil.withTrailingSeparator(getCacheDir().getAbsolutePath(), false) + "KSHAREK");
         TextValue error = new TextValue("");
         CUtil.copyFile(CUtil.withTrailingSeparator(shareDir.getAbsolutePath(), false) + file.getName(), sharedPath, false, error, this);
      }
      CDadosCarregados.resetErrorContext(errorStateOf(vars));
   }

   void setCellValue2(ItemInfo item, TempVars vars) {
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      int controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", token.GetNextToken(), ")"));
      int row = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      int column = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", token.GetNextToken(), ")"), vars));
      String value = CalculaExpressaoStr(token.GetNextToken(), vars);
      int index = 0;
      FormHost list;
      ListControl listControl;
      while (true) {
         list = controls;
         if (index >= list.tableCount) {
            listControl = null;
            break;
         }
         ListControl[] items = list.tables;
         if (items[index].index == controlId) {
            listControl = items[index];
            break;
         }
         index++;
      }
      if (listControl == null) {
         BaseControl control = list.findControlById(controlId);
         if (control != null && control instanceof ListControl) {
            listControl = (ListControl) control;
         }
      }
      if (listControl != null) {
         // row 0 means the selected row
         if (row == 0) {
            row = listControl.getSelectedRow();
            if (row < 0) {
               row = 0;
            } else {
               row++;
            }
            if (row == 0) {
               CDadosCarregados.setErrorContext(errorStateOf(vars), -1701,
                     "Trying to set value in selected line, but there is no selected line!", "1.789", item.index);
               return;
            }
         }
         int rowIndex = row - 1;
         if ((rowIndex >= listControl.rowCount.get() || rowIndex < 0) && (rowIndex >= listControl.getRowCount() || rowIndex < 0)) {
            ConfigValue errorContext = errorStateOf(vars);
            rowIndex++;
            CDadosCarregados.setErrorContext(errorContext, -1702,
                  "Trying to set value in line " + CUtil.LongToString(rowIndex) + ", but this line does not exist!",
                  "1.790", item.index);
            return;
         }
         int columnIndex = column - 1;
         if (columnIndex >= listControl.columnCount) {
            ConfigValue errorContext = errorStateOf(vars);
            columnIndex++;
            CDadosCarregados.setErrorContext(errorContext, -1703,
                  "Trying to set value in column " + CUtil.LongToString(columnIndex) + ", but this column does not exist!",
                  "1.791", item.index);
            return;
         }
         listControl.setCellValue(rowIndex, columnIndex, value, true, true);
      }
      CDadosCarregados.resetErrorContext(errorStateOf(vars));
   }

   void showCellMessage(ItemInfo item, TempVars vars) {
      if (!CDadosCarregados.cellMessageEnabled) {
         CDadosCarregados.resetErrorContext(errorStateOf(vars));
         return;
      }
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      int first = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      int second = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      String message = CDadosCarregados.cellMessageProvider.getMessage(first, second);
      if (!message.equals("")) {
         CDadosCarregados.setErrorContext(errorStateOf(vars), CDadosCarregados.cellMessageProvider.errorCode, message,
               "1.374;" + CDadosCarregados.cellMessageProvider.errorDetail, item.index);
      } else {
         CDadosCarregados.resetErrorContext(errorStateOf(vars));
      }
   }
    // ---- from CMyFormDlg.10.java ----

	boolean deferredEvent;
	public int asyncResult;
	CMyFormDlg parentForm = null;
	boolean x1PendingClose;
	Object monitor;

	void startDemoTimers()
	{
		if (demoTimerTask != null) {
			try {
				uiHandler.removeCallbacks(demoTimerTask);
			} catch (Exception e) {
			}
			demoTimerTask = null;
		}

		final FlagHolder demoHolder = new FlagHolder(false);

		if (!CDadosCarregados.evaluationProject && !CDadosCarregados.demoMode) {
			final String message = CDadosCarregados.checkLicenses(this);

			if (!message.equals("")) {
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						demoHolder.value = true;
						CUtil.showError("The project will be executed in demo mode and will be closed in 10 minutes!\r\n" + message, CMyFormDlg.this);
					}
				});
				CDadosCarregados.demoMode = true;
			}
		}

		if (CDadosCarregados.evaluationProject || CDadosCarregados.demoMode) {
			CDadosCarregados.demoStartTime = -1;
			// Only warn here if the demo message above was not shown.
			if (!demoHolder.value)
				CUtil.runOnUiThread(true, uiHandler, new Callback() {
					@Override
					public void execute() {
						CUtil.showError("You are running a demonstration project! This project will be " +
							"closed in 10 minutes!", CMyFormDlg.this);
					}
				});
			pendingTask = new Runnable() {
				public void run() {
					if (CDadosCarregados.activeForm != null) {
						CUtil.showError("The demo time has expired and the project was closed!", CDadosCarregados.m_androidMainActivity);
						Intent intent;
						intent = new Intent();
						intent.putExtra("RESULT_COUNT", 0);
						CDadosCarregados.activeForm.setResult(5, intent);
						CDadosCarregados.activeForm.closeRequested = true;
						CDadosCarregados.activeForm.shutdownAndWait();
						CDadosCarregados.activeForm.finish();
					}
				}
			};
			uiHandler.postDelayed(pendingTask, 1000 * 60 *
				10);
			CDadosCarregados.demoStartTime = Calendar.getInstance().getTimeInMillis();
		}

		if (CDadosCarregados.periodicCheckEnabled)
		{
			CDadosCarregados.periodicCheckSeconds = 30;
			demoTimerTask = new Runnable() {
				public void run() {
					if (CDadosCarregados.activeForm != null) {
						demoTimerTask = null;
						// The check runs off the UI thread.
						new Thread(new Runnable() {
							public void run() {
								checkDemoTime();
							}
						}).start();
					}
				}
			};

			uiHandler.postDelayed(demoTimerTask, 1000 * 60 *
				30);
		}
	}

	/**
	@brief Applies style flags to the controls of a page (and to those on all pages) recursively.
	*/
	void applyStyleFlags(int pageIndex, boolean force, int first, int last,
		int newFlags, FormHost contents)
	{
		int controlCount;
		BaseControl[] controlArray;

		controlCount = contents.controlCount;
		controlArray = contents.controls;
		for (int i = 0; i < controlCount; i++) {
			if (controlArray[i].pageIndex == pageIndex || controlArray[i]
				.pageIndex == 0)
				controlArray[i].setStyleFlags(force, first, last, newFlags);
		}

		controlCount = contents.gridCount;
		GridControl[] handlers = contents.grids;
		for (int i = 0; i < controlCount; i++) {
			if (handlers[i].pageIndex == pageIndex || handlers[i]
				.pageIndex == 0) {
				FormHost actionHandlerFormHost;

				actionHandlerFormHost = handlers[i].getSelectedRow();
				if (actionHandlerFormHost != null)
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						actionHandlerFormHost);
			}
		}

		controlCount = contents.sectionScrollCount;
		SectionScrollView[] scrollViews = contents.sectionScrolls;
		for (int i = 0; i < controlCount; i++) {
			if (scrollViews[i].pageIndex == pageIndex || scrollViews[i].pageIndex == 0) {
				for (int j = 0; j < scrollViews[i].sectionCount; j++) {
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						scrollViews[i].sections[j].host);
				}
			}
		}

		controlCount = contents.sectionTabCount;
		CounterControl[] counters = contents.sectionTabs;
		for (int i = 0; i < controlCount; i++) {
			if (counters[i].pageIndex == pageIndex || counters[i].pageIndex == 0) {
				for (int j = 0; j < counters[i].sectionCount; j++) {
					applyStyleFlags(pageIndex, force, first, last, newFlags,
						counters[i].sections[j].host);
				}
			}
		}
	}

	void navigateWebView(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int operation;
		int controlId;
		String result;
		int flags;
		WebViewControl webController;

		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		entryString = token.GetNextToken();
		controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", entryString, ")"));
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		operation = CUtil.StringToInt(entryString);

		webController = (WebViewControl)controls.findControlByIdAndType(controlId, 14);
		if (webController == null)
			return;
		result = "";
		if (operation == 1) {	// Navigate, optionally posting data.
			String url;
			int postMode;
			String postContentType;
			String postData;

			entryString = token.GetNextToken();
			entryString = CalculaExpressaoNum(entryString, vars);
			postMode = CUtil.StringToInt(entryString);
			entryString = token.GetNextToken();
			url = CalculaExpressaoStr(entryString, vars);

			entryString = token.GetNextToken();
			postContentType = CalculaExpressaoStr(entryString, vars);

			entryString = token.GetNextToken();
			entryString = CalculaExpressaoNum(entryString, vars);
			flags = CUtil.StringToInt(entryString);
			entryString = token.GetNextToken();
			entryString = CalculaExpressaoStr(entryString, vars);
			postData = entryString;

			if (postMode == 2) {
				HttpEntity bytes;

				// flags selects how the post data is encoded.
				if (flags == 2)
					bytes = new ByteArrayEntity(CUtil.toUtf7Bytes(
						postData));
				else if (flags == 3)
					bytes = new ByteArrayEntity(CUtil.stringToBytes(postData));
				else if (flags == 4) {
					try {
						bytes = new StringEntity(postData);
					} catch (UnsupportedEncodingException e) {
						return;
					}
				} else if (flags == 5) {
					bytes = new ByteArrayEntity(CUtil.stringToBytes(postData));
				} else {
					bytes = new ByteArrayEntity(CUtil.toUtf8Bytes(postData));
				}

				result = webController.loadWithPost(2, url, postContentType, bytes);
			} else {
				result = webController.loadWithPost(1, url, postContentType, null);
			}
		} else if (operation == 2) {	// 2: Go Back
			result = webController.goBack();
		} else if (operation == 3) {	// 3: Go Forward
			result = webController.goForward();
		} else if (operation == 4) {	// 4: Stop
			result = webController.stopLoading();
		} else if (operation == 5) {	// 5: Reload
			result = webController.reload();
		}
		if (result.equals("")) {
			CDadosCarregados
				.resetErrorContext(errorStateOf(vars));
		} else {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), -1,
				"Navigation error!\r\n" + result,
				"1.2056", item.index);
		}
	}

	void listScannerTargets(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField, countField;
		TextValue sh1;
		TextValue sh2;
		IndexHolder ih;
		TextValue sh3;
		String separator;
		int result;

		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		countField = token.GetNextToken();
		separator = token.GetNextToken();
		separator = CUtil.unescapeControlTags(CalculaExpressaoStr(separator, vars));
		if (separator.length() == 0)
			separator = "\r";	// Default to CR.
		sh1 = new TextValue("");
		sh2 = new TextValue("");
		ih = new IndexHolder(0);
		sh3 = new TextValue("");
		result = ScannerController.listScannerNames(this, sh1, sh2, ih, separator, sh3);
		if (result != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(vars),
				result, sh3.text, "1.1402", item.index);
			return;
		}
		SetTarget(macLabel, sh1.text, true, true, vars);
		SetTarget(macField, sh2.text, true, true, vars);
		SetTarget(countField, CUtil.intToString(ih.index), true, false, vars);
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	void checkDataFile(ItemInfo item, TempVars vars) {
		int result;

		result = CDadosCarregados.barcodeReader.setScanEnabled(false);
		if (result != 0) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), result,
				CDadosCarregados.barcodeReader.errorMessage, "1.2193", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	public void setSectionState(ItemInfo item, TempVars vars) {
		CMyToken token;
		final SectionScrollView section;
		final int secIndex;
		String entryString;
		int result;
		final String arg;
		final int op;
		final int value;

		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		result = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("SEC_IND(",
			entryString, ")");
		entryString = CalculaExpressaoNum(entryString, vars);
		secIndex = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		op = CUtil.StringToInt(entryString);

		entryString = token.GetNextToken();
		// Operations 1 and 3 take a number, the others a text.
		if (op == 1 || op == 3) {
			value = CUtil.StringToInt(CalculaExpressaoNum(entryString, vars));
		} else {
			entryString = CalculaExpressaoStr(entryString, vars);
			value = 0;
		}
		arg = entryString;

		section = (SectionScrollView)controls.findControlByIdAndType(
			result, 15);
		if (section != null)
			CUtil.runOnUiThread(true, uiHandler,
				new Callback() {
					@Override
					public void execute() {
						if (op == 1)
							section.setSectionFlag(secIndex, value == 1 ? true
								: false);
						else if (op == 3)
							section.setSectionValue(secIndex, value);
						else if (op == 6)
							section.setSectionText(secIndex, arg);
					}
				});
	}

	void setColumnWidth(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int controlId;
		int columnId;
		String format;
		int waitValue;
		int widthCm, size;
		int i;
		int result;
		boolean layout;
		ListControl listControl;

		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		controlId = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("COL_IND(", entryString, ")");
		entryString = CalculaExpressaoNum(entryString, vars);
		columnId = CUtil.StringToInt(entryString);	// 0 = all columns, otherwise the column number.
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		result = CUtil.StringToInt(entryString);
		format = token.GetNextToken();
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		waitValue = CUtil.StringToInt(entryString);
		if (waitValue > 0)
			widthCm = waitValue * 10;
		else
			widthCm = -1;
		if (format.equals("")) {
			if (result == 1)
				size = -1;
			else
				size = -2;
		} else {
			entryString = CalculaExpressaoNum(format, vars);
			size = CUtil.StringToInt(entryString);
		}
		// Find the list control.
		listControl = null;
		for (i = 0; i < controls.tableCount; i++)
			if (controls.tables[i].index == controlId) {
				listControl = controls.tables[i];
				break;
			}
		if (listControl == null) {
			BaseControl fc;

			fc = controls.findControlById(controlId);
			if (fc != null)
				if (fc instanceof ListControl)
					listControl = (ListControl)fc;
		}
		if (listControl == null)
			return;	// Non-list controls are ignored.
		if (format.equals("")) {
			if (waitValue == -1)
				listControl.waitForLoad();
			else if (waitValue > 0)
				listControl.waitForRows(waitValue);
		}

		layout = true;
		if (columnId == 0) {
			layout = false;
			for (i = 0; i < listControl.columnCount; i++) {
				listControl.measureColumn(i, size, widthCm);
				layout = true;
			}
		} else {
			if (columnId > 0 && columnId <= listControl.columnCount) {
				listControl.measureColumn(columnId - 1, size,
					widthCm);
			}
		}
		if (layout)
			listControl.layoutColumns();
	}

	void captureAudio(ItemInfo item, TempVars vars) {
		CMyToken token;
		String s;
		String p;

		if (!CDadosCarregados.audioEnabled) {
			CDadosCarregados
				.resetErrorContext(errorStateOf(vars));
			return;
		}
		if (!requestPermission("android.permission.RECORD_AUDIO")) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), -20,
				"User did not give permission to record audio!", "1.2374",
				item.index);
			return;
		}
		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		s = token.GetNextToken();
		s = CalculaExpressaoStr(s, vars);
		s = CUtil.toForwardSlashes(s);
		p = CDadosCarregados.audioRecorder.record(s);
		if (!p.equals("")) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), CDadosCarregados.audioRecorder.errorCode, p, "1.1189;" +
				CDadosCarregados.audioRecorder.errorDetail, item
				.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	void readScannerTarget(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField, tmStr, pcStr;
		TextValue sh1;
		IndexHolder ih;
		int result;
		int readingPeriod;
		boolean readOne;

		if (CDadosCarregados.scanner2 == null) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), -912,
				"Scanner not connected!", "1.1297", item
				.index);
			return;
		}
		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		tmStr = token.GetNextToken();
		tmStr = CalculaExpressaoNum(tmStr, vars);
		readingPeriod = CUtil.StringToInt(tmStr);
		if (readingPeriod == 0)
			readingPeriod = 5000;

		pcStr = token.GetNextToken();
		readOne = true;
		if (pcStr.length() > 0) {
			pcStr = CalculaExpressaoNum(pcStr, vars);
			readOne = CUtil.StringToInt(pcStr) == 1;
		}
		sh1 = new TextValue("");
		ih = new IndexHolder(0);

		result = CDadosCarregados.scanner2.waitForScan(readingPeriod, readOne, sh1,
			ih, uiHandler);
		if (result != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(vars), result,
				CDadosCarregados.scanner2.lastError, "1.1300", item
				.index);
			return;
		}
		SetTarget(macLabel, sh1.text, true, true, vars);
		SetTarget(macField, CUtil.intToString(ih.index), true,
			false, vars);
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	void applyFlagsRecursive(
		boolean force, int first, int last,
		int newFlags, FormHost contents)
	{
		int controlCount;
		BaseControl[] controlArray;

		controlCount = contents.controlCount;
		controlArray = contents.controls;
		for (int i = 0; i < controlCount; i++) {
			controlArray[i].setStyleFlags(force, first, last,
				newFlags);
		}
		controlCount = contents.gridCount;
		GridControl[] handlers = contents.grids;
		for (int i = 0; i < controlCount; i++) {
			FormHost actionHandlerFormHost;

			actionHandlerFormHost = handlers[i].getSelectedRow();
			if (actionHandlerFormHost != null)
				applyFlagsRecursive(force, first, last, newFlags,
					actionHandlerFormHost);
		}

		controlCount = contents.sectionScrollCount;
		SectionScrollView[] scrollViews = contents.sectionScrolls;
		for (int i = 0; i < controlCount; i++) {
			for (int j = 0; j < scrollViews[i].sectionCount; j++) {
				applyFlagsRecursive(force, first, last, newFlags,
					scrollViews[i].sections[j].host);
			}
		}
		controlCount = contents.sectionTabCount;
		CounterControl[] counters = contents.sectionTabs;
		for (int i = 0; i < controlCount; i++) {
			for (int j = 0; j < counters[i].sectionCount; j++) {
				applyFlagsRecursive(force, first, last, newFlags,
					counters[i].sections[j].host);
			}
		}
	}

	boolean getEventFlag(String name) {
		if (name.equals("X1")) {
			return optionX1;
		}
		if (name.equals("X4")) {
			return optionX4;
		}
		if (name.equals("X5")) {
			return optionX5;
		}
		if (name.equals("X13")) {
			return optionX13;
		}
		if (name.equals("X14")) {
			return optionX14;
		}
		if (name.equals("X15")) {
			return optionX15;
		}
		if (name.equals("X18")) {
			return optionX18;
		}
		if (name.equals("X19")) {
			return optionX19;
		}
		if (name.equals("X24")) {
			return optionX24;
		}
		if (name.equals("X25")) {
			return optionX25;
		}
		if (name.equals("X26")) {
			return optionX26;
		}
		if (name.equals("X27")) {
			return optionX27;
		}
		if (name.equals("S_(1)")) {
			return optionS1;
		}
		if (name.equals("S_(2)")) {
			return optionS2;
		}
		if (name.equals("S_(3)")) {
			return optionS3;
		}
		if (name.equals("S_(4)")) {
			return optionS4;
		}
		if (name.equals("S_(5)")) {
			return optionS5;
		}
		if (name.equals("S_(6)")) {
			return optionS6;
		}
		if (name.equals("S_(7)")) {
			return optionS7;
		}
		if (name.equals("S_(8)")) {
			return optionS8;
		}
		if (name.equals("S_(9)")) {
			return optionS9;
		}
		if (name.equals("S_(10)")) {
			return optionS10;
		}
		if (name.equals("S_(11)")) {
			return optionS11;
		}
		if (name.equals("S_(12)")) {
			return optionS12;
		}
		if (name.equals("S_(13)")) {
			return optionS13;
		}
		if (name.equals("S_(14)")) {
			return optionS14;
		}
		if (name.equals("S_(15)")) {
			return optionS15;
		}
		if (name.equals("S_(16)")) {
			return optionS16;
		}
		if (name.equals("S_(17)")) {
			return optionS17;
		}
		if (name.equals("S_(18)")) {
			return optionS18;
		}
		if (name.equals("S_(19)")) {
			return optionS19;
		}
		if (name.equals("S_(20)")) {
			return optionS20;
		}
		if (name.equals("S_(21)")) {
			return optionS21;
		}
		if (name.equals("A_(1)")) {
			return optionA1;
		}
		if (name.equals("A_(2)")) {
			return optionA2;
		}
		if (name.equals("A_(3)")) {
			return optionA3;
		}
		if (name.equals("A_(4)")) {
			return optionA4;
		}
		if (name.equals("A_(5)")) {
			return optionA5;
		}
		if (name.equals("A_(6)")) {
			return optionA6;
		}
		if (name.equals("A_(7)")) {
			return optionA7;
		}
		if (name.equals("A_(8)")) {
			return optionA8;
		}
		if (name.equals("A_(9)")) {
			return optionA9;
		}
		if (name.equals("A_(10)")) {
			return optionA10;
		}
		if (name.equals("A_(11)")) {
			return optionA11;
		}
		if (name.equals("A_(12)")) {
			return optionA12;
		}
		if (name.equals("N_(1)")) {
			return optionN1;
		}
		if (name.equals("N_(2)")) {
			return optionN2;
		}
		if (name.equals("N_(3)")) {
			return optionN3;
		}
		if (name.equals("N_(4)")) {
			return optionN4;
		}
		if (name.equals("V_(2)")) {
			return optionV2;
		}
		throw new RuntimeException("Event " + name +
			" not in form event list!");
	}

	void listSymbologiesReader1(ItemInfo item, TempVars vars) {
		CMyToken token;
		String macLabel, macField;
		IndexHolder ih;
		IntArrayHolder iah;
		int result;
		int i, selCodes;
		String sCodes;
		String pkCodeTag;

		if (CDadosCarregados.scannerController == null) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), -912,
				"Scanner not connected!", "1.1962", item
				.index);
			return;
		}
		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		macLabel = token.GetNextToken();
		macField = token.GetNextToken();
		pkCodeTag = token.GetNextToken();
		pkCodeTag = CUtil.unescapeControlTags(CalculaExpressaoStr(pkCodeTag, vars));
		if (pkCodeTag.equals(""))
			pkCodeTag = "\r";	// If nothing supplied use CR.

		sCodes = "";
		iah = new IntArrayHolder(null);
		ih = new IndexHolder(0);
		result = CDadosCarregados.scannerController.getEnabledSymbologies(iah, ih);
		if (result != 0) {
			CDadosCarregados
				.setErrorContext(errorStateOf(vars), result,
				CDadosCarregados.scannerController.errorMessage, "1.1411", item
				.index);
			return;
		}
		// Join the non-zero codes with the separator.
		selCodes = 0;
		for (i = 0; i < ih.index; i++) {
			if (iah.values[i] != 0) {
				if (selCodes > 0)
					sCodes += pkCodeTag;
				sCodes += CUtil.intToString(iah.values[i]);
				selCodes++;
			}
		}

		SetTarget(macLabel, sCodes, true, true, vars);
		SetTarget(macField, CUtil.intToString(selCodes), true,
			false, vars);
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
	}

	void setEditSelection(ItemInfo item, TempVars vars) {
		CMyToken token;
		String entryString;
		int controlId;
		BaseControl control;
		final int startPos;
		final int endPos;

		token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		entryString = token.GetNextToken();
		entryString = CUtil.extractBetween("CTRL(", entryString, ")");
		controlId = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		startPos = CUtil.StringToInt(entryString);
		entryString = token.GetNextToken();
		entryString = CalculaExpressaoNum(entryString, vars);
		endPos = CUtil.StringToInt(entryString);

		control = controls.findControlByIdAndType(controlId, 2);
		if (control != null) {
			final TextInputField textField;

			textField = (TextInputField)control;
			CUtil.runOnUiThread(true, uiHandler,
				new Callback() {
					@Override
					public void execute() {
						String name;

						name = textField.getCaption();
						if (name.length() == 0)
							return;
						if (textField.editText.hasFocus()) { // Impede de
							//  mover o ponto de inserção.
							Editable et;

							et = textField.editText.getText();
							if (et.length() > 0)
								et.replace(0, 1, et.subSequence(0, 1), 0, 1);
						} else
							textField.editText.requestFocus();

						if (startPos == 0 && endPos == -1) {
							textField.editText.selectAll();
						} else if (startPos == -1) {
							textField.editText.setSelection(0);
						} else {
							int _start;
							int _end;

							_start = startPos;
							_end = endPos;
							if (_start < 0)
								_start = 0;
							else if (_start > name.length())
								_start = name.length();
							if (_end < 0)
								_end = 0;
							else if (_end > name.length())
								_end = name.length();
							if (_end < _start)
								_end = _start;
							textField.editText
								.setSelection(_start, _end);
						}
					}
				});
		}
	}
    // ---- from CMyFormDlg.11.java ----

    boolean statusBarKnown;
    boolean excludeTopBorder;
    boolean excludeStatusBar;
    boolean excludeNavBar;
    int ctrlIdSet;
    boolean ctrlIdSetC;
    int ctrlIdSetB;
    String statusText;
    volatile boolean waitingForResult;
    boolean readOnly;
    boolean fullScreen;
    boolean keepScreenOn;
    String titleText;
    boolean isMuted;
    int[] itemValues;
    int[] columnWidths;
    int[] fieldLengths;
    int[] barcodeTypeCodes;
    int[] barcodeTypeFlags;
    public int[] fieldColors;
    int screenWidth;
    int screenHeight;
    int borderRight;
    int borderTop;
    int orientationIndex;

    void checkScannerWarning(ItemInfo itemInfo, TempVars tempVars) {
        int errorCode;
        StringBuilder sb;

        if (!CDadosCarregados.hardwareModuleEnabled) {
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
            return;
        }

        String msg = CDadosCarregados.hardwareModule.start();

        if (!msg.equals("")) {
            errorCode = CDadosCarregados.hardwareModule.lastErrorCode;
            sb = new StringBuilder("1.1190;");
            sb.append(CDadosCarregados.hardwareModule.lastErrorDetail);
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), errorCode, msg, sb.toString(), getCommandId(itemInfo));
        }
        else
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void connectCipherlab(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scanner2 == null)
            CDadosCarregados.scanner2 = new Scanner2();

        int errorNumber = CDadosCarregados.scanner2.connect(CDadosCarregados.m_projectContext);

        if (errorNumber == 0) {
            CDadosCarregados.scannerType = 4;
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        }
        else
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), errorNumber, CDadosCarregados.scanner2.lastError, "1.1277", itemInfo.index);
    }

    void recalcScale() {
        double w, h;
        double a = 0.0d, b = 0.0d;
        CMyFormDlg dlg = getRootDlg();

        if (dlg == null)
            dlg = this;

        int x3 = CDadosCarregados.statusBarHeight;
        int y3 = CDadosCarregados.navBarHeight(dlg, dlg.getResources().getConfiguration().orientation);
        int x4 = CDadosCarregados.screenWidth;
        int y4 = CDadosCarregados.screenHeight;

        if (excludeStatusBar && !statusBarKnown) {
            x3 = counter;
        }

        // On a secondary screen use that display's full size, without bars
        if (chooserState != null) {
            Point pt = new Point();
            chooserState.display.getRealSize(pt);

            x4 = pt.x;
            y4 = pt.y;
            x3 = 0;
            y3 = 0;
        }

        // Scale factors for both orientations
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                w = x4;
                h = y4;

                if (immersive) { // Adjust for "immersive"
                    if (w > h) {
                        h += CDadosCarregados.navBarHeightLandscape;
                        b = CDadosCarregados.navBarWidthLandscape;
                    } else {
                        h += CDadosCarregados.navBarHeightPortrait;
                        b = CDadosCarregados.navBarWidthPortrait;
                    }

                    w += b;
                }

                if (w > h && screenWidth <= screenHeight) {
                    h = CDadosCarregados.navBarWidthLandscape + x4;

                    if (!immersive) {
                        h += -CDadosCarregados.navBarHeightPortrait;
                    }

                    w = CDadosCarregados.navBarHeightLandscape + y4;

                    if (!immersive) {
                        w += -CDadosCarregados.navBarWidthPortrait;
                    }
                } else if (w <= h && screenWidth > screenHeight) {
                    h = CDadosCarregados.navBarWidthPortrait + x4;

                    if (!immersive) {
                        h += -CDadosCarregados.navBarHeightLandscape;
                    }

                    w = CDadosCarregados.navBarHeightPortrait + y4;

                    if (!immersive) {
                        w += -CDadosCarregados.navBarWidthLandscape;
                    }
                }
            } else { // Adjust then rotate
                w = x4;
                h = y4;
                double rotH, rotW;

                if (x4 > y4) {
                    rotH = CDadosCarregados.navBarWidthLandscape + w;

                    if (!immersive) {
                        rotH += -CDadosCarregados.navBarHeightPortrait;
                    }

                    rotW = CDadosCarregados.navBarHeightLandscape + h;

                    if (!immersive) {
                        rotW += -CDadosCarregados.navBarWidthPortrait;
                    }
                } else {
                    rotH = CDadosCarregados.navBarWidthPortrait + w;

                    if (!immersive) {
                        rotH += -CDadosCarregados.navBarHeightLandscape;
                    }

                    rotW = CDadosCarregados.navBarHeightPortrait + h;

                    if (!immersive) {
                        rotW += -CDadosCarregados.navBarWidthLandscape;
                    }
                }

                if (rotW > rotH && screenWidth > screenHeight) {
                    if (immersive) {
                        h += CDadosCarregados.navBarHeightPortrait;
                        w += CDadosCarregados.navBarWidthPortrait;
                    }
                } else if (!(rotW <= rotH) || screenWidth > screenHeight) {
                    w = rotW;
                    h = rotH;
                } else if (immersive) {
                    h += CDadosCarregados.navBarHeightLandscape;
                    w += CDadosCarregados.navBarWidthLandscape;
                }
            }

            if (w > h) {
                if (screenWidth > screenHeight) {
                    a = screenWidth;
                    b = screenHeight;
                } else {
                    a = screenHeight;
                    b = screenWidth;
                }
            } else {
                if (screenWidth <= screenHeight) {
                    a = screenWidth;
                    b = screenHeight;
                } else {
                    a = screenHeight;
                    b = screenWidth;
                }
            }

            if (excludeStatusBar) {
                h += -x3;
            }

            boolean navBar = dlg.excludeNavBar;

            if (navBar && !immersive) {
                h += -y3 + CDadosCarregados.navBarBottom;
            }

            if (excludeTopBorder) {
                b += -borderTop;
            }
            if (navBar) {
                b += -borderRight;
            }

            fieldNumbers[i] = w / a;
            fieldScales[i] = h / b;

            columnWidths[i] = scaleByDeviceAxisAt(barcodeTypeCodes[i], 1, i);
            fieldLengths[i] = scaleByDeviceAxisAt(barcodeTypeFlags[i], 2, i);
            widths[i] = scaleByDeviceAxisAt(fieldColors[i], 1, i);
            heights[i] = scaleByDeviceAxisAt(fieldFonts[i], 2, i);
        }

        w = screenWidth;
        h = screenHeight;
        a = screenHeight;
        b = screenWidth;

        if (excludeStatusBar) {
            a += -borderTop;
            b += -borderTop;
        }

        if (excludeNavBar) {
            a += -borderRight;
            b += -borderRight;
        }

        ratio = h / w;
        baseFactor = b / a;
    }

    void setTargetsFromScanner(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String target1 = token.GetNextToken();
        String target2 = token.GetNextToken();
        String expr1 = token.GetNextToken();
        int index = CUtil.StringToInt(CalculaExpressaoNum(expr1, tempVars));
        String expr2 = token.GetNextToken();
        boolean flag = CUtil.StringToInt(CalculaExpressaoNum(expr2, tempVars)) == 1;

        TextValue text = new TextValue("");
        IndexHolder len = new IndexHolder(0);
        int result = CDadosCarregados.barcodeScanner.readBarcode(index, flag, text, len);

        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.barcodeScanner.statusMessage(), "1.1481", itemInfo.index);
            return;
        }

        SetTarget(target1, text.text, true, true, tempVars);
        SetTarget(target2, CUtil.intToString(len.index), true, false, tempVars);
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void runScannerScan(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scannerController != null) {
            CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);

            String expr1 = token.GetNextToken();
            String target = expr1;

            String numeroCodBars = CalculaExpressaoStr(target, tempVars);
            expr1 = token.GetNextToken();
            target = expr1;

            String target2 = target;
            expr1 = token.GetNextToken();
            target = expr1;

            String symbology = CalculaExpressaoStr(target, tempVars);
            TextValue codeBars = new TextValue("");
            int result = CDadosCarregados.scannerController.getParameter(numeroCodBars, codeBars, symbology);

            if (result != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.scannerController.errorMessage, "1.2937", itemInfo.index);
                return;
            }

            SetTarget(target2, codeBars.text, true, true, tempVars);
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
            return;
        }

        CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2938", itemInfo.index);
    }

    void setScannerConfig(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        CDadosCarregados.barcodeReader.title = token.GetNextToken();
        CDadosCarregados.barcodeReader.subtitle = token.GetNextToken();
        int result = CDadosCarregados.barcodeReader.setScanEnabled(true);
        if (result == 0)
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        else
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.barcodeReader.errorMessage, "1.2192", itemInfo.index);
    }

    public void checkSensorAvailable(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String expr1 = token.GetNextToken();
        String target = expr1;
        String expr2 = CalculaExpressaoNum(target, tempVars);
        int sensorValueType = CUtil.StringToInt(expr2);
        SensorType.SensorKind sensorKind = SensorType.sensorKindFromCode(sensorValueType);

        if (CDadosCarregados.sensorHelper != null) {
            if (sensorKind == SensorType.SensorKind.UNDEFINED) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Unrecognized Sensor Type parameter!", "1.2069", itemInfo.index);
                return;
            } else if (sensorKind == SensorType.SensorKind.Accelerometer) {
                String msg = CDadosCarregados.sensorHelper.stopAccelerometer();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2070", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Gyroscope) {
                String msg = CDadosCarregados.sensorHelper.stopGyroscope();

                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2071", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Magnetic) {
                String msg = CDadosCarregados.sensorHelper.stopMagnetometer();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2072", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Orientation) {
                String msg = CDadosCarregados.sensorHelper.stopOrientation();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2073", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Proximity) {
                String msg = CDadosCarregados.sensorHelper.stopProximity();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2074", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.AmbientTemperature) {
                String msg = CDadosCarregados.sensorHelper.stopAmbientTemperature();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2075", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Light) {
                String msg = CDadosCarregados.sensorHelper.stopLight();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2076", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.AtmosphericPressure) {
                String msg = CDadosCarregados.sensorHelper.stopPressure();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2077", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.RelativeHumidity) {
                String msg = CDadosCarregados.sensorHelper.stopHumidity();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2078", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Activity) {
                String msg = CDadosCarregados.sensorHelper.stopActivityRecognition();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2079", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Pedometer) {
                String msg = CDadosCarregados.sensorHelper.stopPedometer();
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2080", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Location) {
                String msg = CDadosCarregados.sensorHelper.stopLocation(this);
                if (!msg.equals("")) {
                    CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, msg, "1.2269", itemInfo.index);
                    return;
                }
            }
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    public int scaleSensorValueDefault(int sensorValueType, int value) {
        return scaleSensorValue(sensorValueType, value, orientationIndex);
    }

    void checkScannerPrompt(ItemInfo itemInfo, TempVars tempVars) {
        if (!CDadosCarregados.hardwareModuleEnabled) {
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
            return;
        }

        String msg = CDadosCarregados.hardwareModule.stop();
        if (!msg.equals("")) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), CDadosCarregados.hardwareModule.lastErrorCode, msg, "1.352;" + CDadosCarregados.hardwareModule.lastErrorDetail, getCommandId(itemInfo));
        } else
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void queryScannerStatus(ItemInfo itemInfo, TempVars tempVars) {
        Scanner2 scanner2 = CDadosCarregados.scanner2;
        if (scanner2 == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1734", itemInfo.index);
            return;
        }

        int result = scanner2.setEnabled(false);
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.scanner2.lastError, "1.1735", itemInfo.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void runRefreshLoop() {
        isRefreshPending = true;

        int origNumero = backColor;
        int numero = 0;
        int cont = 0;

        while (!ctrlIdSetC) {
            backColor = buttonIds[numero];

            CUtil.runOnUiThread(false, uiHandler, new Callback() {
                @Override
                public void execute() {
                    applyLayout();
                }
            });

            cont++;
            CUtil.sleepMillis(ctrlIdSet);

            if (ctrlIdSetB > 0 && cont >= ctrlIdSetB)
                break;

            numero++;

            if (numero > 1)
                numero = 0;
        }

        backColor = origNumero;
        CUtil.runOnUiThread(false, uiHandler, new Callback() {
            @Override
            public void execute() {
                applyLayout();
            }
        });
        isRefreshPending = false;
    }

    void connectHoneywell(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.barcodeScanner == null)
            CDadosCarregados.barcodeScanner = new BarcodeScanner();

        int errorNumber = CDadosCarregados.barcodeScanner.initialize(CDadosCarregados.m_projectContext);

        if (errorNumber == 0) {
            CDadosCarregados.scannerType = 6;
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        }
        else
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), errorNumber, CDadosCarregados.barcodeScanner.statusMessage(), "1.1475", itemInfo.index);
    }

    void setBarcodeTypesOnDevice1(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scannerController == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1961", itemInfo.index);
            return;
        }

        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        // Skip the first parameter
        token.GetNextToken();

        String expr1 = token.GetNextToken();
        String target = expr1;

        String lista = CalculaExpressaoStr(target, tempVars);

        int numSymbologies = CUtil.countCharOccurrences(lista, '\r') + 1;
        int[] symbologies = new int[numSymbologies];
        CMyToken tokenSymbology = new CMyToken(lista, "\r");

        int i = 0;
        while (tokenSymbology.HasTokens() && i < numSymbologies) {
            String numero = tokenSymbology.GetNextToken();

            if (!numero.equals("")) {
                symbologies[i] = CUtil.StringToInt(numero);
                i++;
            }
        }

        int result = CDadosCarregados.scannerController.setEnabledSymbologies(symbologies, i);

        if (result == 0)
            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        else
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.scannerController.errorMessage, "1.1410", itemInfo.index);
    }

    void listSymbologiesReader15(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);

        // Get variable/table to set results list to
        String expr1 = token.GetNextToken();
        String target1 = expr1;

        // Get variable to set results count to
        expr1 = token.GetNextToken();
        String target2 = expr1;

        // Get Separator
        expr1 = token.GetNextToken();
        String expr2 = CalculaExpressaoStr(expr1, tempVars);
        String separator = CUtil.unescapeControlTags(expr2);

        if (separator.equals(""))
            separator = "\r";

        IntArrayHolder scanValues = new IntArrayHolder(null);
        IndexHolder numero = new IndexHolder(0);
        int result = CDadosCarregados.barcodeReader.getEnabledSymbologies(scanValues, numero);

        if (result != 0) {  // Error!
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.barcodeReader.errorMessage, "1.2196", itemInfo.index);
            return;
        }

        int positivo = 0;
        String lista = "";

        for (int i = 0; i < numero.index; i++) {
            if (scanValues.values[i] != 0) {
                if (positivo > 0)
                    lista += separator;

                lista = lista + CUtil.intToString(scanValues.values[i]);
                positivo++;
            }
        }

        SetTarget(target1, lista, true, true, tempVars);
        SetTarget(target2, CUtil.intToString(positivo), true, false, tempVars);
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    void selectTableCell(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String strCtrlRaw = token.GetNextToken();
        int ctrlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", strCtrlRaw, ")"));
        String expr1 = token.GetNextToken();
        String target = expr1;

        String rowStr = CalculaExpressaoNum(target, tempVars);
        int row = CUtil.StringToInt(rowStr);
        expr1 = token.GetNextToken();
        target = expr1;

        String strColRaw = CUtil.extractBetween("COL_IND(", target, ")");
        String colStr = CalculaExpressaoNum(strColRaw, tempVars);
        int col = CUtil.StringToInt(colStr);

        ListControl pTable = null;

        for (int i = 0; i < controls.tableCount; i++) {
            if (controls.tables[i].index == ctrlIndex) {
                pTable = controls.tables[i];
                break;
            }
        }

        if (pTable == null) {
            BaseControl control = controls.findControlById(ctrlIndex);

            if (control != null && control instanceof ListControl) {
                pTable = (ListControl) control;
            }
        }

        if (pTable != null) {
            final ListControl finalPTable = pTable;

            CUtil.runOnUiThread(true, uiHandler, new Callback() {
                @Override
                public void execute() {
                    ListControl pC = finalPTable;

                    if (pC.layoutMode != ListControl.MODE_MULTI) {
                        CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1704, "This table control does not have cell selection mode activated!", "1.785", itemInfo.index);
                        return;
                    }

                    if (row != 0) {
                        pC.selectRow((row - 1), true, true);
                    }

                    int columnInd;
                    if (col == 0)
                        columnInd = finalPTable.focusedRow;
                    else
                        columnInd = (col - 1);

                    finalPTable.setFocusedRow(columnInd);
                }  // run()
            });
        }  // if

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }  // selectTableCell


    // ---- from CMyFormDlg.12.java ----


	public void runSensorCommand(ItemInfo c,TempVars _tempVars)
    {
        String param1 = getCommandArgs(c);

        String szSensorType;
        SensorType.SensorKind sensorKind;


        int nResult;

        CMyToken tk = new CMyToken(param1, tokenDelimiter);

        sensorKind = SensorType.sensorKindFromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)));
        nResult = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)); // Instance number
        int i = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
        boolean blnContinuous;
        if(i==1) blnContinuous=true; else blnContinuous=false;

        if (CDadosCarregados.sensorHelper == null) CDadosCarregados.sensorHelper = new SensorType();

        if (sensorKind == SensorType.SensorKind.UNDEFINED) {
            CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, "Unrecognized Sensor Type parameter!", "1.2057", c.index);
            return;
        }

        String message;
        if (sensorKind == SensorType.SensorKind.Accelerometer) {
            double dPhoneAngleYAxis = CUtil.StringToDouble(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            message = CDadosCarregados.sensorHelper.startAccelerometer(this, nResult, blnContinuous, dPhoneAngleYAxis, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2058", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Gyroscope) {
            message = CDadosCarregados.sensorHelper.startGyroscope(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2059", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Magnetic) {
            message = CDadosCarregados.sensorHelper.startMagnetometer(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2060", c.index);
            }
            return;
        } else if (sensorKind == SensorType.SensorKind.Orientation) {
            message = CDadosCarregados.sensorHelper.startOrientation(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2061", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Proximity) {
            message = CDadosCarregados.sensorHelper.startProximity(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2062", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.AmbientTemperature) {
            message = CDadosCarregados.sensorHelper.startAmbientTemperature(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2063", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Light) {
            message = CDadosCarregados.sensorHelper.startLight(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2064", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.AtmosphericPressure) {
            message = CDadosCarregados.sensorHelper.startPressure(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2065", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.RelativeHumidity) {
            message = CDadosCarregados.sensorHelper.startHumidity(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2066", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Activity) {
            szSensorType = tk.GetNextToken();
            String szBatchInterval = tk.GetNextToken();
            message = CDadosCarregados.sensorHelper.startActivityRecognition(this, nResult, szSensorType, szBatchInterval);
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2067", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Pedometer) {
            szSensorType = tk.GetNextToken();
            message = CDadosCarregados.sensorHelper.startPedometer(this, nResult, szSensorType);
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2068", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Location)
        {
            int nUpdateInterval = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            String szMinDistance = tk.GetNextToken();
            String DesiredAccuracy = tk.GetNextToken();
            String desiredPower = tk.GetNextToken();
            String desiredAcuity = tk.GetNextToken();
            String desiredPowerUsage = tk.GetNextToken();
            String dFaultTolerance = tk.GetNextToken();
            boolean blnTypeBackground = (CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)) == 1);
            String tmpPariCountVariable = CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            String tmpIsNewVariable = CalculaExpressaoStr(tk.GetNextToken(), _tempVars);



            message = CDadosCarregados.sensorHelper.startLocation(this, nResult, nUpdateInterval, blnTypeBackground, tmpPariCountVariable, tmpIsNewVariable, szMinDistance, DesiredAccuracy, desiredPower, desiredAcuity, desiredPowerUsage, dFaultTolerance);
            if (!message.equals("")) {
                CDadosCarregados.setErrorContext(errorStateOf(_tempVars), -1, message, "1.2268", c.index);
                return;
            }

        }

        CDadosCarregados.resetErrorContext(errorStateOf(_tempVars));
    }
	
	public int scaleSensorValue(int rc,int rcType,int iValueIndex){
        int i=0;
        if(CDadosCarregados.displayMode == 3){
            if(rcType==2) i=(int)Math.round((double)rc / (double) fieldScales[iValueIndex]);
            else i=(int)Math.round((double)rc / (double) fieldNumbers[iValueIndex]);

        }else if(CDadosCarregados.displayMode == 2){
            i = rc;
        }else {
            i = Math.round(rc / CDadosCarregados.screenDensity);
        }
        return i;
    }

    volatile boolean cancelRequested;


    void startVoiceTraining(ItemInfo c,TempVars _tempVars){

        if(!CDadosCarregados.asrEnabled) {
            CDadosCarregados.resetErrorContext(errorStateOf(_tempVars));
            return;
        }

        String param1 = getCommandArgs(c);
        CMyToken tk=new CMyToken(param1,tokenDelimiter);
        String szProfileName=tk.GetNextToken();
        if (CUtil.leftSubstring(szProfileName, 5).equalsIgnoreCase("VPRF("))
            szProfileName = CUtil.extractBetween("VPRF(", szProfileName, ")");
        else szProfileName = CalculaExpressaoStr(szProfileName,_tempVars);

        int nMode=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));//1=train; otherwise adapt


        int nEnvironmentSupport;
        String szTitle;
        String szSaveCaption;
        String szCancelCaption;
        String szTrainCaption;
        String szTrainingFinishedSentence;
        String szCancelTrainCaption;
        String szAcceptCaption;
        String szRejectCaption;
        String szRandomNumbersCaption = "";
        String szRemoveWordCaption = "";
        String szTrainSentence;
        String szResult = "";
        int nTrainNumbers;
        int nTrainChars;


        if(nMode==1) {
            nEnvironmentSupport=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));//1=yes; else no
            nEnvironmentSupport=(nEnvironmentSupport==1 ? 1 : 0);
            nTrainNumbers=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            nTrainChars=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            szTrainSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainingFinishedSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            szResult=tk.GetNextToken();//variable that receives the result

            szTitle=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szSaveCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szAcceptCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRejectCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRandomNumbersCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
        }else { //Adapt
            nTrainNumbers=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            nTrainChars=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            szTrainSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainingFinishedSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            szTitle=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szSaveCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szAcceptCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRejectCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRemoveWordCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            nEnvironmentSupport=0;
        }


        File file=new File(CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\VoiceProfiles"));
        file.mkdirs();



        TextValue szLanguageID=new TextValue("");
        CASR_TTS.fillLanguageInfo(CDadosCarregados.asrTts.inputDeviceId, CDadosCarregados.asrTts.inputDeviceName, szLanguageID, null);


        Intent intent = new Intent(this, CVoiceTrain.class);

        intent.putExtra("m_uswMode", nMode==1?false:true);
        intent.putExtra("m_actionID", c.index);
        intent.putExtra("m_languageCode",szLanguageID.text);
        intent.putExtra("m_title", szTitle);
        intent.putExtra("m_saveCaption", szSaveCaption);
        intent.putExtra("m_cancelCaption", szCancelCaption);
        intent.putExtra("m_trainCaption", szTrainCaption);
        intent.putExtra("m_cancelTrainCaption", szCancelTrainCaption);
        intent.putExtra("m_acceptCaption", szAcceptCaption);
        intent.putExtra("m_rejectCaption", szRejectCaption);
        intent.putExtra("m_randomNumbersCaption", szRandomNumbersCaption);
        intent.putExtra("m_removeWordCaption", szRemoveWordCaption);
        intent.putExtra("m_trainSentence", szTrainSentence);
        intent.putExtra("m_trainingFinishedSentence", szTrainingFinishedSentence);
        intent.putExtra("m_speakerAdaptationFilePath", CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KSA"));
        intent.putExtra("m_speakerAdaptationFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\VoiceProfiles\\" + szProfileName+"." + szLanguageID.text+".TSA"));
        intent.putExtra("m_profileInfoFilePath", CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\VoiceProfiles\\" + szProfileName + "." + szLanguageID.text + ".TXT"));
        intent.putExtra("m_profileInfoFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\VoiceProfiles\\" + szProfileName + "." + szLanguageID.text + ".TMP"));
        if(nEnvironmentSupport!=0){
            intent.putExtra("m_environmentAcmodFilePath", CUtil.toForwardSlashes(CDadosCarregados.projectDir+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KEA"));
            intent.putExtra("m_environmentAcmodFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.projectDir+ "\\VoiceProfiles\\"+szProfileName+"." + szLanguageID.text+".TEA"));
            intent.putExtra("m_environmentFxFilePath", CUtil.toForwardSlashes(CDadosCarregados.projectDir+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KEF"));
            intent.putExtra("m_environmentFxFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.projectDir+ "\\VoiceProfiles\\"+szProfileName+"." + szLanguageID.text+".TEF"));
        }
        else{
            intent.putExtra("m_environmentAcmodFilePath", "");
            intent.putExtra("m_environmentAcmodFilePathTemp", "");
            intent.putExtra("m_environmentFxFilePath", "");
            intent.putExtra("m_environmentFxFilePathTemp", "");

        }
        intent.putExtra("m_uswFilePath", CUtil.toForwardSlashes(CDadosCarregados.projectDir+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KUD"));
        intent.putExtra("m_trainNumbers", nTrainNumbers);
        intent.putExtra("m_trainCharsAllias", nTrainChars);
        intent.putExtra("m_absoluteThreshold", CDadosCarregados.asrTts.signalLevel);

        CDadosCarregados.asrTts.errorContext = errorStateOf(_tempVars);

        cancelRequested=false;
        awaitingPick=true;
        autoSized=true;
        startActivityForResult(intent, 18);

        // wait until the training activity signals that it has finished
        while(!cancelRequested){
                synchronized (lock2) {
                    try{ lock2.wait(1000); } catch(InterruptedException e){ }
                }
        }

        awaitingPick=false;

        if(nMode==1 && errorStateOf(_tempVars).code==0)
                SetTarget(szResult, CUtil.intToString(CDadosCarregados.asrTts.voiceTrain.timingResult.index), true, false,_tempVars);

        CDadosCarregados.asrTts.voiceTrain=null;

    }
    // ---- from CMyFormDlg.13.java ----


    boolean setSpecialFlag;

    int[] buttonIds;

    boolean enabledFlag;

    void drawBarcode(ItemInfo commandInfo,TempVars vars) {
        String text;
        int barcodeType;
        double moduleSize, ratio, barHeight;
        int x, y, imageWidth, imageHeight;
        final ResultType gObject;
        String imageName, targetName, filePath;
        int imageType;

        text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        text = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        barcodeType = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        moduleSize = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        ratio = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        x = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        y = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        barHeight = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageName = cToken.GetNextToken();
        filePath = CUtil.resolvePath(CalculaExpressaoStr(cToken.GetNextToken(), vars));
        imageType = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageWidth = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageHeight = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        targetName = cToken.GetNextToken();
        if (moduleSize == 0)
            moduleSize = 1;
        if (ratio == 0)
            ratio = 3;
        if (text.length() == 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -416, "No data received for barcode generation!", "1.2930", commandInfo.index);
            return;
        }
        BitmapHolder bitmapHolder = new BitmapHolder(null);
        if ( ! imageName.equals("")) {
            int iId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", imageName, ")"));
            gObject = (ResultType) controls.findControlByIdAndType( iId, 7);
            if (gObject == null) {
                CDadosCarregados.setErrorContext(errorStateOf(vars), -416, "Draw not found!", "1.1099", commandInfo.index);
                return;
            }
        }
        else {
            gObject = null;
            if ((imageType == 1) || (imageType == 2) || (imageType == 3) || (imageType == 4)
                    || CUtil.rightChars(filePath, 3).equalsIgnoreCase("JPG")
                    || CUtil.rightChars(filePath, 4).equalsIgnoreCase("JPEG")
                    || CUtil.rightChars(filePath, 3).equalsIgnoreCase("GIF")
                    || CUtil.rightChars(filePath, 3).equalsIgnoreCase("PCX")
                    || CUtil.rightChars(filePath, 3).equalsIgnoreCase("BMP")
                    ) {
            }
            else {
            }
        }
        int ret;
        if (barcodeType == 2) {
            Code39Barcode c39 = new Code39Barcode();
            c39.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = c39.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                c39.render();
        }
        else if (barcodeType == 3) {
            CodeWeights c3 = new CodeWeights();
            c3.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, 3);
            ret = c3.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                c3.render();
        }
        else if (barcodeType == 4) {
            Interleaved2of5Drawer i2d5 = new Interleaved2of5Drawer();
            i2d5.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = i2d5.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                i2d5.render();
        }
        else if (barcodeType == 5) {
            BarcodeRenderer cbr = new BarcodeRenderer();
            cbr.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = cbr.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                cbr.render();
        }
        else if (barcodeType == 6) {  //PDF 417
            PDF417Writer bcw = new PDF417Writer();
            try {
                BarcodeFormat format = BarcodeFormat.PDF_417;
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, null);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int ww = (int) (rws * moduleSize);
                int hh = (int) (cls * moduleSize);
                BitMatrix bmOut = bcw.encode(text, format, ww, hh, null);
                rws = bmOut.getWidth();
                cls = bmOut.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bmOut.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);
                if (gObject != null) {
                    gObject.view.bufferCanvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + rws, y + cls),
                            null
                    );
                }
                else {
                    int rr = x * 2 + rws;
                    int bb = y * 2 + cls;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, rws + x, cls + y),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if ((barcodeType == 7) || (barcodeType == 10)) {  //DataMatrix square ou realtaingular
            DataMatrixWriter bcw = new DataMatrixWriter();
            try {
                BarcodeFormat format = BarcodeFormat.DATA_MATRIX;
                Map hints = new EnumMap<>(EncodeHintType.class);
                if (barcodeType == 10)
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
                else
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, hints);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bitMatrix.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);

                if (gObject != null) {
                    gObject.view.bufferCanvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + (int) (rws * moduleSize), y + (int) (cls * moduleSize)),
                            null
                    );
                }
                else {
                    int rr = (int) (rws * moduleSize) + x * 2;
                    int bb = (int) (cls * moduleSize) + y * 2;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + (int) (rws * moduleSize), y + (int) (cls * moduleSize)),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if (barcodeType == 8) {  //QR Code
            QRCodeWriter bcw = new QRCodeWriter();
            try {
                BarcodeFormat format = BarcodeFormat.QR_CODE;
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, null);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int ww = (int) (rws * moduleSize);
                int hh = (int) (cls * moduleSize);
                BitMatrix bmOut = bcw.encode(text, format, ww, hh, null);
                rws = bmOut.getWidth();
                cls = bmOut.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bmOut.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);
                if (gObject != null) {
                    gObject.view.bufferCanvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + rws, y + cls),
                            null
                    );
                }
                else {
                    int rr = rws + 2 * x;
                    int bb = (2 * y) + cls;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, rws + x, cls + y),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if (barcodeType == 9) {  //EAN-13
            text = CUtil.leftSubstring(text, 12);
            text = "000000000000" + text;
            text = CUtil.rightChars(text, 12);
            Ean13Barcode ean = new Ean13Barcode();
            ean.generate(text, moduleSize, barHeight, 0, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = ean.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                ean.render();
        }
        else {
            LinearBarcodeF lb = new LinearBarcodeF();
            boolean createPixels;
            if (barcodeType == 11) {
                createPixels = true;
            }
            else {
                createPixels = false;
            }
            lb.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, createPixels, (char) 29);
            ret = lb.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                lb.render();
        }

        SetTarget(targetName, CUtil.intToString(ret), true, false, vars);

        if ( ! filePath.equals("")) {
            if (bitmapHolder.bitmap != null) {
                try {
                    CUtil.saveBmp(bitmapHolder.bitmap, filePath, true, false);
                }
                catch (Exception e) {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -15, "Error saving image to file!\r\n"+e.getMessage(), "1.1100", commandInfo.index);
                    return;
                }
                catch (OutOfMemoryError e2) {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -15, "Error saving image to file!\r\n"+e2.getMessage(), "1.1826", commandInfo.index);
                    return;
                }
            }
        }

        if (gObject != null) {
            final ResultType g = gObject;
            CUtil.runOnUiThread(true, uiHandler, new Callback() {
                @Override
                public void execute() {
                    g.view.invalidate();
                }
            });
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    void checkStatusDevice(ItemInfo commandInfo,TempVars vars) {
        int retVal;

        retVal = CDadosCarregados.barcodeScanner.configureScan(false, "", "");
        if (retVal != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), retVal, CDadosCarregados.barcodeScanner.statusMessage(), "1.1480", commandInfo.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    void setBarcodeConnectionParameter(ItemInfo commandInfo,TempVars vars) {
        String text, propName, target, propValue;
        int ret;

        if ( CDadosCarregados.scannerController != null) {
            text = getCommandArgs(commandInfo);
            CMyToken cToken = new CMyToken(text, tokenDelimiter);
            propName = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            target = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            propValue = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            ret = CDadosCarregados.scannerController.setParameter(propName, target, propValue);
            CDadosCarregados.scannerController.errorMessage = "Parameter currently not available for this barcode connection!";
            if (ret == 0) {
                CDadosCarregados.resetErrorContext(errorStateOf(vars));
            }
            else {
                CDadosCarregados.setErrorContext(errorStateOf(vars), ret, CDadosCarregados.scannerController.errorMessage, "1.2935", commandInfo.index);
                return;
            }
        }
        else {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.2936", commandInfo.index);
            return;
        }
    }

    void queryScannerData(ItemInfo commandInfo,TempVars vars) {
        String propname, finalsep, target, resp;
        int ret;

        String text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        propname = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        target = cToken.GetNextToken();
        finalsep = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        TextValue respTextValue = new TextValue("");
        ret = CDadosCarregados.barcodeReader.getParameter(propname, respTextValue, finalsep);
        resp = respTextValue.text;
        if (ret == 0) {
            SetTarget(target, resp, true, true, vars);
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }
        else {
            CDadosCarregados.setErrorContext(errorStateOf(vars), ret, CDadosCarregados.barcodeReader.errorMessage, "1.2937", commandInfo.index);
            return;
        }
    }

    boolean connectScanner(ItemInfo commandInfo,TempVars vars,String fullAddress, DeviceConnection.ConnectionType type, String serialPortAdName, int baudRate,
                           int dataBitsInt, String dataBits,
                           int stopBitsInt, String parity,

                           boolean flowControl) {
        int retVal;
        int baudR, iDataBits;
        boolean isValidFile;
        String strParity;

        if (CDadosCarregados.deviceConnection != null) {
            CDadosCarregados.deviceConnection.disconnect();
            CDadosCarregados.deviceConnection = null;
        }
        DeviceConnection ls2bp = new DeviceConnection();
        if (type == DeviceConnection.ConnectionType.BLUETOOTH) {
            retVal = ls2bp.connectBluetooth(serialPortAdName, fullAddress, flowControl, 3);
        }
        else if (type == DeviceConnection.ConnectionType.SOCKET) {
            retVal = ls2bp.connectSocket(serialPortAdName, baudRate, fullAddress, flowControl);
        }
        else {
            isValidFile = false;
            if (baudRate < 0) {
                isValidFile = true;
                baudRate = baudRate * -1;
            }
            if ( ! isValidFile) {
                if (dataBitsInt == 1) {
                    baudR = 110;
                }
                else if (dataBitsInt == 2) {
                        baudR = 300;
                }
                else if (dataBitsInt == 3) {
                    baudR = 600;
                }
                else if (dataBitsInt == 4) {
                    baudR = 1200;
                }
                else if (dataBitsInt == 5) {
                    baudR = 2400;
                }
                else if (dataBitsInt == 6) {
                    baudR = 4800;
                }
                else if (dataBitsInt == 7) {
                    baudR = 9600;
                }
                else if (dataBitsInt == 8) {
                    baudR = 14400;
                }
                else if (dataBitsInt == 9) {
                    baudR = 19200;
                }
                else if (dataBitsInt == 10) {
                    baudR = 38400;
                }
                else if (dataBitsInt == 11) {
                    baudR = 56000;
                }
                else if (dataBitsInt == 12) {
                    baudR = 57600;
                }
                else if (dataBitsInt == 13) {
                    baudR = 115200;
                }
                else if (dataBitsInt == 14) {
                    baudR = 128000;
                }
                else if (dataBitsInt == 15) {
                    baudR = 256000;
                }
                else {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -601, "Invalid baud rate specified!", "1.2169", commandInfo.index);
                    return false;
                }
                if (dataBits.equals("1"))
                    iDataBits = 7;
                else if (dataBits.equals("2"))
                    iDataBits = 8;
                else {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -601, "Invalid data bits specified!", "1.2170", commandInfo.index);
                    return false;
                }
                if (parity.equals("1"))
                    strParity = "NONE";
                else if (parity.equals("2"))
                    strParity = "EVEN";
                else if (parity.equals("3"))
                    strParity = "ODD";
                else {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -601, "Invalid parity specified!", "1.2171", commandInfo.index);
                    return false;
                }
            }
            else {
                baudR = 0;
                iDataBits = 0;
                strParity = "";
            }

            if (serialPortAdName.equals(""))
                serialPortAdName = CUtil.SerialPortName(baudRate);
            retVal = ls2bp.connectSerial(serialPortAdName, baudR, iDataBits, stopBitsInt, strParity, isValidFile, fullAddress, flowControl, 3);
        }
        if (retVal != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), retVal, "Error connecting to scanner!\r\n" + ls2bp.lastError, "1.2172", commandInfo.index);
            return false;
        }

        CDadosCarregados.deviceConnection = ls2bp;
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        return true;
    }

    void searchWords(ItemInfo commandInfo,TempVars vars) {
        String text;
        String textImage, wordsSerialized, targetPosition, targetName;
        int errorCorrectionLevel;
        boolean fuzzy;

        if ( ! CDadosCarregados.wordSearchSupported) {
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
            return;
        }
        if ( ! CDadosCarregados.wordSearchEnabled) {
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
            return;
        }

        text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);

        textImage = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        wordsSerialized = cToken.GetNextToken();
        targetName = cToken.GetNextToken();
        errorCorrectionLevel = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        fuzzy = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars)) == 1;

        wordsSerialized = wordsSerialized.trim();

        CMyToken cToken2 = new CMyToken(wordsSerialized, fieldSeparator);

        String tempList = "";
        while (cToken2.HasTokens()) {
            String tokN = cToken2.GetNextToken();  //types, then the matching words
            CMyToken cToken3 = new CMyToken(tokN, fieldSeparator2);

            String types = cToken3.GetNextToken();
            String words = cToken3.GetNextToken();

            CMyToken cToken4tipos = new CMyToken(types, String.valueOf((char) 0x07));
            CMyToken cToken4chars = new CMyToken(words, String.valueOf((char) 0x07));

            // take the word whose type matches the current one, or the last word
            String currentWord = "";
            while (cToken4tipos.HasTokens()) {

                String type = cToken4tipos.GetNextToken();
                currentWord = cToken4chars.GetNextToken();

                if ( CUtil.StringToInt(type) == CDadosCarregados.wordSearch.currentType) {
                    break;
                }

            }
            if ( ! tempList.equals(""))
                currentWord = tempList + fieldSeparator + currentWord;
            tempList = currentWord;
        }
        wordsSerialized = tempList;

        if (wordsSerialized.equals("")) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -1105, "No words specified!", "1.350", commandInfo.index);
            return;
        }

        TextValue targetPositionTextValue = new TextValue("");
        String err = CDadosCarregados.wordSearch.search(textImage, wordsSerialized, targetPositionTextValue, errorCorrectionLevel, fuzzy);
        targetPosition = targetPositionTextValue.text;
        if ( ! err.equals("")) {

            CDadosCarregados.setErrorContext(errorStateOf(vars), CDadosCarregados.wordSearch.errorCode, err, "1.351;"+CDadosCarregados.wordSearch.errorDetail, commandInfo.index);
            return;
        }
        SetTarget(targetName, targetPosition, true, true, vars);
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    void sendScannerCommand3(ItemInfo commandInfo,TempVars vars) {
        if (CDadosCarregados.scanner2 == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Scanner not connected!", "1.1727", commandInfo.index);
            return;
        }
        int retVal;

        String text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        CDadosCarregados.scanner2.tagName = cToken.GetNextToken();
        CDadosCarregados.scanner2.fieldName = cToken.GetNextToken();

        retVal = CDadosCarregados.scanner2.setEnabled(true);
        if (retVal != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), retVal, CDadosCarregados.scanner2.lastError, "1.1728", commandInfo.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }
    // ---- from CMyFormDlg.14.java ----


  int formState;

  boolean formLoaded;
  boolean formClosing;
  boolean formPaused;
  boolean formShown;

  /** Options set by parseFlags. */
  boolean optionX1;
  boolean optionX4;
  boolean optionX5;
  boolean optionX13;
  boolean optionX14;
  boolean optionX15;
  boolean optionX18;
  boolean optionX19;
  public boolean optionX24;
  boolean optionX25;
  boolean optionX26;
  boolean optionX27;
  boolean optionS1;
  boolean optionS2;
  boolean optionS3;
  boolean optionS4;
  boolean optionS5;
  boolean optionS6;
  boolean optionS7;
  boolean optionS8;
  boolean optionS9;
  boolean optionS10;
  boolean optionS11;
  boolean optionS12;
  boolean optionS13;
  boolean optionS14;
  boolean optionS15;
  boolean optionS16;
  boolean optionS17;
  boolean optionS18;
  boolean optionS19;
  boolean optionS20;
  boolean optionS21;
  boolean optionA1;
  boolean optionA2;
  boolean optionA3;
  boolean optionA4;
  boolean optionA5;
  boolean optionA6;
  boolean optionA7;
  boolean optionA8;
  boolean optionA9;
  boolean optionA10;
  boolean optionA11;
  boolean optionA12;
  boolean optionN1;
  boolean optionN2;
  boolean optionN3;
  boolean optionN4;
  boolean optionV2;

  /**
   * Draws a box on a graphic control using scaled coordinates.
   * Returns false if the control is not found.
   */
  boolean setControlRect(ItemInfo ihInfo, TempVars vtLocal) {
    final int left, top, right, bottom;
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    int ctrlID = CUtil.StringToInt(CUtil.extractBetween("CTRL(", s, ")"));
    int n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    left = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    top = scaleByDeviceAxis(n, 2);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    right = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    bottom = scaleByDeviceAxis(n, 2);

    final ResultType control = (ResultType) controls.findControlByIdAndType(ctrlID, 7);
    if (control == null)
      return false;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        control.drawBox(left, top, right, bottom);
      }
    });
    return true;
  }

  /** Moves the named table to its first record. */
  void tableCheckRecord(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1) {
      CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
      return;
    }
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveFirst(tables[tableIndex].validator)) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -301, "Record not found!",
          "1.7", ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Passes a CR-separated list of numbers to the record API. */
  void setRecordValues(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    tkCol.GetNextToken();// skip the first token
    String s = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);

    int m = CUtil.countCharOccurrences(s, '\r');
    int[] locIDs = new int[m + 1];
    tkCol = new CMyToken(s, "\r");
    int k = 0;
    while (tkCol.HasTokens() && k < m + 1) {
      String s0 = tkCol.GetNextToken();
      if (!s0.equals(""))
        locIDs[k++] = CUtil.StringToInt(s0);
    }
    int r = CDadosCarregados.barcodeReader.setEnabledSymbologies(locIDs, k);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.barcodeReader.errorMessage,
          "1.2195", ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Stops listening on the device connection. */
  void stopDeviceListening(ItemInfo ihInfo, TempVars vtLocal) {
    DeviceConnection cs = CDadosCarregados.deviceConnection;
    if (cs == null) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -912, "Not connected!", "1.2176",
          ihInfo.index);
      return;
    }
    int r = cs.stopListening();
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.deviceConnection.lastError, "1.2177",
          ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Releases any previous Unitech scanner, then creates and connects a new one. */
  void initUnitechApi(ItemInfo ihInfo, TempVars vtLocal) {
    UnitechScanner rs = CDadosCarregados.unitechScanner;
    if (rs != null) {
      rs.release();
    }
    try {
      CDadosCarregados.unitechScanner = new UnitechScanner();
    } catch (Exception e0) {
      CDadosCarregados.unitechScanner = null;
      CDadosCarregados.setErrorContext(
          errorStateOf(vtLocal),
          -908,
          "Error initializing Unitech API!\r\n" + CUtil.exceptionMessage(e0),
          "1.1404", ihInfo.index);
      return;
    } catch (Error e0) {
      CDadosCarregados.unitechScanner = null;
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -908, "Error initializing Unitech API!\r\n"
          + CUtil.exceptionMessage(e0), "1.2229", ihInfo.index);
      return;
    }

    int r = CDadosCarregados.unitechScanner.connect(CDadosCarregados.m_projectContext);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.unitechScanner.getLastError(),
          "1.1403", ihInfo.index);
      CDadosCarregados.unitechScanner = null;
      return;
    }
    CDadosCarregados.activeScanner = 7;
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Activates the visible controls of the given page on the UI thread. */
  void activatePageControls(int identifier) {
    final int pageID = identifier;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        int count = controls.controlCount;
        BaseControl[] items = controls.controls;
        for (int i0 = 0; i0 < count; ++i0)
          if (items[i0].pageIndex != 0 && items[i0].pageIndex == pageID && items[i0].visible)
            items[i0].setActive(true);
        controls.assignFocusOrder();
      }
    });
  }

  /** Stores the scanner's non-zero ids, joined by a separator, and their count in two targets. */
  void fetchRecords(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String varName = tkCol.GetNextToken();
    String varName2 = tkCol.GetNextToken();
    String variableData = CUtil.unescapeControlTags(CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal));
    if (variableData.equals(""))
      variableData = "\r";

    IntArrayHolder rs = new IntArrayHolder(null);
    IndexHolder rc = new IndexHolder(0);
    int r = CDadosCarregados.scanner2.listEnabledSymbologies(rs, rc);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.scanner2.lastError, "1.2227",
          ihInfo.index);
      return;
    }

    // store the results

    String values = "";
    int k = 0;
    for (int idIndex = 0; idIndex < rc.index; ++idIndex) {
      if (rs.values[idIndex] == 0)
        continue;
      if (k > 0)
        values += variableData;
      ++k;
      values += CUtil.intToString(rs.values[idIndex]);
    }

    SetTarget(varName, values, true, true, vtLocal);
    SetTarget(varName2, CUtil.intToString(k), true, false, vtLocal);
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Draws an ellipse on a graphic control using scaled coordinates. */
  void setControlPosition(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    String ctrlID = CUtil.extractBetween("CTRL(", s, ")");
    int n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int left = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int top = scaleByDeviceAxis(n, 2);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int right = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int bottom = scaleByDeviceAxis(n, 2);
    final String fillColor = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    final String borderColor = CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal);
    long flind = CUtil.StringToLong(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final boolean filled = flind == 1L;
    final String borderWidth = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    final ResultType control = (ResultType) controls.findControlByIdAndType(
        CUtil.StringToInt(ctrlID), 7);
    if (control == null)
      return;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        control.drawEllipse(left, top, right, bottom,
            CUtil.parseColor(fillColor, defaultPrefix),
            CUtil.StringToInt(borderColor), filled, CUtil.parseColor(borderWidth, defaultPrefix));
      }
    });
  }

  /** Runs a command with two unevaluated arguments on the data API. */
  void runSqlStatement(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String script = tkCol.GetNextToken();
    String targetVar = tkCol.GetNextToken();
    int r = CDadosCarregados.barcodeScanner.configureScan(true, script, targetVar);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.barcodeScanner.statusMessage(), "1.1479",
          ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Moves the named table to its last record. */
  void tableCheckRecordValid(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1) {
      CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
      return;
    }
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveLast(tables[tableIndex].validator)) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -301, "Record not found!", "1.9",
          ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Runs a command with three evaluated arguments on the record API. */
  void execDbCommand(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String cmd = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    String args = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    String v1 = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    int r = CDadosCarregados.barcodeReader.setParameter(cmd, args, v1);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.barcodeReader.errorMessage, "1.2935",
          ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Turns scanning off on the Unitech scanner. */
  void scannerCheckStatus(ItemInfo ihInfo, TempVars vtLocal) {
    UnitechScanner us = CDadosCarregados.unitechScanner;
    if (us != null) {
      int r = us.setScanning(false, "", "");
      if (r != 0) {
        CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.unitechScanner.getLastError(),
            "1.1408", ihInfo.index);
        return;
      }
      CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
      return;
    }
    CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -912, "Scanner not connected!", "1.2231",
        ihInfo.index);
  }

  /** Clears all options, then sets those named in the separated list. */
  void parseFlags(String value) {
    optionX1 = false;
    optionX4 = false;
    optionX5 = false;
    optionX13 = false;
    optionX14 = false;
    optionX15 = false;
    optionX18 = false;
    optionX19 = false;
    optionX24 = false;
    optionX25 = false;
    optionX26 = false;
    optionX27 = false;
    optionS1 = false;
    optionS2 = false;
    optionS3 = false;
    optionS4 = false;
    optionS5 = false;
    optionS6 = false;
    optionS7 = false;
    optionS8 = false;
    optionS9 = false;
    optionS10 = false;
    optionS11 = false;
    optionS12 = false;
    optionS13 = false;
    optionS14 = false;
    optionS15 = false;
    optionS16 = false;
    optionS17 = false;
    optionS18 = false;
    optionS19 = false;
    optionS20 = false;
    optionS21 = false;
    optionA1 = false;
    optionA2 = false;
    optionA3 = false;
    optionA4 = false;
    optionA5 = false;
    optionA6 = false;
    optionA7 = false;
    optionA8 = false;
    optionA9 = false;
    optionA10 = false;
    optionA11 = false;
    optionA12 = false;
    optionN1 = false;
    optionN2 = false;
    optionN3 = false;
    optionN4 = false;
    optionV2 = false;
    if (value.equals(""))
      return;

    CMyToken tk = new CMyToken(value, CDadosCarregados.STX);
    while (tk.HasTokens()) {
      String s0 = tk.GetNextToken();
      if (s0.compareToIgnoreCase("X1") == 0) {
        optionX1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X4") == 0) {
        optionX4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X5") == 0) {
        optionX5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X13") == 0) {
        optionX13 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X14") == 0) {
        optionX14 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X15") == 0) {
        optionX15 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X18") == 0) {
        optionX18 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X19") == 0) {
        optionX19 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X24") == 0) {
        optionX24 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X25") == 0) {
        optionX25 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X26") == 0) {
        optionX26 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X27") == 0) {
        optionX27 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(1)") == 0) {
        optionS1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(2)") == 0) {
        optionS2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(3)") == 0) {
        optionS3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(4)") == 0) {
        optionS4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(5)") == 0) {
        optionS5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(6)") == 0) {
        optionS6 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(7)") == 0) {
        optionS7 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(8)") == 0) {
        optionS8 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(9)") == 0) {
        optionS9 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(10)") == 0) {
        optionS10 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(11)") == 0) {
        optionS11 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(12)") == 0) {
        optionS12 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(13)") == 0) {
        optionS13 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(14)") == 0) {
        optionS14 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(15)") == 0) {
        optionS15 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(16)") == 0) {
        optionS16 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(17)") == 0) {
        optionS17 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(18)") == 0) {
        optionS18 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(19)") == 0) {
        optionS19 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(20)") == 0) {
        optionS20 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(21)") == 0) {
        optionS21 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(1)") == 0) {
        optionA1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(2)") == 0) {
        optionA2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(3)") == 0) {
        optionA3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(4)") == 0) {
        optionA4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(5)") == 0) {
        optionA5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(6)") == 0) {
        optionA6 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(7)") == 0) {
        optionA7 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(8)") == 0) {
        optionA8 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(9)") == 0) {
        optionA9 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(10)") == 0) {
        optionA10 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(11)") == 0) {
        optionA11 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(12)") == 0) {
        optionA12 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(1)") == 0) {
        optionN1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(2)") == 0) {
        optionN2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(3)") == 0) {
        optionN3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(4)") == 0) {
        optionN4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("V_(2)") == 0) {
        optionV2 = true;
        continue;
      }
    }
  }

  /** Reads a named value from the scanner into a target variable. */
  void readScannerValue(ItemInfo ihInfo, TempVars vtLocal) {
    if (CDadosCarregados.scanner2 != null) {
      CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
      String name = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
      String target = tkCol.GetNextToken();
      String defaultValue = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
      TextValue b = new TextValue("");
      int r = CDadosCarregados.scanner2.getParameter(name, b, defaultValue);
      if (r != 0) {
        CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.scanner2.lastError, "1.2943",
            ihInfo.index);
        return;
      }
      SetTarget(target, b.text, true, true, vtLocal);
    } else {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -912, "Scanner not connected!",
          "1.2944", ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Is the control checked? Stores "1" or "0" in the target. */
  void getControlValue(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String ctrlID = CUtil.extractBetween("CTRL(", tkCol.GetNextToken(), ")");
    String dest = tkCol.GetNextToken();
    ResultType control = (ResultType) controls.findControlByIdAndType(CUtil.StringToInt(ctrlID),
        7);
    if (control != null) {
      String s0 = "0";
      if (control.view.pendingRedraw)
        s0 = "1";
      SetTarget(dest, s0, false, false, vtLocal);
    }
  }

  /** Stores the data API's non-zero ids, joined by a separator, and their count in two targets. */
  void readRecordsToTarget(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String vals = tkCol.GetNextToken();
    String valsCount = tkCol.GetNextToken();
    String fieldSeparator = CUtil.unescapeControlTags(CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal));
    if (fieldSeparator.equals(""))
      fieldSeparator = "\r";

    IntArrayHolder rs = new IntArrayHolder(null);
    IndexHolder rc = new IndexHolder(0);
    int r = CDadosCarregados.barcodeScanner.getEnabledSymbologies(rs, rc);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.barcodeScanner.statusMessage(), "1.1483",
          ihInfo.index);
      return;
    }

    // store the results

    String values = "";
    int k = 0;
    for (int idIndex = 0; idIndex < rc.index; ++idIndex) {
      if (rs.values[idIndex] == 0)
        continue;
      if (k > 0)
        values += fieldSeparator;
      ++k;
      values += CUtil.intToString(rs.values[idIndex]);
    }

    SetTarget(vals, values, true, true, vtLocal);
    SetTarget(valsCount, CUtil.intToString(k), true, false, vtLocal);
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /**
   * Moves the named table to its next record. At the end of the records it moves
   * back to the last one and reports an error.
   */
  void tableNextRecord(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1)
      return;
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveNext(tables[tableIndex].validator)) {
      CUtil.moveLast(tables[tableIndex].validator);
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -301,
          "Record not found or reached end of records!", "1.3", ihInfo.index);
      return;
    }

    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Sets or clears the FCM sender depending on the given mode. */
  void controlFcmService(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    int command = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    String senderID = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    if (command == 2)
      MyFcmListenerService.setSenderId(senderID);
    else if (command == 3)
      MyFcmListenerService.deleteRegistration();
    else
      MyFcmListenerService.setSenderId("");
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }

  /** Starts listening on the device connection with the first argument. */
  void startListening(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    tkCol.GetNextToken();
    DeviceConnection cs = CDadosCarregados.deviceConnection;
    if (cs == null) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), -912, "Not connected!", "1.2174",
          ihInfo.index);
      return;
    }
    int r = cs.startListening(s);
    if (r != 0) {
      CDadosCarregados.setErrorContext(errorStateOf(vtLocal), r, CDadosCarregados.deviceConnection.lastError, "1.2175",
          ihInfo.index);
      return;
    }
    CDadosCarregados.resetErrorContext(errorStateOf(vtLocal));
  }
    // ---- from CMyFormDlg.15.java ----

    boolean readyFlag;
    boolean busyFlag;

    boolean SetTarget(String targetName, String sValue, boolean bFromFunction, boolean bFromServer, TempVars pTempVars) {
        String sTag = "";
        String sNewValue = "";
        int iIndex = 0;
        String sNewTitle = "";


        if (targetName.equals("")) {
            return false;
        }

        if (sValue == null) {
            sValue = "";
        }

        if (!bFromServer) {
            sNewValue = sValue;
            // Check for slang boolean value True/False
            if (sNewValue.equalsIgnoreCase("true")) {
                sNewValue = "1";
            } else if (sNewValue.equalsIgnoreCase("false")) {
                sNewValue = "0";
            } else {
                // Check for slang boolean value Yes/No
                if (sNewValue.equalsIgnoreCase("yes")) {
                    sNewValue = "1";
                } else if (sNewValue.equalsIgnoreCase("no")) {
                    sNewValue = "0";
                }
            }
        } else {
            sNewValue = sValue;
        }

        if (CUtil.startsWithIgnoreCase(targetName, "TVAR")) {
            if (pTempVars != null) {
                sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
                iIndex = CUtil.StringToInt(sTag);
                if ((iIndex >= 0) && (iIndex < 100)) {
                    CDadosCarregados.setVariable(null, pTempVars, iIndex, sNewValue,
                            bFromFunction, bFromServer, pTempVars.subProjectPrefix);
                    return true;
                }
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "CTRL")) {
            sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
            iIndex = CUtil.StringToInt(sTag);
            BaseControl pCtrl;
            if ((pCtrl = controls.findControlById(iIndex)) != null) {
                pCtrl.setTemplate(sNewValue);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "VAR")) {
            sTag = CUtil.substring(targetName, 4, targetName.length() - 5);
            iIndex = CUtil.StringToInt(sTag);
            if ((iIndex >= 0) && (iIndex < 1000)) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue,
                        bFromFunction, bFromServer,
                        (pTempVars != null) ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "LVAR")) {
            sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
            iIndex = CUtil.StringToInt(sTag);
            if ((iIndex >= 0) && (iIndex < 100)) {
                CDadosCarregados.setVariable(this, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        (pTempVars != null) ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_CTRL")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 9, targetName.length() - 10), pTempVars);
            iIndex = controls.findFieldIndex(sNewTitle);
            if (iIndex >= 0) {
                BaseControl pCtrl;
                if ((pCtrl = controls.findControlById(iIndex)) != null) {
                    pCtrl.setTemplate(sNewValue);
                    return true;
                }
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_VAR")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 8, targetName.length() - 9), pTempVars);
            iIndex = findVariableId(sNewTitle, false,
                    pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            if ((iIndex >= 0) && (iIndex < 1000)) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction,
                        bFromServer, pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_LVAR")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 9, targetName.length() - 10), pTempVars);
            iIndex = findVariableId(sNewTitle, true,
                    pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            if ((iIndex >= 0) && (iIndex < 100)) {
                CDadosCarregados.setVariable(this, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "PVAR")) {
            String sTokens = ExpressionEvaluator.DELIMITER + "20" + CUtil.intToString(1);
            String sInn = CUtil.substring(targetName, 5, targetName.length() - 6);
            CMyToken stToken = new CMyToken(sInn, sTokens);
            String sPrefix = stToken.GetNextToken();
            iIndex = CUtil.StringToInt(stToken.GetNextToken());
            if (sPrefix.equals("")) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            } else {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        sPrefix);
            }
            return true;
        }
        return false;
    }

    void refreshControls(ConfigValue err, int sourceIndex, int cmdIndex, FormHost controls, HashMap<String, Integer> indexOfSource2) {
        String sResult = "";

        final int iButtonCount = controls.controlCount;
        final BaseControl aButtons[] = controls.controls;

        final int iCount = controls.comboFieldCount;
        final IntControl aControls[] = controls.comboFields;

        final int iListBoxCount = controls.possibleAnswerCount;
        final PossibleAnswersField aListBoxes[] = controls.possibleAnswers;

        final int iRadioCount = controls.radioCount;
        final RadioGroupField aRadios[] = controls.radios;

        final int iTableCount = controls.tableCount;
        final ListControl aTables[] = controls.tables;

        final int iChartCount = controls.chartCount;
        final ChartControl aCharts[] = controls.charts;

        int iWorkCount = controls.gridCount;
        GridControl[] aWorkers = controls.grids;

        int iEditCount = controls.textFieldCount;
        TextInputField[] aEdits = controls.textFields;

        int i, j;
        Integer idx_source;

        for (i = 0; i < iCount; i++) {
            if (!aControls[i].refreshed) {
                String sRet = aControls[i].loadOptions();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing ComboBox(" + aControls[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
                aControls[i].refreshed = true;
            }
        }

        for (i = 0; i < iListBoxCount; i++) {
            if (!aListBoxes[i].refreshed) {
                String sRet = aListBoxes[i].loadAnswers();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing ListBox(" + aListBoxes[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
                aListBoxes[i].refreshed = true;
            }
        }

        for (i = 0; i < iRadioCount; i++) {
            if (!aRadios[i].refreshed) {
                String sRet = aRadios[i].loadOptions();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing RadioGroup(" + aRadios[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
                aRadios[i].refreshed = true;
            }
        }

        for (i = 0; i < iTableCount; i++) {
            if (!aTables[i].refreshed) {
                String sRet = aTables[i].reloadData(sourceIndex);
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Table(" + aTables[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
                aTables[i].refreshed = true;
            }
        }

        for (i = 0; i < iChartCount; i++) {
            if (!aCharts[i].refreshed) {
                String sRet = aCharts[i].reloadData();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Chart(" + aCharts[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
                aCharts[i].refreshed = true;
            }
        }

        for (i = 0; i < iWorkCount; i++) {
            if (!aWorkers[i].refreshed) {
                aWorkers[i].refreshed = true;
                String sRet = aWorkers[i].reloadData(sourceIndex);
                if (sRet.length() != 0) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Looper(" + aWorkers[i].tag + ")!\r\n"
                            + "\t" + sRet;
                }
            }
        }

        if (tableCount > 0) {
            int iLastIdx;
            for (i = 0; i < tableCount; i++) {
                if ((idx_source = indexOfSource2.get(tables[i].title)) == null) {
                    iLastIdx = 0;
                } else {
                    iLastIdx = idx_source;
                }

                for (j = 0; j < iButtonCount; j++) {
                    if (!aButtons[j].dataQuery.equals("") && // Possui source
                            aButtons[j].dataQuery.equalsIgnoreCase(tables[i].title)) { // Coincidiram os nomes.
                        if (aButtons[j].dataField.equals("")) {
                            if (!aButtons[j].redraw) {
                                if (tables[i].selected) {
                                    String sValue = CUtil.getCellValue(tables[i].validator,
                                            iLastIdx, tables[i].validator.depth);
                                    if (aButtons[j].dataIndex == 4)
                                        sValue = CUtil.normalizeDateWithMask(sValue,
                                                aButtons[j].dataKey);
                                    else if (aButtons[j].dataIndex == 5)
                                        sValue = CUtil.normalizeTimeWithMask(sValue,
                                                aButtons[j].dataKey);
                                    else if (aButtons[j].dataIndex == 6)
                                        sValue = CUtil.normalizeDateTimeWithMask(sValue,
                                                aButtons[j].dataKey);
                                    aButtons[j].setTemplate(sValue);
                                } else {
                                    aButtons[j].setTemplate("");
                                }
                                iLastIdx++;
                                aButtons[j].redraw = true;
                            } else {
                                iLastIdx++;
                            }
                        }
                    }
                }
                indexOfSource2.put(tables[i].title, iLastIdx);
            }
        }

        for (j = 0; j < iButtonCount; j++) {
            if (!aButtons[j].redraw) {
                if (!aButtons[j].dataQuery.equals("")) { // Possui source
                    if (!aButtons[j].dataField.equals("")) {
                        String s = getSourceFieldValue(aButtons[j].dataQuery, aButtons[j].dataTable, aButtons[j].dataField, aButtons[j].formula);
                        if (aButtons[j].dataIndex == 4)
                            s = CUtil.normalizeDateWithMask(s, aButtons[j].dataKey);
                        else if (aButtons[j].dataIndex == 5)
                            s = CUtil.normalizeTimeWithMask(s, aButtons[j].dataKey);
                        else if (aButtons[j].dataIndex == 6)
                            s = CUtil.normalizeDateTimeWithMask(s, aButtons[j].dataKey);
                        aButtons[j].setTemplate(s);
                        aButtons[j].redraw = true;
                    }
                }
            }
        }

        for (i = 0; i < iEditCount; i++) {
            if (!aEdits[i].refreshed) {
                if (aEdits[i].defaultEnabled && (aEdits[i].type == 3 || aEdits[i].type == 4 || aEdits[i].type == 8)) {
                    aEdits[i].applyDefaultValue();
                    aEdits[i].refreshed = true;
                } else {
                    if (aEdits[i].type == 5) {
                        aEdits[i].getValue();
                        aEdits[i].refreshed = true;
                    }
                }
            }
        }

        for (j = 0; j < iButtonCount; j++) {
            if (!aButtons[j].redraw) {
                if (!aButtons[j].formula.equals("")) { // Possui expressão
                    if (aButtons[j].dataQuery.equals("")) { // E não possui source
                        if (aButtons[j].type == 2) {
                            aButtons[j].setTemplate(
                                    CalculaExpressaoNum(aButtons[j].formula, null));
                        } else {
                            aButtons[j].setTemplate(
                                    CalculaExpressaoStr(aButtons[j].formula, null));
                        }
                        aButtons[j].redraw = true;
                    }
                }
            }
        }

        int h = controls.sectionScrollCount;
        final SectionScrollView stM[] = controls.sectionScrolls;

        for (i = 0; i < h; i++) {
            for (j = 0; j < stM[i].sectionCount; j++) {
                refreshControls(err, sourceIndex, cmdIndex, stM[i].sections[j].host, indexOfSource2);
            }
        }

        h = controls.sectionTabCount;
        final CounterControl[] tvs = controls.sectionTabs;

        for (i = 0; i < h; i++) {
            for (j = 0; j < tvs[i].sectionCount; j++) {
                refreshControls(err, sourceIndex, cmdIndex, tvs[i].sections[j].host, indexOfSource2);
            }
        }

        for (i = 0; i < iWorkCount; i++) {
            FormHost ct = aWorkers[i].getSelectedRow();
            if (ct != null) {
                refreshControls(err, sourceIndex, cmdIndex, ct, indexOfSource2);
            }
        }

        if (!sResult.equals("")) {
            CDadosCarregados.setErrorContext(err, -2, "Error refreshing controls!" + sResult, "1.1", cmdIndex);
        } else {
            CDadosCarregados.resetErrorContext(err);
        }
    }

    void readScanner(ItemInfo sc, TempVars stack) {
        String sParams = getCommandArgs(sc);
        CMyToken stToken = new CMyToken(sParams, tokenDelimiter);
        String sVar = stToken.GetNextToken();

        Scanner2 scanner = CDadosCarregados.scanner2;
        if (scanner == null) {
            CDadosCarregados.setErrorContext(errorStateOf(stack), -912, "Not connected to scanner!", "1.1290", sc.index);
            return;
        }

        int iType = scanner.getReaderType();

        SetTarget(sVar, CUtil.intToString(iType), true, false, stack);

        CDadosCarregados.resetErrorContext(errorStateOf(stack));
    }

    void drawControl(ItemInfo com, TempVars localVars) {
        String sInn = getCommandArgs(com);
        String s;
        CMyToken sVM = new CMyToken(sInn, tokenDelimiter);

        s = sVM.GetNextToken();
        s = CUtil.extractBetween("CTRL(", s, ")");

        final int x1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 1);
        final int y1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 2);
        final int x2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 1);
        final int y2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 2);
        final String sColor = CalculaExpressaoStr(sVM.GetNextToken(), localVars);
        final int uWidth = CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars));
        final int uStyle = CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars));

        int iControlId = CUtil.StringToInt(s);
        final ResultType pGraphic = (ResultType) controls.findControlByIdAndType(iControlId, 7);

        if (pGraphic != null) {
            CUtil.runOnUiThread(true, uiHandler, new Callback() {
                @Override
                public void execute() {
                    pGraphic.drawLine(x1, y1, x2, y2, CUtil.parseColor(sColor, defaultPrefix), uWidth, uStyle);
                }
            });
        }
    }

    void decodeInto(ItemInfo sc, TempVars stack) {
        String sParams = getCommandArgs(sc);
        CMyToken stToken = new CMyToken(sParams, tokenDelimiter);
        String sIV = stToken.GetNextToken();
        sIV = CalculaExpressaoStr(sIV, stack);
        String sVar = stToken.GetNextToken();
        String sKey = stToken.GetNextToken();
        sKey = CalculaExpressaoStr(sKey, stack);

        TextValue sDecoded = new TextValue("");

        int iErr = CDadosCarregados.barcodeScanner.getParameter(sIV, sDecoded, sKey);
        if (iErr != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(stack), iErr, CDadosCarregados.barcodeScanner.statusMessage(), "1.2946", sc.index);
            return;
        }

        SetTarget(sVar, sDecoded.text, true, true, stack);

        CDadosCarregados.resetErrorContext(errorStateOf(stack));
    }

    void moveToFirstRecord(ItemInfo sc, TempVars stack) {
        CMyToken stToken = new CMyToken(getCommandArgs(sc), tokenDelimiter);
        String s = stToken.GetNextToken();
        s = CUtil.extractBetween("TBL(", s, ")"); // Get table name.
        int i;
        int idxT = -1;

        for (i = 0; i < tableCount; i++) {
            if (tables[i].title.equalsIgnoreCase(s)) {
                idxT = i;
                break;
            }
        }

        if (idxT == -1) {
            CDadosCarregados.resetErrorContext(errorStateOf(stack));
            return;
        }

        if (!tables[idxT].selected) {
            if (!runQuery(idxT, sc, stack)) {
                return;
            }
        }

        if (!CUtil.movePrevious(tables[idxT].validator)) {
            CUtil.moveFirst(tables[idxT].validator);
            CDadosCarregados.setErrorContext(errorStateOf(stack), -301, "Record not found or was already on first record!", "1.5", sc.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(stack));
    }

    void handleNotification(RemoteMessage remoteMsg, String sParams, ItemInfo sc, TempVars stack) {

        String sNotifyKey;
        String sValue;

        CMyToken stParams = new CMyToken(sParams, fieldSeparator);
        CMyToken stField;
        Map<String, String> data = remoteMsg.getData();
        StringMapLookup dataLookup = new StringMapLookup(data);

        while (stParams.HasTokens()) {
            stField = new CMyToken(stParams.GetNextToken(), fieldSeparator2);
            sNotifyKey = CalculaExpressaoStr(stField.GetNextToken(), stack);
            CUtil.StringToInt(CalculaExpressaoNum(stField.GetNextToken(), stack));
            String sVar = stField.GetNextToken();
            sValue = dataLookup.getValue(sNotifyKey);
            if (sValue == null) {
                if (remoteMsg.getNotification() != null) {
                    if (sNotifyKey.equalsIgnoreCase("title")) {
                        sValue = remoteMsg.getNotification().getTitle();
                    } else if (sNotifyKey.equalsIgnoreCase("body")) {
                        sValue = remoteMsg.getNotification().getBody();
                    } else if (sNotifyKey.equalsIgnoreCase("tag")) {
                        sValue = remoteMsg.getNotification().getTag();
                    } else {
                        sValue = "";
                    }
                } else {
                    sValue = "";
                }
            }
            SetTarget(sVar, sValue, true, true, stack);
        }
    }

    void unsupportedFunction(ItemInfo sc, TempVars stack) {
        CDadosCarregados.setErrorContext(errorStateOf(stack), -917, "This function is not supported in Serial Barcode!", "1.2180", sc.index);
    }

    void configureScanner2(ItemInfo com, TempVars localVars) {
        String sInn = getCommandArgs(com);
        CMyToken sVM = new CMyToken(sInn, tokenDelimiter);
        String out = sVM.GetNextToken();
        String sActiveVar = sVM.GetNextToken();
        UnitechScanner ss;

        if ((ss = CDadosCarregados.unitechScanner) != null) {
            int ret = ss.setScanning(true, out, sActiveVar);
            if (ret != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(localVars), ret, CDadosCarregados.unitechScanner.getLastError(), "1.1407", com.index);
                return;
            }
            CDadosCarregados.resetErrorContext(errorStateOf(localVars));
        } else {
            CDadosCarregados.setErrorContext(errorStateOf(localVars), -912, "Scanner not connected!", "1.2230", com.index);
        }
    }
    // ---- from CMyFormDlg.16.java ----

	static final String fieldDelimiter = CDadosCarregados.EOT;
	boolean addTitleHeight;
	boolean layoutPending;
	int[] controlIds;
	int formType;
	int backColor;
	int eventCode;
	volatile boolean waiting;
	int[] bitmapY;
	boolean setWindowSize;
	boolean formVisible;
	int titleHeight;
	boolean resumed;
	boolean created;
	boolean destroyed;

	void applyLayout()
	{
		if(chooserState == null) {

			if (!hideLeftBorder && !busy) {
				if (!dialogMode) {
					if (Build.VERSION.SDK_INT >= 29) {
						controls.layout.setForceDarkAllowed(false);
					}
					setContentView(controls.layout, new AbsoluteLayout.LayoutParams(widths[currentIndex], heights[currentIndex], 0, 0));
					try {
						if (setWindowSize) {
							Window window = getWindow();
							window.setLayout(widths[currentIndex], heights[currentIndex] + (addTitleHeight ? titleHeight : 0));
						}
					} catch (Exception ex) {
						// the window keeps its current size
					}
				}
			} else if (!dirty) {
				if ((hideLeftBorder) && (busy)) {
					dirty = true;
					ScrollView mainScroll = new ScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						mainScroll.setForceDarkAllowed(false);
					}
					setContentView(mainScroll);
					HorizontalScrollView hsv = new HorizontalScrollView(this);
					mainScroll.addView(hsv);
					hsv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(widths[currentIndex], heights[currentIndex], 0, 0));
				} else if (hideLeftBorder) {
					dirty = true;
					ScrollView sv = new ScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						sv.setForceDarkAllowed(false);
					}
					setContentView(sv);
					sv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(widths[currentIndex], heights[currentIndex], 0, 0));
				} else if (busy) {
					dirty = true;
					HorizontalScrollView hsv = new HorizontalScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						hsv.setForceDarkAllowed(false);
					}
					setContentView(hsv);
					hsv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(widths[currentIndex], heights[currentIndex], 0, 0));
				}
			} else {
				ViewGroup.LayoutParams lp = controls.layout.getLayoutParams();
				lp.width = widths[currentIndex];
				lp.height = heights[currentIndex];
				controls.layout.setLayoutParams(lp);
			}
		}


		int iWidth=widths[currentIndex];
		int iHeight=heights[currentIndex];

		if(iWidth!=0 && iHeight!=0) {

			if (!currentText.equals("")) {
				try {
					if (bitmap == null) {
						bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
					} else {
						if ((iWidth != bitmap.getWidth()) || (iHeight != bitmap.getHeight())) {
							bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
						}
					}

					bitmap.eraseColor(backColor);



					Canvas c = new Canvas(bitmap);

					String sTmp = ResourceCache.resolveFilePath(currentText, defaultPrefix);

					switch (eventCode) {
						case 2:
							// stretched over the whole form
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								Rect src = new Rect(0, 0, iWidth, iHeight);
								c.drawBitmap(background, null, src, CDadosCarregados.paint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						case 3:
							// scaled to fit and centered
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								double ratioH = ((double) iWidth) / ((double) (background.getWidth()));
								double ratioV = ((double) iHeight) / ((double) (background.getHeight()));
								double ratio = Math.min(ratioH, ratioV);
								int ix = (int) (((double) (background.getWidth())) * ratio);

								int iy = (int) (((double) (background.getHeight())) * ratio);
								int moveX = iWidth - ix;
								int moveY = iHeight - iy;
								Rect src = new Rect(moveX / 2, moveY / 2, moveX / 2 + ix, moveY / 2 + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.paint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						case 4:
							// original size, centered
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								int ix = background.getWidth();
								int iy = background.getHeight();
								int moveX = iWidth - ix;
								int moveY = iHeight - iy;

								Rect src = new Rect(moveX / 2, moveY / 2, moveX / 2 + ix, moveY / 2 + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.paint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						default:
							// original size at the configured position
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								int ix = background.getWidth();
								int iy = background.getHeight();
								Rect src = new Rect(scaleByDeviceAxis(bitmapX[currentIndex], 1), scaleByDeviceAxis(bitmapY[currentIndex], 2), scaleByDeviceAxis(bitmapX[currentIndex], 1) + ix, scaleByDeviceAxis(bitmapY[currentIndex], 2) + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.paint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
					}
				} catch (Exception ex) {
					CUtil.showError("Error applying background!\r\n" + ex.getMessage(), this);
					bitmap = null;
				} catch (Error err) {
					CUtil.showError("Error applying background!\r\n" + err.toString(), this);
					bitmap = null;
				}

				if (bitmap == null) {
					if (imageView == null) {
						imageView = new ImageView(this);
						imageView.setBackgroundColor(backColor);
						controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
						controls.viewCount++;
					} else {
						imageView.setImageBitmap(null);
						imageView.setBackgroundColor(backColor);
						imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					}
				} else {
					if (imageView == null) {
						imageView = new ImageView(this);
						imageView.setImageBitmap(bitmap);
						controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
						controls.viewCount++;
					} else {
						imageView.setImageBitmap(bitmap);
						imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					}
				}

				bitmap = null;
				background = null;

			} else {
				if (imageView == null) {
					imageView = new ImageView(this);
					imageView.setBackgroundColor(backColor);
					controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					controls.viewCount++;
				} else {
					imageView.setImageBitmap(null);
					imageView.setBackgroundColor(backColor);
					imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
				}
			}




			if ((optionX1)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScriptCommands sc = new ScriptCommands(new Handler(), CMyFormDlg.this);
						sc.executeInThread(pageId, -2, "X1");
					}
				});
			}
			if ((optionX18)) {
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ScriptCommands sc = new ScriptCommands(new Handler(), CMyFormDlg.this);
						sc.executeInThread(pageId, -2, "X18");
						return true;
					}
				});
			}

			if (!dialogMode) {
				if(!isScanning) {
					View root = getWindow().getDecorView();
					WindowManager.LayoutParams params2 = (WindowManager.LayoutParams) root.getLayoutParams();
					params2.gravity = Gravity.LEFT | Gravity.TOP;
					params2.horizontalMargin = 0;
					params2.verticalMargin = 0;
					params2.x = columnWidths[currentIndex];
					params2.y = fieldLengths[currentIndex];
					getWindowManager().updateViewLayout(root, params2);
				}
			}
			
		}
		
	}

	void resetScannerLink(ItemInfo cmdInfo, TempVars tempVars) {
		Scanner2 scanner = CDadosCarregados.scanner2;
		if(scanner == null)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Not connected to scanner!", "1.1292", cmdInfo.index);
			return;
		}
		scanner.resetToDefault();
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
	}

	void loadImageControl(final ItemInfo cmdInfo, final TempVars tempVars)
	{	
		CMyToken CMyToken = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String name=CUtil.extractBetween("CTRL(",CMyToken.GetNextToken(),")");
		final int xPos=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),1);
		final int yPos=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),2);
		final int width=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),1);
		final int height=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),2);
		final String widthExpr=CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars);
		final int scaleMode = CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars));
		final String fileName = CUtil.toForwardSlashes(CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars));
		final int alignMode = CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars));		
		final String textExpr = CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars);
		final TextValue k = new TextValue("");
		final ResultType ctrl=(ResultType)controls.findControlByIdAndType(CUtil.StringToInt(name), 7);
		if(ctrl != null)
		CUtil.runOnUiThread(true, uiHandler, new Callback()
		{
			@Override
			public void execute()
			{
				k.text =  ctrl.loadImage(xPos, yPos, width, height, CUtil.StringToInt(widthExpr),fileName,scaleMode,alignMode,CUtil.parseColor(textExpr,defaultPrefix));
            }
        });

	
		if(!k.text.equals(""))
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -14, k.text, "1.601", cmdInfo.index);
		} else
		{
			CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		}	
				
	}	

	void setBarcodeTypesOnDevice6(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken tok = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		tok.GetNextToken();
		String exprVal = CalculaExpressaoStr(tok.GetNextToken(), tempVars);
		int i =  CUtil.countCharOccurrences(exprVal, '\r');
		int ai[] = new int[i+1];
		int j = 0;
		CMyToken lines = new CMyToken(exprVal, "\r");
		while(lines.HasTokens() && j < i+1)
		{
			String s2 = lines.GetNextToken();
			if(!s2.equals(""))
			{
				ai[j] = CUtil.StringToInt(s2);
				j++;
			}
		}
		int k = CDadosCarregados.barcodeScanner.setEnabledSymbologies(ai, j);
		if(k != 0)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), k, CDadosCarregados.barcodeScanner.statusMessage(), "1.1482", cmdInfo.index);
		} else
		{
			CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		}
	}

	public void connectNfc(final ItemInfo cmdInfo, final TempVars tempVars)
	{
		CUtil.runOnUiThread(true, uiHandler, new Callback(){
			@Override
			public void execute()
			{
				CMyToken CMyToken = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
				String s1 = CMyToken.GetNextToken();
				CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars);
				if(CDadosCarregados.nfcHelper != null)
				{
					CDadosCarregados.nfcHelper.disableNfc();
				}
				CDadosCarregados.nfcHelper = new NfcHandler();
				String alert = CDadosCarregados.nfcHelper.enableNfc(CMyFormDlg.this, s1);		
				if(!alert.equals(""))
				{
					CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error connecting to NFC device!\r\n" + alert, "1.2080", cmdInfo.index);
					return;
				} else
				{
					CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
					return;
				}
            }
        });
	}
	
	void requestPushToken(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken CMyToken = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String s = CMyToken.GetNextToken();

		DbQuery2 settings = new DbQuery2(CDadosCarregados.mainDb);
		if(CUtil.StringToInt(CUtil.getProjectProperty(settings, "PUSH_NOTIFICATION_ENABLED", null)) != 1)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Push Notifications are not active!", "1.2050", cmdInfo.index);
			return;
		}
		CDadosCarregados.mainApp.initPushNotifications();
		String s1 = CUtil.getProjectProperty(settings, "PUSH_NOTIFICATION_ANDROID_SENDER_ID", null);
		// the stock client uses its own sender id
		if(getPackageName().equalsIgnoreCase("com.milerel.kclientv50"))
		{
			s1 = "YOUR_FCM_SENDER_ID";
		}
		int i = 0;
		try
		{
			String s2 = FirebaseInstanceId.getInstance().getToken(s1, "FCM");
			for(; s2 == null; s2 = FirebaseInstanceId.getInstance().getToken(s1, "FCM"))
			{
				i++;
				if(i >= 10)
					throw new Exception("Timeout waiting for token.\r\nToken not yet generated!");
				CUtil.sleepMillis(1000);
			}

			SetTarget(s, s2, true, true, tempVars);
		}
		catch(Exception exception)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error retrieving token ID!\r\n" + CUtil.exceptionMessage(exception), "1.2051", cmdInfo.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
	}
	
	void notSupportedSerial(ItemInfo cmdInfo, TempVars tempVars) {
		CDadosCarregados.setErrorContext(errorStateOf(tempVars), -917, "This function is not supported in Serial Barcode!", "1.2164", cmdInfo.index);
	}
	
	void listSymbologiesReader5(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken CMyToken = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String s1 = CMyToken.GetNextToken();
		String s2 = CMyToken.GetNextToken();
		String s3 = CUtil.unescapeControlTags(CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars));
		String s = "";
		if(s3.equals(""))
			s3 = "\r";
		if(CDadosCarregados.unitechScanner == null) { 
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2233", cmdInfo.index);
			return;
		}	
		IntArrayHolder symbologies = new IntArrayHolder(null);
		int i = 0;
		IndexHolder count = new IndexHolder(0);
		int result = CDadosCarregados.unitechScanner.getEnabledSymbologies(symbologies, count);
		if(result != 0)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), result, CDadosCarregados.unitechScanner.getLastError(), "1.1411", cmdInfo.index);
			return;
		}
		int k = 0;
		for(; i < count.index; i++)
			if(symbologies.values[i] != 0)
			{
				if(k > 0)
					s = s + s3;
				s = s + CUtil.intToString(symbologies.values[i]);
				k++;
			}

		SetTarget(s1, s, true, true, tempVars);
		SetTarget(s2, CUtil.intToString(k), true, false, tempVars);
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
	}
    // ---- from CMyFormDlg.17.java ----

    String caption;
    ReentrantLock stateLock;
    BroadcastReceiver connectionReceiver;
    boolean started;
    boolean visible;

    void connectDevice(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerType > 0) {
            disconnectCurrentDevice(listMin, error, this, this.uiHandler);
        }
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        int deviceType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (deviceType > 3 && deviceType != 100) {
            deviceType = 0;
        }
        if (deviceType != 100) {
            if (deviceType > 0) {
                DeviceConnection.ConnectionType connType = DeviceConnection.ConnectionType.UNDEFINED;
                if (deviceType == 1) {
                    connType = DeviceConnection.ConnectionType.SERIAL;
                } else if (deviceType == 2) {
                    connType = DeviceConnection.ConnectionType.BLUETOOTH;
                } else if (deviceType == 3) {
                    connType = DeviceConnection.ConnectionType.SOCKET;
                }
                String deviceName = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                boolean closePort = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)) == 1;
                if (connectScanner(listMin, error, deviceName, connType, CalculaExpressaoStr(msgTok.GetNextToken(), error),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CalculaExpressaoNum(msgTok.GetNextToken(), error),
                        CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)),
                        CalculaExpressaoNum(msgTok.GetNextToken(), error), closePort)) {
                    CDadosCarregados.scannerType = 14;
                }
                return;
            }
            // No explicit type: try the manufacturer's own scanner first, then every supported one
            ItemInfo defaultTarget = listMin.copy();
            defaultTarget.label = "";
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            if (manufacturer.contains("DATALOGIC")) {
                connectDatalogic(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 7;
                    return;
                }
            } else if (manufacturer.contains("CIPHERLAB")) {
                connectCipherlab(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 4;
                    return;
                }
            } else if (manufacturer.contains("HONEYWELL")) {
                connectHoneywell(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 6;
                    return;
                }
            } else if (manufacturer.contains("POINTMOBILE")) {
                initScanner2(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 15;
                    return;
                }
            } else if (manufacturer.contains("UNITECH")) {
                initUnitechApi(defaultTarget, error);
                if (errorStateOf(error).code == 0) {
                    CDadosCarregados.scannerType = 5;
                    return;
                }
            }
            initScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 1;
                return;
            }
            initRfidReader(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 2;
                return;
            }
            connectCipherlab(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 4;
                return;
            }
            initUnitechApi(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 5;
                return;
            }
            connectHoneywell(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 6;
                return;
            }
            connectDatalogic(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 7;
                return;
            }
            connectScanner3(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 8;
                return;
            }
            startScanner2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 9;
                return;
            }
            initScanner4(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 10;
                return;
            }
            connectImxScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 11;
                return;
            }
            connectBarcodeScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 12;
                return;
            }
            scanBarcode2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 13;
                return;
            }
            initScanner2(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 15;
                return;
            }
            initScanner3(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 16;
                return;
            }
            initNordicIdScanner(defaultTarget, error);
            if (errorStateOf(error).code == 0) {
                CDadosCarregados.scannerType = 17;
                return;
            }
            CDadosCarregados.setErrorContext(errorStateOf(error), -910, "No supported scanner found or error connecting to scanner!", "1.1452", listMin.index);
            return;
        }
        boolean autoScan = connectCustomScanner(listMin, error, CUtil.unescapeControlTags(CalculaExpressaoStr(msgTok.GetNextToken(), error)), CalculaExpressaoStr(msgTok.GetNextToken(), error), CalculaExpressaoStr(msgTok.GetNextToken(), error));
        if (autoScan) {
            CDadosCarregados.scannerType = 100;
        }
    }

    void setBarcodeTypesOnDevice16(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        msgTok.GetNextToken();
        String codes = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int num = CUtil.countCharOccurrences(codes, '\r') + 1;
        int[] arr = new int[num];
        int count = 0;
        CMyToken codeTok = new CMyToken(codes, "\r");
        while (codeTok.HasTokens() && count < num) {
            String code = codeTok.GetNextToken();
            if (!code.equals("")) {
                arr[count] = CUtil.StringToInt(code);
                count++;
            }
        }
        int error2 = CDadosCarregados.newlandScanner.notSupported(arr, count);
        if (error2 != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(error), error2, CDadosCarregados.newlandScanner.lastError, "1.2226", listMin.index);
        } else {
            CDadosCarregados.resetErrorContext(errorStateOf(error));
        }
    }

    void drawTextOnControl(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CUtil.extractBetween("CTRL(", msgTok.GetNextToken(), ")");
        final int x1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 1);
        final int y1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 2);
        final int x2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 1);
        final int y2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error)), 2);
        final String txt = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        final String size = CalculaExpressaoNum(msgTok.GetNextToken(), error);
        final boolean draw = CUtil.StringToLong(CalculaExpressaoNum(msgTok.GetNextToken(), error)) == 1;
        final String txt2 = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int ctrlId = CUtil.StringToInt(id);
        final ResultType graphic = (ResultType) this.controls.findControlByIdAndType(ctrlId, 7);
        if (graphic != null) {
            Callback callback = new Callback() {
                @Override
                public void execute() {
                    graphic.drawRect(x1, y1, x2, y2, CUtil.parseColor(txt, CMyFormDlg.this.defaultPrefix), CUtil.StringToInt(size), draw, CUtil.parseColor(txt2, CMyFormDlg.this.defaultPrefix));
                }
            };
            CUtil.runOnUiThread(true, this.uiHandler, callback);
        }
    }

    void sendHandlerData(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String cmd = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String constant = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int error2 = CDadosCarregados.unitechScanner.setParameter(id, cmd, constant);
        if (error2 != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(error), error2, CDadosCarregados.unitechScanner.getLastError(), "1.2945", listMin.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(error));
    }

    public void writeNdefMessage(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        int ndefType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        String source = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String destinationVar = msgTok.GetNextToken();
        int recordType = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        NdefMessage message;
        if (ndefType == 2) {
            try {
                byte[] nBytes = CUtil.stringToBytes(source);
                message = new NdefMessage(nBytes);
            } catch (Exception ex) {
                String msg = CUtil.exceptionMessage(ex);
                CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Error loading source message!\r\n" + msg, "1.2086", listMin.index);
                return;
            }
        } else {
            message = null;
        }
        NdefRecord record = null;
        try {
            NdefRecord record2 = null;
            if (recordType == 1) {
                int tnf = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
                if (tnf < 0 || tnf > 7) {
                    CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Invalid TNF type specifyed!", "1.2087", listMin.index);
                    return;
                }
                byte[] type = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] payload = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] id = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                record2 = new NdefRecord((short) tnf, type, id, payload);
            } else if (recordType == 2) {
                String uri = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createUri(uri);
                byte[] id2 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id2 != null) {
                    NdefRecord record3 = new NdefRecord(record2.getTnf(), record2.getType(), id2, record2.getPayload());
                    record2 = record3;
                }
            } else if (recordType == 3) {
                String textType = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                String textData = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                byte[] type2 = CUtil.stringToBytes("T");
                byte[] id3 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] typeBuf = CUtil.toUtf8Bytes(textType);
                byte[] textBuf = CUtil.toUtf8Bytes(textData);
                byte[] payload2 = new byte[typeBuf.length + 1 + textBuf.length];
                // Status byte: top bit cleared (UTF-8), low six bits hold the length of the first part
                payload2[0] = 0;
                payload2[0] = (byte) (payload2[0] & 127);
                payload2[0] = (byte) (payload2[0] | (((byte) typeBuf.length) & 63));
                System.arraycopy(typeBuf, 0, payload2, 1, typeBuf.length);
                System.arraycopy(textBuf, 0, payload2, typeBuf.length + 1, textBuf.length);
                record2 = new NdefRecord((short) 1, type2, id3, payload2);
            } else if (recordType == 4) {
                String mimeType = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createMime(mimeType, CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error)));
                byte[] id4 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id4 != null) {
                    NdefRecord record4 = new NdefRecord(record2.getTnf(), record2.getType(), id4, record2.getPayload());
                    record2 = record4;
                }
            } else if (recordType == 5) {
                byte[] type3 = CUtil.stringToBytes("Sp");
                byte[] payload3 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                byte[] id5 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                record2 = new NdefRecord((short) 1, type3, id5, payload3);
            } else if (recordType == 6) {
                String domain = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                String type4 = CalculaExpressaoStr(msgTok.GetNextToken(), error);
                record2 = NdefRecord.createExternal(domain, type4, CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error)));
                byte[] id6 = CUtil.stringToBytes(CalculaExpressaoStr(msgTok.GetNextToken(), error));
                if (id6 != null) {
                    NdefRecord record5 = new NdefRecord(record2.getTnf(), record2.getType(), id6, record2.getPayload());
                    record2 = record5;
                }
            } else {
                CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Invalid message type parameter!", "1.2088", listMin.index);
                return;
            }
            record = record2;
        } catch (Exception ex3) {
            String msg3 = CUtil.exceptionMessage(ex3);
            CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Error creating Ndef record!\r\n" + msg3, "1.2089", listMin.index);
            return;
        }
        NdefMessage message2 = null;
        try {
            if (message == null) {
                message2 = new NdefMessage(record);
            } else {
                NdefRecord[] oldRecords = message.getRecords();
                NdefRecord[] records2 = new NdefRecord[oldRecords.length + 1];
                System.arraycopy(oldRecords, 0, records2, 0, oldRecords.length);
                records2[oldRecords.length] = record;
                message2 = new NdefMessage(records2);
            }
        } catch (Exception ex2) {
            String msg2 = CUtil.exceptionMessage(ex2);
            CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Error adding Ndef record to Ndef message!\r\n" + msg2, "1.2092", listMin.index);
            return;
        }
        SetTarget(destinationVar, CUtil.bytesToString(message2.toByteArray()), true, true, error);
        CDadosCarregados.resetErrorContext(errorStateOf(error));
    }

    void readNotification(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        String messageText = msgTok.GetNextToken();
        String shown = msgTok.GetNextToken();
        msgTok.GetNextToken();
        msgTok.GetNextToken();
        String toVar = msgTok.GetNextToken();
        String collapseKeyVar = msgTok.GetNextToken();
        String iconVar = msgTok.GetNextToken();
        String colorVar = msgTok.GetNextToken();
        TextValue fromValue = new TextValue("");
        TextValue messageValue = new TextValue("");
        TextValue dataValue = new TextValue("");
        RemoteMessage msg = MyFcmListenerService.loadLostMessage(id, fromValue, messageValue, dataValue);
        if (msg == null) {
            CDadosCarregados.setErrorContext(errorStateOf(error), -1, "Error retrieving notification message!\r\nNo message found!", "1.2053", listMin.index);
            return;
        }
        SetTarget(messageText, fromValue.text, true, true, error);
        SetTarget(toVar, messageValue.text, true, true, error);
        SetTarget(collapseKeyVar, dataValue.text, true, true, error);
        if (msg.getNotification() == null) {
            SetTarget(iconVar, "", true, true, error);
            SetTarget(colorVar, "", true, true, error);
        } else {
            SetTarget(iconVar, msg.getNotification().f(), true, true, error);
            SetTarget(colorVar, msg.getNotification().a(), true, true, error);
        }
        handleNotification(msg, shown, listMin, error);
        CDadosCarregados.resetErrorContext(errorStateOf(error));
    }

    void notSupportedInSerial(ItemInfo listMin, TempVars error) {
        CDadosCarregados.setErrorContext(errorStateOf(error), -917, "This function is not supported in Serial Barcode!", "1.2178", listMin.index);
    }

    void sendScannerCommand4(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.unitechScanner != null) {
            CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
            String id = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String responseVar = msgTok.GetNextToken();
            String cmd = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            TextValue ret = new TextValue("");
            int error2 = CDadosCarregados.unitechScanner.getParameter(id, ret, cmd);
            if (error2 != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(error), error2, CDadosCarregados.unitechScanner.getLastError(), "1.2949", listMin.index);
            } else {
                SetTarget(responseVar, ret.text, true, true, error);
                CDadosCarregados.resetErrorContext(errorStateOf(error));
            }
        } else {
            CDadosCarregados.setErrorContext(errorStateOf(error), -912, "Scanner not connected!", "1.2950", listMin.index);
        }
    }

    void dispatchState(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scannerType == 1) {
            releaseScanner(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 2) {
            stopRfidReader(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 4) {
            queryScannerStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 5) {
            scannerCheckStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 6) {
            checkStatusDevice(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 7) {
            disableDatalogicScanner(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 8) {
            disableScanner3(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 9) {
            checkScannerStatus(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 10) {
            resetAuxDevice(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 11) {
            disableScanner2(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 12) {
            checkScannerConnected(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 13) {
            checkReader(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 14) {
            stopDeviceListening(listMin, error);
            return;
        }
        if (CDadosCarregados.scannerType == 15) {
            checkDataFile(listMin, error);
        } else if (CDadosCarregados.scannerType == 16) {
            resetScannerService(listMin, error);
        } else if (CDadosCarregados.scannerType == 17) {
            readBarcode2(listMin, error);
        } else if (CDadosCarregados.scannerType == 100) {
            disableExternalScanner(listMin, error);
        } else {
            CDadosCarregados.setErrorContext(errorStateOf(error), -912, "Not connected!", "1.1460", listMin.index);
        }
    }

    void updateScannerConfig(ItemInfo listMin, TempVars error) {
        if (CDadosCarregados.scanner2 != null) {
            CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
            String var = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String serie = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            String value = CalculaExpressaoStr(msgTok.GetNextToken(), error);
            int error2 = CDadosCarregados.scanner2.setParameter(var, serie, value);
            if (error2 != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(error), error2, CDadosCarregados.scanner2.lastError, "1.2941", listMin.index);
            } else {
                CDadosCarregados.resetErrorContext(errorStateOf(error));
            }
        } else {
            CDadosCarregados.setErrorContext(errorStateOf(error), -912, "Scanner not connected!", "1.2942", listMin.index);
        }
    }

    boolean saveDrawToFile(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String id = CUtil.extractBetween("CTRL(", msgTok.GetNextToken(), ")");
        String path = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int format = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (format != 1 && format != 2 && format != 3 && format != 4 && format != 5) {
            if (!CUtil.rightChars(path, 3).equalsIgnoreCase("JPG") && !CUtil.rightChars(path, 4).equalsIgnoreCase("JPEG")) {
                if (CUtil.rightChars(path, 3).equalsIgnoreCase("GIF")) {
                    format = 3;
                } else if (CUtil.rightChars(path, 3).equalsIgnoreCase("PCX")) {
                    format = 4;
                } else if (CUtil.rightChars(path, 3).equalsIgnoreCase("PNG")) {
                    format = 5;
                } else {
                    format = 1;
                }
            } else {
                format = 2;
            }
        }
        int ctrlId = CUtil.StringToInt(id);
        ResultType graphic = (ResultType) this.controls.findControlByIdAndType(ctrlId, 7);
        if (graphic != null) {
            ConfigValue error2 = new ConfigValue();
            if (!saveWithWriter(path, format, graphic, error2)) {
                CDadosCarregados.setErrorContext(errorStateOf(error), error2.code, error2.label, "1.136;" + error2.value, listMin.index);
                return false;
            }
            CDadosCarregados.resetErrorContext(errorStateOf(error));
            return true;
        }
        CDadosCarregados.setErrorContext(errorStateOf(error), -310, "Error saving draw!\r\nControl not found", "1.137", listMin.index);
        return false;
    }

    void handlePurchase(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String purchaseToken = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        int consume = CUtil.StringToInt(CalculaExpressaoNum(msgTok.GetNextToken(), error));
        if (CDadosCarregados.billingHelper == null) {
            CDadosCarregados.setErrorContext(errorStateOf(error), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2982", listMin.index);
            return;
        }
        int error2 = 0;
        if (consume == 1) {
            error2 = CDadosCarregados.billingHelper.consumePurchase(this.uiHandler, purchaseToken);
        } else {
            error2 = CDadosCarregados.billingHelper.acknowledgePurchase(this.uiHandler, purchaseToken);
        }
        if (error2 != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(error), error2, CDadosCarregados.billingHelper.getErrorMessage(), "1.2983", listMin.index);
        } else {
            CDadosCarregados.resetErrorContext(errorStateOf(error));
        }
    }

    public void disconnectNfc(ItemInfo listMin, TempVars error) {
        Callback callback = new Callback() {
            @Override
            public void execute() {
                if (CDadosCarregados.nfcHelper != null) {
                    String error2 = CDadosCarregados.nfcHelper.disableNfc();
                    if (!error2.equals("")) {
                        CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(error), -1, "Error disconnecting from NFC device!\r\n" + error2, "1.2081", listMin.index);
                        return;
                    }
                    CDadosCarregados.nfcHelper = null;
                }
                CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(error));
            }
        };
        CUtil.runOnUiThread(true, this.uiHandler, callback);
    }

    void readNotificationText(ItemInfo listMin, TempVars error) {
        CMyToken msgTok = new CMyToken(getCommandArgs(listMin), tokenDelimiter);
        String arrayVar = msgTok.GetNextToken();
        String numVar = msgTok.GetNextToken();
        String filterText = CalculaExpressaoStr(msgTok.GetNextToken(), error);
        if (filterText.length() == 0) {
            filterText = "\r";
        }
        TextValue lostIds = new TextValue("");
        int count = MyFcmListenerService.getLostMessageIds(lostIds, filterText);
        SetTarget(arrayVar, lostIds.text, true, true, error);
        SetTarget(numVar, CUtil.intToString(count), true, false, error);
    }
    // ---- from CMyFormDlg.18.java ----

    private BroadcastReceiver disconnectReceiver;

    void rejectSerialBarcodeCommand( ItemInfo actionItem, TempVars vars )
        {
        CDadosCarregados.setErrorContext(
                errorStateOf(vars),
                -917,
                "This function is not supported in Serial Barcode!",
                "1.2179",
                actionItem.index);
        }

    void setBarcodeTypesOnDevice5( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        token.GetNextToken();

        String array = CalculaExpressaoStr(
                token.GetNextToken(),
                vars);

        // Parse the array into a new array of integers.
        if (CDadosCarregados.unitechScanner != null)
            {
            int index = 0;
            int size = CUtil.countCharOccurrences(array, '\r') + 1;
            int[] items = new int[size];

            CMyToken token2 = new CMyToken(array, "\r");
            String item;
            while (token2.HasTokens() && index < size)
                {
                item = token2.GetNextToken();
                if (item.equals("") == false)
                    {
                    items[index] = CUtil.StringToInt(item);
                    index++;
                    }
                }

            int error = CDadosCarregados.unitechScanner.setSymbologies(items, index);
            if (error != 0)
                {
                CDadosCarregados.setErrorContext(
                        errorStateOf(vars),
                        error,
                        CDadosCarregados.unitechScanner.getLastError(),
                        "1.1410",
                        actionItem.index);
                }
            else
                {
                CDadosCarregados.resetErrorContext(errorStateOf(vars));
                }
            }
        else
            {
            CDadosCarregados.setErrorContext(
                    errorStateOf(vars),
                    -912,
                    "Scanner not connected!",
                    "1.2232",
                    actionItem.index);
            }
        }

    void configureScanner3( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        // Read the raw argument expressions.
        String autoEnterInput = token.GetNextToken();
        String postfixInput = token.GetNextToken();
        String beepVolumeInput = token.GetNextToken();
        String offBehaviourInput = token.GetNextToken();
        String standbyModeInput = token.GetNextToken();
        String allowReScanInput = token.GetNextToken();
        String reScanDelayInput = token.GetNextToken();

        // Are we connected to a scanner?
        if (CDadosCarregados.scanner2 == null)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -912,
                    "Not connected to scanner!",
                    "1.1301",
                    actionItem.index);
            return;
            }

        // Evaluate the arguments (empty arguments are passed as -1).
        int autoEnter = (autoEnterInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(autoEnterInput, vars)) : -1;
        int postfix = (postfixInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(postfixInput, vars)) : -1;
        int beepVolume = (beepVolumeInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(beepVolumeInput, vars)) : -1;
        int offBehaviour = (offBehaviourInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(offBehaviourInput, vars)) : -1;
        int standbyMode = (standbyModeInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(standbyModeInput, vars)) : -1;
        int allowReScan = (allowReScanInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(allowReScanInput, vars)) : -1;
        int reScanDelay = (reScanDelayInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(reScanDelayInput, vars)) : -1;

        // Configure the scanner.
        int error = CDadosCarregados.scanner2.setUserPreferences(autoEnter, postfix, beepVolume, offBehaviour, standbyMode, allowReScan, reScanDelay);
        if (error != 0)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -905,
                    "Error configuring scanner!\r\n" + CDadosCarregados.scanner2.lastError,
                    "1.1302",
                    actionItem.index);
            return;
            }

        // Success.
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }

    void setControlValue( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        String controlID = CUtil.extractBetween("CTRL(", token.GetNextToken(), ")");
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));

        // Read the arguments for the given value type.
        String fontInfo = "";
        int thickness = 1;
        String fontColour;
        String colour;
        int fontStyle;
        int fontDecoration;
        String fontName;
        if (type == 2)
            {
            fontName = CalculaExpressaoStr(token.GetNextToken(), vars);             // Font name
            fontInfo = CalculaExpressaoNum(token.GetNextToken(), vars);             // Font size.
            fontStyle = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
            fontDecoration = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
            fontColour = CalculaExpressaoStr(token.GetNextToken(), vars);           // Font colour.
            colour = "";
            }
        else
            {
            if (type == 3)
                {
                thickness = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
                fontColour = "";
                colour = "";
                fontName = "";
                }
            else
                {
                colour = CalculaExpressaoStr(token.GetNextToken(), vars);
                fontColour = "";
                fontName = "";
                }
            fontStyle = 0;
            fontDecoration = 0;
            }

        // Find the drawing control with the specified ID.
        int num = CUtil.StringToInt(controlID);
        ResultType control = (ResultType) controls.findControlByIdAndType(num, 7);
        if (control != null)
            {
            if (type == 2)
                {
                control.setFont(fontName, CUtil.StringToInt(fontInfo), fontStyle, fontDecoration, CUtil.parseColor(fontColour, defaultPrefix));
                }
            else if (type == 3)
                {
                control.setStrokeWidth(thickness);
                }
            else
                {
                control.setPaintColor(CUtil.parseColor(colour, defaultPrefix));
                }
            }
        }

    void queryInAppProducts( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        String delim = CUtil.unescapeControlTags(CalculaExpressaoStr(token.GetNextToken(), vars));
        if (delim.equals("")) delim = String.valueOf('\u001d');
        String idsInput = CalculaExpressaoStr(token.GetNextToken(), vars);
        String countOutput = token.GetNextToken();
        String idsOutput = token.GetNextToken();
        String titlesOutput = token.GetNextToken();
        String descsOutput = token.GetNextToken();
        String pricesOutput = token.GetNextToken();
        String priceCodesOutput = token.GetNextToken();
        String currenciesOutput = token.GetNextToken();
        String extrasOutput = token.GetNextToken();

        // Did the user initialise InApp Purchases?
        if (CDadosCarregados.billingHelper == null)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -13,
                    "InApp Purchases not initialized!\r\nCall Initialize() first.",
                    "1.2976",
                    actionItem.index);
            return;
            }

        // Parse the list of IDs.
        ArrayList<String> ids = new ArrayList<>();
        CMyToken token2 = new CMyToken(idsInput, delim);
        while (token2.HasTokens())
            {
            String id = token2.GetNextToken();
            if (id.length() == 0) continue;
            ids.add(id);
            }
        String[] ids2 = ids.toArray(new String[ids.size()]);

        // Query the product details.
        StringArrayHolder ids3 = new StringArrayHolder(null);
        StringArrayHolder titles = new StringArrayHolder(null);
        StringArrayHolder descs = new StringArrayHolder(null);
        ValueArrayHolder prices = new ValueArrayHolder(null);
        StringArrayHolder priceCodes = new StringArrayHolder(null);
        StringArrayHolder currencies = new StringArrayHolder(null);
        StringArrayHolder extras = new StringArrayHolder(null);
        BillingHelper.ProductType type2 = type == 2 ? BillingHelper.ProductType.SUBSCRIPTION : BillingHelper.ProductType.IN_APP_PRODUCT;
        int error = CDadosCarregados.billingHelper.querySkuDetails(uiHandler,
                type2,
                ids2,
                ids3, titles, descs, prices, priceCodes, currencies, extras);
        if (error != 0)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    error,
                    CDadosCarregados.billingHelper.getErrorMessage(),
                    "1.2977",
                    actionItem.index);
            return;
            }

        // Store the product details in the given variables.
        String ids4 = "", titles2 = "", desc2s = "", pricePerUnit2 = "", priceCodes2 = "", currencies2 = "", extras2 = "";
        int count = 0;
        if (ids3.values != null)
            {
            count = ids3.values.length;
            for (int i = 0; i < count; i++)
                {
                if (i > 0)
                    {
                    ids4 += delim;
                    titles2 += delim;
                    desc2s += delim;
                    pricePerUnit2 += delim;
                    priceCodes2 += delim;
                    currencies2 += delim;
                    extras2 += delim;
                    }
                ids4 += ids3.values[i];
                titles2 += titles.values[i];
                desc2s += descs.values[i];
                pricePerUnit2 += CUtil.DoubleToString(prices.values[i], 15, 3);
                priceCodes2 += priceCodes.values[i];
                currencies2 += currencies.values[i];
                extras2 += extras.values[i];
                }
            }
        SetTarget(countOutput, CUtil.intToString(count), true, false, vars);
        SetTarget(idsOutput, ids4, true, true, vars);
        SetTarget(titlesOutput, titles2, true, true, vars);
        SetTarget(descsOutput, desc2s, true, true, vars);
        SetTarget(pricesOutput, pricePerUnit2, true, true, vars);
        SetTarget(priceCodesOutput, priceCodes2, true, true, vars);
        SetTarget(currenciesOutput, currencies2, true, true, vars);
        SetTarget(extrasOutput, extras2, true, true, vars);

        // Done.
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }

    public void getNfcTagType( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        String type = token.GetNextToken();

        // Are we connected?
        if (CDadosCarregados.nfcHelper == null)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -1,
                    "Not connected to NFC device!",
                    "1.2101",
                    actionItem.index);

            return;
            }

        // Obtain the NFC tag type.
        IndexHolder typeID = new IndexHolder(0);
        String lastError = CDadosCarregados.nfcHelper.detectTagType(typeID);
        if (lastError.equals("") == false)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -1,
                    "Error retrieving tag type!\r\n" + lastError,
                    "1.2102",
                    actionItem.index);

            return;
            }

        // Store the NFC tag type in the target.
        SetTarget(type, CUtil.intToString(typeID.index), true, false, vars);
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }

    void getNotificationMessage( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        String fromTo = token.GetNextToken();
        String datapairsTo = token.GetNextToken();
        token.GetNextToken();
        token.GetNextToken();
        boolean persistent = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)) == 1 ? true : false;
        String titleTo = token.GetNextToken();
        String textTo = token.GetNextToken();

        // Do we have a message to retrieve?
        com.google.firebase.messaging.RemoteMessage msg = CDadosCarregados.pendingPushMessage;
        if (msg == null)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -1,
                    "Error retrieving notification message!\r\n" + "No message found!",
                    "1.2052",
                    actionItem.index);
            return;
            }

        // Send the message properties to the caller.
        SetTarget(fromTo, msg.getFrom(), true, true, vars);

        // Send the notification fields to the caller.
        if (CDadosCarregados.pendingPushMessage.getNotification() == null)
            {
            SetTarget(titleTo, "", true, true, vars);
            SetTarget(textTo, "", true, true, vars);
            }
        else
            {
            SetTarget(titleTo, CDadosCarregados.pendingPushMessage.getNotification().f(), true, true, vars);
            SetTarget(textTo, CDadosCarregados.pendingPushMessage.getNotification().a(), true, true, vars);
            }

        // Send the datapairs to the caller.
        if (CDadosCarregados.pendingPushMessage.getData().isEmpty() == false)
            {
            handleNotification(CDadosCarregados.pendingPushMessage, datapairsTo, actionItem, vars);
            }

        // Done.
        CDadosCarregados.keepNotificationMessage = persistent;
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }

    void rejectSerialBarcodeQuery(ItemInfo actionItem, TempVars vars)
        {
        CDadosCarregados.setErrorContext(
                errorStateOf(vars),
                -917,
                "This function is not supported in Serial Barcode!",
                "1.2163",
                actionItem.index);
        }

    void sendScannerStrings( ItemInfo actionItem, TempVars vars )
        {
        if (CDadosCarregados.barcodeScanner != null)
            {
            CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
            String name = CalculaExpressaoStr(token.GetNextToken(), vars);
            String region = CalculaExpressaoStr(token.GetNextToken(), vars);
            String locale = CalculaExpressaoStr(token.GetNextToken(), vars);
            int error = CDadosCarregados.barcodeScanner.setParameter(name, region, locale);
            if (error != 0)
                {
                CDadosCarregados.setErrorContext(errorStateOf(vars),
                        error,
                        CDadosCarregados.barcodeScanner.statusMessage(),
                        "1.2947",
                        actionItem.index);
                } else CDadosCarregados.resetErrorContext(errorStateOf(vars));
            }
        else
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -912,
                    "Scanner not connected!",
                    "1.2948",
                    actionItem.index);
            }
        }

    void dispatchCommand( ItemInfo actionItem, TempVars vars ) {
        // Forward to the handler for the connected device type.
        if (CDadosCarregados.scannerType == 1) connectScanner(actionItem, vars);
        else if (CDadosCarregados.scannerType == 2) setDeviceStatus(actionItem, vars);
        else if (CDadosCarregados.scannerType == 4) sendScannerCommand3(actionItem, vars);
        else if (CDadosCarregados.scannerType == 5) configureScanner2(actionItem, vars);
        else if (CDadosCarregados.scannerType == 6) runSqlStatement(actionItem, vars);
        else if (CDadosCarregados.scannerType == 7) applyScannerSettings(actionItem, vars);
        else if (CDadosCarregados.scannerType == 8) enableScanner3(actionItem, vars);
        else if (CDadosCarregados.scannerType == 9) sendScannerDeviceCommand(actionItem, vars);
        else if (CDadosCarregados.scannerType == 10) startSession(actionItem, vars);
        else if (CDadosCarregados.scannerType == 11) enableScanner2(actionItem, vars);
        else if (CDadosCarregados.scannerType == 12) sendScannerCommand2(actionItem, vars);
        else if (CDadosCarregados.scannerType == 13) configureDevice(actionItem, vars);
        else if (CDadosCarregados.scannerType == 14) startListening(actionItem, vars);
        else if (CDadosCarregados.scannerType == 15) setScannerConfig(actionItem, vars);
        else if (CDadosCarregados.scannerType == 16) applyKeyInfo(actionItem, vars);
        else if (CDadosCarregados.scannerType == 17) enableReaderScan(actionItem, vars);
        else if (CDadosCarregados.scannerType == 100) enableScanner(actionItem, vars);
        else
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -912,
                    "Not connected!",
                    "1.1454",
                    actionItem.index);
}

    void configureScannerFromToken( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        // Get mandatory tokens.
        int symbology = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));

        // Configure the scanner.
        if (CDadosCarregados.scanner2 != null)
            {
            // The remaining tokens are read by the scanner.
            int error = CDadosCarregados.scanner2.configureSymbology(symbology, token, vars, this);
            if (error != 0)
                {
                CDadosCarregados.setErrorContext(errorStateOf(vars),
                        -905,
                        "Error configuring scanner!\r\n" + CDadosCarregados.scanner2.lastError,
                        "1.1325",
                        actionItem.index);
                return;
                }
            }
        else
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars),
                    -912,
                    "Not connected to scanner!",
                    "1.1323",
                    actionItem.index);
            return;
            }

        // Success.
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
        }

    void setControlBounds( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        String controlID = CUtil.extractBetween("CTRL(", token.GetNextToken(), ")");
        final int left = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                1);
        final int top = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                2);
        final int right = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                1);
        final int bottom = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                2);
        final String text = CalculaExpressaoStr(token.GetNextToken(), vars);

        // Find the drawing control with the specified ID.
        int num = CUtil.StringToInt(controlID);
        final ResultType result = (ResultType)controls.findControlByIdAndType(
                num, 7);

        // Draw the text in the given rectangle on the UI thread.
        if (result != null)
            {
            CUtil.runOnUiThread(true, uiHandler, new Callback()
                {
                @Override
                public void execute()
                    {
                    result.drawWrappedText(text, left, top, right, bottom);
                    }
                });
            }
        }

    void queryInAppPurchaseDetails( ItemInfo actionItem, TempVars vars ) {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        int validOnly = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        String delim = CUtil.unescapeControlTags(CalculaExpressaoStr(token.GetNextToken(), vars));
        if (delim.equals("")) delim = String.valueOf('\u001d');
        String countOutput = token.GetNextToken();
        String idsOutput = token.GetNextToken();
        String titlesOutput = token.GetNextToken();
        String descsOutput = token.GetNextToken();
        String extrasOutput = token.GetNextToken();
        if (CDadosCarregados.billingHelper == null)
            {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2978", actionItem.index);
            return;
            }
        StringArrayHolder ids = new StringArrayHolder(null);
        StringArrayHolder titles = new StringArrayHolder(null);
        StringArrayHolder descs = new StringArrayHolder(null);
        StringArrayHolder extras = new StringArrayHolder(null);
        BillingHelper billing = CDadosCarregados.billingHelper;
        Handler uiHandler = this.uiHandler;
        BillingHelper.ProductType type2 = type == 2 ? BillingHelper.ProductType.SUBSCRIPTION : BillingHelper.ProductType.IN_APP_PRODUCT;
        int result = billing.queryPurchases(uiHandler, type2, validOnly, ids, titles, descs, extras);
        if (result != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), result, CDadosCarregados.billingHelper.getErrorMessage(), "1.2979", actionItem.index);
            return;
        }
        String ids4 = "";
        String titles2 = "";
        String descs2 = "";
        String extras2 = "";
        int count = 0;
        if (ids.values != null) {
            count = ids.values.length;
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    ids4 += delim;
                    titles2 += delim;
                    descs2 += delim;
                    extras2 += delim;
                }
                ids4 += ids.values[i];
                titles2 += titles.values[i];
                descs2 += descs.values[i];
                extras2 += extras.values[i];
            }
        }
        SetTarget(countOutput, CUtil.intToString(count), true, false, vars);
        SetTarget(idsOutput, ids4, true, true, vars);
        SetTarget(titlesOutput, titles2, true, true, vars);
        SetTarget(descsOutput, descs2, true, true, vars);
        SetTarget(extrasOutput, extras2, true, true, vars);
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }
    // ---- from CMyFormDlg.19.java ----
 
	static final String altTokenDelimiter = CDadosCarregados.STX;
	boolean suspended;

	// Option 0: record count; 1: raw record; 2: URI; 3: text; 4: MIME; 5: smart poster; 6: external type
	public void readNdefMessage(ItemInfo itemInfo, TempVars tmpTemp) {
		
	  CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
	  String messageData = CalculaExpressaoStr(st1.GetNextToken(), tmpTemp);
	  int option = CUtil.StringToInt(CalculaExpressaoNum(st1.GetNextToken(), tmpTemp));
	  
	  NdefMessage message;
	  try {
	    message = new NdefMessage(CUtil.stringToBytes(messageData));
	  } catch(Exception e) {
	    CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error loading message!\r\n" + CUtil.exceptionMessage(e), "1.2093", itemInfo.index);
	    return;
	  }
	  
	  if(option == 0) {
	    SetTarget(st1.GetNextToken(), CUtil.intToString(message.getRecords().length), true, false, tmpTemp);
	  } else {
	    int recordIndex = CUtil.StringToInt(CalculaExpressaoNum(st1.GetNextToken(), tmpTemp)) - 1;
	    NdefRecord[] records = message.getRecords();
	    if(recordIndex < 0 || recordIndex >= records.length) {
	      CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Invalid record index!", "1.2094", itemInfo.index);
	      return;
	    }
	    NdefRecord record = records[recordIndex];
	    
	    if(option == 1) {
	      String tnfField = st1.GetNextToken();
	      String typeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      SetTarget(tnfField, CUtil.intToString(record.getTnf()), true, false, tmpTemp);
	      SetTarget(typeField, CUtil.bytesToString(record.getType()), true, true, tmpTemp);
	      SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	      SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	    } else if(option == 2) {
	      String uriField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        Uri uri = record.toUri();
	        if(uri == null) {
	          throw new Exception("Message does not contain recognized Uri record type!");
	        }
	        SetTarget(uriField, uri.toString(), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error parsing record for Uri or it is not an URI record!\r\n" + CUtil.exceptionMessage(e), "1.2095", itemInfo.index);
	        return;
	      }
	    } else if(option == 3) {
	      String languageField = st1.GetNextToken();
	      String textField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 1) {
	          throw new Exception("Message is not TNF Well known type");
	        }
	        if(!CUtil.bytesToString(record.getType()).equalsIgnoreCase("T")) {
	          throw new Exception("Message RTD type is not \"T\"!");
	        }
	        byte[] payload = record.getPayload();
	          // Status byte: bit 7 is the text encoding, the low 6 bits the language code length
	        String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
	        int languageLength = payload[0] & 0x3F;
	        String language = new String(payload, 1, languageLength, "UTF-8");
	        String text = new String(payload, languageLength + 1, payload.length - languageLength - 1, encoding);
	        SetTarget(languageField, language, true, true, tmpTemp);
	        SetTarget(textField, text, true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error parsing record for Text or it is not a Text record!\r\n" + CUtil.exceptionMessage(e), "1.2096", itemInfo.index);
	        return;
	      }
	    } else if(option == 4) {
	      String mimeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        String mimeType = record.toMimeType();
	        if(mimeType == null) {
	          throw new Exception("Message cannot be parsed to a mime type!");
	        }
	        SetTarget(mimeField, mimeType, true, true, tmpTemp);
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error parsing record for Mime!\r\n" + CUtil.exceptionMessage(e), "1.2097", itemInfo.index);
	        return;
	      }
	    } else if(option == 5) {
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 1) {
	          throw new Exception("Message is not TNF Well known type");
	        }
	        if(!CUtil.bytesToString(record.getType()).equalsIgnoreCase("Sp")) {
	          throw new Exception("Message RTD type is not \"Sp\"!");
	        }
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error parsing record for Smart Poster or it is not a Smart Poster record!\r\n" + CUtil.exceptionMessage(e), "1.2098", itemInfo.index);
	        return;
	      }
	    } else {
	      if(option != 6) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Invalid option parameter!", "1.2100", itemInfo.index);
	        return;
	      }
	      String domainField = st1.GetNextToken();
	      String typeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 4) {
	          throw new Exception("Message is not TNF External type");
	        }
	        String externalType = CUtil.bytesToString(record.getType());
	        if(externalType.indexOf(':') >= 0) {
	          SetTarget(domainField, CUtil.substringBefore(externalType, ":"), true, true, tmpTemp);
	          SetTarget(typeField, CUtil.substringAfter(externalType, ":"), true, true, tmpTemp);
	        } else if(externalType.indexOf('.') >= 0) {
	          SetTarget(domainField, externalType, true, true, tmpTemp);
	          SetTarget(typeField, "", true, true, tmpTemp);
	        } else {
	          SetTarget(domainField, "", true, true, tmpTemp);
	          SetTarget(typeField, externalType, true, true, tmpTemp);
	        }
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -1, "Error parsing record for External Type!\r\n" + CUtil.exceptionMessage(e), "1.2099", itemInfo.index);
	        return;
	      }
	    }
	  }
	  CDadosCarregados.resetErrorContext(errorStateOf(tmpTemp));
	}
    		
	void applyOrientation(Activity theActivity) {
		
		String extraString = lastInput;
		
	    if(extraString.length() != 4 || extraString.equals("0000")) {
	      extraString = CDadosCarregados.orientations;
	    }
		
	    int cv1 = 0;
	    int cv2 = 0;
	    int cv3 = 0;
	    int cv4 = 0;
	    if(screenWidth > screenHeight) {
	       cv1 = ((extraString.charAt(3) == '1') ? 1 : 0);
	       cv2 = ((extraString.charAt(2) == '1') ? 1 : 0);
	       cv3 = ((extraString.charAt(1) == '1') ? 1 : 0);
	       cv4 = ((extraString.charAt(0) == '1') ? 1 : 0);
	    }else{
	       cv1 = ((extraString.charAt(3) == '1') ? 1 : 0);
		   cv2 = cv1;
		   cv1 = ((extraString.charAt(2) == '1') ? 1 : 0);
	       cv3 = ((extraString.charAt(1) == '1') ? 1 : 0);
		   cv4 = cv3;
	       cv3 = ((extraString.charAt(0) == '1') ? 1 : 0);    		   
	    }
	      
	    try {
		  if(cv1 != 0 && cv3 != 0) {
		    if(cv2 != 0 || cv4 != 0) {
		       theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{
		    	theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);    	
		    }
		  }else if(cv2 != 0 && cv4 != 0) {
		    if(cv1 != 0 || cv3 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);  // Allows reverse portrait 		    		  
		    }
		  }else if(cv1 != 0) { // Landscape
		    if(cv2 != 0 || cv4 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{      	       
			  theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    }
		  }else if(cv3 != 0) { // Reverse landscape
		    if(cv2 != 0 || cv4 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{      	     
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);  
		    }
		  }else if(cv2 != 0) { // Portrait
		    theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 		          
		  }else if(cv4 != 0) { // Reverse portrait
			theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		  }else{		          
			 theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		   }
		} catch(Exception e) {}
	}   
	
	void updateTableRecord(ItemInfo itemInfo, TempVars tmpTemp) {
		
	  CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
	  	
	    // Table name
	  String tableName = CUtil.extractBetween("TBL(", st1.GetNextToken(), ")");
            	
	  IndexHolder avaliableFieldCount = new IndexHolder(0);
	  DbQuery2 theTable = new DbQuery2(CDadosCarregados.terminalDb);   
	  DbQuery theDb = new DbQuery();
		
	  TextValue theFields = new TextValue("");
	  TextValue theValues = new TextValue("");
	  IndexHolder keyFieldCount = new IndexHolder(0);
	  	
	    // Get Connections setup name
	  if(!theDb.loadOdbcConfig(getSubProjectPrefix(tmpTemp), "", tableName, true)) {
	    CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), theDb.errorCode, theDb.errorMessage, "1.59", itemInfo.index);
	    theTable.freeResult();
	    return;
	  }
			   
	  if(!buildSqlStatements(theDb.schemaPrefix, tableName, theDb.useLocal, theDb.dbType, theDb.autoCommit, null, null, theFields, theValues, avaliableFieldCount, keyFieldCount, itemInfo, tmpTemp)) {
	    theTable.freeResult();
	    theDb.FreeConnection();
	    return;
	  }
	    
		  // No fields to update
		if(avaliableFieldCount.index == 0) {
		  CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -303, "There are no fields to update on the table " + tableName, "1.77", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
		}
		
       String schemaPrefix = DbQuery.findSchemaPrefix(tableName);
	  
	     // Test to see if all key fields have been filled
	  if(!theTable.exec("Select Count(*) From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tableName.replace("'", "''") + "' And TBCIDO = TABIDO And TBCKEY = 1")) {
		  CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -408, "Error reading the fields from the table " + tableName, "1.519", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
	  } else {
		  theTable.moveFirst();
		  if(!theTable.isEof() && (keyFieldCount.index < CUtil.StringToInt(theTable.getString(0)))) {
		    CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -7, "Primary key for table \"" + tableName + "\" not specified!", "1.520", itemInfo.index);
		    theTable.freeResult();
		    theDb.FreeConnection();		  
		    return;
		  }
	  }
		  
	  if(keyFieldCount.index != 0) {  
		    // Execute Database command
		  if(!theDb.Execute(theFields.text + " Where " + theValues.text)) {
		    CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -309, "Error updating a record from the table " + tableName  + "\n" + theDb.errorMessage, "1.78", itemInfo.index);
		    theTable.freeResult();
		    theDb.FreeConnection();
		    return;
		  }
			    
		  theDb.FreeConnection();		  
		  // Done with the query
		  // Re-run the query of the form's table with this name, keeping its current record where possible
		  for(int i = 0; i < tableCount; i++) {
	        if(tables[i].title.equalsIgnoreCase(tableName)) {
	           int iq = tables[i].validator.depth;
	           if(!runQuery(i, itemInfo, tmpTemp)) {	  	
	              theTable.freeResult();
	              return;
	            }
	            
	            if(!CUtil.setRecordIndex(tables[i].validator, iq)) {
	              	CUtil.moveFirst(tables[i].validator);	
	              }
	            break;
	        }
		  }
		} else {
		  CDadosCarregados.setErrorContext(errorStateOf(tmpTemp), -308, "Not possible to update a record from the table \"" + tableName + "\". No key found or incomplete key!", "1.79", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
	  }
		        
	  CDadosCarregados.resetErrorContext(errorStateOf(tmpTemp));
	  theTable.freeResult();
	  	
	}
	
	void dispatchCommand2(ItemInfo itemInfo, TempVars tmpTemp) {
		
       if(CDadosCarregados.scannerType == 1) {
		  listSymbologiesReader1(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 2) {
		  readTagList(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 4) {
		  fetchRecords(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 5) {
		  listSymbologiesReader5(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 6) {
		  readRecordsToTarget(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 7) {
		  collectScanResults(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 9) {
		  readScannerLines(itemInfo, tmpTemp);			  	
	   }else if(CDadosCarregados.scannerType == 10) {
	      readBarcodeData(itemInfo, tmpTemp);
       }else if(CDadosCarregados.scannerType == 11) {
	      queryAndJoin(itemInfo, tmpTemp); 
       }else if(CDadosCarregados.scannerType == 12) {
          readScannerData2(itemInfo, tmpTemp);
       }else if(CDadosCarregados.scannerType == 13) {
          readBarcodes(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 14) {
	      unsupportedFunction(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 15) {
	      listSymbologiesReader15(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 16) {
	      readItemIds(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 17) {
	      readScannerSymbologies(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 100)    {
		  getEnabledSymbologies(itemInfo, tmpTemp);
	   }else{
		  // List the symbologies enabled for the built-in decoder
		CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
		String symbologyField = st1.GetNextToken();
		String countField = st1.GetNextToken();
		String sep = st1.GetNextToken();
		sep = CalculaExpressaoStr(sep, tmpTemp);
		sep = CUtil.unescapeControlTags(sep);
		if(sep.equals("")) {
		   sep = "\r";		
		}
		String sVal = "";
		int sCount = 0;
		String theList = CDadosCarregados.barcodeFormats;
		if(theList.indexOf(BarcodeFormat.EAN_13.toString()) >= 0) {
		   sVal += "1";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "5";
			  sVal += sep;
			  sVal += "9";
			  sCount = sCount + 2;
		   }		     
		}   
		if(theList.indexOf(BarcodeFormat.EAN_8.toString()) >= 0) {
		   if(sCount > 0) {
		      sVal += sep;	 
		   }
		   sVal += "2";
		   sCount++;		     
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "6";
			  sCount++;
			  sVal += sep;
			  sVal += "10";
			  sCount++;
		   }
		}   
		if(theList.indexOf(BarcodeFormat.UPC_A.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "3";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "7";
			  sCount++;
			  sVal += sep;
			  sVal += "11";
			  sCount++;
		   }
		}
		if(theList.indexOf(BarcodeFormat.UPC_E.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "4";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "8";
			  sCount++;
			  sVal += sep;
			  sVal += "12";
			  sCount++;
		   }   
		}
		if(theList.indexOf(BarcodeFormat.CODE_39.toString()) >= 0) {
		   if(sCount > 0) {
		      sVal += sep;	 
		   }
		   sVal += "13";
		   sCount++;
		   sVal += sep;
		   sVal += "29";
		   sCount++;
		}
		if(theList.indexOf(BarcodeFormat.ITF.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "15";
		   sCount++;
		}       
		if(theList.indexOf(BarcodeFormat.CODABAR.toString()) >= 0) {
		   if(sCount > 0) {
				sVal += sep;	 
			}
			sVal += "19";
			sCount++;
		}     	  
		if (theList.indexOf(BarcodeFormat.CODE_128.toString()) >= 0) {
		   if(sCount > 0) {
			   sVal += sep;	 
		   }
		   sVal += "23";
		   sCount++;
		   sVal += sep;
		   sVal += "34";
		   sVal += sep;
		   sVal += "35";
		   sCount++;
		   sCount++;
		}    	  
		if (theList.indexOf(BarcodeFormat.CODE_93.toString()) >= 0) {
		   if(sCount > 0) {
			 sVal += sep;	 
		   }
		   sVal += "25";
		   sCount++;
		}   
		if (theList.indexOf(BarcodeFormat.PDF_417.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "33";
		   sCount++;
		}
		if (theList.indexOf(BarcodeFormat.RSS_14.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "37";
		   sCount++;
		}       
		if (theList.indexOf(BarcodeFormat.RSS_EXPANDED.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "39";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.DATA_MATRIX.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "40";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.QR_CODE.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "41";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.MAXICODE.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "42";
		   sCount++;
		}
		if (theList.indexOf(BarcodeFormat.AZTEC.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "74";
		   sCount++;
		}
		SetTarget(symbologyField, sVal, true, true, tmpTemp);
		SetTarget(countField, CUtil.intToString(sCount), true, false, tmpTemp);
	    CDadosCarregados.resetErrorContext(errorStateOf(tmpTemp));
	   }
	}
	
	void notifyProgress(int progress) {
	  controls.refreshForId(-1, uiHandler);
	}
    // ---- from CMyFormDlg.20.java ----
// This file holds part of the form class CMyFormDlg. It covers running database
// queries, reading NFC and RFID tags, connecting scanners, and checking in-app purchases.
// Members of the class used here but declared in other parts:
//   static ConfigValue errorStateOf(TempVars vars)
//   static int getCommandId(ItemInfo item)
//   static String getCommandArgs(ItemInfo item)
//   String CalculaExpressaoNum(String expr, TempVars vars)
//   String CalculaExpressaoStr(String expr, TempVars vars)
//   void readScannerData(ItemInfo item, TempVars vars)
//   void scanCode(ItemInfo item, TempVars vars)
//   void runDeviceType1Command(ItemInfo item, TempVars vars)
//   void queryScannerData(ItemInfo item, TempVars vars)
//   void readScannerValue(ItemInfo item, TempVars vars)
//   boolean SetTarget(String target, String value, boolean flag1, boolean flag2, TempVars vars)
//   void decodeInto(ItemInfo item, TempVars vars)
//   void runDeviceType14Command(ItemInfo item, TempVars vars)
//   void sendScannerCommand4(ItemInfo item, TempVars vars)
//   void setScannerParameter2(ItemInfo item, TempVars vars)
//   void notifyParameterUnavailable(ItemInfo item, TempVars vars)
//   void notifyUnsupportedParam(ItemInfo item, TempVars vars)
//   void runDeviceType11Command(ItemInfo item, TempVars vars)
//   void showUnavailableParamA(ItemInfo item, TempVars vars)
//   void readScannerValue2(ItemInfo item, TempVars vars)
//   void reportParameterUnavailable(ItemInfo item, TempVars vars)

	AtomicInteger pendingCount3;

	boolean runQuery(int index, ItemInfo item, TempVars vars) {
			String filter = this.tables[index].caption;
			String sql = "";
			if (this.tables[index].tooltip.equals("2.4")) {
				TextValue filterHolder = new TextValue(filter);
				this.tables[index].whereClause = this.activityHelper.expandExpression(this.tables[index].format, filterHolder,
						this.tables[index].required, this.tables[index].dirty, this.tables[index].pattern, vars);
				this.tables[index].orderClause = this.activityHelper.expandExpression(this.tables[index].mask, filterHolder,
						this.tables[index].required, this.tables[index].dirty, this.tables[index].pattern, vars);
				filter = filterHolder.text;
				// A clause that starts with ORDER BY or GROUP BY still needs a condition after "Where"
				String testStr = CUtil.trimLeading(this.tables[index].whereClause);
				if (CUtil.leftSubstring(testStr, 8).equalsIgnoreCase("ORDER BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 8).equalsIgnoreCase("GROUP BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 9).equalsIgnoreCase("ORDER  BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				} else if (CUtil.leftSubstring(testStr, 9).equalsIgnoreCase("GROUP  BY")) {
					this.tables[index].whereClause = " 1=1 " + this.tables[index].whereClause;
				}
			} else {
				TextValue filterHolder = new TextValue(filter);
				this.tables[index].whereClause = this.activityHelper.evalString(this.tables[index].format, null, 1, 1, filterHolder,
						this.tables[index].required, this.tables[index].dirty, "", null, 0, null, 0);
				this.tables[index].orderClause = this.CalculaExpressaoStr(this.tables[index].mask, null);
				filter = filterHolder.text;
			}
			if (!this.tables[index].whereClause.equals("")) {
				sql = filter + " Where " + this.tables[index].whereClause;
			}
			else {
				sql = filter;
			}
			if (!this.tables[index].orderClause.equals("")) {
				sql = sql + " Order By " + this.tables[index].orderClause;
			}
			if (!this.tables[index].enabled) {
				if (this.tables[index].displayMode == CDadosCarregados.ConnectionType.SQLITE) {
					String databaseName = this.tables[index].background;
					if (!CDadosCarregados.isDatabaseAttached(databaseName)) {
						String errorMessage = CDadosCarregados.attachDatabase(this.tables[index].background, this.tables[index].extra, this.tables[index].source);
						if (!errorMessage.equals("")) {
							CDadosCarregados.setErrorContext(errorStateOf(vars), -101, "Error executing query on table! Unable to connect to SQLite database!\r\n" + errorMessage, "1.1177", getCommandId(item));
							return false;
						}
					}
				}
				if (this.tables[index].validator.payload != null) {
					((DbQuery2) this.tables[index].validator.payload).freeResult();
					this.tables[index].validator.payload = null;
				}
				this.tables[index].selected = false;
				DbQuery2 cursor = new DbQuery2(CDadosCarregados.attachDb);
				if (!cursor.exec(sql)) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -103, "Error executing query on table!\r\n" + cursor.lastError + "\r\n" + sql, "1.1178", getCommandId(item));
					cursor.freeResult();
					return false;
				} else {
					if (vars.recordCount == null) {
						vars.recordCount = new IndexHolder(0);
					}
					vars.recordCount.index = cursor.getRowCount();
					this.tables[index].validator.selected = this.tables[index].enabled;
					if (cursor.getRowCount() > 0) {
						this.tables[index].validator.payload = cursor;
					}
					this.tables[index].validator.count = cursor.getRowCount();
					this.tables[index].validator.index = cursor.getColumnCount();
					this.tables[index].validator.depth = -1;
					this.tables[index].selected = true;
					return true;
				}
			} else {
				if (this.tables[index].validator.payload != null) {
					this.tables[index].validator.payload = null;
				}
				this.tables[index].selected = false;
				int connectionId = 0;
				TextValue errorHolder = new TextValue("");
				IndexHolder connectionIdHolder = new IndexHolder(0);
				TextValue errorHolder2 = new TextValue("");
				int result = CDadosCarregados.connectionPool.openSession(connectionIdHolder, this.tables[index].owner, this.tables[index].displayMode,
						this.tables[index].defaultValue, this.tables[index].background, this.tables[index].mediaName, this.tables[index].source,
						this.tables[index].mode, this.tables[index].text, this.tables[index].index, this.tables[index].dataSource,
						this.tables[index].readOnly, this.tables[index].hidden, errorHolder2, CDadosCarregados.sqlInjectionOn);
				connectionId = connectionIdHolder.index;
				if (result != 0) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -201, "Error executing query on table! Unable to connect to remote database!\r\n" + errorHolder2.text, "1.1179", getCommandId(item));
				} else {
					result = CDadosCarregados.connectionPool.sendRequest(connectionId, sql);
					if (result < 0) {
						CDadosCarregados.connectionPool.getResponse(connectionId, errorHolder);
						CDadosCarregados.connectionPool.closeSlot(connectionId);
						CDadosCarregados.setErrorContext(errorStateOf(vars), -201, "Error connecting to remote database!\r\n" + errorHolder.text + "\r\n" + sql, "1.1587", getCommandId(item));
					} else if (result > 0) {
						CDadosCarregados.connectionPool.getResponse(connectionId, errorHolder);
						CDadosCarregados.connectionPool.closeSlot(connectionId);
						CDadosCarregados.setErrorContext(errorStateOf(vars), -202, "Error executing query on table! Error executing an SQL query in a remote database!\r\n" + errorHolder.text + "\r\n" + sql, "1.1180", getCommandId(item));
					} else {
						if (vars.recordCount == null) {
							vars.recordCount = new IndexHolder(0);
						}
						vars.recordCount.index = CDadosCarregados.connectionPool.getErrorCode(connectionId);
						this.tables[index].validator.selected = this.tables[index].enabled;
						if (CDadosCarregados.connectionPool.getErrorCode(connectionId) > 0) {
							this.tables[index].validator.payload = CDadosCarregados.connectionPool.getLines(connectionId);
						}
						this.tables[index].validator.count = CDadosCarregados.connectionPool.getErrorCode(connectionId);
						this.tables[index].validator.index = CDadosCarregados.connectionPool.getStatus(connectionId);
						this.tables[index].validator.depth = -1;
						this.tables[index].selected = true;
						CDadosCarregados.connectionPool.closeSlot(connectionId);
						return true;
					}
				}
				return false;
			}
	}

	void initInAppPurchases(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.billingHelper != null) {
			CDadosCarregados.billingHelper.endConnection();
			CDadosCarregados.billingHelper = null;
		}
		if (!CDadosCarregados.isKClientApp) {
			BillingHelper obj = new BillingHelper();
			int resultCode = obj.initialize(this, uiHandler, true);
			if (resultCode != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(vars), resultCode, obj.getErrorMessage(), "1.2975", item.index);
			} else {
				CDadosCarregados.billingHelper = obj;
				CDadosCarregados.resetErrorContext(errorStateOf(vars));
			}
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "In App Purchases cannot be used with KClient.", "1.2990", item.index);
		}
	}

	public void readNfcTag(ItemInfo item, TempVars vars) {String params = getCommandArgs(item);
		CMyToken tokenizer = new CMyToken(params, tokenDelimiter);
		String token = "";
		int cardType = 0;
		int command = 0;
		int block = 0;
		int offset = 0;
		String targetVar = "";
		TextValue tagData = new TextValue("");
		boolean hexOutput = true;
		token = tokenizer.GetNextToken();
		cardType = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		command = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		block = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		offset = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		targetVar = tokenizer.GetNextToken();
		token = tokenizer.GetNextToken();
		hexOutput = (CUtil.StringToLong(CalculaExpressaoNum(token, vars)) == 1);
		if (CDadosCarregados.nfcHelper != null) {
			String errorMsg = "";
			if (command == 2) {
				errorMsg = CDadosCarregados.nfcHelper.readTagData(cardType, block, offset, tagData);
				if (!errorMsg.equals("")) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error reading tag data!\r\n" + errorMsg, "1.2104", item.index);
					return;
				}
				if (hexOutput) {
					tagData.text = CUtil.escapeControlChars(tagData.text, false);
				}
			} else {
				errorMsg = CDadosCarregados.nfcHelper.readTagUid(cardType, tagData);
				if (!errorMsg.equals("")) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error reading tag ID!\r\n" + errorMsg, "1.2105", item.index);
					return;
				}
			}
			String resultStr = tagData.text;
			SetTarget(targetVar, resultStr, true, true, vars);
			CDadosCarregados.resetErrorContext(errorStateOf(vars));
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Not connected to NFC device!", "1.2103", item.index);
		}
	}

	void getRfidParameter(ItemInfo item, TempVars vars) {
		String arg1 = "";
		String arg2 = "";
		String arg3 = "";
		String variableName = "";
		String delimiter = tokenDelimiter;
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), delimiter);
		arg1 = CalculaExpressaoStr(tokenizer.GetNextToken(), vars);
		variableName = tokenizer.GetNextToken();
		arg2 = CalculaExpressaoStr(tokenizer.GetNextToken(), vars);
		if (CDadosCarregados.rfidApi != null) {
			try {
				arg3 = CDadosCarregados.rfidApi.GetReaderParameter(CDadosCarregados.currentForm, arg1, arg2);
				SetTarget(variableName, arg3, true, true, vars);
			} catch (KExternalRfidAPIException e) {
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error getting parameter!\r\n" + CUtil.exceptionMessage(e), "1.2526", item.index);
				return;
			} catch (Exception e) {
				String causeMsg = "";
				if (e.getCause() != null) {
					causeMsg = "\r\n" + e.getCause().toString();
				}
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + causeMsg, "1.2527", item.index);
				return;
			}
			CDadosCarregados.resetErrorContext(errorStateOf(vars));
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.2525", item.index);
		}
	}

	public void attachContext(Context ctx) {
		attachBaseContext(ctx);
	}

	void waitForPending(ItemInfo item, TempVars vars) {
		while (true) {
			if (this.pendingCount3.get() <= 0) {
				return;
			}
			CUtil.sleepMillis(100);
		}
	}

	void readDeviceInfo(ItemInfo item, TempVars vars) {
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String targetDesc = tokenizer.GetNextToken();
		String targetCheck = tokenizer.GetNextToken();
		int descType = CUtil.StringToInt(CalculaExpressaoNum(tokenizer.GetNextToken(), vars));
		String checkExpr = tokenizer.GetNextToken();
		TextValue value = new TextValue("");
		IndexHolder drivers = new IndexHolder(0);
		int errorCode = CDadosCarregados.scannerClient.scanBarcode(descType, CUtil.StringToInt(CalculaExpressaoNum(checkExpr, vars)) == 1, value, drivers);
		if (errorCode != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(vars), errorCode, CDadosCarregados.scannerClient.lastError, "1.2126", item.index);
		} else {
			SetTarget(targetDesc, value.text, true, true, vars);
			SetTarget(targetCheck, CUtil.intToString(drivers.index), true, false, vars);
			CDadosCarregados.resetErrorContext(errorStateOf(vars));
		}
	}

	void dispatchAction(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.scannerType == 1) {
			runScannerScan(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 2) {
			showUnavailableParamA(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 4) {
			readScannerValue(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 5) {
			sendScannerCommand4(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 6) {
			decodeInto(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 7) {
			queryScanner(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 9) {
			readScannerData(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 10) {
			reportParameterUnavailable(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 11) {
			p(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 12) {
			scanCode(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 13) {
			notifyParameterUnavailable(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 14) {
			rejectSerialBarcodeQuery(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 15) {
			queryScannerData(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 16) {
			notifyUnsupportedParam(item, vars);
			return;
		}
		if (CDadosCarregados.scannerType == 100) {
			setScannerParameter2(item, vars);
			return;
		}
		CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.2934", item.index);
	}

	void readCortexScanner(ItemInfo item, TempVars vars) {
		if (CDadosCarregados.cortexScanner != null) {
			CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
			String targetValue = tokenizer.GetNextToken();
			String targetScale = tokenizer.GetNextToken();
			int scaleType = CUtil.StringToInt(CalculaExpressaoNum(tokenizer.GetNextToken(), vars));
			TextValue outValue = new TextValue("");
			TextValue outScale = new TextValue("0");
			FlagHolder outFlag = new FlagHolder(false);
			int resultCode = CDadosCarregados.cortexScanner.read(outValue, outScale, outFlag, scaleType);
			if (resultCode != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(vars), resultCode, CDadosCarregados.cortexScanner.lastError, "1.2907", item.index);
			} else {
				SetTarget(targetValue, outValue.text, true, true, vars);
				SetTarget(targetScale, outScale.text, true, outFlag.value, vars);
				CDadosCarregados.resetErrorContext(errorStateOf(vars));
			}
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Cortex scanner API not initialized!", "1.2906", item.index);
		}
	}

	boolean connectCustomScanner(ItemInfo item, TempVars vars, String filePath, String className, String options) {
		final String context = "";
		if (CDadosCarregados.scannerApi != null) {
			try {
				CDadosCarregados.scannerApi.Disconnect(CDadosCarregados.currentForm, context);
			} catch (Exception e) {
				// the previous scanner is dropped anyway
			}
			CDadosCarregados.scannerApi = null;
		}
		try {
			DexLoaderUtil.registerLoader(CDadosCarregados.currentForm, filePath);
		} catch (Exception e) {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error loading file!\r\n" + CUtil.exceptionMessage(e), "1.2416", item.index);
			return false;
		}
		try {
			InventoryParams eventsImpl = new InventoryParams();
			ObjectHolder interfaceType = new ObjectHolder(null);
			Object interfaceImpl = DexLoaderUtil.createProxy(CDadosCarregados.currentForm, filePath, KExternalEventsInterfaceI.class, eventsImpl, interfaceType);
			Object obj = DexLoaderUtil.loadAndInstantiate(CDadosCarregados.currentForm, filePath, className);
			if (obj == null) {
				try {
					DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, filePath);
				} catch (Exception e) {
					// unloading is best effort
				}
				CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error connecting to RFID reader!\r\nUnable to instantiate class.", "1.2417", item.index);
				return false;
			}
			KExternalScannerAPI.ConnectionType connType = KExternalScannerAPI.ConnectionType.INTERNAL;

			Class<?> ifaceClass = (Class<?>) interfaceType.value;
			Object[] args = new Object[]{
					new ExternalAssetContext(CDadosCarregados.currentForm, filePath),
					CDadosCarregados.currentForm,
					connType,
					"",
					options,
					interfaceImpl
			};
			Class<?>[] paramTypes = new Class<?>[]{
					Context.class, Activity.class, KExternalScannerAPI.ConnectionType.class,
					String.class, String.class, ifaceClass
			};
			DexLoaderUtil.invokeMethod(obj, "Connect", args, paramTypes, null);
			CDadosCarregados.scannerApi = (KExternalScannerAPI) obj;
			CDadosCarregados.scannerEvents = eventsImpl;
			CDadosCarregados.scannerFilePath = filePath;
		} catch (KExternalScannerAPIException e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error connecting to scanner!\r\n" + CUtil.exceptionMessage(e), "1.2418", item.index);
			return false;
		} catch (Exception e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			String causeMsg = "";
			if (e.getCause() != null) {
				causeMsg = "\r\n" + e.getCause().toString();
			}
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(e) + causeMsg, "1.2419", item.index);
			return false;
		} catch (Error e) {
			try {
				DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, filePath);
			} catch (Exception e2) {
				// unloading is best effort
			}
			String causeMsg = "";
			if (e.getCause() != null) {
				causeMsg = "\r\n" + e.getCause().toString();
			}
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(e) + causeMsg, "1.2420", item.index);
			return false;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(vars));
		return true;
	}

	void checkPurchase(ItemInfo item, TempVars vars) {
		CMyToken tokenizer = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String targetBool = tokenizer.GetNextToken();
		String targetError = tokenizer.GetNextToken();
		TextValue errorMsg = new TextValue("");
		boolean hasProduct = false;
		if (CDadosCarregados.billingHelper == null) {
			errorMsg.text = "InApp Purchases not initialized!\r\nCall Initialize() first.";
		} else {
			hasProduct = CDadosCarregados.billingHelper.waitForConnection(3000, errorMsg, uiHandler);
		}
		SetTarget(targetBool, hasProduct ? "1" : "0", true, false, vars);
		SetTarget(targetError, errorMsg.text, true, true, vars);
	}

	public void publishNfcMessage(ItemInfo item, TempVars vars) {
		int timeout = 0;
		int paddingCode = 0;
		String message = "";
		String token = "";
		String param = getCommandArgs(item);
		CMyToken tokenizer = new CMyToken(param, tokenDelimiter);
		token = tokenizer.GetNextToken();
		timeout = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		paddingCode = CUtil.StringToInt(CalculaExpressaoNum(token, vars));
		token = tokenizer.GetNextToken();
		message = CalculaExpressaoStr(token, vars);
		if (CDadosCarregados.nfcHelper != null) {
			String errorMsg = "";
			if (timeout == 2) {
				errorMsg = CDadosCarregados.nfcHelper.clearPublish();
				if (!errorMsg.equals("")) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error stoping message publishing!\r\n" + errorMsg, "1.2084", item.index);
					return;
				}
			} else {
				if (paddingCode == 2) {
					errorMsg = CDadosCarregados.nfcHelper.publishMessage(message, false);
				} else if (paddingCode == 3) {
					errorMsg = CDadosCarregados.nfcHelper.publishMessage(message, true);
				} else if (paddingCode == 4) {
					errorMsg = CDadosCarregados.nfcHelper.publishMessage(null, true);
				} else {
					errorMsg = CDadosCarregados.nfcHelper.startBeam(this, message);
				}
				if (!errorMsg.equals("")) {
					CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error publishing message!\r\n" + errorMsg, "1.2085", item.index);
					return;
				}
			}
			CDadosCarregados.resetErrorContext(errorStateOf(vars));
		} else {
			CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Not connected to NFC device!", "1.2083", item.index);
		}
	}
    // ---- from CMyFormDlg.21.java ----

	boolean formRunning;
	boolean connected;

	void readRfidTags(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem nomes das variaveis que vao receber as informacoes
		String targetTagID = token.GetNextToken();
		String targetTagRawRSSI = token.GetNextToken();
		String targetTagScaledRSSI = token.GetNextToken();
		String targetTagFrequency = token.GetNextToken();
		String targetTagAntenna = token.GetNextToken();
		String targetTagReadValue = token.GetNextToken();
		String targetTagUserData = token.GetNextToken();
		String targetCount = token.GetNextToken();
		// obtem demais argumentos
		String fieldSeparator = CalculaExpressaoStr(token.GetNextToken(), iv);
		String tagIDPrefix = CalculaExpressaoStr(token.GetNextToken(), iv);
		boolean restrictByRSSI =
				CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv)) == 1;
		int restrictMemBankType = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		String accessPassword = CalculaExpressaoStr(token.GetNextToken(), iv);
		int startBlock = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int blockCount = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int returnMemBankType = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int maxTags = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int waitDuration = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		// verifica se api esta conectada
		if (CDadosCarregados.rfidApi == null) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -912, "Not connected!", "1.2498", item.index);
			return;
		}
		try {
			KExternalRfidAPI.MemoryBank mb, mb2;
			String tagID, tagAllReadValues, tagAllUserData, tagAllScaledRSSI, tagAllRawRSSI, tagAllFrequency, tagAllAntenna;
			int tagCount;
			if (restrictByRSSI) {
				switch (restrictMemBankType) {
				case -1:
					mb = KExternalRfidAPI.MemoryBank.EPCID;
					break;
				case 0:
					mb = KExternalRfidAPI.MemoryBank.Reserved;
					break;
				case 1:
					mb = KExternalRfidAPI.MemoryBank.EPC;
					break;
				case 2:
					mb = KExternalRfidAPI.MemoryBank.TID;
					break;
				case 3:
					mb = KExternalRfidAPI.MemoryBank.USER;
					break;
				default:
					mb = KExternalRfidAPI.MemoryBank.EPCID;
				}
			} else
				mb = KExternalRfidAPI.MemoryBank.NONE;
			switch (returnMemBankType) {
			case -1:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID;
				break;
			case 0:
				mb2 = KExternalRfidAPI.MemoryBank.Reserved;
				break;
			case 1:
				mb2 = KExternalRfidAPI.MemoryBank.EPC;
				break;
			case 2:
				mb2 = KExternalRfidAPI.MemoryBank.TID;
				break;
			case 3:
				mb2 = KExternalRfidAPI.MemoryBank.USER;
				break;
			case 10:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED;
				break;
			case 11:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_EPC;
				break;
			case 12:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_TID;
				break;
			case 13:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID_AND_USER;
				break;
			default:
				mb2 = KExternalRfidAPI.MemoryBank.EPCID;
				break;
			}
			List<KExternalRfidTagInformation>
			tagList = CDadosCarregados.rfidApi.GetTagList(CDadosCarregados.m_projectContext, mb, accessPassword, startBlock, blockCount, mb2, maxTags, waitDuration, tagIDPrefix);
			if (tagList != null) {
				tagID = tagAllReadValues = tagAllUserData = tagAllScaledRSSI = tagAllRawRSSI = tagAllFrequency = tagAllAntenna = "";
				tagCount = 0;
				for (KExternalRfidTagInformation tagInfo:
							tagList) {
					if (tagCount > 0) {
						tagID = tagID + fieldSeparator;
						tagAllRawRSSI = tagAllRawRSSI + fieldSeparator;
						tagAllScaledRSSI = tagAllScaledRSSI + fieldSeparator;
						tagAllFrequency = tagAllFrequency + fieldSeparator;
						tagAllAntenna = tagAllAntenna + fieldSeparator;
						tagAllReadValues = tagAllReadValues + fieldSeparator;
						tagAllUserData = tagAllUserData + fieldSeparator;
					}
					tagID = tagID + tagInfo.tagID;
					tagAllRawRSSI = tagAllRawRSSI + CUtil.DoubleToString(tagInfo.rssi, 15, 5);
					tagAllScaledRSSI = tagAllScaledRSSI + CUtil.DoubleToString(tagInfo.scaledRssi, 15, 5);
					tagAllFrequency = tagAllFrequency + CUtil.DoubleToString(tagInfo.frequency, 15, 5);
					tagAllAntenna = tagAllAntenna + tagInfo.antennaID;
					tagAllReadValues = tagAllReadValues + tagInfo.readValue;
					tagAllUserData = tagAllUserData + tagInfo.userData;
					tagCount++;
				}
			} else {
				tagAllRawRSSI = tagID = "";
				tagAllScaledRSSI = "";
				tagAllFrequency = "";
				tagAllAntenna = "";
				tagAllReadValues = "";
				tagAllUserData = "";
				tagCount = 0;
			}
			SetTarget(targetTagID, tagID, true, true, iv);
			SetTarget(targetTagRawRSSI, tagAllRawRSSI, true, true, iv);
			SetTarget(targetTagScaledRSSI, tagAllScaledRSSI, true, true, iv);
			SetTarget(targetTagFrequency, tagAllFrequency, true, true, iv);
			SetTarget(targetTagAntenna, tagAllAntenna, true, true, iv);
			SetTarget(targetTagReadValue, tagAllReadValues, true, true, iv);
			SetTarget(targetTagUserData, tagAllUserData, true, true, iv);
			SetTarget(targetCount, CUtil.intToString(tagCount), true, false, iv);
		} catch (KExternalRfidAPIException ex1) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error retrieving tag list!\r\n" + CUtil.exceptionMessage(ex1), "1.2499", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2500", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	void runFormCommand(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// controle de formulario
		String controlName = token.GetNextToken();
		boolean onOff = CalculaExpressaoNum(token.GetNextToken(), iv).equals("1");
		String colorFrom = CalculaExpressaoStr(token.GetNextToken(), iv);
		String colorTo = CalculaExpressaoStr(token.GetNextToken(), iv);
		int cycleTime = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		int transitionTime = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		formRunning = true;
		if (CUtil.leftSubstring(controlName, 4).equalsIgnoreCase("FORM")) {
			if (onOff) {
				buttonIds[0] = CUtil.parseColor(colorFrom, defaultPrefix);
				buttonIds[1] = CUtil.parseColor(colorTo, defaultPrefix);
				ctrlIdSet = cycleTime;
				ctrlIdSetB = transitionTime;
				if (transitionTime <= 0)
					ctrlIdSetB = -1;
				ctrlIdSetC = false;
				new Thread(new Runnable() {
					public void run() {
						runRefreshLoop();
					}
				}).start();
			} else
				ctrlIdSetC = true;
		} else {
			int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", controlName, ")"));
			BaseControl ctrl = controls.findControlById(ctrlId);
			if (ctrl != null)
				ctrl.startCycling(onOff, colorFrom, colorTo, cycleTime, transitionTime);
		}
	}

	void scanBarcode2(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// avalia o argumento (resultado nao usado)
		CalculaExpressaoStr(token.GetNextToken(), iv);
		int res = CDadosCarregados.scannerClient.connect(this);
		if (res != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), res, CDadosCarregados.scannerClient.lastError, "1.2120", item.index);
			return;
		}
		CDadosCarregados.scannerType = 13;
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	void dispatchPending(ItemInfo item, TempVars iv) {
		switch (CDadosCarregados.scannerType) {
		case 1:
			readScan(item, iv);
			break;
		case 2:
			getScannerInfo(item, iv);
			break;
		case 4:
			readScannerTarget(item, iv);
			break;
		case 5:
			readUnitechScan(item, iv);
			break;
		case 6:
			setTargetsFromScanner(item, iv);
			break;
		case 7:
			readScannerSetting(item, iv);
			break;
		case 8:
			readBarcode(item, iv);
			break;
		case 9:
			readScannerData3(item, iv);
			break;
		case 10:
			readScannerConfig(item, iv);
			break;
		case 11:
			connectScanner2(item, iv);
			break;
		case 12:
			scanBarcode(item, iv);
			break;
		case 13:
			readDeviceInfo(item, iv);
			break;
		case 14:
			notSupportedInSerial(item, iv);
			break;
		case 15:
			queryData(item, iv);
			break;
		case 16:
			readRfidTag(item, iv);
			break;
		case 17:
			readScanner2(item, iv);
			break;
		case 100:
			scanBarcodes(item, iv);
			break;
		default:
			// argumentos passados ao comando
			CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
			// obtem nome de variavel que vai receber resultado
			String targetCodeText = token.GetNextToken();
			String targetCodeType = token.GetNextToken();
			// demais argumentos sao avaliados mas nao usados
			CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
			CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
			// reseta resultados
			CDadosCarregados.scanResultCode = 0;
			// retorno da activity
			final FlagHolder iErrorCode = new FlagHolder(false);
			if (CDadosCarregados.scannerMode != 2) {
				if (!requestPermission("android.permission.CAMERA")) {
					CDadosCarregados.setErrorContext(errorStateOf(iv), -20, "User did not give permission to access the camera!", "1.2256", item.index);
					return;
				}
			}
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					Intent intent;
					try {
						if (CDadosCarregados.scannerMode == 2)
							intent = new Intent("com.google.zxing.client.android.SCAN");
						else if (CDadosCarregados.scannerMode == 3) {
							try {
								intent = new Intent("com.google.zxing.client.android.SCAN");
								if (intent.resolveActivity(getPackageManager()) == null) {
									intent = new Intent("com.google.zxing.client.android.KSCAN");
									intent.setClass(CMyFormDlg.this, CaptureActivity.class);
								}
							} catch (Exception ex) {
								intent = new Intent("com.google.zxing.client.android.KSCAN");
								intent.setClass(CMyFormDlg.this, CaptureActivity.class);
							}
						} else {
							intent = new Intent("com.google.zxing.client.android.KSCAN");
							intent.setClass(CMyFormDlg.this, CaptureActivity.class);
						}
						intent.putExtra("SCAN_FORMATS", CDadosCarregados.barcodeFormats); // barcode types
						intent.putExtra("RESULT_DISPLAY_DURATION_MS", 0L); // 0 = don't allow user to review the barcode that's read
						intent.putExtra("ASSUME_GS1", true);
						awaitingPick = true; autoSized = true;
						startActivityForResult(intent, 11);
					} catch (Exception ex) {
						CDadosCarregados.setErrorContext(errorStateOf(iv), -915, "Error starting intent!\r\n" + ex.toString(), "1.1828", item.index);
						iErrorCode.value = true;
						CDadosCarregados.scanResultCode = -1;
						awaitingPick = false;
					}
				}
			});
			while (CDadosCarregados.scanResultCode == 0)
				CUtil.sleepMillis(250);
			awaitingPick = false;
			if (iErrorCode.value)
				return;
			if (CDadosCarregados.scanResultCode == -1) {   // user canceled!
				CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "User canceled!", "1.1829", item.index);
				return;
			}
			String codeType;
			if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.AZTEC.toString()))
				codeType = "74";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.CODABAR.toString()))
				codeType = "19";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.CODE_128.toString())) {
				if (CDadosCarregados.scanText.startsWith("]C1")) { // Code 128, UCC/EAN-128
					CDadosCarregados.scanText = CUtil.substring(CDadosCarregados.scanText, 3,
							CDadosCarregados.scanText.length() - 3); // remove symbology identifier "]C1"
					codeType = "34";
				} else
					codeType = "23";
				if (CDadosCarregados.scanText.endsWith(String.valueOf((char)29)))
					CDadosCarregados.scanText = CUtil.leftSubstring(CDadosCarregados.scanText, CDadosCarregados.scanText.length() - 1);
			} else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.CODE_39.toString()))
				codeType = "13";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.CODE_93.toString()))
				codeType = "25";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.DATA_MATRIX.toString()))
				codeType = "40";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.EAN_13.toString()))
				codeType = "1";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.EAN_8.toString()))
				codeType = "2";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.ITF.toString()))
				codeType = "15";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.MAXICODE.toString()))
				codeType = "42";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.PDF_417.toString()))
				codeType = "33";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.QR_CODE.toString()))
				codeType = "41";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.RSS_14.toString()))
				codeType = "37";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.RSS_EXPANDED.toString()))
				codeType = "39";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.UPC_A.toString()))
				codeType = "3";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.UPC_E.toString()))
				codeType = "4";
			else if (CDadosCarregados.scanResultFormat.equalsIgnoreCase(BarcodeFormat.UPC_EAN_EXTENSION.toString()))
				codeType = "11";
			else
				codeType = "";
			// retorna os resultados nas variaveis especificadas
			SetTarget(targetCodeText, CDadosCarregados.scanText, true, true, iv);
			SetTarget(targetCodeType, codeType, true, false, iv);
			CDadosCarregados.resetErrorContext(errorStateOf(iv));
		}
	}

	void startScanner(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem numero de serie e chave
		String serialNo = CalculaExpressaoStr(token.GetNextToken(), iv);
		String key = CalculaExpressaoStr(token.GetNextToken(), iv);
		// verifica acesso a camera
		if (!requestPermission("android.permission.CAMERA")) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -20, "User did not give permission to access the camera!", "1.2896", item.index);
			return;
		}
		// fecha objeto existente
		if (CDadosCarregados.cortexScanner != null)
			CDadosCarregados.cortexScanner.closeCamera();
		// cria objeto CortexScanner
		CDadosCarregados.cortexScanner = new CortexScanner();
		// ativa licenca
		int success = CDadosCarregados.cortexScanner.activateLicense(CDadosCarregados.m_projectContext, serialNo, key, true, false);
		if (success != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), success, CDadosCarregados.cortexScanner.lastError, "1.2897", item.index);
			CDadosCarregados.cortexScanner.closeCamera();
			CDadosCarregados.cortexScanner = null;
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	void disableExternalScanner(ItemInfo item, TempVars iv) {
		if (CDadosCarregados.scannerApi == null) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -912, "Not connected!", "1.2426", item.index);
			return;
		}
		// desativa o scanner
		try {
			CDadosCarregados.scannerApi.SetEnabled(CDadosCarregados.m_projectContext, false, "");
		} catch (KExternalScannerAPIException ex1) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error disabling scanner!\r\n" + CUtil.exceptionMessage(ex1), "1.2427", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2428", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	void queryPurchase(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem id do produto
		String productId = CalculaExpressaoStr(token.GetNextToken(), iv);
		// obtem nomes de variaveis onde vao ficar resultados
		String resultCodeVar = token.GetNextToken();
		String orderIdVar = token.GetNextToken();
		String purchaseTokenVar = token.GetNextToken();
		String purchaseTimeVar = token.GetNextToken();
		// verifica se 'InApp Purchases' esta inicializada
		if (CDadosCarregados.billingHelper == null) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2980", item.index);
			return;
		}
		// dados para retorno
		IndexHolder status = new IndexHolder(0);
		TextValue orderId = new TextValue(""), purchaseToken = new TextValue("");
		IndexHolder purchaseTime = new IndexHolder(0);
		// faz a query
		int res = CDadosCarregados.billingHelper.purchase(this, productId, status, orderId, purchaseToken, purchaseTime);
		// retorna codigo com status
		SetTarget(resultCodeVar, CUtil.intToString(status.index), true, false, iv);
		// deu certo?
		if (res != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), res, CDadosCarregados.billingHelper.getErrorMessage(), "1.2981", item.index);
			return;
		}
		// retorna variaveis
		SetTarget(orderIdVar, orderId.text, true, true, iv);
		SetTarget(purchaseTokenVar, purchaseToken.text, true, true, iv);
		SetTarget(purchaseTimeVar, CUtil.intToString(purchaseTime.index), true, false, iv);
		// tudo ok :)
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	public void sendNfcCommand(ItemInfo item, TempVars iv) {
		// argumentos passados ao comando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem comando a ser enviado
		int command = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv));
		// dados estao em hex?
		boolean hexData = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), iv)) == 1;
		// dados
		String data = CalculaExpressaoStr(token.GetNextToken(), iv);
		// variavel para receber a resposta
		String targetResponse = token.GetNextToken();
		// existe comunicacao de NFC?
		if (CDadosCarregados.nfcHelper == null) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Not connected to NFC device!", "1.2972", item.index);
			return;
		}
		// envia comando para a etiqueta de NFC
		String response;
		if (hexData)
			data = CUtil.unescapeControlTags(data);
		TextValue responseValue = new TextValue("");
		String s = CDadosCarregados.nfcHelper.transceiveRaw(command, data, responseValue);
		if (!s.equals("")) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error sending command to tag!\r\n" + s, "1.2973", item.index);
			return;
		}
		response = responseValue.text;
		if (hexData)
			response = CUtil.escapeControlChars(response, false);
		// retorna resposta
		SetTarget(targetResponse, response, true, true, iv);
		// tudo ok :)
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}

	void checkRfidConnected(ItemInfo item, TempVars iv) {
		// argumentos passados na linha de commando
		CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
		// obtem argumentos
		String deviceName = CalculaExpressaoStr(token.GetNextToken(), iv);
		// obtem nome da variavel que vai receber o resultado
		String targetConnected = token.GetNextToken();
		// verifica se API esta conectada
		if (CDadosCarregados.rfidApi == null) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -912, "Not connected!", "1.2495", item.index);
			return;
		}
		// le informacoes
		try {
			int conn = CDadosCarregados.rfidApi.IsConnected(CDadosCarregados.m_projectContext, deviceName);
			SetTarget(targetConnected, CUtil.intToString(conn), true, false, iv);
		} catch (KExternalRfidAPIException ex1) {
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error retrieving RFID reader connection state!\r\n" + CUtil.exceptionMessage(ex1), "1.2496", item.index);
			return;
		} catch (Exception ex2) {
			String s = ex2.getCause() != null ? "\r\n" + ex2.getCause().toString() : "";
			CDadosCarregados.setErrorContext(errorStateOf(iv), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex2) + s, "1.2497", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(iv));
	}
    // ---- from CMyFormDlg.22.java ----


    // =================================================================================
    // Sets the text of a control, given as CTRL(n), CURRENTCTRL or DYN_CTRL(expression)
    // ---------------------------------------------------------------------------------------------
    void setControlText(ItemInfo cmd,TempVars tempVars,int cnt) {
        int j;
        int k;
        String LCtrl,LGrp;

        CMyToken tkP=new CMyToken(getCommandArgs(cmd),tokenDelimiter);
        LCtrl=tkP.GetNextToken();
        LGrp=tkP.GetNextToken();


        if (LCtrl.equalsIgnoreCase("CURRENTCTRL")) {
            LCtrl="CTRL("+CUtil.intToString(cnt)+")";
        }
        else
        if (CUtil.leftSubstring(LCtrl,8).equalsIgnoreCase("DYN_CTRL")) {
            String N=CUtil.substring(LCtrl,9,LCtrl.length()-10);
            String Ntmp=CalculaExpressaoStr(N,tempVars);
            int ncnt = controls.findFieldIndex(Ntmp);
            if (ncnt<0) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars),-17,"Control \""+Ntmp+"\"not found!", "1.1884", cmd.index);
                return;
            }
            LCtrl="CTRL("+CUtil.intToString(ncnt)+")";
        }

        int LCnt=CUtil.StringToInt(CUtil.extractBetween("CTRL(",LCtrl,")"));
        String LLabel=CalculaExpressaoStr(LGrp, tempVars);

        j = controls.controlCount;
        BaseControl items[]=controls.controls;
        for (k=0;k<j;k++) {
            if (items[k].index==LCnt) {
                items[k].hint = LLabel;

                CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
                return;
            }
        }

        CDadosCarregados.setErrorContext(errorStateOf(tempVars),-17,"Control \""+LCtrl+"\"not found!", "1.1446", cmd.index);
    }

    // =================================================================================
    // CHECK READER
    // ---------------------------------------------------------------------------------------------
    void checkReader(ItemInfo cmd,TempVars tempVars) {
        int erro=0;

        erro=CDadosCarregados.scannerClient.setScanEnabled(false);
        if (erro!=0){
            CDadosCarregados.setErrorContext(errorStateOf(tempVars),erro,CDadosCarregados.scannerClient.lastError,"1.2125",cmd.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    // =================================================================================
    // SET BARCODE TYPES
    // Device types with their own handler are passed on to it; otherwise the selected
    // types are collected as format names and bit flags.
    // ---------------------------------------------------------------------------------------------
    void setBarcodeTypes(ItemInfo cmd,TempVars tempVars) {
        if (CDadosCarregados.scannerType == 1) {
            setBarcodeTypesOnDevice1(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 2) {
            setBarcodeTypesOnDevice2(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 4) {
            setBarcodeTypesOnDevice4(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 5) {
            setBarcodeTypesOnDevice5(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 6) {
            setBarcodeTypesOnDevice6(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 7) {
            setBarcodeTypesOnDevice7(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 9) {
            sendScannerBytes(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 10) {
            setScannerLines(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 11) {
            setBarcodeTypesOnDevice11(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 12) {
            setBarcodeTypesOnDevice12(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 13) {
            setBarcodeTypesOnDevice13(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 14) {
            rejectSerialBarcodeCommand(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 15) {
            setRecordValues(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 16) {
            setBarcodeTypesOnDevice16(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 17) {
            setBarcodeTypesOnDevice17(cmd, tempVars);
            return;
        } else if (CDadosCarregados.scannerType == 100) {
            setSymbologies(cmd, tempVars);
            return;
        } else{

            CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
            int i, j;

            tkP.GetNextToken();
            String SS = tkP.GetNextToken();

            SS = CalculaExpressaoStr(SS, tempVars);

            i = 1;

            j = CUtil.countCharOccurrences(SS, (char) 0x0d);
            int[] typeCodes = new int[j + i];

            tkP = new CMyToken(SS, Character.toString((char) 0x0d));
            j = 0;
            while (tkP.HasTokens()) {
                String SA = tkP.GetNextToken().trim();
                if (!SA.equals("")) {
                    typeCodes[j] = CUtil.StringToInt(SA);
                    j++;
                }
            }

            ArrayList<Integer> barcodeTypeCodesDecls = new ArrayList<Integer>();
            String motorolabarcode = "";

            for (i = 0; i < j; i++) {
                String motorolabarcodea = "";
                String motorolabarcodeaext = "";

                if (typeCodes[i] == 1) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    barcodeTypeCodesDecls.add(32);
                } else if (typeCodes[i] == 2) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    barcodeTypeCodesDecls.add(64);
                } else if (typeCodes[i] == 3) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    barcodeTypeCodesDecls.add(512);
                } else if (typeCodes[i] == 4) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    barcodeTypeCodesDecls.add(1024);
                } else if (typeCodes[i] == 5) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 6) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 7) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 8) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 9) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 10) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 11) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 12) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 13) {
                    motorolabarcodea = BarcodeFormat.CODE_39.toString();
                    barcodeTypeCodesDecls.add(2);
                } else if (typeCodes[i] == 15) {
                    motorolabarcodea = BarcodeFormat.ITF.toString();
                    barcodeTypeCodesDecls.add(128);
                } else if (typeCodes[i] == 19) {
                    motorolabarcodea = BarcodeFormat.CODABAR.toString();
                    barcodeTypeCodesDecls.add(8);
                } else if (typeCodes[i] == 23) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 25) {
                    motorolabarcodea = BarcodeFormat.CODE_93.toString();
                    barcodeTypeCodesDecls.add(4);
                } else if (typeCodes[i] == 29) {
                    motorolabarcodea = BarcodeFormat.CODE_39.toString();
                    barcodeTypeCodesDecls.add(2);
                } else if (typeCodes[i] == 33) {
                    motorolabarcodea = BarcodeFormat.PDF_417.toString();
                    barcodeTypeCodesDecls.add(2048);
                } else if (typeCodes[i] == 34) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 35) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 37) {
                    motorolabarcodea = BarcodeFormat.RSS_14.toString();
                } else if (typeCodes[i] == 39) {
                    motorolabarcodea = BarcodeFormat.RSS_EXPANDED.toString();
                } else if (typeCodes[i] == 40) {
                    motorolabarcodea = BarcodeFormat.DATA_MATRIX.toString();
                    barcodeTypeCodesDecls.add(16);
                } else if (typeCodes[i] == 41) {
                    motorolabarcodea = BarcodeFormat.QR_CODE.toString();
                    barcodeTypeCodesDecls.add(256);
                } else if (typeCodes[i] == 42) {
                    motorolabarcodea = BarcodeFormat.MAXICODE.toString();
                } else if (typeCodes[i] == 74) {
                    motorolabarcodea = BarcodeFormat.AZTEC.toString();
                    barcodeTypeCodesDecls.add(4096);
                }

                if (!motorolabarcodea.equals("")) {
                    if (motorolabarcode.equals("")) {
                        motorolabarcode = motorolabarcodea;
                    } else {
                        if (motorolabarcode.indexOf(motorolabarcodea) < 0) {
                            motorolabarcode = motorolabarcode + ","
                                    + motorolabarcodea;
                        }
                    }
                }

                if (!motorolabarcodeaext.equals("")) {
                    if (!motorolabarcode.equals("")) {
                        if (motorolabarcode.indexOf(motorolabarcodeaext) < 0) {
                            motorolabarcode = motorolabarcode + ","
                                    + motorolabarcodeaext;
                        }
                    }
                }
            }

            CDadosCarregados.barcodeFormats = motorolabarcode;


            CDadosCarregados.barcodeTypeFlags=new int[barcodeTypeCodesDecls.size()];
            for (i=0;i<barcodeTypeCodesDecls.size();i++)
                CDadosCarregados.barcodeTypeFlags[i]=barcodeTypeCodesDecls.get(i);

            CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
        }
    }


    // =================================================================================
    // STOP CORTEX SCAN CODE
    // ---------------------------------------------------------------------------------------------

    void stopCortexScanner(final ItemInfo cmd,TempVars tempVars) {
        if(CDadosCarregados.cortexScanner == null){
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Cortex scanner API not initialized!", "1.2904", cmd.index);
            return;
        }

        int erro = CDadosCarregados.cortexScanner.stopScan();

        if (erro != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars),erro,CDadosCarregados.cortexScanner.lastError, "1.2905", cmd.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    // =================================================================================
    // RELEASE READER
    // ---------------------------------------------------------------------------------------------
    void releaseReader(final ItemInfo cmd,final TempVars tempVars) {
        if (CDadosCarregados.activeNurScanner != null) {
            CDadosCarregados.activeNurScanner.disconnect(ReaderConnection.ScanSource.BARCODE);
            CDadosCarregados.activeNurScanner = null;
        }
    }

    // =================================================================================
    // WRITE NFC TAG
    // ---------------------------------------------------------------------------------------------

    public void writeNfcTag(ItemInfo cmd ,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
        int startblock = 0;
        startblock = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        int offset = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        String data = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        int escaped = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars)) == 1 ? 1 : 0;

        if (CDadosCarregados.nfcHelper == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Not connected to NFC device!", "1.2106", cmd.index);
            return;
        }

        if (escaped != 0)
            data = CUtil.unescapeControlTags(data);


        String error = CDadosCarregados.nfcHelper.writeTagData(startblock, offset, data);
        if (!error.equals("")) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error writing tag data!\r\n" + error, "1.2107", cmd.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    // =================================================================================
    // KILL RFID TAG
    // ---------------------------------------------------------------------------------------------
    void killRfidTag(ItemInfo cmd , TempVars tempVars) {

        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String TagID="";
        String TagIDO="";
        String killPwd="";
        String TagIDVar;
        String RSSIVar;
        String SRSSIVar;
        String FreqVar;
        String AntVar;
        String UDVar;
        String RVVar;
        boolean pWeights=false;
        int weights=0;
        String ePassword="\\";
        int offset=0;
        int count=0;

        KExternalRfidAPI.MemoryBank LMemBank;
        KExternalRfidTagInformation LTagInfo;

        TagIDO = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        killPwd = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        TagIDVar = tkP.GetNextToken();
        RSSIVar = tkP.GetNextToken();
        SRSSIVar = tkP.GetNextToken();
        FreqVar = tkP.GetNextToken();
        AntVar = tkP.GetNextToken();
        RVVar = tkP.GetNextToken();
        UDVar = tkP.GetNextToken();
        int pWeightsn = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        if (pWeightsn == 1)
            pWeights = true;
        weights = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        ePassword = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        offset = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        count = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        if (!TagIDO.equals("")) {
            TagID = CUtil.xorDecode(TagIDO,CDadosCarregados.guiSerialNumber,true);
            TagID=CalculaExpressaoStr(TagID, tempVars);

        }

        if (CDadosCarregados.rfidApi == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -912, "Not connected!", "1.2519", cmd.index);
            return;
        }

        try {


            if (!pWeights)
                LMemBank = KExternalRfidAPI.MemoryBank.NONE;
            else if (weights == -1)
                LMemBank= KExternalRfidAPI.MemoryBank.EPCID;
            else if (weights == 0)
                LMemBank= KExternalRfidAPI.MemoryBank.Reserved;
            else if (weights == 1)
                LMemBank = KExternalRfidAPI.MemoryBank.EPC;
            else if (weights == 2)
                LMemBank = KExternalRfidAPI.MemoryBank.TID;
            else if (weights == 3)
                LMemBank = KExternalRfidAPI.MemoryBank.USER;
            else
                LMemBank= KExternalRfidAPI.MemoryBank.EPCID;

            LTagInfo =  CDadosCarregados.rfidApi.KillTag(
                    CDadosCarregados.currentForm,
                    TagID,
                    LMemBank,
                    ePassword,
                    offset,
                    count,
                    killPwd);

            SetTarget(TagIDVar,LTagInfo.tagID,true,true, tempVars);
            SetTarget(RSSIVar,CUtil.DoubleToString(LTagInfo.rssi,15,5),true,false, tempVars);
            SetTarget(SRSSIVar,CUtil.DoubleToString(LTagInfo.scaledRssi,15,5),true,false, tempVars);
            SetTarget(FreqVar,CUtil.DoubleToString(LTagInfo.frequency,15,5),true,false, tempVars);
            SetTarget(AntVar,LTagInfo.antennaID,true,true, tempVars);
            SetTarget(RVVar,LTagInfo.readValue,true,true, tempVars);
            SetTarget(UDVar,LTagInfo.userData,true,true, tempVars);

        }
        catch (KExternalRfidAPIException rex) {

            String message = CUtil.exceptionMessage(rex);

            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -1, "Error killing TAG!\r\n" + message, "1.2520",cmd.index);
            return;
        }
        catch (Exception ex) {
            String c= "";
            if(ex.getCause() !=  null)
                c = "\r\n" + ex.getCause().toString();

            String message = CUtil.exceptionMessage(ex);

            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -1, "Error executing method in external API!\r\n" + message + c, "1.2521",cmd.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));

    }

    // =================================================================================
    // SET TABLE ROW
    // ---------------------------------------------------------------------------------------------
    void setTableRow(ItemInfo cmd,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String updparam=tkP.GetNextToken();

        String ntable=tkP.GetNextToken();
        ntable=CUtil.extractBetween("TBL(",ntable,")");

        int rowid=CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        String row=tkP.GetNextToken();

        int colid=CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        String cell=tkP.GetNextToken();

        int k;
        for (k=0;k<tableCount;k++) {
            if (tables[k].title.equalsIgnoreCase(ntable)) {
                tables[k].tooltip = updparam;
                if (updparam.equals("2.4")) {
                    tables[k].format = row;
                    tables[k].mask = cell;
                    tables[k].fontName = "";
                    tables[k].colorName = "";
                }
                else{
                    tables[k].format = row;
                    tables[k].mask = cell;
                    tables[k].fontName = "";
                    tables[k].colorName = "";

                }
                break;
            }
        }
    }

    // =================================================================================
     // Passes the command to the handler of the configured device type
     // ---------------------------------------------------------------------------------------------
     void dispatchDevice(final ItemInfo cmd, final TempVars tempVars) {

         if (CDadosCarregados.scannerType == 1) {
             setBarcodeConnectionParameter(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 2) {
             showUnavailableParamC(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 4) {
             updateScannerConfig(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 5) {
             sendHandlerData(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 6) {
             sendScannerStrings(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 7) {
             configureScanner4(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 9) {
             configureScanner(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 10) {
             reportUnavailableParameter(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 11) {
             setUnavailableParameter(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 12) {
             runScannerCommand(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 13) {
             showUnavailableParamB(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 14) {
             notSupportedSerial(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 15) {
             execDbCommand(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 16) {
             showUnavailableParameter(cmd, tempVars);
             return;
         } else if (CDadosCarregados.scannerType == 100) {
             setExternalScannerParameter(cmd, tempVars);
             return;
         } else {
             CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Not connected!", "1.2933", cmd.index);
         }
     }

    // =================================================================================
    // CLOSE CORTEX SCANNER CODE
    // ---------------------------------------------------------------------------------------------
    void closeCortexScanner(final ItemInfo cmd,TempVars tempVars) {
        if(CDadosCarregados.cortexScanner != null){
            int erro = CDadosCarregados.cortexScanner.closeCamera();

            if (erro != 0) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars),erro,CDadosCarregados.cortexScanner.lastError, "1.2898", cmd.index);
                return;
            }
            CDadosCarregados.cortexScanner = null;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    // =================================================================================
    // ENABLE SCANNER CODE
    // ---------------------------------------------------------------------------------------------
    void enableScanner(final ItemInfo cmd,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String DeviceClass=tkP.GetNextToken ();
        String DeviceName=tkP.GetNextToken ();


        if (CDadosCarregados.scannerApi == null) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -912, "Not connected!", "1.2423", cmd.index);
            return;
        }

        try {

            String workingClass = DeviceClass;
            String workingName = DeviceName;

            CDadosCarregados.scannerDeviceClass = workingClass;
            CDadosCarregados.scannerDeviceName = workingName;

            CDadosCarregados.scannerApi.SetEnabled(CDadosCarregados.currentForm, true, "");
        }
        catch (KExternalScannerAPIException sex) {

            String message = CUtil.exceptionMessage(sex);

            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -1, "Error enabling scanner!\r\n" + message, "1.2424",cmd.index);
            return;
        }
        catch (Exception ex) {
            String c= "";
            if(ex.getCause() !=  null)
                c = "\r\n" + ex.getCause().toString();

            String message = CUtil.exceptionMessage(ex);

            CDadosCarregados.setErrorContext(errorStateOf(tempVars),
                    -1, "Error executing method in external API!\r\n" + message + c, "1.2425",cmd.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
    }

    // =================================================================================
    // REFRESH PUSH NOTIFICATIONS CODE
    // ---------------------------------------------------------------------------------------------
    public void refreshPushNotifications(){


        try {
            LocalBroadcaster.getInstance(this)
                    .unregisterReceiver(pushMessageReceiver);
        }
        catch (Exception e) {
        }
        DbQuery2 trs =new DbQuery2(CDadosCarregados.mainDb);
        String t;

        t= CUtil.getProjectProperty(trs,"PUSH_NOTIFICATION_ENABLED",null);
        if (CUtil.StringToInt(t)==1) {

            try {
                LocalBroadcaster.getInstance(this)
                        .registerReceiver(pushMessageReceiver, new IntentFilter("GCM_Message_Received"));
            }
            catch (Exception e) {
            }

            t=CUtil.getProjectProperty(trs,"PUSH_NOTIFICATION_SAVE_LOST_MESSAGES",null);
            if (CUtil.StringToInt(t)!=1)
                MyFcmListenerService.deleteAllLostMessages();

        }


    }


    // =================================================================================
    // READ RFID TAG CODE
    // ---------------------------------------------------------------------------------------------
    void readRfidTag(ItemInfo cmd,TempVars tempVars) {

        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
        String tagid = "";
        String tagcnt = "";
        int membank = 0;

        tagid = tkP.GetNextToken();
        tagcnt = tkP.GetNextToken();

        membank = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        int duplicates = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        TextValue rid = new TextValue("");
        IndexHolder nCount=new IndexHolder(0);


        int erro=CDadosCarregados.newlandScanner.readScan(membank, duplicates == 1, rid, nCount);
        if (erro != 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), erro, CDadosCarregados.newlandScanner.lastError, "1.2229", cmd.index);
            return;
        }


        SetTarget(tagid, rid.text, true, true, tempVars);
        SetTarget(tagcnt,CUtil.intToString(nCount.index),true,false, tempVars);
        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));

}
    // ---- from CMyFormDlg.23.java ----

    public enum EventScope
    {
        UNDEFINED, Top, First, TopestWithEvent, TopOrFirst, All;

        static EventScope fromCode(int code)
        {
            switch (code)
            {
                case 5:
                    return All;

                case 4:
                    return TopOrFirst;

                case 3:
                    return TopestWithEvent;

                case 2:
                    return First;

                case 1:
                    return Top;

                default:
                    return UNDEFINED;
            }
        }
    }
    boolean cortexReady;
    volatile Object syncObject;

    void readRfidTag2(ItemInfo command, TempVars temp)
    {
        String numBank;
        String startAddr;
        String readCount;
        String password;
        String bankSel2;
        String start2;
        String count2;
        String target_EPCID;
        String target_RSSI;
        String target_ScaledRSSI;
        String target_FREQUENCY;
        String target_ANTENNA_ID;
        String target_Value;
        String target_UserData;
        String threshold;
        String num1;
        String start1;
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        numBank = CalculaExpressaoNum(tk.GetNextToken(), temp);
        startAddr = CalculaExpressaoNum(tk.GetNextToken(), temp);
        readCount = CalculaExpressaoNum(tk.GetNextToken(), temp);
        threshold = CalculaExpressaoStr(tk.GetNextToken(), temp);
        password = CalculaExpressaoStr(tk.GetNextToken(), temp);
        target_EPCID = tk.GetNextToken();
        target_RSSI = tk.GetNextToken();
        target_ScaledRSSI = tk.GetNextToken();
        target_FREQUENCY = tk.GetNextToken();
        target_ANTENNA_ID = tk.GetNextToken();
        target_Value = tk.GetNextToken();
        target_UserData = tk.GetNextToken();
        num1 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        bankSel2 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        start2 = CalculaExpressaoStr(tk.GetNextToken(), temp);
        count2 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        start1 = CalculaExpressaoNum(tk.GetNextToken(), temp);

        int num1Int = CUtil.StringToInt(num1) == 1 ? 1 : 0;
        int startAddrInt = CUtil.StringToInt(startAddr);
        int readCountInt = CUtil.StringToInt(readCount);
        if (!threshold.equals(""))
            threshold = CalculaExpressaoStr(CUtil.xorDecode(threshold, CDadosCarregados.guiSerialNumber, true), temp);

        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Not connected!", "1.2507", command.index);
            return;
        }

        KExternalRfidAPI.MemoryBank bankSel;
        int bankSelInt = CUtil.StringToInt(numBank);
        if (bankSelInt == -1)
            bankSel = KExternalRfidAPI.MemoryBank.EPCID;
        else if (bankSelInt == 0)
            bankSel = KExternalRfidAPI.MemoryBank.Reserved;
        else if (bankSelInt == 1)
            bankSel = KExternalRfidAPI.MemoryBank.EPC;
        else if (bankSelInt == 2)
            bankSel = KExternalRfidAPI.MemoryBank.TID;
        else if (bankSelInt == 3)
            bankSel = KExternalRfidAPI.MemoryBank.USER;
        else
            bankSel = KExternalRfidAPI.MemoryBank.EPCID;

        KExternalRfidAPI.MemoryBank bankSel2_enum;
        if (num1Int == 0)
            bankSel2_enum = KExternalRfidAPI.MemoryBank.NONE;
        else
        {
            bankSelInt = CUtil.StringToInt(bankSel2);
            if (bankSelInt == -1)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPCID;
            else if (bankSelInt == 0)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.Reserved;
            else if (bankSelInt == 1)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPC;
            else if (bankSelInt == 2)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.TID;
            else if (bankSelInt == 3)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.USER;
            else
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPCID;
        }

        KExternalRfidTagInformation readTagInformation;
        try
        {
            readTagInformation = CDadosCarregados.rfidApi.ReadTag(CDadosCarregados.m_projectContext, bankSel, startAddrInt, readCountInt, threshold, bankSel2_enum, start2, CUtil.StringToInt(count2), CUtil.StringToInt(start1), password);
            SetTarget(target_EPCID, readTagInformation.tagID, true, true, temp);
            SetTarget(target_RSSI, CUtil.DoubleToString(readTagInformation.rssi, 15, 5), true, false, temp);
            SetTarget(target_ScaledRSSI, CUtil.DoubleToString(readTagInformation.scaledRssi, 15, 5), true, false, temp);
            SetTarget(target_FREQUENCY, CUtil.DoubleToString(readTagInformation.frequency, 15, 5), true, false, temp);
            SetTarget(target_ANTENNA_ID, readTagInformation.antennaID, true, true, temp);
            SetTarget(target_Value, readTagInformation.readValue, true, true, temp);
            SetTarget(target_UserData, readTagInformation.userData, true, true, temp);
        }
        catch (KExternalRfidAPIException e)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error reading TAG!\r\n" + CUtil.exceptionMessage(e), "1.2508", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2509", command.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void moveFocus(int direction, int tag)
    {
        if ((direction == 1) || (direction == 2))
            CUtil.runOnUiThread(true, uiHandler, new Callback()
            {
                @Override
                public void execute()
                {
                    View v = getCurrentFocus();
                    if (v == null)
                        return;
                    for (int i = 0; i < controls.controlCount; i++)
                        if (v == controls.views[i])
                        {
                            if (direction == 1)
                            {
                                if (i == controls.controlCount - 1)
                                    controls.views[0].requestFocus();
                                else
                                    controls.views[i + 1].requestFocus();
                            }
                            else
                            {
                                if (i == 0)
                                    controls.views[controls.controlCount - 1].requestFocus();
                                else
                                    controls.views[i - 1].requestFocus();
                            }
                        }
                }
            });
        else
        {
            CUtil.runOnUiThread(true, uiHandler, new Callback()
            {
                @Override
                public void execute()
                {
                    BaseControl ctrl = controls.findControlById(tag);
                    if (ctrl != null)
                    {
                        ctrl.update();
                        SectionScrollView currentSection = ctrl.parent.selectedScroll;
                        if (currentSection != null)
                            currentSection.ensureChildVisible(ctrl);
                    }
                }
            });
        }
    }

    String getSubProjectPrefix(TempVars temp)
    {
        return temp == null ? defaultPrefix : temp.subProjectPrefix;
    }

    void configureDevice(ItemInfo command, TempVars temp)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        CDadosCarregados.scannerClient.operator = tk.GetNextToken();
        CDadosCarregados.scannerClient.station = tk.GetNextToken();
        int n = CDadosCarregados.scannerClient.setScanEnabled(true);
        if (n != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), n, CDadosCarregados.scannerClient.lastError, "1.2124", command.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    public void startBeaconScan(ItemInfo command, TempVars temp)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        EventScope eventScope_Begin = EventScope.fromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)));
        int beaconIdxAtBegin = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String uuidAtBegin = tk.GetNextToken();
        EventScope eventScope_End = EventScope.fromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)));
        int beaconIdxAtEnd = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String uuidAtEnd = tk.GetNextToken();
        String major = tk.GetNextToken();
        String minor = tk.GetNextToken();
        String namespace = tk.GetNextToken();
        String instance = tk.GetNextToken();
        String var_Name = tk.GetNextToken();
        String var_UUID = tk.GetNextToken();
        String var_Major = tk.GetNextToken();
        String var_Minor = tk.GetNextToken();
        String var_Namespace = tk.GetNextToken();
        String var_Instance = tk.GetNextToken();
        String var_RSSI = tk.GetNextToken();

        // Permission check
        if (!requestPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -20, "User did not give permission to access fine location!", "1.2462", command.index);
            return;
        }

        // Check location manager
        LocationManager locationMngr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "LOCATION_SERVICE service not found!", "1.2597", command.index);
            return;
        }

        // Check location service enabled
        if (!LocationServiceCheck.isEnabled(locationMngr))
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "LOCATION SERVICE is not enabled!", "1.2598", command.index);
            return;
        }

        // Beacon scanner
        if (CDadosCarregados.beaconScanner != null)
        {
            CDadosCarregados.beaconScanner.stop();
            CDadosCarregados.beaconScanner = null;
        }
        CDadosCarregados.beaconScanner = new BeaconScanner();
        int beaconScannerRespCode  = CDadosCarregados.beaconScanner.start(this, eventScope_Begin, beaconIdxAtBegin, uuidAtBegin, eventScope_End, beaconIdxAtEnd, uuidAtEnd,
                major, minor, namespace, instance, var_Name, var_UUID, var_Major, var_Minor, var_Namespace, var_Instance, var_RSSI);
        if (beaconScannerRespCode != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error initializing beaconScanner!\r\n" + CDadosCarregados.beaconScanner.lastError, "1.2463", command.index);
            return;
        }

        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void callCortexScanner(ItemInfo command, TempVars temp)
    {
        if (CDadosCarregados.cortexScanner == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Cortex scanner API not initialized!", "1.2902", command.index);
            return;
        }

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String routineLibraryName = tk.GetNextToken();
        String routineName = tk.GetNextToken();
        int n = CDadosCarregados.cortexScanner.callRoutine(routineLibraryName, routineName);
        if (n != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), n, CDadosCarregados.cortexScanner.lastError, "1.2903", command.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void getEnabledSymbologies(ItemInfo command, TempVars temp)
    {
        if (CDadosCarregados.scannerApi == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Not connected!", "1.2435", command.index);
            return;
        }

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String tgtSymbologies = tk.GetNextToken();
        String tgtReadCount = tk.GetNextToken();
        String tgtDelimiter = CalculaExpressaoStr(tk.GetNextToken(), temp);
        tgtDelimiter = CUtil.unescapeControlTags(tgtDelimiter);
        if (tgtDelimiter.equals(""))
            tgtDelimiter = "\r";

        int symbologyID;
        try
        {
            ArrayList<Integer> symIDs = new ArrayList<>();
            CDadosCarregados.scannerApi.GetEnabledSymbologies(CDadosCarregados.m_projectContext, symIDs, "");
            int symIDCount = symIDs.size();
            String symIDStr = "";
            for (int i = 0; i < symIDCount; ++i)
            {
                symbologyID = symIDs.get(i);
                if (i > 0)
                    symIDStr += tgtDelimiter;
                symIDStr += CUtil.intToString(symbologyID);
            }
            SetTarget(tgtSymbologies, symIDStr, true, true, temp);
            SetTarget(tgtReadCount, CUtil.intToString(symIDCount), true, false, temp);
        }
        catch (KExternalScannerAPIException e)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error retrieving enabled symbologies!\r\n" + CUtil.exceptionMessage(e), "1.2436", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2437", command.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void getScannerInfo(ItemInfo command, TempVars temp)
    {
        String str;
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String tgtValue = tk.GetNextToken();
        String tgtIndex = tk.GetNextToken();
        int infoType = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        boolean companyInfo = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)) == 1;
        TextValue hValue = new TextValue("");
        IndexHolder hIndex = new IndexHolder(0);

        int n = CDadosCarregados.rfidReader.readTags(infoType, companyInfo, hValue, hIndex);
        if (n != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), n, CDadosCarregados.rfidReader.lastError, "1.1427", command.index);
            return;
        }
        str = hValue.text;
        SetTarget(tgtValue, str, true, true, temp);
        SetTarget(tgtIndex, CUtil.intToString(hIndex.index), true, false, temp);
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void initScanner3(ItemInfo command, TempVars temp)
    {
        CDadosCarregados.newlandScanner.disconnect();
        CDadosCarregados.newlandScanner = new NewlandScanner();
        String macID = CDadosCarregados.scannerAddress;
        int n = CDadosCarregados.newlandScanner.connect(CDadosCarregados.m_projectContext);
        if (n != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), n, CDadosCarregados.newlandScanner.lastError, "1.2223", command.index);
            return;
        }
        CDadosCarregados.scannerType = 16;
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void sendRfidCommand(ItemInfo command, TempVars temp)
    {
        String command_;
        String tgtResponse;
        String timeout;
        String responseStr;

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        command_ = CalculaExpressaoStr(tk.GetNextToken(), temp);
        tgtResponse = CalculaExpressaoStr(tk.GetNextToken(), temp);
        timeout = CalculaExpressaoStr(tk.GetNextToken(), temp);

        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -912, "Not connected!", "1.2528", command.index);
            return;
        }

        try
        {
            responseStr = CDadosCarregados.rfidApi.SendCommand(CDadosCarregados.m_projectContext, command_, timeout);
            SetTarget(tgtResponse, responseStr, true, true, temp);
        }
        catch (KExternalRfidAPIException e)
        {
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error sending command!\r\n" + CUtil.exceptionMessage(e), "1.2529", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.setErrorContext(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2530", command.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(temp));
    }

    void applyControlAction(ItemInfo command, TempVars temp, int cmdAction)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        String str = tk.GetNextToken();
        String strProperty = tk.GetNextToken();
        String value = tk.GetNextToken();
        String tmpStr = tk.GetNextToken();
        int ctrlType;
        if (CUtil.leftSubstring(tmpStr, 6).equalsIgnoreCase("PLANE("))
            ctrlType = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("PLANE(", tmpStr, ")"), temp));
        else
            ctrlType = CUtil.StringToInt(CalculaExpressaoNum(tmpStr, temp));
        int index = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String value2 = tk.GetNextToken();

        // RESOURCE(...) references are passed on without being evaluated
        boolean createExpression = value.startsWith("RESOURCE(") && (value.charAt(value.length() - 1) == ')') && (CUtil.countSubstring(value, ExpressionEvaluator.DELIMITER) == 0);
        if (!createExpression)
            if (CUtil.StringToInt(strProperty) == 54)
                value = CalculaExpressaoStr(value, temp);
            else
            {
                switch (CUtil.StringToInt(strProperty))
                {
                    default:
                        break;
                    case 0:
                    case 4:
                    case 5:
                    case 6:
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                        value = CalculaExpressaoStr(value, temp);
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 20:
                    case 63:
                    case 1:
                    case 2:
                    case 3:
                    case 16:
                    case 17:
                        value = CalculaExpressaoNum(value, temp);
                        break;
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                        if (!value.equals(""))
                            value = CalculaExpressaoNum(value, temp);
                        break;
                    case 58:
                        if (!value.equals(""))
                            value = CalculaExpressaoNum(value, temp);
                        break;
                    case 61:
                        value = CalculaExpressaoNum(value, temp);
                        break;
                }
            }

        CMyToken tk2 = new CMyToken(str, fieldSeparator);

        String value_ = value;
        int ctrlType_ = ctrlType;
        FlagHolder hbool = new FlagHolder(false);

        CUtil.runOnUiThread(true, uiHandler, new Callback()
        {
            @Override
            public void execute()
            {
                int class_, ind, typ;
                String target;

                while (tk2.HasTokens())
                {
                    hbool.value = false;
                    target = tk2.GetNextToken();

                    // CurrentCtrl  ?
                    if (target.equalsIgnoreCase("CURRENTCTRL"))
                        target = "CTRL(" + CUtil.LongToString(cmdAction) + ")";
                    // Else, dynamic control ?
                    else
                        if (CUtil.leftSubstring(target, 8).equalsIgnoreCase("DYN_CTRL"))
                        {
                            String dynId = CUtil.substring(target, 9, target.length() - 10);
                            String s = CalculaExpressaoStr(dynId, temp);
                            ind = controls.findFieldIndex(s);
                            if (ind < 0)
                                continue;
                            target = "CTRL(" + CUtil.intToString(ind) + ")";
                        }

                    class_ = ctrlType_;
                    if (!CUtil.leftSubstring(target, 8).equalsIgnoreCase("CTRL_TYP"))
                        class_ = -2;
                    if (class_ < 0)
                        class_ = -2;

                    if (CUtil.leftSubstring(target, 4).equalsIgnoreCase("FORM"))
                    {
                        if (strProperty.equals("1"))
                        {
                            if (value_.equals("1"))
                            {
                                checked = true;
                                CMyFormDlg.this.setVisible(true);
                            }
                            else
                            {
                                checked = false;
                                CMyFormDlg.this.setVisible(false);
                            }
                        }
                        else if (strProperty.equals("4"))
                            CMyFormDlg.this.setTitle(lastMessage = value_);
                        else if (strProperty.equals("6"))
                        {
                            backColor = CUtil.parseColor(value_, defaultPrefix);
                            applyLayout();
                        }
                        else if (strProperty.equals("7"))
                            applyGeometry(controls.layout, 7, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("8"))
                            applyGeometry(controls.layout, 8, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("9"))
                            applyGeometry(controls.layout, 9, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("10"))
                            applyGeometry(controls.layout, 10, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("12"))
                        {
                            // no action on the form itself
                        }
                        else if (strProperty.equals("19"))
                            caption = value_;
                        else if (strProperty.equals("54"))
                        {
                            currentText = CUtil.toForwardSlashes(value_);
                            applyLayout();
                        }
                        else if (strProperty.equals("63"))
                        {
                            // no action on the form itself
                        }
                    }
                    else
                    {
                        if (CUtil.leftSubstring(target, 8).equalsIgnoreCase("CTRL_TYP"))
                        {
                            typ = CUtil.StringToInt(CUtil.extractBetween("CTRL_TYP(", target, ")"));
                            ind = -1;
                        }
                        else
                        {
                            ind = CUtil.StringToInt(CUtil.extractBetween("CTRL(", target, ")"));
                            typ = -1;
                        }

                        dispatchToTree(controls, ind, typ, class_, index, CUtil.StringToInt(strProperty), value_, value2);
                    }// FORM
                }
            }
        });

    }
    // ---- from CMyFormDlg.24.java ----


    final Handler uih=new Handler();

    // Lê todos os códigos actualmente disponíveis no leitor de códigos de barras
    //
    //    1 - Campo onde serão colocados os códigos lidos
    //    2 - Campo onde será colocado o número de códigos lidos
    //    3 - Separador de linha (por omissão "\r")
    //
    void readBarcodes(ItemInfo currItem,TempVars tempVars) {
        String parms,cod;
        String target, targetNum;
        int p, num;
        IntArrayHolder arr;
        IndexHolder count=new IndexHolder(0);
        int retCode;

        CMyToken tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        targetNum=tk.GetNextToken();
        parms=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parms= CUtil.unescapeControlTags(parms);
        if(parms.equals("")) parms="\r";

        arr=new IntArrayHolder(null);
        retCode=CDadosCarregados.scannerClient.applySymbologyConfig(arr,count);

        if(retCode!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.scannerClient.lastError,"1.2128",currItem.index);
            return;
        }

        cod="";
        num=0;
        for(p=0;p<count.index;p++) {
            if(arr.values[p]!=0) {
                if(num>0) cod+=parms;
                cod+=CUtil.intToString(arr.values[p]);
                num++;
            }
        }

        SetTarget(target,cod,true,true,tempVars);
        SetTarget(targetNum,CUtil.intToString(num),true,false,tempVars);

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Inicia a monitorização de beacons
    //
    public void startBeaconMonitoring(ItemInfo currItem,TempVars tempVars) {
        String uuid, minor;
        int major;
        CMyToken tk;
        String targetMajor, targetMinor;

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        uuid =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        major=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        minor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        targetMajor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMinor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.beaconScanner == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Beacon scanner not initialized!","1.2464",currItem.index);
            return;
        }

        if(CDadosCarregados.beaconScanner.addFilter(uuid,major,minor,targetMajor,targetMinor)!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error initializing beacon monitoring!\r\n"+CDadosCarregados.beaconScanner.lastError,"1.2465",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler códigos de barras do Scanner Cortex
    //
    void readCortexBarcodes(ItemInfo currItem,TempVars tempVars) {
        String parms,cod;
        String target, targetNum;
        int p, num;
        IntArrayHolder arr;
        IndexHolder count=new IndexHolder(0);
        int retCode;

        if(CDadosCarregados.cortexScanner == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Cortex scanner API not initialized!","1.2910",currItem.index);
            return;
        }

        CMyToken tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        targetNum=tk.GetNextToken();
        parms=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parms= CUtil.unescapeControlTags(parms);
        if(parms.equals("")) parms="\r";

        arr=new IntArrayHolder(null);
        retCode=CDadosCarregados.cortexScanner.getCodes(arr, count);

        if(retCode!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.cortexScanner.lastError,"1.2911",currItem.index);
            return;
        }

        cod="";
        num=0;
        for(p=0;p<count.index;p++) {
            if(arr.values[p]!=0) {
                if(num>0) cod+=parms;
                cod+=CUtil.intToString(arr.values[p]);
                num++;
            }
        }

        SetTarget(target,cod,true,true,tempVars);
        SetTarget(targetNum,CUtil.intToString(num),true,false,tempVars);

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Parâmetro ainda não suportado nesta ligação: devolve sempre erro
    //
    void setScannerParameter2(ItemInfo currItem,TempVars tempVars) {
        String parName, parType, parValue;
        CMyToken tk;

        if(CDadosCarregados.scannerApi == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Scanner not connected!","1.2970",currItem.index);
            return;
        }

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        parName =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parType =tk.GetNextToken();
        parValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        try {
            throw new KExternalScannerAPIException("Parameter currently not available for this barcode connection!");
        }
        catch(KExternalScannerAPIException e) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting parameter!\r\n"+CUtil.exceptionMessage(e),"1.2968",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2969",currItem.index);
            return;
        }
    }

    // Inicializa o leitor RFID
    //
    void initRfidReader(ItemInfo currItem, TempVars tempVars) {
        CMyToken tk;
        int retCode;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        retCode=CDadosCarregados.rfidReader.open(CDadosCarregados.rfidDevice);

        if(retCode != 0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.rfidReader.lastError,"1.1421", currItem.index);
            return;
        }

        CDadosCarregados.rfidMode=2;

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    void resetScannerService(ItemInfo currItem,TempVars tempVars) {
        int retCode;

        retCode=CDadosCarregados.newlandScanner.setScanPower(false);

        if(retCode!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.newlandScanner.lastError,"1.2228",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    void setRfidReaderParameter(ItemInfo currItem,TempVars tempVars) {
        String name, value, _default;
        CMyToken tk;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        name=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        value=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        _default=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.rfidApi == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2522",currItem.index);
            return;
        }

        try {
            CDadosCarregados.rfidApi.SetReaderParameter(CDadosCarregados.m_projectContext,name,value,_default);
        }
        catch(KExternalRfidAPIException e) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting parameter!\r\n"+CUtil.exceptionMessage(e),"1.2523",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2524",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    void notifyParameterUnavailable(ItemInfo currItem,TempVars tempVars) {
        String parName, parType, parValue;
        CMyToken tk;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        parName =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parType =tk.GetNextToken();
        parValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        new TextValue("");
        CDadosCarregados.scannerClient.lastError="Parameter currently not available for this barcode connection!";
        CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),1,CDadosCarregados.scannerClient.lastError,"1.2937",currItem.index);
    }

    // Inicia o ranging de beacons
    //
    public void startBeaconRanging(ItemInfo currItem,TempVars tempVars) {
        String uuid,_major, minor;
        int major;
        CMyToken tk;
        String targetMajor, targetMinor;

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        uuid =CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        _major=CalculaExpressaoNum(tk.GetNextToken(),tempVars);
        major=CUtil.StringToInt(_major);
        minor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMajor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMinor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.beaconScanner == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Beacon scanner not initialized!","1.2468",currItem.index);
            return;
        }

        if(CDadosCarregados.beaconScanner.replaceFilter(uuid,major,minor,targetMajor,targetMinor)!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error initializing beacon ranging!\r\n"+ CDadosCarregados.beaconScanner.lastError,"1.2469",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler dados do scanner Cortex
    //
    void readCortexScannerValue(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        int key;
        String target;
        TextValue tempTxt;
        int retCode;

        if(CDadosCarregados.cortexScanner == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Cortex scanner API not initialized!","1.2914",currItem.index);
            return;
        }

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        key=(int)CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        target =tk.GetNextToken();

        tempTxt=new TextValue("");
        retCode=CDadosCarregados.cortexScanner.readValue(key,tempTxt);

        if(retCode != 0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.cortexScanner.lastError,"1.2915",currItem.index);
            return;
        }

        SetTarget(target,tempTxt.text,true,(key==13),tempVars);

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler códigos de barras do scanner externo
    //
    //  1 - Campo para os códigos lidos
    //  2 - Campo para os tipos de código
    //  3 - Operação a passar ao scanner
    //  4 - 1 se deve actualizar, 0 caso contrário
    //
    void scanBarcodes(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        String target, target2;
        int operation;
        boolean mustRefresh;
        ArrayList<String> barcodeArray;
        ArrayList<String> typeArray;
        String codeList, typeList;
        int p;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        target2= tk.GetNextToken();
        operation=(int)CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        mustRefresh=(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars))==1);

        if(CDadosCarregados.scannerApi == null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2429",currItem.index);
            return;
        }

        try {
            barcodeArray=new ArrayList<String>();
            typeArray=new ArrayList<String>();

            CDadosCarregados.scannerApi.ScanBarcode(CDadosCarregados.m_projectContext,operation,mustRefresh,barcodeArray,typeArray,"");

            codeList="";
            typeList="0";
            if(barcodeArray.size()>0) {
                codeList=barcodeArray.get(0);
                typeList=typeArray.get(0);

                if(barcodeArray.size()>1) {
                    for(p=1;p<barcodeArray.size();p++) {
                        codeList+="\r"+barcodeArray.get(p);
                        typeList+="\r"+typeArray.get(p);
                    }
                }
            }

            SetTarget(target,codeList,true,true,tempVars);

            if(barcodeArray.size()>1)
                SetTarget(target2, typeList,true,true,tempVars);
            else
                SetTarget(target2,typeList,true,false,tempVars);
        }
        catch(KExternalScannerAPIException e) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error scanning barcode!\r\n"+CUtil.exceptionMessage(e),"1.2430",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2431",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    void stopRfidReader(ItemInfo currItem,TempVars tempVars) {
        int retCode;

        retCode=CDadosCarregados.rfidReader.close(false);

        if(retCode != 0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.rfidReader.lastError,"1.1426",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Altera o estado de lock duma TAG RFID
    //
    void setTagLockState(ItemInfo currItem,TempVars tempVars) {
        String passStr, filter;
        String targetTag, targetRssi, targetRssiScaled, targetFreq;
        String targetAntennaID, targetReadValue, targetUserData;
        String bankValue;
        boolean useBank;
        int offset, length;
        CMyToken tk;
        int intZone, intLockState, intLockType, intBank;
        KExternalRfidAPI.LockZone zone;
        KExternalRfidAPI.LockState lockState;
        KExternalRfidAPI.LockType lockType;
        KExternalRfidAPI.MemoryBank memoryBank;
        KExternalRfidTagInformation info;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        intZone=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        passStr=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        intLockState=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        intLockType=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        filter=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetTag=tk.GetNextToken();
        targetRssi=tk.GetNextToken();
        targetRssiScaled=tk.GetNextToken();
        targetFreq=tk.GetNextToken();
        targetAntennaID=tk.GetNextToken();
        targetReadValue=tk.GetNextToken();
        targetUserData=tk.GetNextToken();
        useBank=(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars))==1);
        intBank=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        bankValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        offset=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        length=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));

        // A password vem codificada: descodifica antes de avaliar
        if(!passStr.equals("")) passStr=CalculaExpressaoStr(CUtil.xorDecode(passStr,CDadosCarregados.dbcSerialNumber,true),tempVars);

        if(CDadosCarregados.rfidApi==null) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2516",currItem.index);
            return;
        }

        try {
            // Zona

            if(intZone==-2)
                zone=KExternalRfidAPI.LockZone.AccessPassword;
            else if(intZone==-1)
                zone=KExternalRfidAPI.LockZone.KillPassword;
            else if(intZone==0)
                zone=KExternalRfidAPI.LockZone.ReservedMemoryBank;
            else if(intZone==1)
                zone=KExternalRfidAPI.LockZone.EPCMemoryBank;
            else if(intZone==2)
                zone=KExternalRfidAPI.LockZone.TIDMemoryBank;
            else if(intZone==3)
                zone=KExternalRfidAPI.LockZone.USERMemoryBank;
            else
                zone=KExternalRfidAPI.LockZone.EPCMemoryBank;

            // Estado de lock

            if(intLockState==0)
                lockState=KExternalRfidAPI.LockState.DontChange;
            else if(intLockState==1)
                lockState=KExternalRfidAPI.LockState.Open;
            else if(intLockState==2)
                lockState=KExternalRfidAPI.LockState.Secured;
            else
                lockState=KExternalRfidAPI.LockState.DontChange;

            // Tipo de Lock

            if(intLockType==0)
                lockType=KExternalRfidAPI.LockType.DontChange;
            else if(intLockType==1)
                lockType=KExternalRfidAPI.LockType.Open;
            else if(intLockType==2)
                lockType=KExternalRfidAPI.LockType.Permanent;
            else
                lockType=KExternalRfidAPI.LockType.DontChange;

            // Banco de memória

            if(useBank) {
                if(intBank==-1)
                    memoryBank=KExternalRfidAPI.MemoryBank.EPCID;
                else if(intBank==0)
                    memoryBank=KExternalRfidAPI.MemoryBank.Reserved;
                else if(intBank==1)
                    memoryBank=KExternalRfidAPI.MemoryBank.EPC;
                else if(intBank==2)
                    memoryBank=KExternalRfidAPI.MemoryBank.TID;
                else if(intBank==3)
                    memoryBank=KExternalRfidAPI.MemoryBank.USER;
                else
                    memoryBank=KExternalRfidAPI.MemoryBank.EPCID;
            }
            else {
                memoryBank=KExternalRfidAPI.MemoryBank.NONE;
            }

            info=CDadosCarregados.rfidApi.SetTagLockState(CDadosCarregados.m_projectContext,zone,passStr,lockState,lockType,memoryBank,bankValue,offset,length,filter);

            SetTarget(targetTag,info.tagID,true,true,tempVars);
            SetTarget(targetRssi,CUtil.DoubleToString(info.rssi,15,5),true,false,tempVars);
            SetTarget(targetRssiScaled,CUtil.DoubleToString(info.scaledRssi,15,5),true,false,tempVars);
            SetTarget(targetFreq,CUtil.DoubleToString(info.frequency,15,5),true,false,tempVars);
            SetTarget(targetAntennaID,info.antennaID,true,true,tempVars);
            SetTarget(targetReadValue,info.readValue,true,true,tempVars);
            SetTarget(targetUserData,info.userData,true,true,tempVars);
        }
        catch(KExternalRfidAPIException e) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting TAG lock state!\r\n"+CUtil.exceptionMessage(e),"1.2517",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2518",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }

    // Altera a selecção dum controlo do formulário
    //   tipo "1" - por texto, tipo "2" - por índice
    //
    void setFormObjectProperty(String currId, final String tipo, final String value, FormHost currForm, final TempVars tempVars) {
        int alvo;

        alvo=CUtil.StringToInt(currId);

        final BaseControl obj=currForm.findControlById(alvo);
        if(obj==null) return;

        CUtil.runOnUiThread(true, uih,new Callback() {
            @Override
            public void execute() {

                if(obj.mode==8) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((PossibleAnswersField)obj).selectByNumber(0);
                        }
                        else {
                            ((PossibleAnswersField)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((PossibleAnswersField)obj).selectByNumber(num);
                        }
                    }
                }
                else if(obj.mode==6) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((IntControl)obj).selectIndex(0);
                        }
                        else {
                            ((IntControl)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((IntControl)obj).selectIndex(num);
                        }
                    }
                }
                else if(obj.mode==3) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((CheckControl)obj).setIntValue(0);
                        }
                        else {
                            ((CheckControl)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((CheckControl)obj).setIntValue(num);
                        }
                    }
                }
                else if(obj.mode==4) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((RadioGroupField)obj).selectIndex(0);
                        }
                        else {
                            ((RadioGroupField)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((RadioGroupField)obj).selectIndex(num);
                        }
                    }
                }
                else if(obj.mode==16) {
                    if(tipo.equals("1")) {
                        return;
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((CounterControl)obj).selectSection(num);
                        }
                    }
                }
            }
        });

        if(obj.mode==9) {
            if(tipo.equals("1")) {
                return;
            }
            else if(tipo.equals("2")) {
                final int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars))-1;
                if(num>=-1) {
                    ((ListControl)obj).waitForRows(num);
                    CUtil.runOnUiThread(true,uih,new Callback() {
                        @Override
                        public void execute() {
                            ((ListControl)obj).selectRow(num,true,true);
                        }
                    });
                }
            }
        }
        else if(obj.mode==13) {
            if(tipo.equals("1")) {
                return;
            }
            else if(tipo.equals("2")) {
                final int num2=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars))-1;
                if(num2>=-1) {
                    ((GridControl)obj).waitForRow(num2);
                    CUtil.runOnUiThread(true,uih,new Callback() {
                        @Override
                        public void execute() {
                            ((GridControl)obj).selectRow(num2,true);
                        }
                    });
                }
            }
        }
    }

    void updateOrientation(int currentOrientation) {
        if(screenWidth>screenHeight) {
            if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE)
                currentIndex=0;
            else
                currentIndex=1;
        }
        else if(screenWidth<=screenHeight) {
            if(currentOrientation==Configuration.ORIENTATION_PORTRAIT)
                currentIndex=0;
            else
                currentIndex=1;
        }
    }

    //    1 - Nome do Item (não usado)
    //    2 - Lista de valores inteiros separados por "\r"
    //
    void setBarcodeTypesOnDevice13(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        String valueList;
        int[] ints;
        int count;
        CMyToken tk2;
        int p;
        String aval;
        int result;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        tk.GetNextToken();
        valueList=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        count=CUtil.countCharOccurrences(valueList,'\r')+1;

        ints=new int[count];
        tk2=new CMyToken(valueList,"\r");
        p=0;
        while(tk2.HasTokens() && p<count) {
            aval=tk2.GetNextToken();
            if(!aval.equals("")) {
                ints[p]=(int)CUtil.StringToInt(aval);
                p++;
            }
        }

        result=CDadosCarregados.scannerClient.setSymbologyList(ints,p);

        if(result!=0) {
            CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(tempVars),result, CDadosCarregados.scannerClient.lastError,"1.2127",currItem.index);
            return;
        }

        CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(tempVars));
    }
    // ---- from CMyFormDlg.25.java ----

	boolean formFlag;
    
    //################################################################
    public void stopBeaconMonitoring(ItemInfo oItem, TempVars dataStruct) {
    	
    final String errInitializing = "Beacon scanner not initialized!";
    final String errStopping = "Error stopping beacon monitoring!\r\n";
    	
	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
	ConfigValue errorState = errorStateOf(dataStruct);
	
	String uuidToStop = oSourceTk.GetNextToken();
	uuidToStop = CalculaExpressaoStr(uuidToStop, dataStruct);
	    	
	int iReturnCode = 0;
    	
    if (CDadosCarregados.beaconScanner == null) {
    	CDadosCarregados.setErrorContext(errorState,-1,errInitializing,"1.2466",oItem.index);
    	return;
    }
    	
    iReturnCode = CDadosCarregados.beaconScanner.removeFilter(uuidToStop);
    if (iReturnCode != 0) {
    	CDadosCarregados.setErrorContext(errorState,-1,errStopping + CDadosCarregados.beaconScanner.lastError,"1.2467",oItem.index);
    	return;
    }
   	
	CDadosCarregados.resetErrorContext(errorState);
    }
	
    //################################################################
	void setCortexPreview(ItemInfo oItem, TempVars dataStruct) {
	
    final String errInitializing = "Cortex scanner API not initialized!";
    
    if (CDadosCarregados.cortexScanner == null) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errInitializing,"1.2899",oItem.index);
    	return;
    }
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cPreviewMode = oSourceTk.GetNextToken();
    cPreviewMode = CalculaExpressaoNum(cPreviewMode, dataStruct);
    int previewMode = CUtil.StringToInt(cPreviewMode);
    
    String cSize = oSourceTk.GetNextToken();
    cSize = CalculaExpressaoNum(cSize, dataStruct);
    int size = CUtil.StringToInt(cSize);
    
    String cObjRef = oSourceTk.GetNextToken();
    cObjRef = CUtil.extractBetween("CTRL(",cObjRef,")");
    int objRef = CUtil.StringToInt(cObjRef);
    
    int iReturnCode = 0;
    
    //get video control reference
    VideoControl vc = (VideoControl)controls.findControlByIdAndType(objRef,17);
    
    if (previewMode == 1) {
		
		boolean useSquareAspect = false;
		if (size == 2) useSquareAspect = true;
		iReturnCode = CDadosCarregados.cortexScanner.startPreview(this, vc, useSquareAspect);
		if (iReturnCode != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2900",oItem.index);
		    return;
		}
	    
		} else {

		iReturnCode = CDadosCarregados.cortexScanner.stopPreview(this);
		if (iReturnCode != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2901",oItem.index);
		    return;
		}
	    
		}

    	
	CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
	}

    
    //################################################################
    void setSymbologies(ItemInfo oItem, TempVars dataStruct) {
    	
    final String errNotConnected = "Not connected!";
    final String errSet = "Error setting enabled symbologies!"; 
    	
	String cSourceText;
	int tk;
	int tkCount;
	String tkVal;
	
    if (CDadosCarregados.scannerApi == null) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errNotConnected,"1.2432",oItem.index);
    	return;
    }
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    ConfigValue errorState = errorStateOf(dataStruct);
    
    oSourceTk.GetNextToken(); //separator
    cSourceText = oSourceTk.GetNextToken();
    cSourceText = CalculaExpressaoStr(cSourceText, dataStruct);
    
    //count number of tokens
    tk = 0;
    tkCount = CUtil.countCharOccurrences(cSourceText,'\r') + 1;
    
    //create all token values
    int symbologyValues[] = new int[tkCount];
    
    CMyToken oTk = new CMyToken(cSourceText, "\r");
	while (oTk.HasTokens() && (tk < tkCount)) {
		tkVal = oTk.GetNextToken();
		if (!tkVal.equals("")) {
			cSourceText = tkVal;
			symbologyValues[tk] = CUtil.StringToInt(cSourceText);
			tk = tk + 1;
		}
	}
    
	try {
	    CDadosCarregados.scannerApi.SetEnabledSymbologies(CDadosCarregados.m_projectContext,symbologyValues,tk,"");
	}catch (KExternalScannerAPIException e) {
		CDadosCarregados.setErrorContext(errorState,-1,errSet + "\r\n" + CUtil.exceptionMessage(e),"1.2433",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setErrorContext(errorState,-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2434",oItem.index);
	    return;
	}
	
	CDadosCarregados.resetErrorContext(errorState);
	
	}

    //################################################################
    void applyKeyInfo(ItemInfo oItem, TempVars dataStruct) {

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    CDadosCarregados.newlandScanner.formName = oSourceTk.GetNextToken();
    CDadosCarregados.newlandScanner.fieldName = oSourceTk.GetNextToken();

    int errNoneProducedOnClient = 0;
    int iReturnCode = CDadosCarregados.newlandScanner.setScanPower(true);
    if (iReturnCode != errNoneProducedOnClient) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.newlandScanner.lastError,"1.2227",oItem.index);
    	return;
    }

    CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
	
	}    
    
    //################################################################
    void writeTagPassword(ItemInfo oItem, TempVars dataStruct) {


	String cCurrentReservedPwd = "";	//CurrentReservedPwd
	String cCurrentUserPwd = "";		//CurrentUserPwd
	String cNewPwd = "";    	//NewPwd
	String cMask = "";   		//Mask
	String cTagID = "";    		//TagID
	String cRSSI = "";    		//RSSI
	String cScaledRSSI = "";    //ScaledRSSI
	String cFrequency = "";    	//Frequency
	String cAntennaID = "";    	//AntennaID
	String cReadValue = "";    	//ReadValue
	String cUserData = "";    	//UserData
	String cTargetBank = "";    //TargetBank
	String cBank = "";    		//Bank flag
	String cAddress = "";   	//Address
	String cDataLength = "";   	//DataLength
	String cDataOffset = "";   	//DataOffset
	
    final String errNotConnected = "Not connected!";
    final String errSetting = "Error setting TAG password!"; 

	CMyToken otk = new CMyToken(getCommandArgs(oItem), tokenDelimiter);
	
    //get parameters
	
	cCurrentReservedPwd = otk.GetNextToken(); 
	cCurrentReservedPwd = CalculaExpressaoStr(cCurrentReservedPwd, dataStruct);

	cCurrentUserPwd = otk.GetNextToken(); 
	cCurrentUserPwd = CalculaExpressaoStr(cCurrentUserPwd, dataStruct);

	cNewPwd = otk.GetNextToken(); 
	cNewPwd = CalculaExpressaoStr(cNewPwd, dataStruct);

	cMask = otk.GetNextToken(); //get mask
	cMask = CalculaExpressaoStr(cMask, dataStruct);

	cTagID = otk.GetNextToken(); //get target name for tagID
	cRSSI = otk.GetNextToken(); //get target name for RSSI
	cScaledRSSI = otk.GetNextToken(); //get target name for ScaledRSSI
	cFrequency = otk.GetNextToken(); //get target name for frequency
	cAntennaID = otk.GetNextToken(); //get target name for antennaID

	cReadValue = otk.GetNextToken(); //get target name for readValue
	cUserData = otk.GetNextToken(); //get target name for userData
	
	cBank = otk.GetNextToken(); //get flag to use a bank
	cBank = CalculaExpressaoNum(cBank, dataStruct);
	boolean hasBank = (CUtil.StringToInt(cBank) == 1);
	
	cTargetBank = otk.GetNextToken(); //get bank
	cTargetBank = CalculaExpressaoNum(cTargetBank, dataStruct);

	cAddress = otk.GetNextToken(); //get address
	cAddress = CalculaExpressaoStr(cAddress, dataStruct);

	cDataLength = otk.GetNextToken(); //get dataLength
	cDataLength = CalculaExpressaoNum(cDataLength, dataStruct);
	
	cDataOffset = otk.GetNextToken(); //get dataOffset
	cDataOffset = CalculaExpressaoNum(cDataOffset, dataStruct);

	//decrypt values
	
	if (!cCurrentReservedPwd.equals("")) {
		cCurrentReservedPwd = CUtil.xorDecode(cCurrentReservedPwd, CDadosCarregados.appSerialNumber, true);
		cCurrentReservedPwd = CalculaExpressaoStr(cCurrentReservedPwd, dataStruct);
	}
	
	if (!cCurrentUserPwd.equals("")) {
		cCurrentUserPwd = CUtil.xorDecode(cCurrentUserPwd, CDadosCarregados.appSerialNumber, true);
		cCurrentUserPwd = CalculaExpressaoStr(cCurrentUserPwd, dataStruct);
	}

	if (!cNewPwd.equals("")) {
		cNewPwd = CUtil.xorDecode(cNewPwd, CDadosCarregados.appSerialNumber, true);
		cNewPwd = CalculaExpressaoStr(cNewPwd, dataStruct);
	}

    //do something with scanner
    
    if (CDadosCarregados.rfidApi == null) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errNotConnected,"1.2513",oItem.index);
    	return;
    }
    
    KExternalRfidAPI.MemoryBank bankToProcess = KExternalRfidAPI.MemoryBank.NONE;
    if (hasBank) {
    	bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cTargetBank) == -1) bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cTargetBank) == 0) bankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
    	if (CUtil.StringToInt(cTargetBank) == 1) bankToProcess = KExternalRfidAPI.MemoryBank.EPC;
    	if (CUtil.StringToInt(cTargetBank) == 2) bankToProcess = KExternalRfidAPI.MemoryBank.TID;
    	if (CUtil.StringToInt(cTargetBank) == 3) bankToProcess = KExternalRfidAPI.MemoryBank.USER;
    }
    
    try {
    	
    	KExternalRfidTagInformation rtagInfo = null;
    	rtagInfo = CDadosCarregados.rfidApi.SetTagPassword(CDadosCarregados.m_projectContext, cCurrentReservedPwd, cCurrentUserPwd, cNewPwd, bankToProcess, cAddress, CUtil.StringToInt(cDataLength), CUtil.StringToInt(cDataOffset), cMask);
    	
        //send results to targets
        SetTarget(cTagID,rtagInfo.tagID,true,true,dataStruct);
        SetTarget(cRSSI,CUtil.DoubleToString(rtagInfo.rssi,15,5),true,false,dataStruct);
        SetTarget(cScaledRSSI,CUtil.DoubleToString(rtagInfo.scaledRssi,15,5),true,false,dataStruct);
        SetTarget(cFrequency,CUtil.DoubleToString(rtagInfo.frequency,15,5),true,false,dataStruct);
        SetTarget(cAntennaID,rtagInfo.antennaID,true,true,dataStruct);
        SetTarget(cReadValue,rtagInfo.readValue,true,true,dataStruct);
        SetTarget(cUserData,rtagInfo.userData,true,true,dataStruct); 
	    
	}catch (KExternalRfidAPIException e) {
		CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,errSetting + "\r\n" + CUtil.exceptionMessage(e),"1.2514",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2515",oItem.index);
	    return;
	}


	
	CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
	
	} 	

   
    //################################################################
    public void scrollBy(ItemInfo oItem, TempVars dataStruct) {
    
    final String errVertical = "Vertical scroll not active on this form!";
    final String errHorizontal = "Horizontal scroll not active on this form!";
    
    final int position;         //position along the axis
    final int axis;                 //axis to move
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    //get parameters
    String cAxis = oSourceTk.GetNextToken();
    cAxis = CalculaExpressaoNum(cAxis, dataStruct);
    axis = CUtil.StringToInt(cAxis);
    
    String cBy = oSourceTk.GetNextToken();
    cBy = CalculaExpressaoNum(cBy, dataStruct);
    position = CUtil.StringToInt(cBy);

    if (axis == 1) {
    	
    	//flag vertical scroll
    	
    if (!hideLeftBorder) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-311,errVertical,"1.1120",oItem.index);
    	return;
    }
    	
    CUtil.runOnUiThread(true,uiHandler,new Callback() {
		@Override
		public void execute() {
			final ScrollView oChild;
			try {
			ViewGroup o = (ViewGroup)findViewById(android.R.id.content);
			oChild = (ScrollView)o.getChildAt(0);
			if (oChild == null) return;
			}catch (Exception e) {
				return;
			}
			
			int maxRange = heights[currentIndex] - oChild.getHeight();
			int newPosition = scaleByDeviceAxis(position, 2);
			
			//anchor coordinates to prevent going beyond area
			//when values exceed limits
			if (newPosition < 0) newPosition = 0; //top-left
			else if (newPosition > maxRange) newPosition = maxRange; //bottom-right
			
			oChild.setScrollY(newPosition);
			
		}
    });
    	
    }else {
    	
    	//flag horizontal scroll
    	
    if (!busy) {
		CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-312,errHorizontal,"1.1121",oItem.index);
		return;
    }
    
    CUtil.runOnUiThread(true,uiHandler,new Callback() {
		@Override
		public void execute() {
			final HorizontalScrollView oChild;
			try {
			if (hideLeftBorder) {
				oChild = (((HorizontalScrollView)((ScrollView)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)));
			}else {
				oChild = (((HorizontalScrollView)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0)));
			}
			if (oChild == null) return;
			}catch (Exception e) {
				return;
			}
			
			int maxRange = widths[currentIndex] - oChild.getWidth();
			int newPosition = scaleByDeviceAxis(position, 1);
			
			//anchor coordinates to prevent going beyond area
			//when values exceed limits
			if (newPosition < 0) newPosition = 0; //top-left
			else if (newPosition > maxRange) newPosition = maxRange; //bottom-right
			
			oChild.setScrollX(newPosition);
			
		}
    });
    	
    	
    	}	
	
    
	CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));

	}	
	
    //################################################################
    void onOrientationChange(int newOrientation) {	
	updateOrientation(newOrientation);
	
	controls.resetControls();
	applyLayout();
	
	if (CDadosCarregados.cortexScanner != null) CDadosCarregados.cortexScanner.onOrientationChanged(this);
    }

    //################################################################
    void showUnavailableParameter(ItemInfo oItem, TempVars dataStruct) {

	String addedText = "Parameter currently not available for this barcode connection!";

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cParamName = oSourceTk.GetNextToken(); 
    String cParamValue = oSourceTk.GetNextToken(); 
    String cParamModel = oSourceTk.GetNextToken(); 
    
    cParamName = CalculaExpressaoStr(cParamName,dataStruct);
    cParamValue = CalculaExpressaoStr(cParamValue,dataStruct);
    cParamModel = CalculaExpressaoStr(cParamModel,dataStruct);
    
   	CDadosCarregados.newlandScanner.lastError = addedText;
   	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),1,CDadosCarregados.newlandScanner.lastError,"1.2935",oItem.index);
    
    }
    
    //################################################################
    public void stopBeaconRanging(ItemInfo oItem, TempVars dataStruct) {
        	
        final String errInitializing = "Beacon scanner not initialized!";
        final String errStopping = "Error stopping beacon ranging!\r\n";
        	
    	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    	ConfigValue errorState = errorStateOf(dataStruct);
    	
    	String uuidToStop = oSourceTk.GetNextToken();
    	uuidToStop = CalculaExpressaoStr(uuidToStop, dataStruct);
    	    	
    	int iReturnCode = 0;
        	
        if (CDadosCarregados.beaconScanner == null) {
        	CDadosCarregados.setErrorContext(errorState,-1,errInitializing,"1.2470",oItem.index);
        	return;
        }
        	
        iReturnCode = CDadosCarregados.beaconScanner.clearFilters(uuidToStop);
        if (iReturnCode != 0) {
        	CDadosCarregados.setErrorContext(errorState,-1,errStopping + CDadosCarregados.beaconScanner.lastError,"1.2471",oItem.index);
        	return;
        }
       	
    	CDadosCarregados.resetErrorContext(errorState);
        }
    
    
    //################################################################
	void setCortexSymbologies(ItemInfo oItem, TempVars dataStruct) {
	
    final String errInitializing = "Cortex scanner API not initialized!";
    
	String cSourceText;
	int tk;
	int tkCount;
	String tkVal;
	
    if (CDadosCarregados.cortexScanner == null) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errInitializing,"1.2908",oItem.index);
    	return;
    }
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    oSourceTk.GetNextToken(); //not used
    
    cSourceText = oSourceTk.GetNextToken();
    cSourceText = CalculaExpressaoStr(cSourceText, dataStruct);
    
    //count number of tokens
    tk = 0;
    tkCount = CUtil.countCharOccurrences(cSourceText,'\r') + 1;
    
    //create all token values
    int symbologyValues[] = new int[tkCount];
    
    CMyToken oTk = new CMyToken(cSourceText, "\r");
	while (oTk.HasTokens() && (tk < tkCount)) {
		tkVal = oTk.GetNextToken();
		if (!tkVal.equals("")) {
			cSourceText = tkVal;
			symbologyValues[tk] = CUtil.StringToInt(cSourceText);
			tk = tk + 1;
		}
	}
    
	int iReturnCode = 0;
	
    //set enabled symbologies
    
    iReturnCode = CDadosCarregados.cortexScanner.setSymbologies(symbologyValues,tk);
    if (iReturnCode != 0) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.cortexScanner.lastError,"1.2909",oItem.index);
	    return;
    }
    	
	CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
	}

    
    //################################################################
    void setExternalScannerParameter(ItemInfo oItem, TempVars dataStruct) {

    final String errNotConnected = "Scanner not connected!";
    final String errSet = "Error setting parameter!"; 
    
    if (CDadosCarregados.scannerApi == null) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errNotConnected,"1.2967",oItem.index);
    	return;
    }
    
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cParamName = oSourceTk.GetNextToken();
    String cParamVal = oSourceTk.GetNextToken();
    String cParamType = oSourceTk.GetNextToken();
    
    cParamName = CalculaExpressaoStr(cParamName,dataStruct);	
    cParamVal = CalculaExpressaoStr(cParamVal,dataStruct);	
    cParamType = CalculaExpressaoStr(cParamType,dataStruct);	
    
    try {
    	throw new KExternalScannerAPIException("Parameter currently not available for this barcode connection!");
    }catch (KExternalScannerAPIException e) {
		CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,errSet + "\r\n" + CUtil.exceptionMessage(e),"1.2965",oItem.index);
	    return;
	}catch (Exception e) {
		String addedMsg = "";
    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
		CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2966",oItem.index);
	    return;
	}
    
	}
   
    
    //################################################################
    void setDeviceStatus(ItemInfo oItem, TempVars dataStruct) {

    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    CDadosCarregados.rfidReader.statusName = oSourceTk.GetNextToken();
    CDadosCarregados.rfidReader.statusValue = oSourceTk.GetNextToken();

    int iReturnCode = CDadosCarregados.rfidReader.apply(true);
    if (iReturnCode != 0) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.rfidReader.lastError,"1.1425",oItem.index);
    	return;
    }

    CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
	
	}    
    
    
    //################################################################
    void readItemIds(ItemInfo oItem, TempVars dataStruct) {
	
	String cDelimiter = "";
	String cResultLine = "";
	
    CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    
    String cTagList = oSourceTk.GetNextToken(); //get target name for the list
    String cTagCount = oSourceTk.GetNextToken(); //get target name for the count
    cDelimiter = oSourceTk.GetNextToken(); 		//separator between IDs in target
    cDelimiter = CUtil.unescapeControlTags(CalculaExpressaoStr(cDelimiter, dataStruct));
    if (cDelimiter.equals("")) cDelimiter = "\r";
    
    IntArrayHolder resultBuffer = new IntArrayHolder(null);
    IndexHolder resultPos = new IndexHolder(0);

    int errNoneProducedOnClient = 0;
    int iReturnCode = errNoneProducedOnClient;
    iReturnCode = CDadosCarregados.newlandScanner.notSupported(resultBuffer,resultPos);
    if (iReturnCode != errNoneProducedOnClient) {
    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),iReturnCode,CDadosCarregados.newlandScanner.lastError,"1.2231",oItem.index);
    	return;
    }
    
    //append IDs from buffer
    int i;
    int j;
    j = 0;
    
    for (i=0;i<resultPos.index;i++) {
    String cHex = "";
    if (resultBuffer.values[i] != 0) {
    	j = j + 1;
    	cHex = CUtil.intToString(resultBuffer.values[i]);
    	if (j > 1) cResultLine = cResultLine + cDelimiter;
    	cResultLine = cResultLine + cHex;
    }
    }
    
    
    //set buffer contents into target
	SetTarget(cTagList, cResultLine, true, true, dataStruct);
	
	SetTarget(cTagCount, CUtil.intToString(j), true, false, dataStruct);

    CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));

	}

    //################################################################
    void startRfidInventory(ItemInfo oItem, TempVars dataStruct) {

	String cTagIDList = ""; //TagIDList
	String cRSSIList = ""; //RSSIList
	String cScaledRSSIList = ""; //ScaledRSSIList
	String cFrequencyList = ""; //FrequencyList
	String cAntennaIDList = ""; //AntennaIDList
	String cReadValueList = ""; //ReadValueList
	String cUserDataList = ""; //UserDataList
	String cTargetBank = "";    //TargetBank
	String cBank = "";    		//Bank flag
	String cAddress = "";   	//Address
	String cDataLength = "";   	//DataLength
	String cDataOffset = "";   	//DataOffset
	String cMultiBank = "";   	//MultiBank
	String cMultiBankBank = ""; //bank for MultiBank
	String cMultiBankAddress = "";   //address for MultiBank
	String cMultiBankLength = "";   //length for MultiBank
	
	String cMask = "";   		//Mask

	    final String errNotConnected = "Not connected!";
	    final String errStarting = "Error starting RFID inventory!";    
    	
    	CMyToken oSourceTk = new CMyToken(getCommandArgs(oItem),tokenDelimiter);
    	cTagIDList = oSourceTk.GetNextToken(); //get target name for tagList
    	cRSSIList = oSourceTk.GetNextToken(); //get target name for RSSIList
    	cScaledRSSIList = oSourceTk.GetNextToken(); //get target name for ScaledRSSIList
    	cFrequencyList = oSourceTk.GetNextToken(); //get target name for frequencyList
    	cAntennaIDList = oSourceTk.GetNextToken(); //get target name for antennaIDList
    	cReadValueList = oSourceTk.GetNextToken(); //get target name for readValueList
    	cUserDataList = oSourceTk.GetNextToken(); //get target name for userDataList
    	
    	cMask = oSourceTk.GetNextToken(); //get mask
    	cMask = CalculaExpressaoStr(cMask, dataStruct);
    	
    	cBank = oSourceTk.GetNextToken(); //get flag to use a bank
    	cBank = CalculaExpressaoNum(cBank, dataStruct);
    	boolean hasBank = (CUtil.StringToInt(cBank) == 1);

    	cTargetBank = oSourceTk.GetNextToken(); //get bank
    	cTargetBank = CalculaExpressaoNum(cTargetBank, dataStruct);

    	cAddress = oSourceTk.GetNextToken(); //get address
    	cAddress = CalculaExpressaoStr(cAddress, dataStruct);

    	cDataLength = oSourceTk.GetNextToken(); //get dataLength
    	cDataLength = CalculaExpressaoNum(cDataLength, dataStruct);
    	
    	cDataOffset = oSourceTk.GetNextToken(); //get dataOffset
    	cDataOffset = CalculaExpressaoNum(cDataOffset, dataStruct);

    	cMultiBank = oSourceTk.GetNextToken(); //flag to indicate multibank
    	cMultiBank = CalculaExpressaoNum(cMultiBank, dataStruct);
    	boolean hasMultiBank = (CUtil.StringToInt(cMultiBank) == 1);
    	
    	cMultiBankBank = oSourceTk.GetNextToken();
    	cMultiBankBank = CalculaExpressaoNum(cMultiBankBank, dataStruct);

    	cMultiBankAddress = oSourceTk.GetNextToken();
    	cMultiBankAddress = CalculaExpressaoNum(cMultiBankAddress, dataStruct);

    	cMultiBankLength = oSourceTk.GetNextToken();
    	cMultiBankLength = CalculaExpressaoNum(cMultiBankLength, dataStruct);
    	
        //do something with scanner
	    
	    if (CDadosCarregados.rfidApi == null) {
	    	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-912,errNotConnected,"1.2501",oItem.index);
	    	return;
	    }
	    
	    KExternalRfidAPI.MemoryBank bankToProcess = KExternalRfidAPI.MemoryBank.NONE;
	    if (hasBank) {
	    	bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
	    	if (CUtil.StringToInt(cTargetBank) == -1) bankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
	    	if (CUtil.StringToInt(cTargetBank) == 0) bankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
	    	if (CUtil.StringToInt(cTargetBank) == 1) bankToProcess = KExternalRfidAPI.MemoryBank.EPC;
	    	if (CUtil.StringToInt(cTargetBank) == 2) bankToProcess = KExternalRfidAPI.MemoryBank.TID;
	    	if (CUtil.StringToInt(cTargetBank) == 3) bankToProcess = KExternalRfidAPI.MemoryBank.USER;
	    }
	    
	    KExternalRfidAPI.MemoryBank MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cMultiBankBank) == -1) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID;
    	if (CUtil.StringToInt(cMultiBankBank) == 0) MultiBankToProcess = KExternalRfidAPI.MemoryBank.Reserved;
    	if (CUtil.StringToInt(cMultiBankBank) == 1) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPC;
    	if (CUtil.StringToInt(cMultiBankBank) == 2) MultiBankToProcess = KExternalRfidAPI.MemoryBank.TID;
    	if (CUtil.StringToInt(cMultiBankBank) == 3) MultiBankToProcess = KExternalRfidAPI.MemoryBank.USER;
    	if (CUtil.StringToInt(cMultiBankBank) == 10) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED;
    	if (CUtil.StringToInt(cMultiBankBank) == 11) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_EPC;
    	if (CUtil.StringToInt(cMultiBankBank) == 12) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_TID;
    	if (CUtil.StringToInt(cMultiBankBank) == 13) MultiBankToProcess = KExternalRfidAPI.MemoryBank.EPCID_AND_USER;
	    
	    try {
			InventoryParams params = CDadosCarregados.inventoryParams;
			if (params != null) {
				params.tagIdTarget = cTagIDList;
				params.rssiTarget = cRSSIList;
				params.scaledRssiTarget = cScaledRSSIList;
				params.frequencyTarget = cFrequencyList;
				params.antennaIdTarget = cAntennaIDList;
				params.readValueTarget = cReadValueList;
				params.userDataTarget = cUserDataList;
			}

	        CDadosCarregados.rfidApi.StartInventory(CDadosCarregados.m_projectContext,bankToProcess,cAddress,CUtil.StringToInt(cDataLength),CUtil.StringToInt(cDataOffset),hasMultiBank,MultiBankToProcess,CUtil.StringToInt(cMultiBankAddress),CUtil.StringToInt(cMultiBankLength),cMask);
		}catch (KExternalRfidAPIException e) {
			CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,errStarting + "\r\n" + CUtil.exceptionMessage(e),"1.2502",oItem.index);
		    return;
		}catch (Exception e) {
			String addedMsg = "";
	    	if (e.getCause() != null) addedMsg = "\r\n" + e.getCause().toString();
			CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,"Error executing method in external API!" + "\r\n" + CUtil.exceptionMessage(e) + addedMsg,"1.2503",oItem.index);
		    return;
		}


		CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));
		
		} 	

    //################################################################
    void sendFile(ItemInfo oItem, TempVars dataStruct) {  
    
    	final Uri uri;
    	
    	CMyToken otk = new CMyToken(getCommandArgs(oItem), tokenDelimiter);
    	String cSourceFile = CUtil.resolvePath(CalculaExpressaoStr(otk.GetNextToken(), dataStruct));

		try {
			uri = shareFile(cSourceFile);
		}catch (Exception e) {
	   	 	CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,CUtil.exceptionMessage(e),"1.2277",oItem.index);
	   	 	return;
		}
		
		Callback ui = new Callback() {
			@Override
			public void execute() {
	    	try {
	    		
	    		String extension = "";
	    		int extensionPos = uri.getPath().lastIndexOf(".");
	    		if (extensionPos >= 0) {
	    			extension = CUtil.rightSubstring(uri.getPath(),extensionPos + 1);
	    		}

	    		String type = "";
	    	    if (!extension.equals("")) {
	    	    	type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    	    	if (type == null) {
	    	    		extension = extension.toLowerCase();
	    	    		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    	    	}
	    	    	if (type == null) type = "";
	    	    }
	    	    if (type.equals("")) type = "*/*";
	    	    
	            Intent sendIntent = new Intent(Intent.ACTION_SEND);
	            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    	    sendIntent.setType(type);
	    	    
	    	    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				
	    	    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				startActivity(sendIntent);
			    

				CDadosCarregados.resetErrorContext(errorStateOf(dataStruct));		
			   	 
	    	}catch (Exception e) {
				 CDadosCarregados.setErrorContext(errorStateOf(dataStruct),-1,CUtil.exceptionMessage(e),"1.2563",oItem.index);
				 return;
	    	}
			}
		};
		
		CUtil.runOnUiThread(true, uiHandler, ui);		

    	
    }
    // ---- from CMyFormDlg.26.java ----

	String targetField;
	int[] fieldOffsets;
	boolean keyListenerOn;
	boolean showStatusBar;
	int currentOrientation;
	boolean stopped;
	boolean hasFocus;
	boolean keyboardShown;
	boolean resultPending;
	boolean restarted;		//Temporary variables used by action commands

    public void initForm(Bundle savedInstanceState, boolean noSuperCreate, Intent startupIntent)
{
Intent intent = startupIntent;

    if (savedInstanceState != null)
    {
        //The activity is being restored from a saved state: close the whole app, forcing a fresh start
        super.onCreate(savedInstanceState);
        closeRequested = true;
        shutdownAndWait();
        finish();
        System.runFinalization();
        System.exit(0);
        return;
    }
    //The launch timestamp must match the value in our global variables, otherwise the form is not started
    if (CDadosCarregados.startTime != intent.getLongExtra("m_lauchTimeStamp", 0))
    {
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        closeRequested = true;
        shutdownAndWait();
        finish();
return;
    }
    if (CDadosCarregados.mainDb == null)
    {
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        closeRequested = true;
        shutdownAndWait();
        finish();
return;
    }
    defaultPrefix = intent.getStringExtra("SUB_PROJECT");
    if (defaultPrefix == null) defaultPrefix = "";
    pageId = intent.getIntExtra("PAGIDJ", -1);
    if (pageId == -1)
    {
        CUtil.showError("Error loading form! No form identifier received in intent!", this);
        if (!noSuperCreate) super.onCreate(savedInstanceState);
        return;
    }
    firstForm = intent.getBooleanExtra("FIRST_FORM", false);
    if (firstForm)
    {
        //Update the security provider if needed
        try { ProviderInstaller.installIfNeeded(this); } catch(Exception eee) { }
        CDadosCarregados.activeForm = this;
        //Listen for Bluetooth device events on this form
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(this.bluetoothReceiver, bluetoothFilter);
        refreshPushNotifications();
    }
    columnCount = intent.getIntExtra("START_PLANE", 0);
    String[] vValues = intent.getStringArrayExtra("VARS_VALUES");
    if (vValues != null)
    {   boolean[] vIsStr = intent.getBooleanArrayExtra("VARS_IS_STRING");
        for (int i = 0; i < 100; i++) if (vValues[i] != null) CDadosCarregados.setVariable(this, null, i, vValues[i], true, vIsStr[i], "");
    }
    if (!defaultPrefix.equals(""))
    {	//Read the screen metrics specific for this sub-project
    	DbQuery2 terminalQuery = new DbQuery2(CDadosCarregados.mainDb);
        screenWidth = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDWDT", defaultPrefix, null));
        screenHeight = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDHGT", defaultPrefix, null));
        borderTop = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDUPB", defaultPrefix, null));
        borderRight = CUtil.StringToInt(CUtil.readPrefixedTerminalParam(terminalQuery, "TER_TEDLOB", defaultPrefix, null));
    }
    else
    {	//Equal to the static members of the database
	    screenWidth = CDadosCarregados.terminalWidth;
	    screenHeight = CDadosCarregados.terminalHeight;
	    borderTop = CDadosCarregados.terminalUpperBar;
	    borderRight = CDadosCarregados.terminalLowerBar;
    }
    if (!loadFormParams()) 
    {
        if (!noSuperCreate)
        {	super.onCreate(savedInstanceState);
        }
        return;
    }
    if ((widths[0] == 0) || (heights[0] == 0))
    {
        setTheme(android.R.style.Theme_NoDisplay);
    }
    int fCreateOrientation = 0;		//Set when the view creation waits for the first layout pass
    if (!noSuperCreate)
    {   super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
    if (dialogMode)
    {
    	if (CDadosCarregados.orientationMode == 1)
    	{	if (screenWidth > screenHeight)
    		{	if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) fCreateOrientation = 1;
    		}
    		else if (screenWidth < screenHeight)
    		{	if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) fCreateOrientation = 1;
    		}
    	}
    }
    applyOrientation(this);
    if (!noSuperCreate && !barcodeKnown) this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    final Window w = getWindow();
    if ((!showStatusBar) || immersive)
    {	if (w != null) w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (immersive && (w != null))
    {
final View decorV = w.getDecorView();
    	decorV.setSystemUiVisibility(
    		View.SYSTEM_UI_FLAG_FULLSCREEN |
    		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
    		View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
    		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
    		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
    		View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    	//Enforce the immersive flags again whenever the system UI visibility changes
    	decorV.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{	@Override
			public void onSystemUiVisibilityChange(int flagMode)
			{	decorV.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			}
		});
    }
    if (CDadosCarregados.orientationMode == 1) currentOrientation = 0;
    else if (screenWidth > screenHeight)
    {	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) currentOrientation = 0; else currentOrientation = 1;
    }
    else if (screenWidth < screenHeight)
    {	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) currentOrientation = 0; else currentOrientation = 1;
    }
    if (barcodeKnown && (CDadosCarregados.contentTop < 0)) fCreateOrientation = 1;
    if (Build.VERSION.SDK_INT >= 26)
    {	getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
    if (!noSuperCreate) 
    {	if ((fCreateOrientation == 0) && (dialogMode || isScanning) && (dialogMode || !barcodeKnown)) 
	    {	initializeView();
	    }
	    else
	    {	//Delay the view initialization until the first layout pass
		    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		    {	@Override
		    	public void onGlobalLayout() 
		    	{   getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    		if (!initialized) initializeView();
		    	}
		    });
	    }
    }
    else initializeView();
}

    void connectScanner2(ItemInfo item, TempVars rTempVars)
    {
        CMyToken connTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String handleVar = connTokens.GetNextToken();
        String typeVar = connTokens.GetNextToken();
        int connInfo = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        boolean justActivate = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars)) == 1;

        if (CDadosCarregados.barcodeScanner == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -912, "Not connected!", "1.1934", item.index);
            return;
        }
        TextValue connRes = new TextValue("");
        IndexHolder causeRes = new IndexHolder(0);
        int errorCode = CDadosCarregados.scanReceiver.scanWithTimeout(connInfo, justActivate, connRes, causeRes, CDadosCarregados.activeForm);
        if (errorCode != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), errorCode, CDadosCarregados.scanReceiver.lastError, "1.1935", item.index);
            return;
        }
        //Assigning output
        SetTarget(handleVar, connRes.text, true, true, rTempVars);
        SetTarget(typeVar, CUtil.intToString(causeRes.index), true, false, rTempVars);
        CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
    }

	public void stopSession(ItemInfo item, TempVars rTempVars)
	{
		if (CDadosCarregados.session != null) { CDadosCarregados.session.stop(); CDadosCarregados.session = null; }
		CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
	}

    void sendScannerCommand5(ItemInfo item, TempVars rTempVars)
    {
    	if (CDadosCarregados.cortexScanner == null)
    	{
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -912, "Cortex scanner API not initialized!", "1.2912", item.index);
            return;
    	}
        CMyToken paramsTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String cmdStr = CalculaExpressaoNum(paramsTokens.GetNextToken(), rTempVars);
        int cmdVal = CUtil.StringToInt(cmdStr);
        String paramVal = "";
        String paramStr = paramsTokens.GetNextToken();
    	if (cmdVal == 13) paramVal = CalculaExpressaoStr(paramStr, rTempVars);
    	else paramVal = CalculaExpressaoNum(paramStr, rTempVars);
    	int errorCode = CDadosCarregados.cortexScanner.sendCommand(cmdVal, paramVal);
        if (errorCode != 0)
        {   CDadosCarregados.setErrorContext(errorStateOf(rTempVars), errorCode, CDadosCarregados.cortexScanner.lastError, "1.2913", item.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
    }

	//Loads the external RFID API from a file and connects to the reader through it
	boolean connectRfidReader(ItemInfo item, TempVars rTempVars, String fileName, String clName, String tempVar, KExternalRfidAPI.ConnectionType connType, String lockInJSON)
	{
        if (CDadosCarregados.rfidApi != null)
        {	try { CDadosCarregados.rfidApi.Disconnect(CDadosCarregados.currentForm, ""); } catch (Exception e) { }
        	CDadosCarregados.rfidApi = null;
        }
        KExternalRfidAPIException rfe;
        try
        {   DexLoaderUtil.registerLoader(CDadosCarregados.currentForm, fileName);
        }
        catch (Exception e)
        {	String errorMsg = CUtil.exceptionMessage(e);
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error loading file!\r\n" + errorMsg, "1.2488", item.index);
            return(false);
        }
        try
        {   InventoryParams oInventoryParams = new InventoryParams();
        	ObjectHolder oHandlerHolder = new ObjectHolder(null);
            Object handlerObj = DexLoaderUtil.createProxy(CDadosCarregados.currentForm, fileName, KExternalEventsInterfaceI.class, oInventoryParams, oHandlerHolder);
            Object instObj = DexLoaderUtil.loadAndInstantiate(CDadosCarregados.currentForm, fileName, clName);
            if (instObj != null)
            {   DexLoaderUtil.invokeMethod(instObj, "Connect",
                    new Object[] { new ExternalAssetContext(CDadosCarregados.currentForm, fileName), CDadosCarregados.currentForm, connType, lockInJSON, tempVar, handlerObj }, new Class<?>[] { Context.class, Activity.class, KExternalRfidAPI.ConnectionType.class, String.class, String.class, (Class<?>) oHandlerHolder.value }, null);

                CDadosCarregados.rfidApi = (KExternalRfidAPI) instObj;
                CDadosCarregados.inventoryParams = oInventoryParams;
                CDadosCarregados.rfidApiFile = fileName;
            }
            else
            {   try { DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, fileName); } catch (Exception e) { }
                CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error connecting to RFID reader!\r\nUnable to instantiate class.", "1.2489", item.index);
                return(false);
            }
        }
        catch (KExternalRfidAPIException ee)
        {	rfe = ee;
			try { DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, fileName); } catch (Exception eee) { }
			CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error connecting to RFID reader!\r\n" + CUtil.exceptionMessage(rfe), "1.2490", item.index);
			return(false);
        }
        catch (Exception ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	try { DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, fileName); } catch (Exception eee) { }
        	CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(ee) + extraMsg, "1.2491", item.index);
			return(false);
        }
        catch (Error ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	try { DexLoaderUtil.unregisterLoader(CDadosCarregados.currentForm, fileName); } catch (Exception eee) { }
        	CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error executing method in file!\r\n" + CUtil.exceptionMessage(ee) + extraMsg, "1.2492", item.index);
			return(false);
        }
        CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
        return(true);
	}
	
    void readTagList(ItemInfo item, TempVars rTempVars)
    {
        CMyToken cTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String listVar = cTokens.GetNextToken();
        String countVar = cTokens.GetNextToken();
        String separator = CUtil.unescapeControlTags(CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars));
        if (separator.equals("")) separator = "\r";
        String value = "";
        
        //Command execution
        IntArrayHolder valuesHolder = new IntArrayHolder(null);
        IndexHolder lengthHolder = new IndexHolder(0);
        int errorCode = CDadosCarregados.tagReader.readTagList(valuesHolder, lengthHolder);
        if (errorCode != 0)
        {
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), errorCode, CDadosCarregados.tagReader.lastError, "1.1429", item.index);
            return;
        }
        int count = 0;
        for (int i = 0; i < lengthHolder.index; i++)
        {   if (valuesHolder.values[i] != 0)
            {   if (count > 0) value += separator;
                value += CUtil.intToString(valuesHolder.values[i]);
                count++;
            }
        }
        //Assigning output
        SetTarget(listVar, value, true, true, rTempVars);
        SetTarget(countVar, CUtil.intToString(count), true, false, rTempVars);
        CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
    }

    void notifyUnsupportedParam(ItemInfo item, TempVars rTempVars)
    {
        CMyToken cTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String name = CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars);
        cTokens.GetNextToken();     //Skipped token
        String defaultValue = CalculaExpressaoStr(cTokens.GetNextToken(), rTempVars);
        TextValue value = new TextValue("");
        CDadosCarregados.newlandScanner.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setErrorContext(errorStateOf(rTempVars), 1, CDadosCarregados.newlandScanner.lastError, "1.2937", item.index);
    }

    void startTagLocating(ItemInfo item, TempVars rTempVars)
    {
        CMyToken connTokens = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tagIdHolderV = CalculaExpressaoStr(connTokens.GetNextToken(), rTempVars);
        boolean tagIdInMemory = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars)) == 1;
        int memoryBankinMemory = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        String mask = CalculaExpressaoStr(connTokens.GetNextToken(), rTempVars);
        int minTolerance = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));
        int updateInterval = CUtil.StringToInt(CalculaExpressaoNum(connTokens.GetNextToken(), rTempVars));

        //Command execution
        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -912, "Not connected!", "1.2531", item.index);
            return;
        }
        try
        {   KExternalRfidAPI.MemoryBank mBank = KExternalRfidAPI.MemoryBank.NONE;
        	if (tagIdInMemory)
        	{	if (memoryBankinMemory == -1) mBank = KExternalRfidAPI.MemoryBank.EPCID;
            	else if (memoryBankinMemory == 0) mBank = KExternalRfidAPI.MemoryBank.Reserved;
            	else if (memoryBankinMemory == 1) mBank = KExternalRfidAPI.MemoryBank.EPC;
            	else if (memoryBankinMemory == 2) mBank = KExternalRfidAPI.MemoryBank.TID;
            	else if (memoryBankinMemory == 3) mBank = KExternalRfidAPI.MemoryBank.USER;
            	else mBank = KExternalRfidAPI.MemoryBank.EPCID;
        	}
            CDadosCarregados.rfidApi.StartTagLocating(CDadosCarregados.currentForm, mBank, mask, minTolerance, updateInterval, tagIdHolderV);
        }
        catch (KExternalRfidAPIException ee)
        {	CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error starting TAG locating!\r\n" + CUtil.exceptionMessage(ee), "1.2532", item.index);
            return;
        }
        catch (Exception ee)
        {	String extraMsg = (ee.getCause() == null) ? "" : "\r\n" + ee.getCause().toString();
        	CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ee) + extraMsg, "1.2533", item.index); 
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
    }

	double sumColumn(String colName, int format)
	{	int c = CUtil.StringToInt(colName);		//Column number
		double sum = 0;
		for (int l = 0; l < controls.tableCount; l++)
		{	if (controls.tables[l].index == c)
			{	for (int i = 0; i < controls.tables[l].getRowCount(); i++) 
				{	sum += CUtil.StringToDouble(controls.tables[l].getCellValue(i, format - 1));	//Sum all fields of same ID
				}
			}
		}
		return(sum);
	}

    void connectImxScanner(ItemInfo item, TempVars rTempVars)
    {
        try
        {   boolean found =false;
            PackageManager pm = getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i=0; i < packs.size(); i++)
            {   if (packs.get(i).packageName.equalsIgnoreCase("com.adlink.IMXUtil"))
                {   found = true;
                    break;
                }
            }
            if (!found)
            {   CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -910, "Error connecting to scanner!\r\n" + "com.adlink.IMXUtil not found.", "1.1926", item.index);
                return;
            }
            (CDadosCarregados.scanReceiver = new BarcodeScanReceiver()).initialize(CDadosCarregados.activeForm);
            CDadosCarregados.scannerType = 11;
            CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
        }
        catch (Exception e)
        {   CDadosCarregados.setErrorContext(errorStateOf(rTempVars), -910, "Error connecting to scanner!\r\n" + e.getMessage(), "1.1927", item.index);
        }
    }

public void readBleCharacteristics(ItemInfo item, TempVars rTempVars)
{
    CMyToken params = new CMyToken(getCommandArgs(item), tokenDelimiter);
    String remoteServiceId = CalculaExpressaoStr(params.GetNextToken(), rTempVars);
    String remoteCharacteristicsListHolderV = CalculaExpressaoStr(params.GetNextToken(), rTempVars);
    int timeout = CUtil.StringToInt(CalculaExpressaoNum(params.GetNextToken(), rTempVars));
    String tempVarList = params.GetNextToken();
    String tempVarCount = params.GetNextToken();

    //Command execution
    if (CDadosCarregados.bleDevice == null)
    {
        CDadosCarregados.setErrorContext(errorStateOf(rTempVars), (int) -1, "Not connected to Bluetooth LE device!", "1.2450", item.index);
        return;
    }
    TextValue charList = new TextValue("");
    IndexHolder charCount = new IndexHolder(0);
    int errorCode = CDadosCarregados.bleDevice.getCharacteristics(remoteServiceId, charList, charCount, remoteCharacteristicsListHolderV);
    if (errorCode != 0)
    {
        CDadosCarregados.setErrorContext(errorStateOf(rTempVars), (int) -1, "Error retrieving service characteristic list!\r\n" + CDadosCarregados.bleDevice.lastError, "1.2451", item.index);
        return;
    }
    //Assigning output
    SetTarget(tempVarList, charList.text, true, true, rTempVars);
    SetTarget(tempVarCount, CUtil.intToString(charCount.index), true, false, rTempVars);
    CDadosCarregados.resetErrorContext(errorStateOf(rTempVars));
}
    // ---- from CMyFormDlg.27.java ----

    
    void insertRecord(ItemInfo action, TempVars tempVars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tok = new CMyToken(commandArgs, tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", tok.GetNextToken(), ")");
        IndexHolder numRows = new IndexHolder(0);
        DbQuery2 q3 = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery q = new DbQuery();
        TextValue columnList = new TextValue("");
        TextValue valuesList = new TextValue("");
        TextValue wherePart = new TextValue("");
        IndexHolder keyFields = new IndexHolder(0);
        if (!q.loadOdbcConfig(getSubProjectPrefix(tempVars), "", tableName, true)) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), q.errorCode, q.errorMessage, "1.10", action.index);
            q3.freeResult();
        } else if (!buildSqlStatements(q.schemaPrefix, tableName, q.useLocal, q.dbType, q.autoCommit, valuesList, columnList, null, wherePart, numRows, keyFields, action, tempVars)) {
            q3.freeResult();
            q.FreeConnection();
        } else if (numRows.index == 0) {
            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -303, "There are no fields to insert on the table " + tableName, "1.28", action.index);
            q3.freeResult();
            q.FreeConnection();
        } else {
            String prefix = DbQuery.findSchemaPrefix(tableName);
            String sqlStatement2 = "Select Count(*) From " + prefix + "MFTBC, " + prefix + "MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCKEY = 1";
            if (!q3.exec(sqlStatement2)) {
                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -408, "Error reading the fields from the table " + tableName, "1.523", action.index);
                q3.freeResult();
                q.FreeConnection();
            } else {
                q3.moveFirst();
                // Fewer key values than key columns: insert without the duplicate check
                if (!q3.isEof() && keyFields.index < CUtil.StringToInt(q3.getString(0))) {
                    keyFields.index = 0;
                }
                if (keyFields.index == 0) {
                    valuesList.text += ")";
                    columnList.text += ")";
                    if (!q.Execute(valuesList.text + columnList.text)) {
                        CDadosCarregados.setErrorContext(errorStateOf(tempVars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.32", action.index);
                        q3.freeResult();
                        q.FreeConnection();
                    } else {
                        q.FreeConnection();
                        int i = 0;
                        while (true) {
                            if (i >= tableCount) {
                                break;
                            } else if (tables[i].title.equalsIgnoreCase(tableName)) {
                                int rowBefore = tables[i].validator.depth;
                                if (!runQuery(i, action, tempVars)) {
                                    q3.freeResult();
                                    return;
                                }
                                if (!CUtil.setRecordIndex(tables[i].validator, rowBefore)) {
                                    CUtil.resetPosition(tables[i].validator);
                                }
                                break;
                            } else {
                                i++;
                            }
                        }
                        CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
                        q3.freeResult();
                    }
                } else {
                    String sqlStatement;
                    if (q.autoCommit) {
                        sqlStatement = q.readOnly ? "Select * From " + q.schemaPrefix + "\"" + tableName + "\" WITH (nolock) Where " + wherePart.text : "Select * From " + q.schemaPrefix + "\"" + tableName + "\" Where " + wherePart.text;
                    } else {
                        sqlStatement = q.readOnly ? "Select * From " + q.schemaPrefix + tableName + " WITH (nolock) Where " + wherePart.text : "Select * From " + q.schemaPrefix + tableName + " Where " + wherePart.text;
                    }

                    if (!q.Execute(sqlStatement)) {
                        CDadosCarregados.setErrorContext(errorStateOf(tempVars), -304, "Error reading the records from the table " + tableName + "\n" + q.errorMessage, "1.29", action.index);
                        q3.freeResult();
                        q.FreeConnection();
                    } else {
                        q.MoveFirst();
                        if (!q.IsEOF()) {
                            CDadosCarregados.setErrorContext(errorStateOf(tempVars), -306, "It's not possible to insert a record in the table \"" + tableName + "\". It would create duplicate records on primary key!", "1.31", action.index);
                            q3.freeResult();
                            q.FreeConnection();
                        } else {
                            valuesList.text += ")";
                            columnList.text += ")";
                            if (!q.Execute(valuesList.text + columnList.text)) {
                                CDadosCarregados.setErrorContext(errorStateOf(tempVars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.30", action.index);
                                q3.freeResult();
                                q.FreeConnection();
                            } else {
                                q.FreeConnection();
                                int i = 0;
                                while (true) {
                                    if (i >= tableCount) {
                                        break;
                                    } else if (tables[i].title.equalsIgnoreCase(tableName)) {
                                        int rowBefore = tables[i].validator.depth;
                                        if (!runQuery(i, action, tempVars)) {
                                            q3.freeResult();
                                            return;
                                        }
                                        if (!CUtil.setRecordIndex(tables[i].validator, rowBefore)) {
                                            CUtil.resetPosition(tables[i].validator);
                                        }
                                        break;
                                    } else {
                                        i++;
                                    }
                                }

                                CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
                                q3.freeResult();
                            }
                        }
                    }
                }
            }
        }
    }
    void scheduleRefresh(final ItemInfo action, final TempVars vars) {
        CUtil.runOnUiThread(true, this.uiHandler, new Callback() {
            @Override
            public void execute() {
                controls.resetControls();
            }
        });
        this.consentRequested = false;
    }

    void showUnavailableParamA(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        TextValue msgError = new TextValue("");

        CDadosCarregados.rfidReader.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setErrorContext(error, 1, CDadosCarregados.rfidReader.lastError, "1.2940", action.index);
    }

    void setBarcodeTypesOnDevice17(ItemInfo action, TempVars vars) {
        String entry;
        String valueListCommand = this.getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(valueListCommand, tokenDelimiter);
        tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String valueList = this.CalculaExpressaoStr(expression, vars);
        int counts = CUtil.countCharOccurrences(valueList, '\r');
        int[] values = new int[counts + 1];
        CMyToken rootTokenizer = new CMyToken(valueList, "\r");
        int i = 0;
        while (rootTokenizer.HasTokens() && i < values.length) {
            entry = rootTokenizer.GetNextToken();
            if (!entry.equals("")) {
                values[i] = CUtil.StringToInt(entry);
                ++i;
            }
        }
        int res = CDadosCarregados.activeNurScanner.setSymbologies(values, i);
        if (res != 0) {
            CDadosCarregados.setErrorContext(this.errorStateOf(vars), res, CDadosCarregados.activeNurScanner.errorMessage, "1.2230", action.index);
        } else {
            CDadosCarregados.resetErrorContext(this.errorStateOf(vars));
        }
    }

    void stopRfidInventory(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoStr(expression, vars);

        KExternalRfidAPI api = CDadosCarregados.rfidApi;
        if (api == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.2504", action.index);
            return;
        }
        try {
            api.StopInventory(
                    CDadosCarregados.m_projectContext, value
            );
        } catch (KExternalRfidAPIException rfidEx) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error stopping RFID inventory!\r\n" + CUtil.exceptionMessage(rfidEx), "1.2505", action.index);
            return;
        } catch (Exception ex) {
            String extra = "";
            if (ex.getCause() != null)
                extra = "\r\n" + ex.getCause().toString();
            CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex) + extra, "1.2506", action.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    void readBarcode(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String barcodeVar = tokenizer.GetNextToken();
        String typeVar = tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoNum(expression, vars);
        int timeoutMs = CUtil.StringToInt(value);
        expression = tokenizer.GetNextToken();
        value = CalculaExpressaoNum(expression, vars);
        CUtil.StringToInt(value);
        if (CDadosCarregados.starPrinter == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.1901", action.index);
            return;
        }
        JasuraCallbackHandler callbackHandler = CDadosCarregados.jasuraCallback;
        try {
            CDadosCarregados.starPrinter.h(timeoutMs);
        } catch (Exception ex) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Error configuring timeout!\r\n" + ex.getMessage(), "1.1902", action.index);
            return;
        }
        callbackHandler.received = false;
        callbackHandler.waiting = true;
        try {
            com.StarMicronics.jasura.b_2.a_2 previousMode = CDadosCarregados.starPrinter.d();
            CDadosCarregados.starPrinter.g(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_SCAN_ONCE);
            // Wait for the scan callback, 100 ms longer than the scanner timeout
            synchronized (callbackHandler.lock) {
                callbackHandler.lock.wait(timeoutMs + 100);
            }
            if (!callbackHandler.received) {
                CDadosCarregados.starPrinter.g(previousMode); // Revert to original mode if timeout occurs
                CDadosCarregados.setErrorContext(errorStateOf(vars), -916, "Timeout reading the barcode!", "1.1903", action.index);
                callbackHandler.received = false;
                callbackHandler.waiting = false;
                return;
            }
            String resultStringValue = CDadosCarregados.starPrinter.e();
            if (resultStringValue == null) {
                resultStringValue = "";
            }
            callbackHandler.received = false;
            callbackHandler.waiting = false;
            CDadosCarregados.starPrinter.g(previousMode);
            SetTarget(barcodeVar, resultStringValue, true, true, vars);
            SetTarget(typeVar, "", true, false, vars);
            CDadosCarregados.resetErrorContext(errorStateOf(vars));
            return;
        } catch (Exception ex2) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -903, "Error reading the barcode!\r\n" + ex2.getMessage(), "1.1904", action.index);
            callbackHandler.received = false;
            callbackHandler.waiting = false;
            return;
        }
    }

    void disableScanner2(ItemInfo action, TempVars vars) {
        BarcodeScanReceiver receiver = CDadosCarregados.scanReceiver;
        if (receiver == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.1932", action.index);
            return;
        }
        try {
            receiver.disableForegroundScan(CDadosCarregados.m_projectContext);
        } catch (Exception ex) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -905, "Error disabling scanner!\r\n" + ex.getMessage(), "1.1933", action.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    public void readBluetoothCharProperties(ItemInfo cmd, TempVars vars) {
        ConfigValue err = errorStateOf(vars);
        String raw = getCommandArgs(cmd);
        CMyToken tok = new CMyToken(raw, tokenDelimiter);
        String serviceUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String charUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String encoding = CalculaExpressaoNum(tok.GetNextToken(), vars);
        int encodingMode = CUtil.StringToInt(encoding);
        String resultVar = tok.GetNextToken();
        String propertiesVar = tok.GetNextToken();
        if (CDadosCarregados.bleDevice == null) {
            CDadosCarregados.setErrorContext(err, -1, "Not connected to Bluetooth LE device!", "1.3021", cmd.index);
            return;
        } else {
            IndexHolder props = new IndexHolder(0);
            int resultCode = CDadosCarregados.bleDevice.readCharacteristicProperties(serviceUuid, charUuid, 3000, props);
            if (resultCode != 0) {
                CDadosCarregados.setErrorContext(err, -1, "Error reading characteristic properties!\r\n" + CDadosCarregados.bleDevice.lastError, "1.3022", cmd.index);
                return;
            }
            else
            {
                if ( encodingMode != 0 )
                {
                    boolean isEnabled = false;

                    switch ( encodingMode )
                    {
                        case 1 :
                            isEnabled = ( props.index & 1 ) != 0;
                            break;
                        case 2 :
                            isEnabled = ( props.index & 2 ) != 0;
                            break;
                        case 4 :
                            isEnabled = ( props.index & 4 ) != 0;
                            break;
                        case 8 :
                            isEnabled = ( props.index & 8 ) != 0;
                            break;
                        case 16 :
                            isEnabled = ( props.index & 16 ) != 0;
                            break;
                        case 32 :
                            isEnabled = ( props.index & 32 ) != 0;
                            break;
                        case 64 :
                            isEnabled = ( props.index & 64 ) != 0;
                            break;
                        case 128 :
                            isEnabled = ( props.index & 128 ) != 0;
                            break;
                    }

                   SetTarget(resultVar, CUtil.intToString(isEnabled ? 1 : 0), true, false, vars);
                }

                SetTarget(propertiesVar, CUtil.intToString(props.index), true, false, vars);
            }
        }

        CDadosCarregados.resetErrorContext(err);
    }

    void updateRecord(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", tokenizer.GetNextToken(), ")");
        IndexHolder numRows = new IndexHolder(0);
        DbQuery2 q3 = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery q = new DbQuery();
        TextValue valuesList = new TextValue("");
        TextValue columnList = new TextValue("");
        TextValue wherePart = new TextValue("");
        TextValue setPart = new TextValue("");
        IndexHolder keyFields = new IndexHolder(0);
        String sqlStatement;
        if (!q.loadOdbcConfig(getSubProjectPrefix(vars), "", tableName, true)) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), q.errorCode, q.errorMessage, "1.84", action.index);
            q3.freeResult();
        } else if (!buildSqlStatements(q.schemaPrefix, tableName, q.useLocal, q.dbType, q.autoCommit, valuesList, columnList, setPart, wherePart, numRows, keyFields, action, vars)) {
            q3.freeResult();
            q.FreeConnection();
        } else if (numRows.index == 0) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -303, "There are no fields to insert on the table " + tableName, "1.102", action.index);
            q3.freeResult();
            q.FreeConnection();
        } else {
            String prefix = DbQuery.findSchemaPrefix(tableName);
            String sqlStatement2 = "Select Count(*) From " + prefix + "MFTBC, " + prefix + "MFTAB Where TABTAB = '" + tableName + "' And TBCIDO = TABIDO And TBCKEY = 1";
            if (!q3.exec(sqlStatement2)) {
                CDadosCarregados.setErrorContext(errorStateOf(vars), -408, "Error reading the fields from the table " + tableName, "1.517", action.index);
                q3.freeResult();
                q.FreeConnection();
            } else {
                q3.moveFirst();
                if (!q3.isEof() && keyFields.index < CUtil.StringToInt(q3.getString(0))) {
                    CDadosCarregados.setErrorContext(errorStateOf(vars), -7, "Primary key for table \"" + tableName + "\" not specified!", "1.518", action.index);
                    q3.freeResult();
                    q.FreeConnection();
                } else {
                    if (keyFields.index == 0) {
                        valuesList.text += ")";
                        columnList.text += ")";

                        if (!q.Execute(valuesList.text + columnList.text)) {
                            CDadosCarregados.setErrorContext(errorStateOf(vars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.106", action.index);
                            q3.freeResult();
                            q.FreeConnection();
                            return;
                        }
                    } else {
                        if (q.autoCommit) {
                            if (q.readOnly) {
                                sqlStatement = "Select * From " + q.schemaPrefix + "\"" + tableName + "\" WITH (nolock) Where " + wherePart.text;
                            } else {
                                sqlStatement = "Select * From " + q.schemaPrefix + "\"" + tableName + "\" Where " + wherePart.text;
                            }
                        } else {
                            if (q.readOnly) {
                                sqlStatement = "Select * From " + q.schemaPrefix + tableName + " WITH (nolock) Where " + wherePart.text;
                            } else {
                                sqlStatement = "Select * From " + q.schemaPrefix + tableName + " Where " + wherePart.text;
                            }
                        }

                        if (!q.Execute(sqlStatement)) {
                            CDadosCarregados.setErrorContext(errorStateOf(vars), -304, "Error reading the records from the table " + tableName + "\n" + q.errorMessage, "1.103", action.index);
                            q3.freeResult();
                            q.FreeConnection();
                            return;
                        } else {
                            q.MoveFirst();
                            if (q.IsEOF()) {
                                valuesList.text += ")";
                                columnList.text += ")";
                                if (!q.Execute(valuesList.text + columnList.text)) {
                                    CDadosCarregados.setErrorContext(errorStateOf(vars), -305, "Error inserting a record on the table " + tableName + "\n" + q.errorMessage, "1.104", action.index);
                                    q3.freeResult();
                                    q.FreeConnection();
                                    return;
                                }
                            } else if (!q.Execute(setPart.text + " Where " + wherePart.text)) {
                                CDadosCarregados.setErrorContext(errorStateOf(vars), -309, "Error updating a record from the table " + tableName + "\n" + q.errorMessage, "1.105", action.index);
                                q3.freeResult();
                                q.FreeConnection();
                                return;
                            }
                        }
                    }
                    q.FreeConnection();
                    int i = 0;
                    while (true) {
                        if (i >= tableCount) {
                            break;
                        }
                        if (tables[i].title.equalsIgnoreCase(tableName)) {
                            int state = tables[i].validator.depth;
                            if (!runQuery(i, action, vars)) {
                                q3.freeResult();
                                return;
                            }
                            if (!CUtil.setRecordIndex(tables[i].validator, state))
                                CUtil.resetPosition(tables[i].validator);
                            break;
                        }
                        i++;
                    }
                    CDadosCarregados.resetErrorContext(errorStateOf(vars));
                    q3.freeResult();
                }
            }
        }
    }

    int findFieldIndex(String tableName, String fieldName)
    {
        int i = 0;

        int nCount = controls.controlCount;
        int nVisibleIdx = 0;

        BaseControl [] items = controls.controls;
        while ( i < nCount )
        {
            if ( items[ i ].dataQuery.equals( "" ) == false )
            {
                if ( items[ i ].dataQuery.equalsIgnoreCase( tableName ) )
                {
                    if ( items[ i ].dataField.equals( "" ) )
                    {
                        if ( items[ i ].dataTable.equalsIgnoreCase( fieldName ) )
                            return nVisibleIdx;
                        ++nVisibleIdx;
                    }
                }
            }
            ++i;
        }

        return -1;
    }

    void setBarcodeTypesOnDevice2(ItemInfo action, TempVars vars) {
        String entry;
        String valueListCommand = this.getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(valueListCommand, tokenDelimiter);
        tokenizer.GetNextToken();
        String expression = tokenizer.GetNextToken();
        String valueList = this.CalculaExpressaoStr(expression, vars);
        int counts = CUtil.countCharOccurrences(valueList, '\r');
        int[] values = new int[counts + 1];
        CMyToken rootTokenizer = new CMyToken(valueList, "\r");
        int i = 0;
        while (rootTokenizer.HasTokens() && i < values.length) {
            entry = rootTokenizer.GetNextToken();
            if (!entry.equals("")) {
                values[i] = CUtil.StringToInt(entry);
                ++i;
            }
        }
        int res = CDadosCarregados.rfidReader.setValues(values, i);
        if (res != 0) {
            CDadosCarregados.setErrorContext(this.errorStateOf(vars), res, CDadosCarregados.rfidReader.lastError, "1.1428", action.index);
        } else {
            CDadosCarregados.resetErrorContext(this.errorStateOf(vars));
        }
    }

    void showUnavailableParamB(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);

        CDadosCarregados.scannerClient.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setErrorContext(error, 1, CDadosCarregados.scannerClient.lastError, "1.2935", action.index);
    }

    void stopTagLocating(ItemInfo action, TempVars vars) {
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String expression = tokenizer.GetNextToken();
        String value = CalculaExpressaoStr(expression, vars);

        KExternalRfidAPI api = CDadosCarregados.rfidApi;
        if (api == null) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -912, "Not connected!", "1.2534", action.index);
            return;
        }
        try {
            api.StopTagLocating(
                    CDadosCarregados.m_projectContext, value
            );
        } catch (KExternalRfidAPIException rfidEx) {
            CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error stopping TAG locating!\r\n" + CUtil.exceptionMessage(rfidEx), "1.2535", action.index);
            return;
        } catch (Exception ex) {
            String extra = "";
            if (ex.getCause() != null)
                extra = "\r\n" + ex.getCause().toString();
            CDadosCarregados.setErrorContext(errorStateOf(vars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(ex) + extra, "1.2536", action.index);
            return;
        }
        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    void connectScanner3(ItemInfo action, TempVars vars) {
        try {
            CDadosCarregados.starPrinter = new com.StarMicronics.jasura.b_2(); // Initialize the Jasura object

            CDadosCarregados.starPrinter.b();

            if (CDadosCarregados.jasuraCallback == null) {
                CDadosCarregados.jasuraCallback = new JasuraCallbackHandler(); // Initialize the callback handler
            }
            CDadosCarregados.starPrinter.a(CDadosCarregados.jasuraCallback); // Register the callback

        } catch (Exception ex) {
            CDadosCarregados.starPrinter =null ;
            CDadosCarregados.setErrorContext(errorStateOf(vars), -910, "Error connecting to scanner!\r\n" + ex.getMessage(), "1.1893", action.index);

            return;
        }
        catch (Error ex )
        {
            CDadosCarregados.starPrinter =null ;
            CDadosCarregados.setErrorContext(errorStateOf( vars), -910, "Error connecting to scanner!\r\n"+ex.getMessage(), "1.1894", action.index);

            return;
        }


        CDadosCarregados.scannerType = 8;

        CDadosCarregados.resetErrorContext(errorStateOf(vars));
    }

    public void readBluetoothCharacteristic(ItemInfo cmd, TempVars vars) {
        ConfigValue err = errorStateOf(vars);
        String raw = getCommandArgs(cmd);
        CMyToken tok = new CMyToken(raw, tokenDelimiter);
        String serviceUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String charUuid = CalculaExpressaoStr(tok.GetNextToken(), vars);
        String encoding = CalculaExpressaoNum(tok.GetNextToken(), vars);
        int encodingMode = CUtil.StringToInt(encoding);
        String variableName = tok.GetNextToken();
        if (CDadosCarregados.bleDevice == null) {
            CDadosCarregados.setErrorContext(err, -1, "Not connected to Bluetooth LE device!", "1.2454", cmd.index);
            return;
        } else {
            ByteHolder dataHolder = new ByteHolder(null);
            int resultCode = CDadosCarregados.bleDevice.readCharacteristic(serviceUuid, charUuid, encodingMode, dataHolder);
            if (resultCode != 0) {
                CDadosCarregados.setErrorContext(err, -1, "Error reading characteristic!\r\n" + CDadosCarregados.bleDevice.lastError, "1.2455", cmd.index);
                return;
            }
            else
            {
                String extracted = CUtil.bytesToString(dataHolder.data);
                SetTarget(variableName, extracted,true, true, vars);
            }
        }

        CDadosCarregados.resetErrorContext(err);
    }

    boolean initFieldCatalog()
    {
        controls = new FormHost();

        String res = controls.loadForm(this, 0, 0, true, null, null);

        if(!res.equals(""))
        {
            CUtil.showError(res, this);

            return false;
        }

        return true;
    }
    Uri shareFile( String path2File ) throws Exception
    {
        Uri fileUri = null;

        File file = new File( path2File );
        File cacheDir = new File(CUtil.withTrailingSeparator(getCacheDir().getAbsolutePath(), false)+"KSHAREK");
        cacheDir.mkdir();

        TextValue error = new TextValue("");
        if ( !CUtil.copyFile( path2File, CUtil.withTrailingSeparator(cacheDir.getAbsolutePath(), false)+file.getName(), false, error, this ) )
        {
            throw new Exception("Error copying file to internal share folder!\r\n"+error.text);
        }

        fileUri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".fileprovider", //AUTHORITIES
                new File(CUtil.withTrailingSeparator(cacheDir.getAbsolutePath(), false)+file.getName()));

        return fileUri;
    }

    void showUnavailableParamC(ItemInfo action, TempVars vars) {
        ConfigValue error = errorStateOf(vars);
        String commandArgs = getCommandArgs(action);
        CMyToken tokenizer = new CMyToken(commandArgs, tokenDelimiter);
        String temp1 = tokenizer.GetNextToken();
        String temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);
        temp1 = tokenizer.GetNextToken();
        temp2 = CalculaExpressaoStr(temp1, vars);

        CDadosCarregados.rfidReader.lastError = "Parameter currently not available for this barcode connection!";
        CDadosCarregados.setErrorContext(error, 1, CDadosCarregados.rfidReader.lastError, "1.2939", action.index);
    }
    // ---- from CMyFormDlg.28.java ----


	//Scan barcode
	void readScanner2(ItemInfo item, TempVars tempVars) {
		if (CDadosCarregados.activeNurScanner != null) {
			CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
			String varStr = cMyToken.GetNextToken(); 	//SavetoVar#1
			String varID = cMyToken.GetNextToken();		//VarIDSave#1
			int timeOut = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));	//#2 - Timeout (ms)
			boolean beep = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars)) == 1;	//#3 - Tbeep

			TextValue scanHolder = new TextValue("");
			IndexHolder scanSource = new IndexHolder(0);
			
			int retCode = CDadosCarregados.activeNurScanner.waitForScan(timeOut, beep, scanHolder, scanSource);
			if (retCode != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(tempVars), retCode, CDadosCarregados.activeNurScanner.errorMessage, "1.1409", item.index);
				return;
			}
		
			//Armazena em variaveis
			SetTarget(varStr, scanHolder.text, true, true, tempVars);
			SetTarget(varID,CUtil.intToString(scanSource.index), true, false, tempVars);

			CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1963", item.index);
		}
		return;
	}//void readScanner2(ItemInfo item, TempVars tempVars)
	
	void writeTag(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		//parametros de entrada
		int memBank_rd = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int offset = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String msgToWrite = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String filter = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String accessPW = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String varTagStr = cMyToken.GetNextToken();
		//parametros de saída
		String varNRssi = cMyToken.GetNextToken();
		String varSRssi = cMyToken.GetNextToken();
		String varFreq = cMyToken.GetNextToken();
		String varAntenna = cMyToken.GetNextToken(); 
		String varReadMsgByte = cMyToken.GetNextToken();
		String varUserData = cMyToken.GetNextToken();
		//Multi TAG write
		boolean multiTAGWrite = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars)) == 1;
		int memBank_rd_mult = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String filter_mult = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int numWordsWrite = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int numWordStart = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		if (!filter.equals("")) filter = CalculaExpressaoStr(CUtil.xorDecode(filter, CDadosCarregados.guiSerialNumber, true), tempVars);
		
		if ((CDadosCarregados.rfidApi == null)) 
		{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Not connected!", "1.2510", item.index); return;}
		try {
			MemoryBank memBank;
			switch (memBank_rd) {
			case 0: memBank = MemoryBank.Reserved; break;
			case 1: memBank = MemoryBank.EPC; break;
			case 2: memBank = MemoryBank.TID; break;
			case 3: memBank = MemoryBank.USER; break;
			default: memBank = MemoryBank.EPCID; break;
			}//switch (memBank_rd)
			MemoryBank memBankMult = MemoryBank.NONE;
			if (multiTAGWrite) {
				switch (memBank_rd_mult) {
				case 0: memBankMult = MemoryBank.Reserved; break;
				case 1: memBankMult = MemoryBank.EPC; break;
				case 2: memBankMult = MemoryBank.TID; break;
				case 3: memBankMult = MemoryBank.USER; break;
				default: memBankMult = MemoryBank.EPCID; break;
				}//switch (memBank_rd_mult)
			}//if (multiTAGWrite)
			
			KExternalRfidTagInformation tagInfo = CDadosCarregados.rfidApi.WriteTag(CDadosCarregados.m_projectContext,memBank, offset, msgToWrite, filter, memBankMult, 
					filter_mult, numWordsWrite, numWordStart, accessPW);

			//Variáveis de retorno de dados...
			SetTarget(varTagStr, tagInfo.tagID, true, true, tempVars);
			SetTarget(varNRssi, CUtil.DoubleToString(tagInfo.rssi, 15, 5), true, false, tempVars);
			SetTarget(varSRssi, CUtil.DoubleToString(tagInfo.scaledRssi, 15, 5), true, false, tempVars);
			SetTarget(varFreq, CUtil.DoubleToString(tagInfo.frequency, 15, 5), true, false, tempVars);
			SetTarget(varAntenna, tagInfo.antennaID, true, true, tempVars);
			SetTarget(varReadMsgByte, tagInfo.readValue, true, true, tempVars);
			SetTarget(varUserData, tagInfo.userData, true, true, tempVars);

		} catch (KExternalRfidAPIException e)
			{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error writing TAG!\r\n" + CUtil.exceptionMessage(e), "1.2511", item.index);return;} 
		catch (Exception e) {
		String causeStr = e.getCause() == null ? "" : "\r\n" + e.getCause().toString();
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + causeStr, "1.2512", item.index);return;
		}//catch (Exception e)
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		return;
	}//void writeTag(ItemInfo item, TempVars tempVars)
	
	//Disable scanner
	void disableScanner3(ItemInfo item, TempVars tempVars) {
		//verifica se esta conectado...
		if (CDadosCarregados.starPrinter == null) 
		{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Not connected!", "1.1899", item.index); return;}
		try {CDadosCarregados.starPrinter.g(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_OFF);} 
		catch (Exception e) 
		{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -905, "Error disabling scanner!\r\n" + e.getMessage(), "1.1900", item.index); return;}
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		return;
	}//void disableScanner3(ItemInfo item, TempVars tempVars)

	//Enable Scanner
	void enableScanner2(ItemInfo item, TempVars tempVars) {
		//verifica se esta conectado
		if (CDadosCarregados.scanReceiver == null) {CDadosCarregados.setErrorContext(errorStateOf(tempVars), -912, "Not connected!", "1.1930", item.index); return;}
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		CDadosCarregados.scanSource = cMyToken.GetNextToken();	//Antes
		CDadosCarregados.scanTarget = cMyToken.GetNextToken();	//Depois
		try {CDadosCarregados.scanReceiver.enableForegroundScan(CDadosCarregados.m_projectContext);} 
		catch (Exception e) 
		{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -905, "Error enabling scanner!\r\n" + e.getMessage(), "1.1931", item.index); return;}
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
		return;
	}//void enableScanner2(ItemInfo item, TempVars tempVars)
	
	//Config Bluetooth LE - Notification
	public void configureBleNotification(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String serviceUUID = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String characteristicUUID = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int operation = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String beginningCommand = cMyToken.GetNextToken();
		String endingCommand = cMyToken.GetNextToken();
		String commandEnabled = cMyToken.GetNextToken();
		if (operation != 1 && operation != 2) operation = 0;
		if (CDadosCarregados.bleDevice == null) {CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Not connected to Bluetooth LE device!", "1.3019", item.index);return;}
		int retCode = CDadosCarregados.bleDevice.configureNotification(serviceUUID, characteristicUUID, 3000, operation, beginningCommand, endingCommand, commandEnabled);
		if (retCode != 0) 
			{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "Error configuring characteristic notification!\r\n" + CDadosCarregados.bleDevice.lastError , "1.3020", item.index); return;}
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
	}
	
	//---load DLL---
	void loadDll(ItemInfo item, TempVars tempVars) {
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String idStr = CUtil.extractBetween("DLL(", cMyToken.GetNextToken(), ")");
		int dllID = CUtil.StringToInt(CalculaExpressaoNum(idStr, tempVars));
		String dllPath = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		dllPath = CUtil.toForwardSlashes(dllPath);
		
		//check DLL id valid
		if (dllID < 1 || dllID > 10) 
			{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -6, "Invalid DLL ID!\r\nID: " + CUtil.intToString(dllID), "1.798", item.index); return;}
		
		//LoadLibrary
		dllID--;
		CDadosCarregados.libHandles[dllID] = NativeDll.LoadLibrary(dllPath);
		if (CDadosCarregados.libHandles[dllID] == 0) {
			String error = NativeDll.GetLastError();
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -801, "Error Loading DLL!\r\n" + error, "1.799", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(tempVars));
	}
	boolean inputDialogActive;
	boolean inputDialogStarted;
	
	public Context getDialogContext() {
		return (chooserState == null) ? this : chooserState.getContext();
	}

	void showInputDialog(ItemInfo item, TempVars tempVars) {
		Intent intent;
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int type = CUtil.StringToInt(cMyToken.GetNextToken());
		String minValStr = cMyToken.GetNextToken();
		String maxValStr = cMyToken.GetNextToken();
		String decStr = cMyToken.GetNextToken();
		String destination = cMyToken.GetNextToken();
		int password = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int alfacase = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int setFocus = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int x_res = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int y_res = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		int negativos = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String mask = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String caption = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars); 
		int multiLineInput = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		//Proporcao padrao
		if (x_res == 0) x_res = 100;
		if (y_res == 0) y_res = 100;
		
		//recupera texto do campo ou variavel (pre-ajuste)
		String text = "";
		if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("CTRL")) {//ctrl
			int destCtrl = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
			BaseControl control = controls.findControlById(destCtrl);
			if (control != null) {
				if (control.mode == 2) {//text input
					TextInputField cEdit = (TextInputField)control;
					text = cEdit.getValue();
					//input blocked on this field
					if (cEdit.contentReady) return;
				}//if (control.mode == 2)
			}//if (control != null) 
		}
		else if (CUtil.leftSubstring(destination, 3).equalsIgnoreCase("VAR")) {  //variable
			int destVar = CUtil.StringToInt(CUtil.substring(destination, 4, destination.length() - 5));
			if (destVar >= 0 && destVar < 1000) text = tempVars.variaveisProject[destVar];
		}
		else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("LVAR")) {
			int destVar = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
			if (destVar >= 0 && destVar < 100) text = slotTexts[destVar];
		}//
		else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("TVAR")) {
			int destVar = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
			if (destVar >= 0 && destVar < 100) text = tempVars.m_variaveis[destVar];
		}//

		if (type == 2) {	//numerico
			intent = new Intent(this, CTeclNum.class);
		}//if (type == 2) {
		else if (type == 3 || type == 4 || type == 5) {
			intent = new Intent(this, CTeclDateTime.class);	//input date, time, or datetime
		}//
		else {	//nao-numerico
			intent = new Intent(this, CTeclAlNum.class);	//nao-numerico
		}//
		
		//Prepara strings do teclado
		intent.putExtra("m_kbTranslationOk", CalculaExpressaoStr(CDadosCarregados.keyOk, tempVars));
		intent.putExtra("m_kbTranslationCancel", CalculaExpressaoStr(CDadosCarregados.keyCancel, tempVars));
		intent.putExtra("m_kbTranslationSpace", CalculaExpressaoStr(CDadosCarregados.keySpace, tempVars));
		intent.putExtra("m_kbTranslationCapsLock", CalculaExpressaoStr(CDadosCarregados.keyCapsLock, tempVars));
		intent.putExtra("m_kbTranslationShift", CalculaExpressaoStr(CDadosCarregados.keyShift, tempVars));
		intent.putExtra("m_kbTranslationClear", CalculaExpressaoStr(CDadosCarregados.keyClear, tempVars));
		intent.putExtra("m_kbTranslationEnter", CalculaExpressaoStr(CDadosCarregados.keyEnter, tempVars));
		
		//Passa Titulo
		intent.putExtra("m_title", caption);
		intent.putExtra("m_type", type);
		intent.putExtra("subProjectPrefix", getSubProjectPrefix(tempVars));
		
		inputResultReady = false;

		this.tempVars = tempVars;
		this.inputContext = errorStateOf(tempVars);
		inputDialogActive = true;
		inputDialogStarted = true;

		switch (type) {
		case 2:	//numerico
			intent.putExtra("m_password", password == 1);
			if (decStr.equals("")) {
				intent.putExtra("m_inteiro", false);
				intent.putExtra("m_maxDecimais", 6);
			}//if (decStr.equals(""))
			else {
				int decNum = CUtil.StringToInt(CalculaExpressaoNum(decStr, tempVars));
				intent.putExtra("m_inteiro", decNum == 0);
				intent.putExtra("m_maxDecimais", decNum);
			}
			intent.putExtra("m_valor", text);
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("m_allowNegative", negativos == 1);
			//Min / Max
			if (!minValStr.equals("")) intent.putExtra("m_minVal", CalculaExpressaoNum(minValStr, tempVars));
			else intent.putExtra("m_minVal", "");
			if (!maxValStr.equals("")) intent.putExtra("m_maxVal", CalculaExpressaoNum(maxValStr, tempVars));
			else intent.putExtra("m_maxVal", "");
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 6);
			break;	
		case 3:
		case 4:
		case 5:
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("m_useDate", type == 3 || type == 5);
			intent.putExtra("m_useTime", type == 4 || type == 5);
			if(type == 3) {
				intent.putExtra("m_dateVal", CUtil.normalizeDateWithMask(text, mask));
			}
			else if(type == 4) {
				intent.putExtra("m_timeVal", CUtil.normalizeTimeWithMask(text, mask));
			}
			else {
				intent.putExtra("m_dateVal", CUtil.leftSubstring(CUtil.normalizeDateTimeWithMask(text, mask), 8));
				intent.putExtra("m_timeVal", CUtil.substring(CUtil.normalizeDateTimeWithMask(text, mask), 8, 6));
			}
			intent.putExtra("m_mask", mask);
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 7);
			break;
		default:	//nao-numerico (Alfanum)
			intent.putExtra("m_password", password == 1);
			intent.putExtra("m_multiLine", multiLineInput == 1);
			if (maxValStr.equals("")) intent.putExtra("m_maxCar", 10000);
			else intent.putExtra("m_maxCar", CUtil.StringToInt(CalculaExpressaoNum(maxValStr, tempVars)));
			intent.putExtra("m_texto", text);
			intent.putExtra("m_checkCaps", (alfacase == 1) || (alfacase == 4));
			intent.putExtra("m_checkShift", (alfacase == 3) || (alfacase == 4));
			intent.putExtra("m_xRatio", x_res / 100.0);
			intent.putExtra("m_yRatio", y_res / 100.0);
			intent.putExtra("destination", destination);
			intent.putExtra("setFocus", setFocus);
			intent.putExtra("actionID", item.index);
			startActivityForResult(intent, 5);
			break;
		}//switch(type)

		//waits for the input activity result
		while(!inputResultReady) {
			synchronized (lock) {
				try {lock.wait(1000);} catch (InterruptedException e) {}
			}
		}//
		inputDialogActive = false;
		this.tempVars = null;
		this.inputContext = null;
	}//showInputDialog
	
	//Init NurApi Scanner
	void initNordicIdScanner(ItemInfo item, TempVars tempVars) {
		int retCode;

		//fecha anterior
		if (CDadosCarregados.activeNurScanner != null) {
			CDadosCarregados.activeNurScanner.disconnect(ReaderConnection.ScanSource.BARCODE); CDadosCarregados.activeNurScanner = null;
		}
		ReaderConnection deviceConn = CDadosCarregados.activeNurScanner;
		if (deviceConn == null) deviceConn = new ReaderConnection();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CDadosCarregados.setErrorContext(errorStateOf(tempVars), -1, "NordicID NUR Api requires Android 21 or higher!", "1.2552", item.index); return;
		}
		retCode = deviceConn.connect(this, ReaderConnection.ScanSource.BARCODE, 0, "", 0);

		if (retCode == 0) {CDadosCarregados.scannerType = 17; CDadosCarregados.activeNurScanner = deviceConn; CDadosCarregados.resetErrorContext(errorStateOf(tempVars));}
		else CDadosCarregados.setErrorContext(errorStateOf(tempVars), retCode, deviceConn.errorMessage, "1.2008", item.index);
	}//initNordicIdScanner(ItemInfo item)

	//Connect to Device 2
	void connectDevice2(ItemInfo item, TempVars tempVars) {
	//desconecta device anterior...
		if (CDadosCarregados.scannerType > 0) disconnectDevice(item, tempVars, this);
		CMyToken cMyToken = new CMyToken(getCommandArgs(item), tokenDelimiter);
		int deviceType = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String apkFileName = CUtil.toForwardSlashes(CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars));
		String className = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		String args = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		//parametros de conexao
		int ctIndex = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		String ctAddress = CalculaExpressaoStr(cMyToken.GetNextToken(), tempVars);
		int ctPort = CUtil.StringToInt(CalculaExpressaoNum(cMyToken.GetNextToken(), tempVars));
		
		ConnectionType ct;
		if (ctIndex == 1) ct = ConnectionType.BLUETOOTH;
	    else if (ctIndex == 2) ct = ConnectionType.SOCKET;
	    else if (ctIndex == 3) ct = ConnectionType.SERIAL;
	    else if (ctIndex == 4) ct = ConnectionType.USB;
	    else ct = ConnectionType.INTERNAL;
		if (ctPort != 0) {
			ctAddress += ":" + CUtil.intToString(ctPort);
		}//	            
	    CDadosCarregados.scannerType = 0;
		if (deviceType == 0) deviceType = 4;
		if (deviceType == 4) {	//Cipherlab
	        if (connectRfidReader(item, tempVars, CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + "KRFIDPluginV50_Cipherlab.apk", "com.taltatro.krfidpluginv50_cipherlab.RFIDInterface", "", ct, ctAddress))
	            CDadosCarregados.scannerType = 100;
	    }
		else if (deviceType == 6) {
			if (CDadosCarregados.rfidApi != null) {try {CDadosCarregados.rfidApi.Disconnect(CDadosCarregados.m_projectContext, "");} catch (Exception e) {} CDadosCarregados.rfidApi = null;}
            KExternalRfidAPI	externalApi = new HoneywellRfidReader();
            InventoryParams invParams = new InventoryParams();
            try {
	    		externalApi.Connect(getApplicationContext(), this, ct, ctAddress, args, invParams);
            } catch (Exception e) {
            	CDadosCarregados.setErrorContext(errorStateOf(tempVars), -910, ("Error connecting to device!\r\n") + CUtil.exceptionMessage(e), "1.2472", item.index);
            	return;
	        }//catch
            CDadosCarregados.rfidApi = externalApi;
            CDadosCarregados.inventoryParams = invParams;
            CDadosCarregados.externalApiClassName = "";
            CDadosCarregados.scannerType = 100;
		}//if (deviceType == 6)
		else if (deviceType == 10) {	//M3
            if (connectRfidReader(item, tempVars,
            		CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + "KRFIDPluginV50_M3.apk",
            		"com.taltatro.krfidpluginv50_m3.RFIDInterface", "", ct, ctAddress))
                CDadosCarregados.scannerType = 100;
        }//
		else if (deviceType == 18) {	//Bluebird
            if (connectRfidReader(item,tempVars,
            	CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + "KRFIDPluginV50_Bluebird.apk",
            	"com.taltatro.krfidpluginv50_bluebird.RFIDInterface", "", ct, ctAddress))
            	CDadosCarregados.scannerType = 100;
		}//
		else if (deviceType == 19) {	//Chainway
            if (connectRfidReader(item,tempVars,
            	CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false) + "KRFIDPluginV50_Chainway.apk",
            	"com.taltatro.krfidpluginv50_chainway.RFIDInterface", "", ct, ctAddress))
            	CDadosCarregados.scannerType = 100;
		}//
		else if (deviceType == 100) {	//EXTERNAL - Nome do APK
            if (connectRfidReader(item,tempVars,
            	apkFileName, className, args, ct, ctAddress))
            	CDadosCarregados.scannerType = 100;
		}//
		else 
		{CDadosCarregados.setErrorContext(errorStateOf(tempVars), -910, "Invalid or unsupported device type specified!", "1.2472", item.index); return;}
		return;
	}//connectDevice2

    // ---- from CMyFormDlg.29.java ----

	
	int SQLRowNo;

	KeyEvent lastKeyEvent; 
	boolean isInput2;
	boolean active2;
	
	void queryAndJoin(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String resultField = tk.GetNextToken();
		String ctField     = tk.GetNextToken();
		String delimiter   = CUtil.trimSpaces(CalculaExpressaoStr(tk.GetNextToken(), v));
		if (delimiter.equals(""))
			delimiter="\r";
		if (CDadosCarregados.scanReceiver==null) {
			CDadosCarregados.setErrorContext(errorStateOf(v), -912, "Not connected!", "1.1938", item.index);
			return;
		}
		// Ids returned by the connection; zero entries are skipped when joining.
		final IntArrayHolder	p1=new IntArrayHolder(null);
		final IndexHolder			fieldCount=new IndexHolder(0);
		int err = CDadosCarregados.scanReceiver.getEnabledSymbologies(p1, fieldCount, CDadosCarregados.m_projectContext);
		if (err!=0) {
			CDadosCarregados.setErrorContext(errorStateOf(v), err, CDadosCarregados.scanReceiver.lastError, "1.1939", item.index);
			return;
		}
		int ct=0;
		String bl = "";
		for (int ai=0; ai < fieldCount.index; ai++) {
			if (p1.values[ai]!=0) {
				if (ct>0)
					bl += delimiter;
				bl += CUtil.intToString(p1.values[ai]);
				ct++;
			}
		}
		SetTarget(resultField, bl, true, true, v);
		SetTarget(ctField,     CUtil.intToString(ct), true, false, v);		
		CDadosCarregados.resetErrorContext(errorStateOf(v));
	}	
	
	public void writeBleCharacteristic(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String serviceUUID = CalculaExpressaoStr(tk.GetNextToken(), v);
		String characteristicsUUID = CalculaExpressaoStr(tk.GetNextToken(), v);
		int formatCode = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		String text = CalculaExpressaoStr(tk.GetNextToken(), v);
		
		if (CDadosCarregados.bleDevice==null) { 
			CDadosCarregados.setErrorContext(errorStateOf(v), -1, "Not connected to Bluetooth LE device!", "1.2452", item.index);
			return;
		}
		
		int err = CDadosCarregados.bleDevice.writeCharacteristic(serviceUUID, characteristicsUUID, formatCode, CUtil.stringToBytes(text));
		if (err!=0) {
			CDadosCarregados.setErrorContext(errorStateOf(v), -1, "Error writing characteristic!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2453", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(v));
	}
	
	void runDllFunction(ItemInfo item, TempVars v) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String dllId    = tk.GetNextToken();          // Parameter1
		String dllFn    = CalculaExpressaoStr(tk.GetNextToken(), v); // Parameter2
		String proc     = CalculaExpressaoStr(tk.GetNextToken(), v); // Parameter3
		// Parameter4 is evaluated but not passed to the DLL.
		CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		int    nArg1    = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter5
		int    nArg2    = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter6
		String strArg1  = tk.GetNextToken();          // Parameter7
		String strArg2  = tk.GetNextToken();          // Parameter8
		// Parameter9 is evaluated but not passed to the DLL.
		CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v));
		int    encoding = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), v)); // Parameter10
		long   dllHandle=0L;
		dllFn = CUtil.resolvePath(dllFn);
		int dllNo=-1;
		if (!dllId.equals("")) {
			String expr = CUtil.extractBetween("DLL(", dllId, ")"); 
			dllNo = CUtil.StringToInt(CalculaExpressaoNum(expr, v));
			if ((dllNo<1)||(dllNo>10)) { 
				CDadosCarregados.setErrorContext(errorStateOf(v), -6, "Invalid DLL ID!\r\nID: "+CUtil.intToString(dllNo), "1.802", item.index);
				return;
			}
			dllNo--;
			if (CDadosCarregados.libHandles[dllNo]==0) {
				CDadosCarregados.setErrorContext(errorStateOf(v), -803, "DLL not loaded!\r\nID: "+CUtil.intToString(dllNo+1), "1.803", item.index);
				return;
			}
		}
		// Without a DLL ID the library is loaded only for this call and freed afterwards.
		if (dllNo<0) {
			dllHandle = NativeDll.LoadLibrary(dllFn);  
			if (dllHandle == 0) {
				String dllErr = NativeDll.GetLastError();
				CDadosCarregados.setErrorContext(errorStateOf(v), -801, "Error Loading DLL!\r\n"+dllErr, "1.804", item.index);
				return;
			}
		}
		else 
			dllHandle=CDadosCarregados.libHandles[dllNo];
		TextValue output = new TextValue("");
		final long handle = dllHandle;		
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				output.text = NativeDll.DllRun(CMyFormDlg.this, v, handle, proc, strArg2, encoding, nArg1, nArg2, strArg1);
			}
		});
		
		boolean err=false;
		if (dllNo<0) {
			err = !NativeDll.FreeLibrary(dllHandle);
			if (err) {
				final String dllErr = NativeDll.GetLastError();
				CDadosCarregados.setErrorContext(errorStateOf(v), -802, "Error Unlading DLL!\r\n"+dllErr, "1.801", item.index);
			}
		}
		if (output.text.startsWith("0:")) {
			CDadosCarregados.setErrorContext(errorStateOf(v), -804, "Error loading function from dll!\r\n"+CUtil.rightSubstring(output.text, 2), "1.805", item.index);
			return;
		}
		else if (output.text.startsWith("0")) {
			final String dllErr = NativeDll.GetLastError();
			CDadosCarregados.setErrorContext(errorStateOf(v), -804, "Error loading function from dll!\r\n"+dllErr, "1.806", item.index);
			return;
		}
		if (!err)
			CDadosCarregados.resetErrorContext(errorStateOf(v));
	}	
	
	void setControlValue(ItemInfo item, TempVars v, int controlIndex) {
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		String controlName = tk.GetNextToken();
		String destination = tk.GetNextToken();
		if (controlName.equalsIgnoreCase("CURRENTCTRL"))
			controlName = "CTRL("+CUtil.LongToString(controlIndex)+")";
		else if (CUtil.leftSubstring(controlName, 8).equalsIgnoreCase("DYN_CTRL")) {
			String arg2 = CUtil.substring(controlName, 9, controlName.length()-10);
			String arg3 = CalculaExpressaoStr(arg2, v);
			final FormHost ct = controls;
			int dynControlIndex = ct.findFieldIndex(arg3);
			if (dynControlIndex<0) {
				CDadosCarregados.setErrorContext(errorStateOf(v), -17, "Control \""+arg3+"\"not found!", "1.1885", item.index);
				return;
			}
			controlName="CTRL("+CUtil.intToString(dynControlIndex)+")";
		}		
		controlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", controlName, ")")); 
		final FormHost ct = this.controls;
		int numContr = ct.controlCount;
		BaseControl[] teds = ct.controls;
		for (int ai=0; ai < numContr; ai++) {
			if (teds[ai].index==controlIndex) {
				SetTarget(destination, teds[ai].hint, true, true, v);
				CDadosCarregados.resetErrorContext(errorStateOf(v));
				return;
			}
		}
		CDadosCarregados.setErrorContext(errorStateOf(v), -17, "Control \""+controlName+"\"not found!", "1.1446", item.index);
	}
	
	void enableScanner3(ItemInfo item, TempVars v) {
		if (CDadosCarregados.starPrinter==null) {
			CDadosCarregados.setErrorContext(errorStateOf(v), -912, "Not connected!", "1.1897", item.index);
			return;
		}
		CMyToken tk = new CMyToken(getCommandArgs(item), tokenDelimiter);
		CDadosCarregados.scanTarget1 = tk.GetNextToken();
		CDadosCarregados.scanTarget2 = tk.GetNextToken();
		try {
			CDadosCarregados.starPrinter.g(com.StarMicronics.jasura.b_2.a_2.JABARCODE_MODE_AUTO);
		}
		catch(Exception e) {
			CDadosCarregados.setErrorContext(errorStateOf(v), -905, "Error enabling scanner!\r\n"+e.getMessage(), "1.1898", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(v));
	}	
	
	void readBarcode2(ItemInfo item, TempVars v) {
		if (CDadosCarregados.activeNurScanner!=null) {
			int res = CDadosCarregados.activeNurScanner.setScanEnabled(false);
			if (res!=0) {
				CDadosCarregados.setErrorContext(errorStateOf(v), res, CDadosCarregados.activeNurScanner.errorMessage, "1.1408", item.index);
				return;
			}
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(v), -912, "Scanner not connected!", "1.1960", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(v));
	}

	// Loads the form's page parameters from the MFPAG table.
	boolean loadFormParams() {
		String SQLTxt = "Select PAGIDJ, "+
				  		"    '', "+
				  		"PAGFSC, "+    	// 2
				  		"PAGWDT, "+
				  		"PAGHGT, "+
				  		"PAGDSC, "+   	// 5
				  		"PAGFPG, "+
				  		"PAGTIT, "+
				  		"PAGPOS, "+
				  		"PAGXPS, "+
				  		"PAGYPS, "+   	// 10
				  		"PAGBCR, "+
				  		"PAGSQL, "+
				  		"PAGIMG, "+
				  		"PAGPTH, "+
				  		"PAGBIX, "+  	// 15
				  		"PAGBIY, "+
				  		"     0, "+
				  		"     0, "+
				  		"PAGHDD, "+
				  		"PAGBIM, "+  	// 20
				  		"PAGEVN, "+
				  		"PAGXP2, "+
				  		"PAGYP2, "+
				  		"PAGWD2, "+
				  		"PAGHG2, "+ 	// 25
				  		"PAGVSC, "+
				  		"PAGHSC, "+
				  		"PAGTBR, "+
				  		"PAGSBR, "+
				  		"PAGTXB, "+   	// 30
				  		"PAGORI, "+
				  		"PAGBX2, "+
				  		"PAGBY2, "+
				  		"PAGPAK, "+
				  		"PAGHNB, "+		// 35
				  		"PAGACL "+
				  		"From "+defaultPrefix+"MFPAG "+
				  		"Where PAGIDJ = "+String.valueOf(pageId);
			  
			DbQuery2 queryTodos = new DbQuery2(CDadosCarregados.mainDb);
			if (!queryTodos.exec(SQLTxt)) {
				CUtil.showMessage("Error reading the form parameters from database!\r\n"+queryTodos.lastError, this);
				queryTodos.freeResult();
				return false;
			}
			queryTodos.moveFirst();
			if (queryTodos.isEof()) {
				CUtil.showMessage("Error reading the form parameters from database!\r\nRecord not found!", this);
				CUtil.showMessage(SQLTxt, this);
				queryTodos.freeResult();
				return false;
			}
			lastMessage = queryTodos.getString(7);
			backColor = CUtil.parseColor(queryTodos.getString(11), defaultPrefix); 
			currentText = "";
			eventCode = CUtil.StringToInt(queryTodos.getString(20));
			bitmapX[0] = CUtil.StringToInt(queryTodos.getString(15));
			bitmapY[0] = CUtil.StringToInt(queryTodos.getString(16));
			if (CDadosCarregados.displayMode==3) {
				bitmapX[1] = CUtil.StringToInt(queryTodos.getString(32));
				bitmapY[1] = CUtil.StringToInt(queryTodos.getString(33));
			}
			else {
				bitmapX[1] = scaleWidth(bitmapX[0]);
				bitmapY[1] = scaleHeight(bitmapY[0]);
			}
			if (!queryTodos.getString(13).equals("")) {
				if (!queryTodos.getString(14).equals("")) { 
					currentText = CUtil.resolvePath(queryTodos.getString(14));
					currentText = CUtil.withTrailingSeparator(currentText, false) + queryTodos.getString(13);
				}
				else 
					currentText = CUtil.resolvePath(CDadosCarregados.appRootPath+"\\"+queryTodos.getString(13));
			}
			
			enabledFlag = CUtil.StringToInt(queryTodos.getString(30))==1;
			isScanning  = CUtil.StringToInt(queryTodos.getString(8))==1;
			if (firstForm)
				dialogMode=true;
			else 
				dialogMode = CUtil.StringToInt(queryTodos.getString(2))==1;
			busy2 = (CUtil.StringToInt(queryTodos.getString(28))==1);	
			barcodeTypeKnown = busy2;
			barcodeKnown = (CUtil.StringToInt(queryTodos.getString(29))==1);
			checked = (CUtil.StringToInt(queryTodos.getString(19))==1);
			lastInput = queryTodos.getString(31);
			// A value of 2 takes the application-wide default.
			int ak = CUtil.StringToInt(queryTodos.getString(34));
			if (ak==2)
				adjustForKeyboard = CDadosCarregados.preventAutomaticKeyboard;
			else
				adjustForKeyboard = (ak==1);
			ak = CUtil.StringToInt(queryTodos.getString(35));
			if (ak==2)
				immersive = CDadosCarregados.defaultImmersive;
			else
				immersive = (ak==1);
			if (Build.VERSION.SDK_INT<19)
				immersive = false;
			hideLeftBorder = ((CUtil.StringToInt(queryTodos.getString(26))==1) && dialogMode);
			busy = ((CUtil.StringToInt(queryTodos.getString(27))==1) && dialogMode);
			
			columnWidths[0]    = CUtil.StringToInt(queryTodos.getString(9));
			fieldLengths[0]    = CUtil.StringToInt(queryTodos.getString(10));
			widths[0]          = CUtil.StringToInt(queryTodos.getString(3));
			heights[0]         = CUtil.StringToInt(queryTodos.getString(4));
			 
			if (CDadosCarregados.displayMode==2) {
				columnWidths[1] = (int)(CUtil.StringToInt(queryTodos.getString(9))*((double)screenWidth/(double)screenHeight));
				fieldLengths[1] = (int)(CUtil.StringToInt(queryTodos.getString(10))*((double)screenHeight/(double)screenWidth));  
				if (dialogMode) {
					// Width and height are swapped for the second layout.
					heights[1]    = CUtil.StringToInt(queryTodos.getString(3));
					widths[1]     = CUtil.StringToInt(queryTodos.getString(4));
					if (busy2)  {
						heights[1] -= borderTop;
						widths[1]  += borderTop;
					}
					if (barcodeKnown) {
						heights[1] -= borderRight;
						widths[1]  += borderRight;
					}
				}
				else {
					heights[1] = (int)(CUtil.StringToInt(queryTodos.getString(4))*((double)screenWidth/(double)screenHeight));
					widths[1]  = (int)(CUtil.StringToInt(queryTodos.getString(3))*((double)screenHeight/(double)screenWidth));  
				}
			}
			else if (CDadosCarregados.displayMode==3) {
				columnWidths[1] = CUtil.StringToInt(queryTodos.getString(22));
				fieldLengths[1] = CUtil.StringToInt(queryTodos.getString(23));
				widths[1] = CUtil.StringToInt(queryTodos.getString(24));
				heights[1] = CUtil.StringToInt(queryTodos.getString(25));
			}
			ratio      = (double)widths[1]/(double)widths[0];
			baseFactor = (double)heights[1]/(double)heights[0];
			
			barcodeTypeCodes[0]=columnWidths[0];
			barcodeTypeFlags[0]=fieldLengths[0];
			fieldColors[0]=widths[0];
			fieldFonts[0]=heights[0];
			barcodeTypeCodes[1]=columnWidths[1];
			barcodeTypeFlags[1]=fieldLengths[1];
			fieldColors[1]=widths[1];			
			fieldFonts[1]=heights[1];
			
      		if (chooserState==null) {
      			if (dialogMode)
  					setTheme(android.R.style.Theme);
      			else if (isScanning && ((fieldColors[0]>=screenWidth*0.9) || (fieldFonts[0]>=screenHeight*0.9))) {
					setTheme(com.taltatro.MSSSmartPhoneV51.R.style.Theme_KDialog); 
					active = true;
				}
				else if (!isScanning) {
					setTheme(com.taltatro.MSSSmartPhoneV51.R.style.Theme_KDialog);
					active = true;
				}
      		}
			if (!checked)
				this.setVisible(false);
			
			parseFlags(queryTodos.getString(21));		
			
			queryTodos.freeResult();
			return true;
	}
    // ---- from CMyFormDlg.30.java ----
/////////////    CLASS THAT DISPLAYS THE FORM     /////////////////////////////////////////////

	static final String m_delimTokens = CDadosCarregados.STX;
	volatile int launchedResultCode;
	volatile boolean launchedResultReady;
	int[] savedValues;
	double scaleFactor;
	boolean launchingActivity;
	Runnable[] pendingTasks;           // to get file path after Activity for file selection finishes
	String smsMessage;
	boolean eventLock;
	boolean toolbarVisible;

//////////////////////////////////////////////////////////////////////////////

	// EVENTOS BASICOS (ON CREATE, ETC)

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		Intent launchIntent = getIntent();
		if (CDadosCarregados.startTime != launchIntent.getLongExtra("m_lauchTimeStamp", 0L)) {
			// result belongs to another launch of the project
			closeRequested = true;
			shutdownAndWait();
			finish();
			return;
		}

		if (requestCode == 2) {
			launchedResultCode = resultCode;
			pendingIntent = intent;
			if (chooserState == null)
				CDadosCarregados.currentForm = this;
			if (activeCallback != null)
				activeCallback.execute();
			launchedResultReady = true;
			synchronized (lock) {
				lock.notify();
			}
		}
		else if (requestCode == 5 || requestCode == 6 || requestCode == 7) {   // input activities
			if (resultCode == -1) {
				String value;
				if (requestCode == 6) {
					value = intent.getStringExtra("m_valor");
					if (!intent.getStringExtra("m_minVal").equals("") && CUtil.StringToDouble(value)
							< CUtil.StringToDouble(intent.getStringExtra("m_minVal")))
						value = intent.getStringExtra("m_minVal");
					if (!intent.getStringExtra("m_maxVal").equals("") && CUtil.StringToDouble(value)
							> CUtil.StringToDouble(intent.getStringExtra("m_maxVal")))
						value = intent.getStringExtra("m_maxVal");
				}
				else if (requestCode == 7) {
					int type = intent.getIntExtra("m_type", 0);
					String mask = intent.getStringExtra("m_mask");
					if (type == 3) {
						value = intent.getStringExtra("m_dateVal");
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatDateMask(value, mask);
					}
					else if (type == 4) {
						value = intent.getStringExtra("m_timeVal");
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatTime(value, mask);
					}
					else {
						value = intent.getStringExtra("m_dateVal") + intent.getStringExtra("m_timeVal") + "000";
						if (!mask.equals("") && !value.equals(""))
							value = CUtil.formatDateTime(value, mask);
					}
				}
				else
					value = intent.getStringExtra("m_texto");

				String destination = intent.getStringExtra("destination");
				int setFocus = intent.getIntExtra("setFocus", 0);
				TextInputField editControl = null;
				int varIndex;
				if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("CTRL")) {
					int controlId = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
					BaseControl control = controls.findControlById(controlId);
					if (control != null && control.mode == 2)
						editControl = (TextInputField) control;
					varIndex = -1;
				}
				else if (CUtil.leftSubstring(destination, 3).equalsIgnoreCase("VAR")) {
					varIndex = CUtil.StringToInt(CUtil.substring(destination, 4, destination.length() - 5));
					if (varIndex < 0 || varIndex >= 1000)
						varIndex = -1;
				}
				else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("LVAR")) {
					varIndex = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
					if (varIndex < 0 || varIndex >= 100)
						varIndex = -1;
				}
				else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("TVAR")) {
					varIndex = CUtil.StringToInt(CUtil.substring(destination, 5, destination.length() - 6));
					if (varIndex < 0 || varIndex >= 100)
						varIndex = -1;
				}
				else
					varIndex = -1;

				CDadosCarregados.resetErrorContext(inputContext);

				if (editControl != null) {
					editControl.editText.setText(value);
					if (setFocus == 1) {
						editControl.editText.requestFocus();
						EditText text = editControl.editText;
						text.setSelection(text.getText().length());
					}
				}

				if (varIndex >= 0) {
					if (CUtil.leftSubstring(destination, 3).equalsIgnoreCase("VAR"))
						CDadosCarregados.setVariable(null, null, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
					else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("LVAR"))
						CDadosCarregados.setVariable(this, null, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
					else if (CUtil.leftSubstring(destination, 4).equalsIgnoreCase("TVAR"))
						CDadosCarregados.setVariable(null, tempVars, varIndex, value, false, true,
								intent.getStringExtra("subProjectPrefix"));
				}
			}
			else {
				int actionId = intent != null ? intent.getIntExtra("actionID", 0) : 0;
				CDadosCarregados.setErrorContext(inputContext, -8, "User canceled!", "1.534", actionId);
			}
			inputResultReady = true;
			synchronized (lock) {
				lock.notify();
			}
		}
		else if (requestCode == 8) {
			if (resultCode == -1)
				CDadosCarregados.captureResult.set(1);
			else
				CDadosCarregados.captureResult.set(-1);
		}
		else if (requestCode == 10) {
			CDadosCarregados.resultCode.set(resultCode);
			CDadosCarregados.pendingIntent = intent;
			CDadosCarregados.pendingFlag = true;
		}
		else if (requestCode == 11) {   // barcode scan
			if (resultCode == -1) {
				CDadosCarregados.scanText = intent.getStringExtra("SCAN_RESULT");
				CDadosCarregados.scanResultFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
				CDadosCarregados.scanResultCode = 1;
			}
			else if (resultCode == 0)
				CDadosCarregados.scanResultCode = -1;
		}
		else if (requestCode == 12) {
			CDadosCarregados.externalActivityClosed = true;
		}
		else if (requestCode == 14) {   // speech recognition
			SpeechResultHandler speech = CDadosCarregados.speechReceiver;
			if (speech != null) {
				if (resultCode == -1)
					speech.handleResults(intent.getStringArrayListExtra("android.speech.extra.RESULTS"),
							intent.getFloatArrayExtra("android.speech.extra.CONFIDENCE_SCORES"));
				else
					speech.handleResults(null, null);
			}
		}
		else if (requestCode == 15) {   // file selection
			CDadosCarregados.pendingUri = null;
			CDadosCarregados.pendingUris = null;
			if (resultCode == -1 && intent != null) {
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					CDadosCarregados.pendingUris = new ArrayList<>();
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						CDadosCarregados.pendingUris.add(item.getUri());
					}
				}
				else
					CDadosCarregados.pendingUri = intent.getData();
			}
			CDadosCarregados.activityResultState = 1;
		}
		else if (requestCode == 16) {
			CDadosCarregados.activityStatus = 1;
		}
		else if (requestCode == 17) {   // file chooser of a web view
			if (filePathCallback != null) {
				Uri[] results = null;
				if (resultCode == -1 && intent != null) {
					try {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null) {
							results = new Uri[clipData.getItemCount()];
							for (int i = 0; i < clipData.getItemCount(); i++)
								results[i] = clipData.getItemAt(i).getUri();
						}
						if (dataString != null)
							results = new Uri[]{Uri.parse(dataString)};
					} catch (Exception e) {}
				}
				filePathCallback.onReceiveValue(results);
				filePathCallback = null;
			}
			else if (fileChooserCallback != null) {
				Uri result = null;
				if (resultCode == -1 && intent != null) {
					try {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null && clipData.getItemCount() > 0)
							result = clipData.getItemAt(0).getUri();
						if (dataString != null)
							result = Uri.parse(dataString);
					} catch (Exception e) {}
				}
				fileChooserCallback.onReceiveValue(result);
				fileChooserCallback = null;
			}
		}
		else if (requestCode == 18) {
			cancelRequested = true;
			synchronized (lock2) {
				lock2.notify();
			}
		}
		else if (requestCode == 19) {   // SMS received
			if (resultCode == -1) {
				if (eventDispatcher != null) {
					smsMessage = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
					eventDispatcher.execute();
					smsMessage = null;
				}
			}
			else {
				Callback action = callback;
				if (action != null)
					action.execute();
			}
		}
		else {
			for (KExternalEventsHandler i: CDadosCarregados.externalHandlers)
				i.onActivityResult(this, requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		if (running)
			return;
		if (optionX19) {
			ScriptCommands oAction = new ScriptCommands(new Handler(), this);
			oAction.executeInThread(pageId, -2, "X19");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		CDadosCarregados.screenWidth = size.x;
		CDadosCarregados.screenHeight = size.y;
		recalcScale();
		if (controls == null)
			return;
		updateOrientation(configuration.orientation);
		if (optionX14) {
			ScriptCommands oAction = new ScriptCommands(new Handler(), this);
			oAction.executeInThread(pageId, -2, "X14");
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		initForm(bundle, false, getIntent());
	}

	@Override
	protected void onDestroy() {

		closeRequested = true;
		if (firstForm){
			try {
				unregisterReceiver(bluetoothReceiver);
			}catch(Exception e){}

			try {
				LocalBroadcaster.getInstance(this).unregisterReceiver(pushMessageReceiver);
			}catch(Exception e){}
		}

		BroadcastReceiver receiver = connectionReceiver;
		if (receiver != null){
			try {
				unregisterReceiver(receiver);
				connectionReceiver = null;
			}catch(Exception e){}
		}

		super.onDestroy();

		BarcodeScanner bs = CDadosCarregados.barcodeScanner;
		if (bs!=null)
			bs.onFormDestroyed(this);
	}

	   // EVENTOS DE EXIBICAO (EX: PAUSA)

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (running){
			return true;
		}

		if (!dialogMode && optionX19 && enabledFlag){

			Rect dispRect=new Rect();
			getWindow().getDecorView().getHitRect(dispRect);

			if(!dispRect.contains((int)event.getX(), (int) event.getY()) && event.getAction()==MotionEvent.ACTION_DOWN) {   // detect touch outside form
				ScriptCommands oAction = new ScriptCommands(new Handler(), this);
				oAction.executeInThread(pageId, -2, "X19");
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		for (KExternalEventsHandler i: CDadosCarregados.externalHandlers) {
			i.onKeyDown(this, keyCode, event);
		}

		if (event == lastKeyEvent)
			return super.onKeyDown(keyCode, event);

		int keyMode = CDadosCarregados.keyEventMode;
		if (keyMode==1 || keyMode==3)
			handleKeyCode(KeyCodeMap.convert(keyCode));

		// checks if it came from auxiliary barcode scanner
		if (keyCode==KeyEvent.KEYCODE_UNKNOWN && CDadosCarregados.scannerEvents != null
				&& (event.getScanCode()==148 || event.getScanCode()==87 || event.getScanCode()==88))
			CDadosCarregados.scannerEvents.ScannerTriggerPressed();

		if (CDadosCarregados.scanReceiver!=null && keyCode==BarcodeScanReceiver.scanKeycode)
			if (BarcodeScanReceiver.foregroundScan)
				CDadosCarregados.scanReceiver.startScan(this);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		for (KExternalEventsHandler i: CDadosCarregados.externalHandlers) {
			i.onKeyUp(this, keyCode, event);
		}

		if (event == lastKeyEvent)
			return super.onKeyUp(keyCode, event);

		int keyMode = CDadosCarregados.keyEventMode;
		if (keyMode==2 || keyMode==3)
			handleKeyCode(KeyCodeMap.convert(keyCode));

		// checks if it came from auxiliary barcode scanner
		if (keyCode==KeyEvent.KEYCODE_UNKNOWN && CDadosCarregados.scannerEvents != null
				&& (event.getScanCode()==148 || event.getScanCode()==87 || event.getScanCode()==88))
			CDadosCarregados.scannerEvents.ScannerTriggerReleased();

		if (CDadosCarregados.scanReceiver!=null && keyCode==BarcodeScanReceiver.scanKeycode)
			if (BarcodeScanReceiver.foregroundScan)
				CDadosCarregados.scanReceiver.stopScan(this);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {

		super.onPause();
		isActive = false;
		if (CDadosCarregados.nfcHelper!=null)
			CDadosCarregados.nfcHelper.pauseNfc(this);
		if (CDadosCarregados.barcodeScanner!=null)
			CDadosCarregados.barcodeScanner.onFormPaused(this);
		if (CDadosCarregados.currentForm==this && !launchingActivity && !awaitingPick) CDadosCarregados.pauseApp(this);
	}

	@Override
	public void onResume() {

		if (!checked)
			setVisible(true);

		super.onResume();
		isActive = true;
		if (CDadosCarregados.nfcHelper!=null)
			CDadosCarregados.nfcHelper.resumeNfc(this);
		BarcodeScanner bs = CDadosCarregados.barcodeScanner;
		if (bs!=null) bs.onFormResumed(this);

		if (CDadosCarregados.currentForm==this && !launchingActivity && !awaitingPick && !autoSized)
			CDadosCarregados.resumeApp(this);

		autoSized = false;

		if (CDadosCarregados.demoMode || CDadosCarregados.evaluationProject)
		if (CDadosCarregados.demoStartTime>0){

			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (pendingTask != null)
				try {
					uiHandler.removeCallbacks(pendingTask);   // removes any pending events (if user minimized the app)
				}catch (Exception e){};

			// checks if 10 minutes of usage have already passed
			if (currentTime-CDadosCarregados.demoStartTime> 10*60*1000){
				if (CDadosCarregados.currentForm!=null){
					CUtil.showError("The demo time has expired and the project was closed!",CDadosCarregados.m_androidMainActivity);
					Intent backI = new Intent();
					backI.putExtra("RESULT_COUNT", 0);
					CDadosCarregados.currentForm.setResult(5, backI);   // closes this Form Activity and issues Project Closing to previous one
					CDadosCarregados.currentForm.closeRequested = true;
					CDadosCarregados.currentForm.shutdownAndWait();
					CDadosCarregados.currentForm.finish();
				}
			}
			else{   // reschedules the demo timeout
				if (pendingTask != null)
					try {
						uiHandler.postDelayed(pendingTask, 10 * 60 * 1000 - (currentTime-CDadosCarregados.demoStartTime));
					} catch (Exception e) { }
			}
		}

		if (!checked && !closeRequested)
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!checked && !closeRequested)
						setVisible(false);
				}
			}, 100);
	}

	@Override
	public void onNewIntent(Intent intent) {

		if (intent.getAction().equals("android.nfc.action.NDEF_DISCOVERED")){
			if (CDadosCarregados.nfcHelper!=null)
				CDadosCarregados.nfcHelper.handleIntent(intent);
		}
		else
		if (intent.getAction().equals("android.nfc.action.TAG_DISCOVERED")){
			if (CDadosCarregados.nfcHelper!=null)
				CDadosCarregados.nfcHelper.handleIntent(intent);
		}
		else
		if (intent.getAction().equals("android.nfc.action.TECH_DISCOVERED")){
			if (CDadosCarregados.nfcHelper!=null)
				CDadosCarregados.nfcHelper.handleIntent(intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		CDadosCarregados.permissionGranted= (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		CDadosCarregados.permissionAnswered=true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (immersive && hasFocus)
			getWindow().getDecorView().setSystemUiVisibility(5894);   // immersive sticky, hide navigation and status bars
	}

	void p(ItemInfo step, TempVars exception) {

		if (CDadosCarregados.scanReceiver!=null){
			CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

			String data = CalculaExpressaoStr(tokenizer.GetNextToken(), exception);
			tokenizer.GetNextToken();
			String variable = CalculaExpressaoStr(tokenizer.GetNextToken(), exception);
			new TextValue("");

			CDadosCarregados.scanReceiver.lastError="Parameter currently not available for this barcode connection!";

			CDadosCarregados.setErrorContext(errorStateOf(exception),1,CDadosCarregados.scanReceiver.lastError,
					"1.2957",step.index);

			return;
		}

		CDadosCarregados.setErrorContext(errorStateOf(exception),-912,"Scanner not connected!",
				"1.2958",step.index);
	}

	public void p0(ItemInfo step, TempVars exceptionTrap) {   // connectBLE

		CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

		String address = this.CalculaExpressaoStr(tokenizer.GetNextToken(), exceptionTrap);
		int maxRetries = CUtil.StringToInt((this.CalculaExpressaoNum(tokenizer.GetNextToken(), exceptionTrap)));
		String variable = tokenizer.GetNextToken();

		if (!requestPermission("android.permission.ACCESS_FINE_LOCATION")){
			CDadosCarregados.setErrorContext(errorStateOf(exceptionTrap),-20,"User did not give permission to access fine location!",
					"1.2446",step.index);
			return;
		}

		if (!(CDadosCarregados.bleDevice==null)){
			CDadosCarregados.bleDevice.disconnect();  // disconnects from device before doing another connection
			CDadosCarregados.bleDevice=null;
		}

		CDadosCarregados.bleDevice = new BleDevice();
		TextValue sh = variable.length()==0 ? null : new TextValue("");

		if (CDadosCarregados.bleDevice.connect(this, address, maxRetries, sh) != 0){
			CDadosCarregados.setErrorContext(errorStateOf(exceptionTrap),-1,"Error connecting to device!\r\n"+CDadosCarregados.bleDevice.lastError,
					"1.2447",step.index);
			CDadosCarregados.bleDevice=null;
			return;
		}

		if (variable.length()>0)
			SetTarget(variable, sh.text, true, true, exceptionTrap);

		CDadosCarregados.resetErrorContext(errorStateOf(exceptionTrap));
	}

	void p1(ItemInfo step, TempVars exception0) {  // unloadDll
		CMyToken tokenizer = new CMyToken(getCommandArgs(step), m_delimTokens);

		int dllID = CUtil.StringToInt((this.CalculaExpressaoNum(
				CUtil.extractBetween("DLL(", tokenizer.GetNextToken(), ")"), exception0)));

		if (dllID<1 || dllID>10){
			CDadosCarregados.setErrorContext(errorStateOf(exception0),-6,"Invalid DLL ID!\r\nID: "+CUtil.intToString(dllID),
					"1.800",step.index);
			return;
		}
		dllID--;

		if (!NativeDll.FreeLibrary(CDadosCarregados.libHandles[dllID])){
			String err = NativeDll.GetLastError();
			CDadosCarregados.setErrorContext(errorStateOf(exception0),-802,"Error Unloading DLL!\r\n"+err,
					"1.801",step.index);
		}
		else
			CDadosCarregados.resetErrorContext(errorStateOf(exception0));
		CDadosCarregados.libHandles[dllID] = 0;
	}

	String getSourceFieldValue(String dataBase, String field, String keyField, String keyExpression){   // value for an input box

		DbQuery dbQuery = new DbQuery();
		String schema=DbQuery.findSchemaPrefix(dataBase);
		if (!dbQuery.loadOdbcConfig(schema, "", dataBase,true)){
			CUtil.showError(dbQuery.errorMessage, this);
			return "";
		}

		String a = dbQuery.autoCommit ? "Select \"" + field + "\" From " + dbQuery.schemaPrefix + "\"" +  dataBase+ "\"" : "Select " + field + " From " + dbQuery.schemaPrefix+dataBase;

		if (dbQuery.readOnly)
			a+=" WITH (nolock)";

		String a2 = dbQuery.autoCommit ? a+" Where \"" + keyField + "\" = " : a+" Where " + keyField + " = ";

		int fType = queryTableType(dataBase, keyField, schema);

		if (fType!=2 && fType!=3)
			a2+="'"+CalculaExpressaoStr(keyExpression, null)+"'";
		else
			a2+=CalculaExpressaoNum(keyExpression, null);

		if (!dbQuery.Execute(a2)){
			CUtil.showError("Error filling an input box!\r\n"+dbQuery.errorMessage, this);
			dbQuery.FreeConnection();
			return "";
		}
		else
		{
			dbQuery.MoveFirst();
			if (dbQuery.IsEOF()){
				dbQuery.FreeConnection();
				return "";
			}
			String fStr = dbQuery.GetFieldValueString(0);
			dbQuery.FreeConnection();
			return fStr;
		}

	}
    // ---- from CMyFormDlg.31.java ----


	boolean checkValueExists(String sTableName, int iNumFlds, String[] sFldNames, String[] sCompOperators, boolean[] bFieldNums, String[] sArgValues, String sExtraOptions) {
		DbQuery DB=new DbQuery();
		String sSQL;
		String sTmp;
		String sFld;
		boolean bDone;

		if (!DB.loadOdbcConfig(sExtraOptions,"", sTableName, true)) {
			CUtil.showAlertOnUi("", DB.errorMessage, this, uiHandler);
			return false; 
		}

		sSQL = " Where ";
		bDone = true;
		for (int i=0; i<iNumFlds; i++) {
			sTmp = sArgValues[i];
			if (!bFieldNums[i]) {
				sTmp = escapeSqlLiteral(sTmp);
				if (bDone)
					if (DB.autoCommit)
						sSQL = sSQL+" \""+sFldNames[i]+"\" "+sCompOperators[i]+" '"+sTmp+"' ";
					else
						sSQL = sSQL+" "+sFldNames[i]+" "+sCompOperators[i]+" '"+sTmp+"' ";
				else
					if (DB.autoCommit)
						sSQL = sSQL+" And \""+sFldNames[i]+"\" "+sCompOperators[i]+" '"+sTmp+"' ";
					else
						sSQL = sSQL+" And "+sFldNames[i]+" "+sCompOperators[i]+" '"+sTmp+"' ";
			}
			else {
				if (sTmp.equals("")) sTmp="0";
				if (!isNumericLiteral(sTmp)) {
					CUtil.showAlertOnUi("", "Error verifying if the value exists on a table!\r\nInvalid numeric value: "+sTmp, this, uiHandler);
					return false;
				}
				if (bDone)
					if (DB.autoCommit)
						sSQL = sSQL+" \""+sFldNames[i]+"\" "+sCompOperators[i]+" "+sTmp+" ";
					else
						sSQL = sSQL+" "+sFldNames[i]+" "+sCompOperators[i]+" "+sTmp+" ";
				else
					if (DB.autoCommit)
						sSQL = sSQL+" And \""+sFldNames[i]+"\" "+sCompOperators[i]+" "+sTmp+" ";
					else
						sSQL = sSQL+" And "+sFldNames[i]+" "+sCompOperators[i]+" "+sTmp+" ";
			}
			bDone = false;
		}

		sFld = sFldNames[0];
		if (DB.autoCommit)
			if (DB.readOnly) {
				sSQL = "Select \""+sFld+"\" From "+DB.schemaPrefix+"\""+sTableName+"\" WITH (nolock) "+sSQL;
			}
			else
				sSQL = "Select \""+sFld+"\" From "+DB.schemaPrefix+"\""+sTableName+"\" "+sSQL;
		else
			if (DB.readOnly) {
				sSQL = "Select "+sFld+" From "+DB.schemaPrefix+sTableName+" WITH (nolock) "+sSQL;
			}
			else
				sSQL = "Select "+sFld+" From "+DB.schemaPrefix+sTableName+" "+sSQL;

		if (!DB.Execute(sSQL)) {
			CUtil.showAlertOnUi("", "Error verifying if the value exists on a table!\r\n"+DB.errorMessage, this, uiHandler);
			return false;
		}


		DB.MoveFirst();
		if (DB.IsEOF()) {
			// No matching row...
			DB.FreeConnection();
			return false;
		}
		else {
			DB.FreeConnection();
			return true;
		}

	}

	void readConnectedRfidParameter(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.scannerType > 0) {
			this.getRfidParameter(ii, tv);
		}
		else {			
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Not connected!", "1.2484", ii.index);
			return;
		}
	}
	
	public void deferDispatch() {
		if (!optionS8)
			return;
		if (CDadosCarregados.idleTime <= 0)
			return;
		
		stateLock.lock();
		
		activeCount--;
		if (activeCount==0) {
			pendingAction = new Runnable() {
				@Override
				public void run() {
					stateLock.lock();
					pendingAction = null;
					stateLock.unlock();
					decrementPending();
					
					ScriptCommands ad = new ScriptCommands(uiHandler, CMyFormDlg.this);
					ad.running = false;
					
					ad.executeInThread(pageId, -2, "S_(8)");
				}
			};
			uiHandler.postDelayed(pendingAction, CDadosCarregados.idleTime);						
		}
		else 
			if (activeCount < 0)
				activeCount = 0;
		
		stateLock.unlock();

	}
	
	void setBarcodeTypesOnDevice11(ItemInfo ii, TempVars tv) {
		int i, j;
		CMyToken ct;
		String sTmp, sTmp2;
		int[] vp;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sTmp = ct.GetNextToken(); // Destination variable. Ignore.
		sTmp=CalculaExpressaoStr(ct.GetNextToken(),tv);
		
		if (CDadosCarregados.scanReceiver==null) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Not connected!", "1.1936", ii.index);

			return;
		}

		i = CUtil.countCharOccurrences(sTmp, '\r')+1;
		vp = new int[i];

		ct = new CMyToken(sTmp,"\r");
		j=0;
		while (ct.HasTokens() && (j<i)) {
			sTmp2 = ct.GetNextToken();
			if (!sTmp2.equals("")) {
				vp[j] = CUtil.StringToInt(sTmp2);
				j++;
			}
		}

		i = CDadosCarregados.scanReceiver.setEnabledSymbologies(vp, j, CDadosCarregados.m_projectContext);

		if (i!=0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), i, CDadosCarregados.scanReceiver.lastError, "1.1937", ii.index);

			return;
		}

		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	
	public int scaleByMode(int xValue) {	
		int nTmp;
		
		if (CDadosCarregados.resizeRatioMode == -1) {
			nTmp = CUtil.pixelsToPoints(xValue, 96);
			return scaleByDeviceAxis(nTmp, CDadosCarregados.resizeFontMode);
		}
		if (CDadosCarregados.resizeRatioMode == -2) return scaleByDeviceAxis(xValue, CDadosCarregados.resizeFontMode);
		if (CDadosCarregados.resizeRatioMode == -36) return (int)(xValue * CDadosCarregados.zoomScale);
		return scaleByDeviceAxis(xValue, CDadosCarregados.resizeFontMode);
	}

	public void readBluetoothDescriptors(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sCount, sUUIDList;
		int nRes;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nRes=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sUUIDList=ct.GetNextToken();
        sCount = ct.GetNextToken();

		if (CDadosCarregados.bleDevice == null) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2456", ii.index);

			return;
		}

        TextValue sTmp = new TextValue("");
        IndexHolder iTmp = new IndexHolder(0);
		nRes = CDadosCarregados.bleDevice.getDescriptorList(sAddr, sService, sTmp, iTmp, sCharac);

		if (nRes != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Error retrieving characteristic descriptor list!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2457", ii.index);

			return;
		}

		SetTarget(sUUIDList, sTmp.text, true, true, tv);
		SetTarget(sCount, CUtil.intToString(iTmp.index), true, false, tv);

        CDadosCarregados.resetErrorContext(errorStateOf(tv));
    }
	
	// Reads one scan from the Unitech scanner (type 5): targets for the data and the symbology, timeout, trigger
	void readUnitechScan(ItemInfo ii, TempVars tv) {
		CMyToken ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		String sValue = ct.GetNextToken();
		String sType = ct.GetNextToken();
		int nTimeout = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
		boolean bTrigger = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)) == 1;
		if (CDadosCarregados.unitechScanner==null) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.2234", ii.index);
			return;
		}
		TextValue sTmp = new TextValue("");
		IndexHolder iTmp = new IndexHolder(0);
		int nRet = CDadosCarregados.unitechScanner.waitForScan(nTimeout, bTrigger, sTmp, iTmp);
		if (nRet!=0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), nRet, CDadosCarregados.unitechScanner.getLastError(), "1.1409", ii.index);
			return;
		}
		SetTarget(sValue, sTmp.text, true, true, tv);
		SetTarget(sType, CUtil.intToString(iTmp.index), true, false, tv);
		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}

	void readScannerSetting(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        
        String sValue, sVal;
		String sType;   
        int nIdx, nDefault;
        boolean bDefault;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		sValue = ct.GetNextToken();
		sType=ct.GetNextToken();        
		sVal=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nIdx=CUtil.StringToInt(sVal);
		sVal=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nDefault=CUtil.StringToInt(sVal);
		if (nDefault==1) bDefault = true;
		else bDefault = false;

		if (CDadosCarregados.scannerManager!=null) {        
			TextValue sTmp = new TextValue("");
			IndexHolder iTmp = new IndexHolder(0);
			int nRet = CDadosCarregados.scannerManager.waitForScan(nIdx, bDefault, sTmp, iTmp);
			if (nRet!=0) {
				CDadosCarregados.setErrorContext(errorStateOf(tv), nRet, CDadosCarregados.scannerManager.lastError, "1.1409", ii.index);

				return;
			} 
			SetTarget(sValue, sTmp.text, true, true, tv);  
			SetTarget(sType, CUtil.intToString(iTmp.index), true, false, tv);              
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.2234", ii.index);
			return;
		}
	            		                      
		CDadosCarregados.resetErrorContext(errorStateOf(tv));   
	}
	
	void lookupColumnType(String sTable, String sColumn, IndexHolder iType, TextValue sTBCMask) {                    
		DbQuery2 cp;
		String sTmp, sPrefix;
      		
        if (sTable.equals("") || sColumn.equals("")) {
        	iType.index = 1;
        	sTBCMask.text = "";
        	return;
        }
        sPrefix = DbQuery.findSchemaPrefix(sTable);

		cp = new DbQuery2(CDadosCarregados.mainDb);

		sTmp = "Select TBCTYP, TBCMSK From "+sPrefix+"MFTBC, "+sPrefix+"MFTAB Where TABTAB = '"+escapeSqlLiteral(sTable)+"' And TBCIDO = TABIDO And TBCCOL = '"+escapeSqlLiteral(sColumn)+"'";		 
			
		if (!cp.exec(sTmp)) {
			iType.index=1;
        	sTBCMask.text = "";
        	cp.freeResult();
        	return;
		}
		cp.moveFirst();
		if (cp.isEof()) {
			iType.index=1;
        	sTBCMask.text = "";
        	cp.freeResult();
        	return;
		}
		else {
			iType.index = CUtil.StringToInt(cp.getString(0));
        	sTBCMask.text = cp.getString(1);
        	cp.freeResult();
        	return;
	    }
	}

	void updateGridCells(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		String sCTRL, sRow, sValue;
		int nCTRL, nRow;
		
		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sCTRL=CUtil.extractBetween("CTRL(", ct.GetNextToken(), ")");
		nCTRL=CUtil.StringToInt(sCTRL);
		sRow=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nRow=CUtil.StringToInt(sRow);
		sValue=ct.GetNextToken();
				
		if (nRow < 0) nRow=0;
				
		GridControl ah=(GridControl)controls.findControlByIdAndType(nCTRL, 13);
		if (ah!=null) { 						
			int nCurRow;
			if (nRow == 0) nCurRow = ah.getRowCountSynced();
			else nCurRow = nRow-1;
			
			final GridControl handler = ah;
			final IndexHolder rowHolder = new IndexHolder(nCurRow);
			
			final CMyToken tokens = new CMyToken(sValue, fieldSeparator);
			
			CUtil.runOnUiThread(true, uiHandler, new Callback() {
				@Override
				public void execute() {
					String sError = "";								
					sError = handler.insertRow(rowHolder.index, rowHolder);
					if(!sError.equals("")) {
						CUtil.showError(sError, CMyFormDlg.this);
						return;
					}							
										
					CMyToken ctt=null;
					String sTmp, sTmp2, sColIndex;
					int nColIndex;
					
					while (tokens.HasTokens()) {	
						ctt = new CMyToken(tokens.GetNextToken(), fieldSeparator2);
						
						sTmp = ctt.GetNextToken();				
						sColIndex=CUtil.extractBetween("COL_IND(",sTmp,")");
						nColIndex=CUtil.StringToInt(sColIndex);
						
						sTmp = ctt.GetNextToken();
						sTmp2=CalculaExpressaoStr(sTmp, tv);

						handler.setCellValue(rowHolder.index, nColIndex-1, sTmp2);				
					}					
					
	                if (handler.gridView!=null) {
	                	GridAdapter ga=(GridAdapter)handler.gridView.getAdapter();
	                	if (ga!=null) {
	                		ga.notifyItemRangeInserted(rowHolder.index,1);
	                		ga.notifyItemRangeInserted(rowHolder.index-1,0);
	                	}
	                }
				}
			});							
		}
	}
	
	void enableReaderScan(ItemInfo ii, TempVars tv) {		
		CMyToken ct;		 
		String sTmp;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.activeNurScanner != null) {					
			
			sTmp = ct.GetNextToken();
			CDadosCarregados.activeNurScanner.scanLabel = sTmp;
			sTmp = ct.GetNextToken();
			CDadosCarregados.activeNurScanner.scanGroup = sTmp;
			int nRet = CDadosCarregados.activeNurScanner.setScanEnabled(true);
			if (nRet != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(tv), nRet, CDadosCarregados.activeNurScanner.errorMessage, "1.1407", ii.index);
				return;
			}				
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.1959", ii.index);
			return;
		}
		
		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	
	void readRfidIfConnected(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.scannerType > 0) {
			readRfidTags(ii, tv);
		}
		else {			
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Not connected!", "1.2475", ii.index);

			return;
		}		
	}
	
	void shutdownAndWait() {
	    if (!formRunning)        
	        return;

	    ctrlIdSetC = true;

	    controls.stopCycling();
		
	    while (isMuted)
			CUtil.sleepMillis(100);
	}
	
	void setUnavailableParameter(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		if (CDadosCarregados.scanReceiver != null) {
			ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
			CalculaExpressaoStr(ct.GetNextToken(),tv);
			CalculaExpressaoStr(ct.GetNextToken(),tv);
			CalculaExpressaoStr(ct.GetNextToken(),tv);			
			
			CDadosCarregados.scanReceiver.lastError = "Parameter currently not available for this barcode connection!"; 
		        
	        CDadosCarregados.setErrorContext(errorStateOf(tv), 1, CDadosCarregados.scanReceiver.lastError, "1.2955", ii.index);                
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.2956", ii.index);
			return;
		}		
	}

	public void readBluetoothDescriptor(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sResult;
		int nRes;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nRes=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sResult=ct.GetNextToken();

		if (CDadosCarregados.bleDevice == null) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2460", ii.index);

			return;
		}

		ByteHolder bTmp = new ByteHolder(null);
		nRes = CDadosCarregados.bleDevice.readDescriptor(sAddr, sService, sCharac, nRes, bTmp);

		if (nRes != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Error reading descriptor!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2461", ii.index);

			return;
		}

		SetTarget(sResult, CUtil.bytesToString(bTmp.data), true, true, tv);

        CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}

	public void writeBluetoothDescriptor(ItemInfo ii, TempVars tv) {
		CMyToken ct;
        String sAddr, sService, sCharac;
		String sValue;
		int nIndex;

        ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
        sAddr=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sService=CalculaExpressaoStr(ct.GetNextToken(),tv);
        sCharac=CalculaExpressaoStr(ct.GetNextToken(),tv);
        nIndex=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv));
        sValue=CalculaExpressaoStr(ct.GetNextToken(),tv);

		BleDevice ble = CDadosCarregados.bleDevice;
		if (ble == null) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Not connected to Bluetooth LE device!", "1.2458", ii.index);

			return;
		}

		if (ble.writeDescriptor(sAddr, sService, sCharac, nIndex, CUtil.stringToBytes(sValue)) != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -1, "Error writing descriptor!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2459", ii.index);

			return;
		}

        CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	
	void connectDatalogic(ItemInfo ii, TempVars tv) { 
		int r;

		if (CDadosCarregados.scannerManager!=null) CDadosCarregados.scannerManager.release();
		try {
			CDadosCarregados.scannerManager = new DatalogicScanner();
		}
		catch (Exception e) {
			CDadosCarregados.scannerManager =null;
			CDadosCarregados.setErrorContext(errorStateOf(tv), -908, "Error initializing Datalogic API!\r\n"+CUtil.exceptionMessage(e), "1.1404", ii.index);
			return;
		}
		catch (Error e) {		
			CDadosCarregados.scannerManager =null;
			CDadosCarregados.setErrorContext(errorStateOf(tv), -908, "Error initializing Datalogic API!\r\n"+CUtil.exceptionMessage(e), "1.2229", ii.index);
			return;
		}

		r = CDadosCarregados.scannerManager.initialize(CDadosCarregados.m_projectContext, uiHandler);
		if (r!=0) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), r, CDadosCarregados.scannerManager.lastError, "1.1403", ii.index);            
			CDadosCarregados.scannerManager =null;
			return;
		}

		CDadosCarregados.scannerType=7;

		CDadosCarregados.resetErrorContext(errorStateOf(tv));						
	}

	void disableDatalogicScanner(ItemInfo ii, TempVars tv) {
		if (CDadosCarregados.scannerManager!=null) {
			int nRet = CDadosCarregados.scannerManager.enableScanner(false);
			if (nRet!=0) {
				CDadosCarregados.setErrorContext(errorStateOf(tv), nRet, CDadosCarregados.scannerManager.lastError, "1.1408", ii.index);
				return;
			}
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.2231", ii.index);
			return;
		}

		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	
	int queryTableType(String tableName, String fieldName, String schemaPrefix) {                       
        String sql = "Select TBCTYP From "+schemaPrefix+"MFTBC, "+schemaPrefix+"MFTAB Where TABTAB = '"+escapeSqlLiteral(tableName)+"' And TABIDO = TBCIDO And TBCCOL = '"+escapeSqlLiteral(fieldName)+"'";
        DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
		if (!query.exec(sql)) {
		    CUtil.showError("Error reading the tables from the Data Base!\r\n"+query.lastError, this);
		    query.freeResult();
		    return -1;
		}
        query.moveFirst();
        if (query.isEof()) {
            CUtil.showError("The table doesn\u2019t exist in the Data Base!", this);
            query.freeResult();
            return -1;
        }
        else {
            int typeValue=CUtil.StringToInt(query.getString(0));
            query.freeResult();
            return typeValue;
        }            
    }
	
	boolean isShown;
	boolean isLoaded;
	boolean isClosing;

	private static String escapeSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private static boolean isNumericLiteral(String value) {
		try {
			new java.math.BigDecimal(value.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
	
	
	void deleteGridRow(ItemInfo ii, TempVars tv) {
		CMyToken ct;
		
		String sCTRL, sRow;
		int nCTRL, nRow;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		sCTRL=CUtil.extractBetween("CTRL(", ct.GetNextToken(), ")");
		nCTRL=CUtil.StringToInt(sCTRL);
		sRow=CalculaExpressaoNum(ct.GetNextToken(),tv);
		nRow=CUtil.StringToInt(sRow);		
		
		GridControl ah=(GridControl)controls.findControlByIdAndType(nCTRL, 13);
		if (ah!=null) {
			int rowIndex;
			rowIndex = nRow;

			if (rowIndex == -1)  ah.removeRow(-1);
			else {
				if (rowIndex == 0) {				
					int nCurRow = ah.getSelectedRowIndex();
					if (nCurRow < 0) rowIndex = 0;
					else rowIndex = nCurRow+1;
					if (rowIndex == 0) {						
						CDadosCarregados.setErrorContext(errorStateOf(tv), -1701, "Trying to delete selected line, but there is no selected line!", "1.778", ii.index);
						return;
					}
				}
				rowIndex--;
				if (rowIndex >= ah.getRowCountSynced()) {
					CDadosCarregados.setErrorContext(errorStateOf(tv), -1702, "Trying to delete line "+CUtil.LongToString(rowIndex+1)+", but this line does not exist!", "1.779", ii.index);
					return;
				}					
				ah.removeRow(rowIndex);
			}
		}
		
		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	
	void readScannerSymbologies(ItemInfo ii, TempVars tv) {
		CMyToken ct;		 
		String sTmp, sTmp2, sTok;

		if (CDadosCarregados.activeNurScanner!=null) {
			ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);

			sTmp = ct.GetNextToken(); // Token list. Destination.
			sTmp2 = ct.GetNextToken(); // Count. Destination.

			sTok = ct.GetNextToken();
			sTok = CUtil.unescapeControlTags(CalculaExpressaoStr(sTok, tv));
			if (sTok.equals("")) sTok = "\r";

			IntArrayHolder iha = new IntArrayHolder(null);
			IndexHolder ih = new IndexHolder(0);
			int nRet = CDadosCarregados.activeNurScanner.getSymbologies(iha, ih);
			if (nRet != 0) {
				CDadosCarregados.setErrorContext(errorStateOf(tv), nRet, CDadosCarregados.activeNurScanner.errorMessage, "1.1411", ii.index);
				return;
			}
			
			int iEnabled = 0;
			String sToks="";
			
			for (int i=0; i<ih.index; i++) {
				if (iha.values[i]!=0) {
					if (iEnabled > 0) sToks+=sTok;
					sToks+=CUtil.intToString(iha.values[i]);
					iEnabled++;
				}
			}
			
		    SetTarget(sTmp, sToks, true, true, tv);
			SetTarget(sTmp2, CUtil.intToString(iEnabled), true, false, tv);  
		}
		else {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Scanner not connected!", "1.1962", ii.index);
			return;
		}		

		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
	Callback pendingUiAction;
	
	void checkRfidIfConnected(ItemInfo ii, TempVars tv) {
		new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		if (CDadosCarregados.scannerType > 0) {
			checkRfidConnected(ii, tv);
		}
		else {			
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(errorStateOf(tv), -912, "Not connected!", "1.2474", ii.index);
			return;
		}		
	}
	
	public void cancelPendingDispatch() {		
		if (!optionS8)
			return;
		if (CDadosCarregados.idleTime <= 0)
			return;

	    stateLock.lock();
		if (pendingAction != null) {
			uiHandler.removeCallbacks(pendingAction); 
			pendingAction=null; 
		}		
		activeCount++;	
		stateLock.unlock();
	}
	
	void recordVoice(ItemInfo ii, TempVars tv) {
		if (!CDadosCarregados.audioAvailable) {
			CDadosCarregados.resetErrorContext(errorStateOf(tv));
			return;
		}
		CMyToken ct;
		boolean bDispl;
		int format;
		String sVar, sPath, sDirPath, sTmp;
		int nSampleRate, nEncQuality;
		boolean bRecord;

		ct=new CMyToken(getCommandArgs(ii),tokenDelimiter);
		
		bDispl = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)) == 1; 
		format=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)); 
		sVar = ct.GetNextToken(); 
		CDadosCarregados.audioRecorder.recordFlag = CUtil.StringToInt(ct.GetNextToken()) == 1; 
		bRecord=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv))!=2;
		sPath=CUtil.toForwardSlashes(CalculaExpressaoStr(ct.GetNextToken(),tv)); 
		nEncQuality=CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(),tv)); 
		if (nEncQuality < 1) nEncQuality = 1;
		else if (nEncQuality > 5) nEncQuality = 5;
		
		if (bRecord && !requestPermission("android.permission.RECORD_AUDIO")) {
			CDadosCarregados.setErrorContext(errorStateOf(tv), -20, "User did not give permission to record audio!", "1.2375", ii.index);
			return;			
		}

		sDirPath = CDadosCarregados.projectDir;
		nSampleRate = CDadosCarregados.audioSampleRate;
			
		sTmp=CDadosCarregados.audioRecorder.recordAudio(bDispl, format, sVar, sDirPath, nSampleRate, bRecord, sPath, nEncQuality);

		if (!sTmp.equals("")) {
			// Error...					

			CDadosCarregados.setErrorContext(errorStateOf(tv), CDadosCarregados.audioRecorder.errorCode, sTmp, "1.349;"+CDadosCarregados.audioRecorder.errorLocation, ii.index);

			return;
		}

		CDadosCarregados.resetErrorContext(errorStateOf(tv));
	}
    // ---- from CMyFormDlg.32.java ----
// Handlers that run scanner, voice, notification and Bluetooth commands. Members used here but declared elsewhere in the class:
//   static ConfigValue errorStateOf(TempVars vars)
//   static String getCommandArgs(ItemInfo item)
//   String CalculaExpressaoNum(String text, TempVars vars)
//   String CalculaExpressaoStr(String text, TempVars vars)
//   boolean SetTarget(String name, String target, boolean a, boolean b, TempVars vars)
//   void killRfidTag(ItemInfo item, TempVars vars)
//   void readRfidTag2(ItemInfo item, TempVars vars)

	public boolean publicFlag;

	void setLooperCellSize(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tok.GetNextToken(), ")"));
		int row = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		int attr = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		String currentValue = this.CalculaExpressaoNum(tok.GetNextToken(), vars);
		GridControl grid = (GridControl)this.controls.findControlByIdAndType(ctrlId, 13);
		if (grid != null)
		{
			if (row != -1)
			{
				// row 0 means the selected line
				if (row != 0)
					row = row-1;
				else
				{
					row = grid.getSelectedRowIndex();
					if (row<0) row = 0; else row++;
					if (row == 0)
					{
						CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1701, "Trying to set property of selected line, but there is no selected line!", "1.2270", cmd.index);
						return;
					}
					row--;
				}
				if (row >= grid.getRowCountSynced())
				{
					CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1702, "Trying to set property of line " + CUtil.LongToString(row+1) + ", but this line does not exist!", "1.2271", cmd.index);
					return;
				}
			}
			if (attr == 1) // set width
			{
				if ((grid.columnCounts[currentIndex] > 1) && (grid.orientations[currentIndex] != 2) &&
						(row >= 0))
				{
					CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1, "Cannot change individual cell width on multicolumn looper!", "1.2272", cmd.index);
					return;
				}
				grid.setColumnWidth(row, CUtil.StringToInt(currentValue));
			}
			else
				if (attr == 2) // set height
				{
					if ((grid.columnCounts[currentIndex] > 1) && (grid.orientations[currentIndex] == 2) &&
							(row >= 0))
					{
						CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1, "Cannot change individual cell height on multirow looper!", "1.2273", cmd.index);
						return;
					}
					grid.setRowHeight(row, CUtil.StringToInt(currentValue));
				}
		}
		CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
	}

	void setBarcodeTypesOnDevice4(ItemInfo cmd, TempVars vars)
	{
		if (CDadosCarregados.scanner2 != null)
		{
			//Read the values to send to the scanner
			CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
			tok.GetNextToken();
			String szColumns = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
			int[] values = new int[CUtil.countCharOccurrences(szColumns, '\r')+1];
			int actualValues;
			String value;
			CMyToken tok2 = new CMyToken(szColumns, "\r");
			for (actualValues = 0; tok2.HasTokens() && (actualValues < values.length); )
			{
				value = tok2.GetNextToken();
				if (!(value.equals("")))
				{
					values[actualValues] = CUtil.StringToInt(value);
					actualValues++;
				}
			}
			//call the scanner
			int errCode = CDadosCarregados.scanner2.enableSymbologies(values, actualValues);
			if (errCode != 0)
			{
				CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.scanner2.lastError, "1.1410", cmd.index);
				return;
			}
			//set success result
			CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
		}
		else
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -912, "Scanner not connected!", "1.1961", cmd.index);
			return;
		}
	}

	void runScannerActionIfConnected(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		//is anything connected ?
		if (CDadosCarregados.scannerType <= 0)
		{
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -912, "Not connected!", "1.2482", cmd.index);
			return;
		}
		this.killRfidTag(cmd, vars);
	}

	void setItemFlag(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		int ctrlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", tok.GetNextToken(), ")"));
		//get the table
		int i;
		for (i = 0; i<this.controls.tableCount; i++)
		{
			if (this.controls.tables[i].index == ctrlId)
			{
				this.controls.tables[i].loadCancelled = true;
				return;
			}
		}
		//Get the looper
		int count = this.controls.gridCount;
		GridControl[] ctrls = this.controls.grids;
		//look for the specified control index
		for (i = 0; i<count; i++)
		{
			if (ctrls[i].index == ctrlId)
			{
				ctrls[i].stopWorkers(false);
				break;
			}
		}
	}

	public void disconnectBluetooth(ItemInfo cmd, TempVars vars)
	{
		//call disconnect
		if (CDadosCarregados.bleDevice != null)
		{
			CDadosCarregados.bleDevice.disconnect();
			CDadosCarregados.bleDevice = null;
		}
		CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
	}

	void readScannerConfig(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String szSeparadorResposta = tok.GetNextToken();
		String szSeparadorIds = tok.GetNextToken();
		int action = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		boolean indescriptor = (CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars)) == 1);
		TextValue content = new TextValue("");
		IndexHolder numIds = new IndexHolder(0);
		int errCode = CDadosCarregados.readerDevice.queryInfo(action, indescriptor, content, numIds);
		//fail if something
		if (errCode != 0)
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.readerDevice.message, "1.1914", cmd.index);
			return;
		}
		//insert response in first component
		this.SetTarget(szSeparadorResposta, content.text, true, true, vars);
		//insert ids returned in the second
		this.SetTarget(szSeparadorIds, CUtil.intToString(numIds.index), true, false, vars);
		//complete
		CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
	}

	void showNotification(ItemInfo action, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(action), CMyFormDlg.tokenDelimiter);
		String tag = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String title = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String body = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		boolean withSound = (CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars)) == 1);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String channelName = withSound?CDadosCarregados.soundChannelId:CDadosCarregados.silentChannelId;
		//  Create the notification channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelName.equals(""))
		{
			//create or retrieve the channel
			channelName = withSound?"NotificationWithSound":"NotificationWithoutSound";
			if (withSound)
				CDadosCarregados.soundChannelId = channelName;
			else
			CDadosCarregados.silentChannelId = channelName;
			NotificationChannel mChannel = new NotificationChannel(channelName, CDadosCarregados.notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
			if (withSound)
				mChannel.setSound(soundUri, new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build());
			else
			{
				mChannel.setSound(null, null);
			}
			NotificationManager notif_manager = this.getSystemService(NotificationManager.class);
			notif_manager.createNotificationChannel(mChannel);
		}
		android.app.Notification.Builder mBuilder =
				CUtil.notificationBuilder(this, channelName)
						.setSmallIcon(com.taltatro.MSSSmartPhoneV51.R.drawable.ic_notification_k);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(body);
		if (body.contains("\r") || body.contains("\n") || (body.length() > 40))
		{
			android.app.Notification.BigTextStyle bigText = new android.app.Notification.BigTextStyle();
			mBuilder.setStyle(bigText.bigText(body));
		}
		if (withSound)
			mBuilder.setSound(soundUri);
		else
			mBuilder.setSound(null);
		mBuilder.setAutoCancel(true);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, PushNotificationActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(resultPendingIntent);
		// Without a tag, a time value makes each notification unique
		NotificationManager mNotifyMgr =
				(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify((tag.equals(""))?CUtil.LongToString(CUtil.uptimeMillis()):tag, 0, mBuilder.build());
	}

	void runScannerStatusIfConnected(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		//is anything connected ?
		if (CDadosCarregados.scannerType <= 0)
		{
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -912, "Not connected!", "1.2478", cmd.index);
			return;
		}
		this.readRfidTag2(cmd, vars);
	}

	String resolveSpeechVoice(boolean throwError)
	{
		//If txt2speech is not enabled, just return with success
		if (!CDadosCarregados.ttsEnabled)
			return "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			//set FDSAN to Warning mode
			NativeFDSAN.loadLibrary();
			NativeFDSAN.SetFdsanToWarning();
		}
		//Retrieve voice parameters, create voice and start TTS engine
		DbQuery2 cursor = new DbQuery2(CDadosCarregados.terminalDb);
		String szVoiceLang = CUtil.getProjectProperty(cursor, "VOICE_LANG_TTS", null);
		String szVoice = CUtil.getProjectProperty(cursor, "Voice", null);
		String languageStr;
		String languageId;
		String voiceId;
		boolean idSysVoice = false;
		if (CUtil.StringToInt(szVoiceLang) == 1) //ENU
		{
			languageId = "ENU";
			languageStr = "American English";
			if (CUtil.StringToInt(szVoice) == 1)
			{
				voiceId = "Jill";
				idSysVoice = true;
			}
			else
				if (CUtil.StringToInt(szVoice) == 2)
					voiceId = "Tom";
				else
				{
					CDadosCarregados.asrTts.errorCode = -1102;
					CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
					CDadosCarregados.asrTts.errorSource = "1.1192";
					if (throwError)
					{
						CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
						Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
					}
					return CDadosCarregados.asrTts.errorMessage;
				}
		}
		else
			if (CUtil.StringToInt(szVoiceLang) == 2) //FRF
			{
				languageId = "FRF";
				languageStr = "French";
				if (CUtil.StringToInt(szVoice) == 1)
				{
					voiceId = "Virginie";
					idSysVoice = true;
				}
				else
					if (CUtil.StringToInt(szVoice) == 2)
						voiceId = "Sebastien";
					else
					{
						CDadosCarregados.asrTts.errorCode = -1102;
						CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
						CDadosCarregados.asrTts.errorSource = "1.1193";
						if (throwError)
						{
							CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
							Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
						}
						return CDadosCarregados.asrTts.errorMessage;
					}
			}
			else
				if (CUtil.StringToInt(szVoiceLang) == 3) //GED
				{
					languageId = "GED";
					languageStr = "German";
					if (CUtil.StringToInt(szVoice) == 1)
					{
						voiceId = "Steffi";
						idSysVoice = true;
					}
					else
						if (CUtil.StringToInt(szVoice) == 2)
							voiceId = "Yannick";
						else
						{
							CDadosCarregados.asrTts.errorCode = -1102;
							CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
							CDadosCarregados.asrTts.errorSource = "1.1194";
							if (throwError)
							{
								CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
								Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
							}
							return CDadosCarregados.asrTts.errorMessage;
						}
				}
				else
					if (CUtil.StringToInt(szVoiceLang) == 4)
					{
						CDadosCarregados.asrTts.errorCode = -1102;
						CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
						CDadosCarregados.asrTts.errorSource = "1.1195";
						if (throwError)
						{
							CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
							Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
						}
						return CDadosCarregados.asrTts.errorMessage;
					}
					else
						if (CUtil.StringToInt(szVoiceLang) == 5) //PTP
						{
							languageId = "PTP";
							languageStr = "Portuguese";
							if (CUtil.StringToInt(szVoice) == 1)
							{
								voiceId = "Madalena";
								idSysVoice = true;
							}
							else
							{
								CDadosCarregados.asrTts.errorCode = -1102;
								CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
								CDadosCarregados.asrTts.errorSource = "1.1196";
								if (throwError)
								{
									CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
									Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
								}
								return CDadosCarregados.asrTts.errorMessage;
							}
						}
						else
							if (CUtil.StringToInt(szVoiceLang) == 6) //SPE
							{
								if (CUtil.StringToInt(szVoice) == 1)
								{
									voiceId = "Isabel";
									idSysVoice = true;
								}
								else
								{
									CDadosCarregados.asrTts.errorCode = -1102;
									CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
									CDadosCarregados.asrTts.errorSource = "1.1197";
									if (throwError)
									{
										CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
										Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
									}
									return CDadosCarregados.asrTts.errorMessage;
								}
								languageId = "SPE";
								languageStr = "Spanish";
							}
							else
								if (CUtil.StringToInt(szVoiceLang) == 7) //ITI
								{
									languageId = "ITI";
									languageStr = "Italian";
									if (CUtil.StringToInt(szVoice) == 1)
									{
										voiceId = "Alice";
										idSysVoice = true;
									}
									else
										if (CUtil.StringToInt(szVoice) == 2)
											voiceId = "Luca";
										else
										{
											CDadosCarregados.asrTts.errorCode = -1102;
											CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
											CDadosCarregados.asrTts.errorSource = "1.2438";
											if (throwError)
                                            {
                                                CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                                                Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
                                            }
											return CDadosCarregados.asrTts.errorMessage;
										}
								}
								else
									if (CUtil.StringToInt(szVoiceLang) == 8) //DUN
									{
										languageId = "DUN";
										languageStr = "Dutch";
										if (CUtil.StringToInt(szVoice) == 1)
										{
											voiceId = "Claire";
											idSysVoice = true;
										}
										else
											if (CUtil.StringToInt(szVoice) == 2)
												voiceId = "Xander";
											else
											{
												CDadosCarregados.asrTts.errorCode = -1102;
												CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
												CDadosCarregados.asrTts.errorSource = "1.2551";
												if (throwError)
                                                {
                                                    CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                                                    Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
                                                }
												return CDadosCarregados.asrTts.errorMessage;
											}
									}
									else
										if (CUtil.StringToInt(szVoiceLang) == 9) //PTB
										{
											languageId = "PTB";
											languageStr = "Brazilian Portuguese";
											if (CUtil.StringToInt(szVoice) == 1)
											{
												voiceId = "Fernanda";
												idSysVoice = true;
											}
											else
												if (CUtil.StringToInt(szVoice) == 2)
													voiceId = "Felipe";
												else
												{
													CDadosCarregados.asrTts.errorCode = -1102;
													CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
													CDadosCarregados.asrTts.errorSource = "1.2974";
													if (throwError)
                                                    {
                                                        CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                                                        Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
                                                    }
													return CDadosCarregados.asrTts.errorMessage;
												}
										}
										else
											if (CUtil.StringToInt(szVoiceLang) == 10) //DAD
											{
												languageId = "DAD";
												languageStr = "Danish";
												if (CUtil.StringToInt(szVoice) == 1)
												{
													voiceId = "Sara";
													idSysVoice = true;
												}
												else
													if (CUtil.StringToInt(szVoice) == 2)
														voiceId = "Magnus";
													else
													{
														CDadosCarregados.asrTts.errorCode = -1102;
														CDadosCarregados.asrTts.errorMessage = "Invalid speech voice!";
														CDadosCarregados.asrTts.errorSource = "1.3023";
														if (throwError)
                                                        {
                                                            CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                                                            Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
                                                        }
														return CDadosCarregados.asrTts.errorMessage;
													}
											}
											else
											{
												CDadosCarregados.asrTts.errorCode = -1102;
												CDadosCarregados.asrTts.errorMessage = "Invalid speech language!";
												CDadosCarregados.asrTts.errorSource = "1.1198";
												if (throwError)
                                                {
                                                    CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                                                    Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
                                                }
												return CDadosCarregados.asrTts.errorMessage;
											}
		//If at least one is empty
		if (languageStr.equals(""))
		{
			CDadosCarregados.asrTts.errorCode = -1102;
			CDadosCarregados.asrTts.errorMessage = "Voice Language not defined!";
			CDadosCarregados.asrTts.errorSource = "1.1199";
			if (throwError)
			{
				CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
				Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
			}
			return CDadosCarregados.asrTts.errorMessage;
		}
		if (voiceId.equals(""))
		{
			CDadosCarregados.asrTts.errorCode = -1102;
			CDadosCarregados.asrTts.errorMessage = "Speech voice not defined!";
			CDadosCarregados.asrTts.errorSource = "1.1200";
			if (throwError)
			{
				CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
				Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
			}
			return CDadosCarregados.asrTts.errorMessage;
		}
		//mark current signal language
		CDadosCarregados.asrLanguage = "L"+languageId;
        String initError;
        initError = CDadosCarregados.asrTts.initTts(this, CDadosCarregados.projectDir, languageId, languageStr, voiceId, idSysVoice);
        if ( !initError.equals("") )
        {
            CDadosCarregados.asrTts.errorCode = -1102;
            CDadosCarregados.asrTts.errorMessage = initError;
            CDadosCarregados.asrTts.errorSource = "1.1201";
            if (throwError)
            {
                CUtil.showError(CDadosCarregados.asrTts.errorMessage, this);
                Toast.makeText(CDadosCarregados.m_projectContext, CDadosCarregados.asrTts.errorMessage, Toast.LENGTH_LONG).show();
            }
            return CDadosCarregados.asrTts.errorMessage;
        }
        return "";
	}

	void runVoiceSignalActivity(ItemInfo cmd, TempVars vars)
	{
		if (!CDadosCarregados.asrEnabled)
		{
			CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
			return;
		}
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String title = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String recognitionCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String thresholdCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String sensitivityCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String setSignalCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		String exitCaption = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		Intent intent;
		intent = new Intent(CMyFormDlg.this, CVoiceSignal.class);
		intent.putExtra("m_title", title);
		intent.putExtra("m_recognitionCaption", recognitionCaption);
		intent.putExtra("m_thresholdCaption", thresholdCaption);
		intent.putExtra("m_sensitivityCaption", sensitivityCaption);
		intent.putExtra("m_setSignalCaption", setSignalCaption);
		intent.putExtra("m_exitCaption", exitCaption);
		CDadosCarregados.asrTts.errorContext = CMyFormDlg.errorStateOf(vars);
		this.cancelRequested = false;
		this.awaitingPick = true;
		this.autoSized = true;
		this.startActivityForResult(intent, 18);
		//Wait for the activity to end
		while (!this.cancelRequested)
			synchronized (this.lock2)
			{
				try
				{
					this.lock2.wait(1000);
				}
				catch (InterruptedException ie)
				{
				}
			}
		this.awaitingPick = false;
		CDadosCarregados.asrTts.voiceSignal = null;
	}

	public void readBluetoothServices(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		String filter = this.CalculaExpressaoStr(tok.GetNextToken(), vars);
		int action = CUtil.StringToInt(this.CalculaExpressaoNum(tok.GetNextToken(), vars));
		String szSeparadorResposta = tok.GetNextToken();
		String szSeparadorIds = tok.GetNextToken();
		//check if there's a connection !
		if (CDadosCarregados.bleDevice == null)
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1, "Not connected to Bluetooth LE device!", "1.2448", cmd.index);
			return;
		}
		//Get information
		TextValue response = new TextValue("");
		IndexHolder numIds = new IndexHolder(0);
		//Listar Servicos.
		int errCode = CDadosCarregados.bleDevice.listServices(response, numIds, filter);
		if (errCode != 0)
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -1, "Error retrieving device service list!\r\n"+CDadosCarregados.bleDevice.lastError, "1.2449", cmd.index);
			return;
		}
		//insert response in first component
		this.SetTarget(szSeparadorResposta, response.text, true, true, vars);
		//insert ids returned in the second
		this.SetTarget(szSeparadorIds, CUtil.intToString(numIds.index), true, false, vars);
		//complete
		CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
	}

	void applyScannerSettings(ItemInfo cmd, TempVars vars)
	{
		CMyToken tok = new CMyToken(CMyFormDlg.getCommandArgs(cmd), CMyFormDlg.tokenDelimiter);
		if (CDadosCarregados.scannerManager != null)
		{
			CDadosCarregados.scannerManager.targetName = tok.GetNextToken();
			CDadosCarregados.scannerManager.targetGroup = tok.GetNextToken();
			int errCode = CDadosCarregados.scannerManager.enableScanner(true);
			if (errCode != 0)
			{
				CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.scannerManager.lastError, "1.1407", cmd.index);
				return;
			}
			//set success result
			CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
		}
		else
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), -912, "Scanner not connected!", "1.2230", cmd.index);
			return;
		}
	}

	int getItemValue(int id, FormHost controls, boolean refresh, IndexHolder errItem)
	{
		int itemType, result = -1;
		BaseControl ctrl = controls.findControlById(id);
		if (ctrl != null)
		{
			itemType = ctrl.mode;
			if (itemType == 8)
				result = ((PossibleAnswersField)ctrl).getCurrentValue();
			else
				if (itemType == 6)
					result = ((IntControl)ctrl).getCurrentValue();
				else
					if (itemType == 4)
						result = ((RadioGroupField)ctrl).getCurrentValue();
					else
						if (itemType == 9)
						{
							if (refresh && ((ListControl)ctrl).loading)
							{
								errItem.index = 1;
								return -1;
							}
							result = ((ListControl)ctrl).getRowCount();
						}
						else
							if (itemType == 13)
							{
								if (refresh && ((GridControl)ctrl).isBusy())
								{
									errItem.index = 1;
									return -1;
								}
								result = ((GridControl)ctrl).getRowCountSynced();
							}
		}
		return result;
	}

	void initScanner4(ItemInfo cmd, TempVars vars)
	{
		CDadosCarregados.readerDevice.reset();
		CDadosCarregados.readerDevice = new DeviceReader();
		int errCode = CDadosCarregados.readerDevice.open(CDadosCarregados.m_projectContext);
		if (errCode != 0)
		{
			CDadosCarregados.setErrorContext(CMyFormDlg.errorStateOf(vars), errCode, CDadosCarregados.readerDevice.message, "1.1909", cmd.index);
			return;
		}
		CDadosCarregados.scannerType = 10;
		//set success result
		CDadosCarregados.resetErrorContext(CMyFormDlg.errorStateOf(vars));
	}
    // ---- from CMyFormDlg.33.java ----

	static final String TOKEN_SEPARATOR = CDadosCarregados.STX;
	CMyFormDlg myFormDlg2 = null;
	boolean bWaiting1;
	boolean bWaiting2;
	boolean bAutoSize;										// WebView open files
	boolean waitingResponse;
	boolean enabledFlag1;

	void runSendRfidCommandIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.scannerType > 0 )
		{
			sendRfidCommand( pItem, pTempVars );
			return;
		}
		CDadosCarregados.scannerType = 0;
		CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -912, "Not connected!", "1.2485", pItem.index );
	}

	void speakPendingText( ItemInfo pItem, TempVars pTempVars )
	{
		if( !CDadosCarregados.ttsEnabled )
		{
			CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
			return;
		}

		if( CDadosCarregados.asrTts.pendingText.equals( "" ) ) return;

		ItemInfo action = new ItemInfo();
		action.label = CDadosCarregados.asrTts.pendingText;
		action.index = getCommandId( pItem );
		speakWithSpelling( action, pTempVars );
	}

	void createVoiceProfile( ItemInfo pItem, TempVars pTempVars )
	{
		String sError, sBasename, sProfileName, sKsaFile, sKeaFile, sKefFile, sKudFile;
		IndexHolder nTrainningError = new IndexHolder( 0 );
		boolean bTrain, bUserData, bOption;
		TextValue langOut;

		if( !CDadosCarregados.asrEnabled )
		{
			CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		sProfileName = parser.GetNextToken();
		if( CUtil.leftSubstring( sProfileName, 5 ).equalsIgnoreCase( "VPRF(" ) )
			sBasename = CUtil.extractBetween( "VPRF(", sProfileName, ")" );
		else
			sBasename = CalculaExpressaoStr( sProfileName, pTempVars );

		bTrain = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		String sDest = parser.GetNextToken();
		bUserData = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		bOption = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );

		if( !bTrain && !bUserData )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1106, "No profile option was selected!", "1.375", pItem.index );
			return;
		}

		langOut = new TextValue( "" );
		CASR_TTS tts = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo( tts.inputDeviceId, tts.inputDeviceName, langOut, null );

		sKsaFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KSA" );
		sKeaFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEA" );
		sKefFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEF" );
		sKudFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KUD" );

		// Files that do not exist are passed as empty names
		if( !CUtil.fileExists( sKsaFile ) )
			sKsaFile = "";
		if( !CUtil.fileExists( sKeaFile ) )
			sKeaFile = "";
		if( !CUtil.fileExists( sKefFile ) )
			sKefFile = "";
		if( !CUtil.fileExists( sKudFile ) )
			sKudFile = "";

		sError = CDadosCarregados.asrTts.recognizeWithProfile( bTrain, sKsaFile, sKeaFile, sKefFile, nTrainningError, bUserData, sKudFile, bOption );

		if( !sError.equals( "" ) )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), CDadosCarregados.asrTts.errorCode, sError, "1.376;" + CDadosCarregados.asrTts.errorSource, pItem.index );
			return;
		}

		if( bTrain )
			SetTarget( sDest, CUtil.intToString( nTrainningError.index ), true, false, pTempVars );

		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	public void startBleScan( ItemInfo pItem, TempVars pTempVars )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sEventMask = parser.GetNextToken();
		String sFlags = parser.GetNextToken();
		String sEmsas = parser.GetNextToken();
		String sEmsaf = parser.GetNextToken();
		String sEmsao = parser.GetNextToken();
		String sEmsal = parser.GetNextToken();
		String sEvid = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sEoui = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sEadv = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );

		// Check if user gave permission to access fine location
		if( !requestPermission( "android.permission.ACCESS_FINE_LOCATION" ) )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -20, "User did not give permission to access fine location!", "1.2444", pItem.index );
			return;
		}

		LocationManager locationManager = (LocationManager) getSystemService( "location" );

		if( locationManager == null )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1, "LOCATION_SERVICE service not found!", "1.2599", pItem.index );
			return;
		}

		// Check if location service is enabled
		if( !LocationServiceCheck.isEnabled( locationManager ) )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1, "LOCATION SERVICE is not enabled!", "1.2600", pItem.index );
			return;
		}

		// Kill any previous 'bluetooth devices' scanning
		BleDevice previous = CDadosCarregados.bleDevice;
		if( previous != null )
		{
			previous.stopScan();
			CDadosCarregados.bleDevice = null;
		}

		if( ( CDadosCarregados.bleDevice = new BleDevice() ).startScan( this, sEventMask, sFlags, sEmsas, sEmsaf, sEmsao, sEmsal, sEvid, sEoui, sEadv ) != 0 )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1, "Error starting Bluetooth LE scanning!\r\n" + CDadosCarregados.bleDevice.lastError,
					"1.2445", pItem.index );
			CDadosCarregados.bleDevice = null;
			return;
		}

		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	void collectScanResults( ItemInfo pItem, TempVars pTempVars )
	{
		String sValues, sCount, sSep;
		int i, n2, nValid;

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		sValues = parser.GetNextToken();
		sCount = parser.GetNextToken();
		sSep = CUtil.unescapeControlTags( CalculaExpressaoStr( parser.GetNextToken(), pTempVars ) );
		if( sSep.equals( "" ) ) sSep = "\r";

		if( CDadosCarregados.scannerManager == null )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -912, "Scanner not connected!", "1.2233", pItem.index );
			return;
		}

		IntArrayHolder bValids = new IntArrayHolder( null );
		IndexHolder nCount = new IndexHolder( 0 );
		n2 = CDadosCarregados.scannerManager.getEnabledSymbologies( bValids, nCount );
		if( n2 != 0 )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), n2, CDadosCarregados.scannerManager.lastError, "1.1411", pItem.index );
			return;
		}

		String sResult = "";
		nValid = 0;
		for( i = 0; i < nCount.index; i++ )   // Join the valid values
			if( bValids.values[i] != 0 )
			{
				if( nValid > 0 )
					sResult += sSep;
				sResult += CUtil.intToString( bValids.values[i] );
				nValid++;
			}

		SetTarget( sValues, sResult, true, true, pTempVars );
		SetTarget( sCount, CUtil.intToString( nValid ), true, false, pTempVars );
		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	int copyControlValueToTarget( ItemInfo pItem, TempVars pTempVars, boolean bOption )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		int nControl = CUtil.StringToInt( CUtil.extractBetween( "CTRL(", parser.GetNextToken(), ")" ) );
		String sTarget = parser.GetNextToken();
		IndexHolder nError = new IndexHolder( 0 );
		int nValue = getItemValue( nControl, controls, bOption, nError );
		int nErrorCode = nError.index;
		if( nErrorCode != 0 )
			return nErrorCode;

		SetTarget( sTarget, CUtil.intToString( nValue ), true, false, pTempVars );
		return 0;
	}

	void resetAuxDevice( ItemInfo pItem, TempVars pTempVars )
	{
		int n2 = CDadosCarregados.auxDevice.reset( false );
		if( n2 != 0 )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), n2, CDadosCarregados.auxDevice.lastError, "1.1913", pItem.index );
			return;
		}

		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	boolean handleKeyCode( int keyCode )
	{
		CDadosCarregados.lastKeyCode = keyCode;
		if( optionX15 )
			new ScriptCommands( new Handler(), this ).executeInThread( pageId, -2, "X15" );

		if( actionCount > 0 )
		{
			boolean bFound = false;
			for( int i = 0; i < actionCount; i++ )
			{
				if( actionOrders[i] == keyCode )
				{
					bFound = true;
					break;
				}
			}
			if( bFound )
				new ScriptCommands( new Handler(), this ).executeActions( actionCount, actions, actionTypes, -2, keyCode, actionOrders, null );
			return true;
		}
		return true;
	}

	void runSetRfidReaderParameterIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.scannerType > 0 )
		{
			setRfidReaderParameter( pItem, pTempVars );
			return;
		}
		CDadosCarregados.scannerType = 0;
		CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -912, "Not connected!", "1.2483", pItem.index );
	}

	void setTtsVoice( ItemInfo pItem, TempVars pTempVars )
	{
		if( !CDadosCarregados.ttsEnabled )
		{
			CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sLanguage = CalculaExpressaoNum( parser.GetNextToken(), pTempVars );
		String sVoice = CalculaExpressaoNum( parser.GetNextToken(), pTempVars );

		// Save the new settings and restart the speech engine with them
		CDadosCarregados.asrTts.shutdownTts();
		DbQuery2 settings = new DbQuery2( CDadosCarregados.terminalDb );
		CUtil.setTerminalProperty( settings, "VOICE_LANG_TTS", sLanguage, true );
		CUtil.setTerminalProperty( settings, "Voice", sVoice, true );
		String sError = resolveSpeechVoice( false );
		if( sError.equals( "" ) )
			sError = CDadosCarregados.asrTts.start();

		if( !sError.equals( "" ) )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), CDadosCarregados.asrTts.errorCode, sError, "1.343;" + CDadosCarregados.asrTts.errorSource, pItem.index );
			return;
		}

		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	void deleteVoiceProfile( ItemInfo pItem, TempVars pTempVars )
	{
		String sBasename;

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sProfileName = parser.GetNextToken();
		if( CUtil.leftSubstring( sProfileName, 5 ).equalsIgnoreCase( "VPRF(" ) )
			sBasename = CUtil.extractBetween( "VPRF(", sProfileName, ")" );
		else
			sBasename = CalculaExpressaoStr( sProfileName, pTempVars );

		boolean bDeleteTraining = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );
		boolean bDeleteUserData = ( CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1 );

		if( !bDeleteTraining && !bDeleteUserData )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1106, "No option selected for delete!", "1.412", pItem.index );
			return;
		}

		TextValue langOut = new TextValue( "" );
		CASR_TTS tts = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo( tts.inputDeviceId, tts.inputDeviceName, langOut, null );

		if( bDeleteTraining )
		{
			String sKsaFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KSA" );
			String sKeaFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEA" );
			String sKefFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KEF" );
			String sTxtFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".TXT" );
			if( CUtil.fileExists( sKsaFile ) && !new File( sKsaFile ).delete() )
			{
				CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKsaFile + "!\r\n", "1.413", pItem.index );
				return;
			}
			if( CUtil.fileExists( sKeaFile ) && !new File( sKeaFile ).delete() )
			{
				CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKeaFile + "!\r\n", "1.414", pItem.index );
				return;
			}
			if( CUtil.fileExists( sKefFile ) && !new File( sKefFile ).delete() )
			{
				CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKefFile + "!\r\n", "1.415", pItem.index );
				return;
			}
			if( CUtil.fileExists( sTxtFile ) && !new File( sTxtFile ).delete() )
			{
				CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -513, "Error deleting file :" + sTxtFile + "!\r\n", "1.416", pItem.index );
				return;
			}
		}

		if( bDeleteUserData )
		{
			String sKudFile = CUtil.toForwardSlashes( CDadosCarregados.projectDir + "\\VoiceProfiles\\" + sBasename + "." + langOut.text + ".KUD" );
			if( CUtil.fileExists( sKudFile ) && !new File( sKudFile ).delete() )
			{
				CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -513, "Error deleting file :" + sKudFile + "!\r\n", "1.417", pItem.index );
				return;
			}
		}

		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	public void stopBleScan( ItemInfo pItem, TempVars pTempVars )
	{
		// Turn off any BLE scanning
		BleDevice device = CDadosCarregados.bleDevice;
		if( device != null )
		{
			device.stopScan();
			CDadosCarregados.bleDevice = null;
		}
		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	void queryScanner( ItemInfo pItem, TempVars pTempVars )
	{
		if( CDadosCarregados.scannerManager == null )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -912, "Scanner not connected!", "1.2950", pItem.index );
			return;
		}

		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		String sCommand = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sTarget = parser.GetNextToken();
		String sParam = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		TextValue result = new TextValue( "" );
		int n2 = CDadosCarregados.scannerManager.getParameter( sCommand, result, sParam );
		if( n2 != 0 )
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), n2, CDadosCarregados.scannerManager.lastError, "1.2949", pItem.index );
			return;
		}

		SetTarget( sTarget, result.text, true, true, pTempVars );
		CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
	}

	// Starts the INSERT and UPDATE statements for a table; the columns are added by buildStatementColumns
	boolean buildSqlStatements( String sPrefix, String sTable, boolean bSync, CDadosCarregados.ConnectionType dbType, boolean bQuoted, TextValue sqlInsert,
			TextValue sqlValues, TextValue sqlUpdate, TextValue sqlOther, IndexHolder nColumnCount, IndexHolder nError, ItemInfo pItem,
			TempVars pTempVars )
	{
		nColumnCount.index = 0;
		nError.index = 0;
		if( sqlInsert != null )
			sqlInsert.text = "";
		if( sqlValues != null )
			sqlValues.text = "";
		if( sqlUpdate != null )
			sqlUpdate.text = "";
		if( sqlOther != null )
			sqlOther.text = "";

		if( bSync && dbType != CDadosCarregados.ConnectionType.SQLITE )
		{
			if( sqlInsert != null )
				sqlInsert.text = "Insert Into " + sPrefix + "\"" + sTable + "\" (M_SYN";
			if( sqlValues != null )
				sqlValues.text = " Values('N'";
			if( sqlUpdate != null )
				sqlUpdate.text = "Update " + sPrefix + "\"" + sTable + "\" Set M_SYN = 'N'";
		}
		else
		{
			if( sqlInsert != null )
			{
				if( bQuoted )
					sqlInsert.text = "Insert Into " + sPrefix + "\"" + sTable + "\" (";
				else
					sqlInsert.text = "Insert Into " + sPrefix + sTable + " (";
			}
			if( sqlValues != null )
				sqlValues.text = " Values(";
			if( sqlUpdate != null )
			{
				if( bQuoted )
					sqlUpdate.text = "Update " + sPrefix + "\"" + sTable + "\" Set ";
				else
					sqlUpdate.text = "Update " + sPrefix + sTable + " Set ";
			}
		}
		return collectFieldClauses( sPrefix, sTable, bSync, dbType, bQuoted, controls, sqlInsert, sqlValues, sqlUpdate, sqlOther, nColumnCount, nError, pItem, pTempVars );
	}

	void pickFiles( ItemInfo pItem, TempVars pTempVars )
	{
		CMyToken parser = new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );
		int nMode = CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) );
		String sTitle = CalculaExpressaoStr( parser.GetNextToken(), pTempVars );
		String sUriTarget = parser.GetNextToken();
		boolean bMultiple = CUtil.StringToInt( CalculaExpressaoNum( parser.GetNextToken(), pTempVars ) ) == 1;
		String sSepValue = CUtil.unescapeControlTags( CalculaExpressaoStr( parser.GetNextToken(), pTempVars ) );
		String sDisplayName = "";
		String sSep = sSepValue.equals( "" ) ? "\r" : sSepValue;
		String sNameTarget = parser.GetNextToken();
		CDadosCarregados.activityResultState = 0;

		// The picker is started on the UI thread; the result is reported through activityResultState
		CUtil.runOnUiThread( true, uiHandler, new Callback()
		{
			@Override
			public void execute()
			{
				try
				{
					Intent intent;
					if( nMode == 1 )
					{
						intent = new Intent( "android.intent.action.OPEN_DOCUMENT" );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 2 )
					{
						intent = new Intent( "android.intent.action.CREATE_DOCUMENT" );
						intent.putExtra( "android.intent.extra.TITLE", sTitle );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
					}
					else if( nMode == 3 )
					{
						intent = new Intent( "android.intent.action.PICK" );
						intent.setType( "image/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 4 )
					{
						intent = new Intent( "android.intent.action.PICK" );
						intent.setType( "video/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					else if( nMode == 10 )
					{
						intent = new Intent( "android.intent.action.OPEN_DOCUMENT_TREE" );
						intent.setType( "*/*" );
					}
					else
					{
						intent = new Intent( "android.intent.action.GET_CONTENT" );
						intent.addCategory( "android.intent.category.OPENABLE" );
						intent.setType( "*/*" );
						if( bMultiple )
							intent.putExtra( "android.intent.extra.ALLOW_MULTIPLE", true );
					}
					CMyFormDlg dlg = CMyFormDlg.this;
					dlg.bWaiting1 = true;
					dlg.bWaiting2 = true;
					dlg.startActivityForResult( intent, 15 );
				}
				catch( Exception ex )
				{
					CDadosCarregados.setErrorContext( CMyFormDlg.errorStateOf( pTempVars ), -1,
							"Error starting activity for intent!\r\n" + ex.getMessage(), "1.2276", pItem.index );
					CDadosCarregados.activityResultState = -1;
					CMyFormDlg.this.bWaiting1 = false;
				}
			}
		} );

		while( CDadosCarregados.activityResultState == 0 )
			CUtil.sleepMillis( 250 );

		bWaiting1 = false;
		if( CDadosCarregados.activityResultState == -1 )
			return;

		if( CDadosCarregados.pendingUri != null )
		{
			SetTarget( sUriTarget, CDadosCarregados.pendingUri.toString(), true, true, pTempVars );
			if( !sNameTarget.equals( "" ) )
			{
				String sUri = CDadosCarregados.pendingUri.toString();
				if( sUri.startsWith( "content://" ) )
				{
					Cursor cursor = null;
					try
					{
						cursor = getContentResolver().query( CDadosCarregados.pendingUri, null, null, null, null );
						if( cursor != null && cursor.moveToFirst() )
							sDisplayName = cursor.getString( cursor.getColumnIndex( "_display_name" ) );
					}
					finally
					{
						if( cursor != null )
							cursor.close();
					}
				}
				else
				{
					int lastIndexOf = sUri.lastIndexOf( sUri.indexOf( '/' ) >= 0 || sUri.indexOf( '\\' ) < 0 ? '/' : '\\' );
					sDisplayName = lastIndexOf >= 0 ? CUtil.rightSubstring( sUri, lastIndexOf + 1 ) : sUri;
				}
				SetTarget( sNameTarget, sDisplayName, true, true, pTempVars );
			}
			CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
		}
		else if( CDadosCarregados.pendingUris != null )
		{
			String sUris = "";
			String sNames = "";
			for( Uri uri : CDadosCarregados.pendingUris )
			{
				if( sUris.length() > 0 )
					sUris = sUris + sSep;
				sUris = sUris + uri.toString();
				if( !sNameTarget.equals( "" ) )
				{
					if( sNames.length() > 0 )
						sNames = sNames + sSep;
					String sName = uri.toString();
					if( sName.startsWith( "content://" ) )
					{
						Cursor cursor = null;
						try
						{
							cursor = getContentResolver().query( uri, null, null, null, null );
							sName = cursor != null && cursor.moveToFirst()
									? cursor.getString( cursor.getColumnIndex( "_display_name" ) ) : "";
						}
						finally
						{
							if( cursor != null )
								cursor.close();
						}
					}
					else
					{
						int lastIndexOf = sName.lastIndexOf( sName.indexOf( '/' ) >= 0 || sName.indexOf( '\\' ) < 0 ? '/' : '\\' );
						if( lastIndexOf >= 0 )
							sName = CUtil.rightSubstring( sName, lastIndexOf + 1 );
					}
					sNames = sNames + sName;
				}
			}
			SetTarget( sUriTarget, sUris, true, true, pTempVars );
			if( !sNameTarget.equals( "" ) )
				SetTarget( sNameTarget, sNames, true, true, pTempVars );
			CDadosCarregados.resetErrorContext( errorStateOf( pTempVars ) );
		}
		else
		{
			CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -1, "No file picked!", "1.2275", pItem.index );
		}
	}

	void runSetTagLockStateIfConnected( ItemInfo pItem, TempVars pTempVars )
	{
		new CMyToken( getCommandArgs( pItem ), TOKEN_SEPARATOR );

		if( CDadosCarregados.scannerType > 0 )
		{
			setTagLockState( pItem, pTempVars );
			return;
		}
		CDadosCarregados.scannerType = 0;
		CDadosCarregados.setErrorContext( errorStateOf( pTempVars ), -912, "Not connected!", "1.2481", pItem.index );
	}
    // ---- from CMyFormDlg.34.java ----


	

void speakText(final ItemInfo item, TempVars tvars) 
{ 
	if (!CDadosCarregados.ttsEnabled)
	{
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
		return;
	}
	String arg1 = CDadosCarregados.asrTts.stopSpeaking();
	if (!arg1.equals(""))
		CDadosCarregados.setErrorContext(errorStateOf(tvars), CDadosCarregados.asrTts.errorCode,
		        arg1, "1.347;"+CDadosCarregados.asrTts.errorSource, getCommandId(item));
	else
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}

public void pairDevice(ItemInfo item, TempVars tvars) { 
	CMyToken tok; 
	String	macAdress;
	BluetoothScanner scanner;
		
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	macAdress = CalculaExpressaoStr(tok.GetNextToken(), tvars);
	
	if (CDadosCarregados.bluetoothScanner != null)
	{
		CDadosCarregados.bluetoothScanner.disconnectDevice();
		CDadosCarregados.bluetoothScanner = null;
	}
	scanner = new BluetoothScanner();
	if (scanner.connectDevice(macAdress) != 0)
	{
		CDadosCarregados.setErrorContext(errorStateOf(tvars), -1, "Error determining pairing state!\r\n"+
		        scanner.errorMessage, "1.2411", item.index);
		return;
	}
	CDadosCarregados.bluetoothScanner = scanner;
	CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}

public void unpairDevice(ItemInfo item, TempVars tvars) { 
	CMyToken tok;
	
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	if (CDadosCarregados.bluetoothScanner == null)
		return;
	if (CDadosCarregados.bluetoothScanner.disconnectDevice() != 0)
	{
		CDadosCarregados.setErrorContext(errorStateOf(tvars), -1, "Error determining pairing state!\r\n"+
		        CDadosCarregados.bluetoothScanner.errorMessage, "1.2413", item.index);
		return;
	}
	CDadosCarregados.bluetoothScanner = null;
	CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}

void sendScannerBytes(ItemInfo item, TempVars tvars) { 
	CMyToken tok;
	String arg, arg1;
	int[]	vals;
	int		siz, rc2;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	arg1 = CalculaExpressaoStr(tok.GetNextToken(), tvars);

	if (CDadosCarregados.wedgeScanner != null)
	{
		int curIdx;
		siz = CUtil.countCharOccurrences(arg1, '\r') + 1;
		vals = new int[siz];
		tok = new CMyToken(arg1, "\r");
		curIdx = 0;
		while (tok.HasTokens() && curIdx < siz)
		{
			arg = tok.GetNextToken();
			if (arg.equals(""))
				continue;
			vals[curIdx] = CUtil.StringToInt(arg);
			curIdx++;
		}
		rc2 = CDadosCarregados.wedgeScanner.writeAllParameters(vals, curIdx);
		if (rc2 != 0)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tvars), rc2, CDadosCarregados.wedgeScanner.errorMessage, "1.1410", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
		return;
	}
	CDadosCarregados.setErrorContext(errorStateOf(tvars), -912, "Scanner not connected!", "1.2232", item.index);
}

/**
 * Appends the column names, values, "column = value" pairs and key criteria of the
 * controls of a form host that are linked to a table, recursing into nested hosts.
 * 
 * @param hcpqTbl			Passed on unchanged to the nested hosts
 * @param tbl				Table whose linked controls are collected
 * @param strSelect			Dates are not formatted with the table's mask when true
 * @param strVals			Connection type
 * @param strPairs			Quote the column names when true
 * @param cursor			Form host whose controls are read
 * @param nColCount			Where to store the column names, separated by comma
 * @param nAndCount			Where to store the values, separated by comma
 * @param cursor2			Where to store "column = value" pairs, separated by comma
 * @param strWhere			Where to store the key criteria joined with And
 * @param sformato			Number of columns collected
 * @param strSelect2		Number of key criteria collected
 * @return true on success, false after an error was reported
 */
boolean collectFieldClauses(String hcpqTbl, String tbl, boolean strSelect,
                            CDadosCarregados.ConnectionType strVals, boolean strPairs,
                            FormHost cursor, TextValue nColCount, TextValue nAndCount,
                            TextValue cursor2, TextValue strWhere,
                            IndexHolder sformato, IndexHolder strSelect2,
                            ItemInfo item, TempVars tvars) {

	DbQuery2 col;
	boolean	strCount;
	int		nI, i, numTot, numInc, tipEsp;
	int		exprType;
	String	formato = "", prefix, fieldType;

	BaseControl[] colTot;
	FormHost aux;
	SectionScrollView[] grade;
	CounterControl[] incrementadores;
	GridControl[] actions;

	col = new DbQuery2(CDadosCarregados.mainDb);
	prefix = DbQuery.findSchemaPrefix(tbl);

	colTot = cursor.controls;
	numTot = cursor.controlCount;

	for (i = 0; i < numTot; i++)
	{
		if (!colTot[i].dataFormat.equalsIgnoreCase(tbl))
			continue;
		if (colTot[i].dataSource.equals(""))
			continue;
		// Reads the column's type, key flag and mask
		strCount = col.exec("Select TBCTYP, TBCKEY, TBCIMK From " + prefix + "MFTBC, " +
		                            prefix + "MFTAB Where TABTAB = '" + tbl + "' And TBCIDO = TABIDO " +
		                            "And TBCCOL = '" + colTot[i].dataSource + "'");

		if (!strCount)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tvars), -408, "Error reading the fields from the table " +
			        tbl, "1.14", getCommandId(item));
			col.freeResult();
			return false;
		}
		col.moveFirst();
		if (col.isEof())
		{
			CDadosCarregados.setErrorContext(errorStateOf(tvars), -409, "There is no field " +
			        colTot[i].dataSource + " on the table " + tbl, "1.16", getCommandId(item));
			col.freeResult();
			return false;
		}

		if (strSelect && (strVals != CDadosCarregados.ConnectionType.SQLITE))
		{
			if (nColCount != null)
				nColCount.text += ", ";
			if (nAndCount != null)
				nAndCount.text += ", ";
			if (cursor2 != null)
				cursor2.text += ", ";
		} else
		{
			if (sformato.index != 0)
			{
				if (nColCount != null)
					nColCount.text += ", ";
				if (nAndCount != null)
					nAndCount.text += ", ";
				if (cursor2 != null)
					cursor2.text += ", ";
			}
		}
		if (strPairs)
		{
			if (nColCount != null)
				nColCount.text += "\"" + colTot[i].dataSource + "\"";
			if (cursor2 != null)
				cursor2.text += "\"" + colTot[i].dataSource + "\" = ";
		} else
		{
			if (nColCount != null)
				nColCount.text += colTot[i].dataSource;
			if (cursor2 != null)
				cursor2.text += colTot[i].dataSource + " = ";
		}

		// Checks the type
		fieldType = col.getString(0);
		tipEsp = CUtil.StringToInt(fieldType);
		switch (tipEsp)
		{
			case 1:
			case 4:
			case 5:
			case 6:
				exprType = 0;
				break;
			default:
				exprType = 1;
		}
		if (exprType == 1)
		{
			formato = colTot[i].getValue();
			if (formato.equals("")) 
				formato = "0";
			else  if (formato.startsWith("."))
				formato = "0" + formato;
			if (nAndCount != null)
				nAndCount.text += formato;
			if (cursor2 != null)
				cursor2.text += formato;
			if (col.getString(1).equals("1") )
			{
				if (strWhere != null)
				{
					if (strSelect2.index != 0)
						strWhere.text += " And ";
					if (strPairs)
						strWhere.text += " \"" + colTot[i].dataSource + "\" = " + formato;
					else
						strWhere.text += " " + colTot[i].dataSource + " = " + formato;
				}
				strSelect2.index++;
			}
		} else
		{
			formato = "";
            String newStr = colTot[i].getSqlValue(false);
            if (newStr.equals("") && colTot[i].checked)
			{
				CDadosCarregados.setErrorContext(errorStateOf(tvars), -302, "It is necessary to fill the control linked" +
				        " to the field " + colTot[i].dataSource + " of the table " + colTot[i].dataFormat,
				        "1.15", getCommandId(item));
				col.freeResult();
				return false;
			}
			if (!strSelect)
			{
				formato = col.getString(2);
				if (tipEsp == 4)
					newStr = CUtil.formatDateMask(newStr, formato);
				else if (tipEsp == 5)
					newStr = CUtil.formatTime(newStr, formato);
				else if (tipEsp == 6)
					newStr = CUtil.formatDateTime(newStr, formato);
			}
			// Dates whose mask holds parentheses are written without quotes
			if ((tipEsp == 1) ||
			        ((tipEsp == 4) || (tipEsp == 5) ||
			                (tipEsp == 6)) &&
			                (strSelect || ((formato.indexOf('(') < 0) || (formato.indexOf(')') < 0))))
			{
				if (nAndCount != null)
					nAndCount.text += "'" + newStr + "'";
				if (cursor2 != null)
					cursor2.text += "'" + newStr + "'";
			} else
			{
				if (nAndCount != null)
					nAndCount.text += newStr;
				if (cursor2 != null)
					cursor2.text += newStr;
			}
			if (col.getString(1).equals("1") )
			{
				if (strWhere != null)
				{
					if (strSelect2.index != 0)
						strWhere.text += " And ";
					if ((tipEsp == 1) ||
					        ((tipEsp == 4) || (tipEsp == 5) ||
					                (tipEsp == 6)) &&
					                (strSelect || ((formato.indexOf('(') < 0) || (formato.indexOf(')') < 0))))
					{
						if (strPairs)
							strWhere.text += " \"" + colTot[i].dataSource + "\" = '" + newStr + "'";
						else
							strWhere.text += " " + colTot[i].dataSource + " = '" + newStr + "'";
					} else
					{
						if (strPairs)
							strWhere.text += " \"" + colTot[i].dataSource + "\" = " + newStr;
						else
							strWhere.text += " " + colTot[i].dataSource + " = " + newStr;
					}
				}
				strSelect2.index++;
			}
		}

		sformato.index++;
	}
	grade = cursor.sectionScrolls;
	numTot = cursor.sectionScrollCount;
	incrementadores = cursor.sectionTabs;
	numInc = cursor.sectionTabCount;
	if (numTot != 0)
	{
		for (i = 0 ; i < numTot; i++)
		{
			for (nI = 0; nI < grade[i].sectionCount; nI++)
			{
				if (!collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
				                         grade[i].sections[nI].host, nColCount, nAndCount, cursor2, strWhere, sformato, strSelect2, item, tvars))
				{
					col.freeResult();
					return false;
				}
			}
		}
	}
	if (numInc != 0)
	{
		for (i = 0 ; i < numInc; i++)
		{
			for (nI = 0; nI < incrementadores[i].sectionCount; nI++)
			{
				if (!collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
				                         incrementadores[i].sections[nI].host, nColCount, nAndCount, cursor2, strWhere,
				                         sformato, strSelect2, item, tvars))
				{
					col.freeResult();
					return false;
				}
			}
		}
	}
	numTot = cursor.gridCount;
	actions = cursor.grids;
	for (i = 0 ; i < numTot; i++)
	{
		aux = actions[i].getSelectedRow();
		if ((aux != null)
				&& !collectFieldClauses(hcpqTbl, tbl, strSelect, strVals, strPairs,
		                                aux, nColCount, nAndCount, cursor2, strWhere, sformato, strSelect2, item, tvars))
		{
			col.freeResult();
			return false;
		}
	}
	col.freeResult();
	return true;
}

void startSession(ItemInfo item, TempVars tvars)
{
	int		rc;
	CMyToken tok;
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	CDadosCarregados.session.firstToken = tok.GetNextToken();
	CDadosCarregados.session.secondToken = tok.GetNextToken();
	rc = CDadosCarregados.session.start(true);
	if (rc != 0)
	{
		CDadosCarregados.setErrorContext(errorStateOf(tvars), rc, CDadosCarregados.session.lastError, "1.1912", item.index);
		return;
	}
	CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}

void readScannerData3(ItemInfo item, TempVars tvars) {
	String textVar, targetVar, countVar;
	CMyToken tok;
	int		timeoutVal, expectedLen, rc2;
	TextValue arg;
	IndexHolder expectedLen2;

	if (CDadosCarregados.wedgeScanner == null)
	{
		CDadosCarregados.setErrorContext(errorStateOf(tvars), -912, "Scanner not connected!",
		        "1.2004", item.index);
		return;
	}
	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	targetVar = tok.GetNextToken();
	countVar = tok.GetNextToken();
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	timeoutVal = CUtil.StringToInt(textVar);
	if (timeoutVal == 0)
		timeoutVal = 5000;
	boolean waitAll = true;

	textVar = tok.GetNextToken();
	if (textVar.length() > 0)
		if (CUtil.StringToInt(CalculaExpressaoNum(textVar, tvars)) != 1)
			waitAll = false;

	arg = new TextValue("");
	expectedLen2 = new IndexHolder(0);

	rc2 = CDadosCarregados.wedgeScanner.scan(timeoutVal, waitAll, arg, expectedLen2);
	expectedLen = expectedLen2.index;
	if (rc2 != 0)
	{
		CDadosCarregados.setErrorContext(errorStateOf(tvars), rc2, CDadosCarregados.wedgeScanner.errorMessage, "1.1409", item.index);
		return;
	}
	SetTarget(targetVar, arg.text, true, true, tvars);
	SetTarget(countVar, CUtil.intToString(expectedLen), true, false, tvars);
	CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}


void configureScanner4(ItemInfo item, TempVars tvars) {
	CMyToken tok;
	String initTimeout, interCharTimeout, noreadTimeout;
	int		rc;

	if (CDadosCarregados.scannerManager != null)
	{
		tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
		initTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		interCharTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		noreadTimeout = CalculaExpressaoStr(tok.GetNextToken(), tvars);
		rc = CDadosCarregados.scannerManager.setParameter(initTimeout, interCharTimeout, noreadTimeout);
		if (rc != 0)
		{
			CDadosCarregados.setErrorContext(errorStateOf(tvars), rc, CDadosCarregados.scannerManager.lastError, "1.2947", item.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
		return;
	}
	CDadosCarregados.setErrorContext(errorStateOf(tvars), -912, "Scanner not connected!", "1.2948", item.index);
}

void runIfConnected(ItemInfo item, TempVars tvars) { 
	CMyToken tok;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	if (CDadosCarregados.scannerType > 0)
		writeTagPassword(item, tvars);
	else
	{
		CDadosCarregados.scannerType = 0;
		CDadosCarregados.setErrorContext(errorStateOf(tvars), -912, "Not connected!",
		        "1.2480", item.index);
	}
}

void describeRecognitionOptions(ItemInfo item, TempVars tvars) { 
	String arg, arg1, arg2, strStr, spokenWord, targetVal;
	int		nI, nX;
	CMyToken tok;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	arg1 = tok.GetNextToken();
	arg2 = CalculaExpressaoStr(tok.GetNextToken(), tvars);
	arg2 = CUtil.unescapeControlTags(arg2);
	if (arg2.equals(""))
		arg2 = "\r";

	targetVal = "";
	nX = 0;
	for (nI = 0; nI < CDadosCarregados.asrTts.optionCount; nI++)
	{
		if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters > 1)
		{
			if (CDadosCarregados.asrTts.recOptions[nI].numbersLettersRepeat > 0)
				spokenWord = "Repeat(";
			else
				spokenWord = "";
			if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 2)
			{
				// Decimal
				if (CDadosCarregados.asrTts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..9 " + CDadosCarregados.asrTts.decimalSeparatorText +
							" 0..9";
				else
					spokenWord = spokenWord + "0..9";
			} else  if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 3)
			{
				// Decimal
				if (CDadosCarregados.asrTts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..19 " + CDadosCarregados.asrTts.decimalSeparatorText +
							" 0..19";
				else
					spokenWord = spokenWord + "0..19";
			} else  if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 4)
			{
				// Decimal
				if (CDadosCarregados.asrTts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..99 " + CDadosCarregados.asrTts.decimalSeparatorText +
							" 0..99";
				else
					spokenWord = spokenWord + "0..99";
			} else  if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 5)
			{
				// Decimal
				if (CDadosCarregados.asrTts.recOptions[nI].decimalSeparator)
					spokenWord = spokenWord + "0..999 " + CDadosCarregados.asrTts.decimalSeparatorText +
							" 0..999";
				else
					spokenWord = spokenWord + "0..999";
			} else  if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 6)
			{
				if (CDadosCarregados.asrTts.recOptions[nI].charsAllias == 1)
					spokenWord = spokenWord + "chars";
				else if (CDadosCarregados.asrTts.recOptions[nI].charsAllias == 2)
					spokenWord = spokenWord + "allias";
				else
					spokenWord = spokenWord + "chars/allias";
			} else  if (CDadosCarregados.asrTts.recOptions[nI].numbersLetters == 7)
			{
				if (CDadosCarregados.asrTts.recOptions[nI].charsAllias == 1)
					spokenWord = spokenWord + "chars/0..9";
				else if (CDadosCarregados.asrTts.recOptions[nI].charsAllias == 2)
					spokenWord = spokenWord + "allias/0..9";
				else
					spokenWord = spokenWord + "chars/allias/0..9";
			}
			if (CDadosCarregados.asrTts.recOptions[nI].numbersLettersRepeat > 0)
				spokenWord = spokenWord + ", " + CDadosCarregados.asrTts.recOptions[nI].numbersLettersMinRepeat
						+ ", " + CDadosCarregados.asrTts.recOptions[nI].numbersLettersMaxRepeat+")";
			if (CDadosCarregados.asrTts.recOptions[nI].numbersLettersTerminator)
				spokenWord = spokenWord + " " + CDadosCarregados.asrTts.terminatorWord;
		} else
			spokenWord = "";
		strStr = "";
		if (!CDadosCarregados.asrTts.recOptions[nI].word.equals(""))
		{
			if (spokenWord.equals(""))
				strStr = arg2 + CDadosCarregados.asrTts.recOptions[nI].word;
			else
				strStr = arg2 + CDadosCarregados.asrTts.recOptions[nI].word + " " + spokenWord;
			nX = nX + 1;
		} else if (!spokenWord.equals(""))
		{
			strStr = arg2 + spokenWord;
			nX = nX + 1;
		}
		targetVal += strStr;
	}
	if (CUtil.leftSubstring(targetVal, arg2.length()).equals(arg2))
		targetVal = CUtil.rightSubstring(targetVal, arg2.length());
	SetTarget(arg, targetVal, true, true, tvars);
	SetTarget(arg1, CUtil.intToString(nX), true, false, tvars);
	CDadosCarregados.resetErrorContext(errorStateOf(tvars));
}

void speakWithSpelling(ItemInfo item, TempVars tvars) {
	String textVar, arg; 
	CMyToken tok;
	boolean spelldor, usecharsAllias, waitTrain, bemDep;


	if (!CDadosCarregados.ttsEnabled)
	{
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
		return;
	}

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken();
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	spelldor = false;
	if (CUtil.StringToInt(textVar) == 1)
		spelldor = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	usecharsAllias = false;
	if (CUtil.StringToInt(textVar) == 1)
		usecharsAllias = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	waitTrain = false;
	if (CUtil.StringToInt(textVar) == 1)
		waitTrain = true;
	textVar = CalculaExpressaoNum(tok.GetNextToken(), tvars);
	bemDep = false;
	if (CUtil.StringToInt(textVar) == 1)
		bemDep = true;
	textVar = CalculaExpressaoStr(arg, tvars);

	if (!spelldor)
		usecharsAllias = false;
	if (!waitTrain)
		bemDep = false;

	tok = new CMyToken(getCommandArgs(item), tokenDelimiter);
	arg = tok.GetNextToken(); //Text to speak
	CDadosCarregados.asrTts.pendingText = "\"" + textVar + "\"";

	CDadosCarregados.asrTts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.asrTts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.asrTts.pendingText += tokenDelimiter + tok.GetNextToken();
	CDadosCarregados.asrTts.pendingText += tokenDelimiter + tok.GetNextToken();

	if (usecharsAllias && (CDadosCarregados.asrTts.charAliasTo != null) &&
	        (CDadosCarregados.asrTts.charAliasFrom != null))
	{
		int		nI;
		String	arg1, arg2;
		textVar = textVar.toLowerCase();
		for (nI = 0; nI < CDadosCarregados.asrTts.charAliasCount; nI++)
		{
			arg1 = CDadosCarregados.asrTts.charAliasTo[nI];
			arg2 = CDadosCarregados.asrTts.charAliasFrom[nI];
			if ((arg1.equals("") || (arg2.equals(""))))
				continue;
			arg1 = arg1.toLowerCase();
			arg2 = arg2.toLowerCase();
			textVar = textVar.replace(arg1, (char)2 + arg1 + (char)3);
		}
		for (nI = 0; nI < CDadosCarregados.asrTts.charAliasCount; nI++)
		{
			arg1 = CDadosCarregados.asrTts.charAliasTo[nI];
			arg2 = CDadosCarregados.asrTts.charAliasFrom[nI];
			if (arg1.equals("") || (arg2.equals("")))
				continue;
			arg1 = arg1.toLowerCase();
			arg2 = arg2.toLowerCase();
			textVar = textVar.replace((char)2 + arg1 + (char)3, (char)27 + "\\tn=normal\\" + arg2 +
					(char)27 + "\\tn=spell\\");
		}
	}
	if (CDadosCarregados.asrTts.recognizerRunning && CDadosCarregados.asrTts.saveAudio)
	{
		if (!textVar.endsWith("\\"))
			if (CUtil.rightChars(textVar, 3).indexOf((char)27) < 0)
				textVar = CUtil.leftSubstring(textVar, textVar.length() - 1) +
						(char)27 + "\\Mrk=0\\" + CUtil.rightChars(textVar, 1);
	}

	if (spelldor)
		textVar = (char)27 + "\\tn=spell\\" + textVar + (char)27 + "\\tn=normal\\";
	arg = CDadosCarregados.asrTts.speak(textVar, waitTrain);
	if (!arg.equals(""))
		CDadosCarregados.setErrorContext(errorStateOf(tvars), CDadosCarregados.asrTts.errorCode,
		        arg, "1.344;"+CDadosCarregados.asrTts.errorSource, item.index);
	else
	{
		if (bemDep)
			CUtil.beep();
		CDadosCarregados.resetErrorContext(errorStateOf(tvars));
	}
}
    // ---- from CMyFormDlg.35.java ----


	boolean wasResumed;
	boolean isBusy;
	public int timeoutMs;
	boolean showPalette;
	boolean activateScreen;
	boolean closeOnPause;

	// ---------------------------------------------------------------------------
	// Reads a property of the form or of a control and writes its value to the given target.
	void applyControlValue(final ItemInfo cmdInfo, final TempVars varsCopy, int propIndex) {
		// Parameters: controlRef, property, target, index
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String str, controlRef = ct.GetNextToken(); // Ex.: FORM, CTRL(n), DYN_CTRL(exp).
		final String optTabType = ct.GetNextToken();
		final String targets = ct.GetNextToken();
		//
		// Get control info, evaluating dynamic index expression if applicable
		if (controlRef.equalsIgnoreCase("CURRENTCTRL"))
			controlRef = "CTRL(" + CUtil.LongToString(propIndex) + ")";
		else if (CUtil.leftSubstring(controlRef, 8).equalsIgnoreCase("DYN_CTRL")) {
			int dynIndex;
			String n = CUtil.substring(controlRef, 9, controlRef.length() - 10);
			str = CalculaExpressaoStr(n, varsCopy);
			dynIndex = controls.findFieldIndex(str);
			if (dynIndex < 0) return; // Control not found.
			controlRef = "CTRL(" + CUtil.intToString(dynIndex) + ")";
		}
		final String ctrlName = controlRef;
		final int nIndex = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(), varsCopy));
		int i = CUtil.StringToInt(optTabType);
		final boolean flagVal;
		switch (i) {
			case 1: case 2: case 3: case 7: case 8: case 9: case 10: case 11:
			case 13: case 16: case 17: case 20:
			case 58: case 61:
			case 63: case 64: case 65:
				flagVal = false;
				break;
			default:
				flagVal = true;
		}
		// Run from UI thread
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				BaseControl ctrl;
				String value = "2";

				// Separate form processing from controls processing
				if (CUtil.leftSubstring(ctrlName, 4).equalsIgnoreCase("FORM")) {
					if (optTabType.equals("1")) {
						if (checked) value = "1";
					}
					else if (optTabType.equals("4"))  value = getTitle().toString();
					else if (optTabType.equals("6"))  value = CUtil.colorToDigits(backColor);
					else if (optTabType.equals("7"))  value = CUtil.intToString(lookupScale(columnWidths[currentIndex], 1));
					else if (optTabType.equals("8"))  value = CUtil.intToString(lookupScale(fieldLengths[currentIndex], 1));
					else if (optTabType.equals("9"))  value = CUtil.intToString(lookupScale(widths[currentIndex], 1));
					else if (optTabType.equals("10")) value = CUtil.intToString(lookupScale(heights[currentIndex], 2));
					else if (optTabType.equals("12")) value = "";
					else if (optTabType.equals("19")) value = caption;
					else if (optTabType.equals("54")) value = currentText;
					else if (optTabType.equals("63")) {
						if (barcodeTypeKnown) value = "1";
					}
					else if (optTabType.equals("64")) {
						switch (CDadosCarregados.displayMode) {
						case 3: value = CUtil.DoubleToString(fieldNumbers[currentIndex], 12, 6); break;
						case 2: value = "1"; break;
						default: value = CUtil.DoubleToString(CDadosCarregados.screenDensity, 12, 6);
						}
					}
					else if (optTabType.equals("65")) {
						switch (CDadosCarregados.displayMode) {
						case 3: value = CUtil.DoubleToString(fieldScales[currentIndex], 12, 6); break;
						case 2: value = "1"; break;
						default: value = CUtil.DoubleToString(CDadosCarregados.screenDensity, 12, 6);
						}
					}
					else value = "";
					//
					// Fill target with value
					SetTarget(targets, value, true, flagVal, varsCopy);
					return;
				}
				// Get control
				int ctrlNo = CUtil.StringToInt(CUtil.extractBetween("CTRL(", ctrlName, ")"));
				ctrl = controls.findControlByIdAndType(ctrlNo, nIndex - 1);
				if (ctrl != null) {
					if (optTabType.equals("0")) value = ctrl.getValue();
					else if (optTabType.equals("1")) {
						if (ctrl.visible) value = "1";
					}
					else if (optTabType.equals("2")) {
						if (ctrl.enabled) {
							if (ctrl.mode == 2 &&
									((TextInputField) ctrl).contentReady) value = "3";
							else                                      value = "1";
						}
					}
					else if (optTabType.equals("3")) {
						if (ctrl.checked) value = "1";
					}
					else if (optTabType.equals("4")) value = ctrl.getCaption();
					else if (optTabType.equals("5")) value = ctrl.backColor;
					else if (optTabType.equals("6")) {
						BaseControl lc = ctrl.linkedControl;
						if (lc != null) value = lc.foreColor;
						else            value = ctrl.foreColor;
					}
					else if (optTabType.equals("7")) value = CUtil.intToString(ctrl.getCount());
					else if (optTabType.equals("8")) value = CUtil.intToString(ctrl.getIndex());
					else if (optTabType.equals("9")) value = CUtil.intToString(ctrl.getMinimum());
					else if (optTabType.equals("10")) value = CUtil.intToString(ctrl.getMaximum());
					else if (optTabType.equals("11")) {
						BaseControl.SkinType skin = ctrl.skinType;
						if (skin == BaseControl.SkinType.STANDARD || skin == BaseControl.SkinType.CUSTOM) value = "1";
					}
					else if (optTabType.equals("13")) value = CUtil.intToString(ctrl.pageIndex);
					else if (optTabType.equals("14")) {
						if (ctrl.mode == 2) value = ((TextInputField) ctrl).getHint();
						else                value = "";
					}
					else if (optTabType.equals("15")) value = ctrl.label;
					else if (optTabType.equals("16")) value = CUtil.intToString(ctrl.positions[currentIndex]);
					else if (optTabType.equals("17")) value = CUtil.intToString(ctrl.fontSize);
					else if (optTabType.equals("18")) {
						if (ctrl.mode == 11) value = ((ImageFieldControl) ctrl).resolvedPressedPath;
						else                 value = "";
					}
					else if (optTabType.equals("19")) value = ctrl.hint;
					else if (optTabType.equals("20")) value = CUtil.intToString(ctrl.alignment.ordinal());
					else if (optTabType.equals("49")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.limitLength) value = CUtil.intToString(tf.maxLength);
						}
					}
					else if (optTabType.equals("50")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasMinimum) value = CUtil.DoubleToString(tf.minimum, 30, 10);
						}
					}
					else if (optTabType.equals("51")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.hasMaximum) value = CUtil.DoubleToString(tf.maximum, 30, 10);
						}
					}
					else if (optTabType.equals("52")) {
						value = "";
						if (ctrl.mode == 2) {
							TextInputField tf = (TextInputField) ctrl;
							if (tf.limitDecimals) value = CUtil.intToString(tf.maxDecimals);
						}
					}
					else if (optTabType.equals("58")) value = CUtil.intToString(ctrl.getOpacity());
					else if (optTabType.equals("61") && ctrl.mode == 17)
						value = CUtil.intToString(((VideoControl) ctrl).getVolume());
					else value = "";
					//
					// Fill target with value
					SetTarget(targets, value, true, flagVal, varsCopy);
				}
			}
		});
	}

	// ---------------------------------------------------------------------------
	// Writes the list of selected tags and their count to the given targets.
	void readBarcodeData(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: list_target, count_target, delim_expression
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String list = "", listVar = ct.GetNextToken();
		String countVar = ct.GetNextToken();
		String delim = ct.GetNextToken();
		delim = CalculaExpressaoStr(delim, varsCopy);
		delim = CUtil.unescapeControlTags(delim);
		if (delim.equals("")) delim = "\r";
		//
		// Get tags
		IntArrayHolder tagList = new IntArrayHolder(null);
		IndexHolder count = new IndexHolder(0);
		int errCode;
		if ((errCode = CDadosCarregados.readerDevice.readSelectedTags(tagList, count)) != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), errCode, CDadosCarregados.readerDevice.lastError, "1.1916", cmdInfo.index);
			return;
		}
		// Fill list
		int selCount = 0;
		for (int i = 0; i < count.index; i++) {
			if (tagList.values[i] != 0) {
				if (selCount > 0) list += delim;
				list += CUtil.intToString(tagList.values[i]);
				selCount++;
			}
		}
		SetTarget(listVar, list, true, true, varsCopy); // Set list
		SetTarget(countVar, CUtil.intToString(selCount), true, false, varsCopy); // Set count
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void startScanner2(final ItemInfo cmdInfo, final TempVars varsCopy) {
		if (CDadosCarregados.wedgeScanner == null) // Not created yet?
			CDadosCarregados.wedgeScanner = new BarcodeScanner2();
		int errCode = CDadosCarregados.wedgeScanner.open(CDadosCarregados.m_projectContext);
		if (errCode != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), errCode, CDadosCarregados.wedgeScanner.errorMessage, "1.1403", cmdInfo.index);
			return;
		}
		CDadosCarregados.scannerType = 9;
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void ensureConnected(final ItemInfo cmdInfo, final TempVars varsCopy) {
		new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		if (CDadosCarregados.scannerType > 0) startRfidInventory(cmdInfo, varsCopy);
		else { // Not connected
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), -912, "Not connected!", "1.2476", cmdInfo.index);
		}
	}

	// ---------------------------------------------------------------------------
	// Applies the optional speech rate and volume.
	void checkVoiceErrors(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: rate, volume
		if (!CDadosCarregados.ttsEnabled) {
			CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
			return; // TTS not in use.
		}
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String errMsg, rate = ct.GetNextToken(), volume = ct.GetNextToken();
		if (!rate.equals(""))
			if (!(errMsg = CDadosCarregados.asrTts.setSpeechRate(CUtil.StringToInt(
							CalculaExpressaoNum(rate, varsCopy)))).equals("")) {
				CDadosCarregados.setErrorContext(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.345;" +
								CDadosCarregados.asrTts.errorSource,
						cmdInfo.index);
				return;
			}
		if (!volume.equals(""))
			if (!(errMsg = CDadosCarregados.asrTts.setSpeechVolume(CUtil.StringToInt(
							CalculaExpressaoNum(volume, varsCopy)))).equals("")) {
				CDadosCarregados.setErrorContext(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.346;" +
								CDadosCarregados.asrTts.errorSource,
						cmdInfo.index);
				return;
			}
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	// Writes the trained words of a voice profile and their count to the given targets.
	void loadVoiceProfile2(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: ProfileName, outputVar, countVar, delim
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String profile = ct.GetNextToken();
		if (CUtil.leftSubstring(profile, 5).equalsIgnoreCase("VPRF("))
			profile = CUtil.extractBetween("VPRF(", profile, ")");
		else profile = CalculaExpressaoStr(profile, varsCopy);
		String outputVar = ct.GetNextToken();
		String countVar = ct.GetNextToken();
		String delim = ct.GetNextToken();
		delim = CalculaExpressaoStr(delim, varsCopy);
		delim = CUtil.unescapeControlTags(delim);
		if (delim.equals("")) delim = "\r";
		// Build profile path
		TextValue lang = new TextValue("");
		CASR_TTS voice = CDadosCarregados.asrTts;
		CASR_TTS.fillLanguageInfo(voice.inputDeviceId, voice.inputDeviceName, lang, null);
		profile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\VoiceProfiles\\" + profile +
				"." + lang.text + ".KUD");
		// Get profile content
		TextValue profVocab = new TextValue("");
		String errMsg = CDadosCarregados.asrTts.fetchTrainedWordsList(profile, profVocab);
		if (!errMsg.equals("")) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), CDadosCarregados.asrTts.errorCode, errMsg, "1.419;" +
							CDadosCarregados.asrTts.errorSource,
					cmdInfo.index);
			return;
		}
		// Fill output and countVar
		int count = 0;
		profVocab.text = profVocab.text.trim();
		count = CUtil.countSubstring(profVocab.text, fieldSeparator);
		if (count > 0) count++; // Ex: one|two has 2 records
		else count = profVocab.text.equals("") ? 0 : 1;
		profVocab.text = profVocab.text.replace(fieldSeparator, delim);
		SetTarget(outputVar, profVocab.text, true, true, varsCopy);
		SetTarget(countVar, CUtil.intToString(count), true, false, varsCopy);
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	public void checkPairingState(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Parameters: PairingId, pairState
		// Prepare parameters
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String pairingId = CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		String pairState = ct.GetNextToken();

		// Query device
		BluetoothScanner bc = new BluetoothScanner();
		FlagHolder isPaired = new FlagHolder(false);
		if (bc.isDeviceBonded(pairingId, isPaired) != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), -1, "Error determining pairing state!\r\n" +
					bc.errorMessage, "1.2187", cmdInfo.index);
			return;
		}
		// Save data and return
		SetTarget(pairState, isPaired.value ? "1" : "0", true, false, varsCopy);
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	public void decrementPending() {
		stateLock.lock();
		activeCount--;
		stateLock.unlock();
	}

	// Permission handling ==========================================================

	// Requests the permission if needed and waits for the user's answer.
	boolean requestPermission(final String permission) {
		boolean allowed = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		if (allowed) return true;
		CDadosCarregados.permissionAnswered = false;
		CUtil.runOnUiThread(true, uiHandler, new Callback() {
			@Override
			public void execute() {
				// permission not granted; show dialog to give permission
				awaitingPick = true;
				autoSized = true;
				CMyFormDlg.this.requestPermissions(
						new String[]{permission}, 0);
			}
		});
		while (!CDadosCarregados.permissionAnswered)
			CUtil.sleepMillis(250);
		awaitingPick = false;
		return CDadosCarregados.permissionGranted;
	}

	void reportParameterUnavailable(final ItemInfo cmdInfo, final TempVars varsCopy) {
		// Evaluate parameters
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		ct.GetNextToken();
		CalculaExpressaoStr(ct.GetNextToken(), varsCopy);
		// Report warning
		new TextValue("");
		CDadosCarregados.barcodeReader.errorMessage = "Parameter currently not available for this barcode connection!";
		CDadosCarregados.setErrorContext(errorStateOf(varsCopy), 1, CDadosCarregados.barcodeReader.errorMessage, "1.2937", cmdInfo.index);
	}

	// ---------------------------------------------------------------------------
	void checkScannerStatus(final ItemInfo cmdInfo, final TempVars varsCopy) {
		int errCode;
		BarcodeScanner2 bcs = CDadosCarregados.wedgeScanner;
		if (bcs == null) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), -912, "Scanner not connected!", "1.2932", cmdInfo.index);
			return;
		}
		if ((errCode = bcs.powerScanner(false)) != 0) {
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), errCode, CDadosCarregados.wedgeScanner.errorMessage, "1.1408", cmdInfo.index);
			return;
		}
		CDadosCarregados.resetErrorContext(errorStateOf(varsCopy));
	}

	// ---------------------------------------------------------------------------
	void ensureScannerReady(final ItemInfo cmdInfo, final TempVars varsCopy) {
		new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		if (CDadosCarregados.scannerType > 0) startTagLocating(cmdInfo, varsCopy);
		else { // Not connected
			CDadosCarregados.scannerType = 0;
			CDadosCarregados.setErrorContext(errorStateOf(varsCopy), -912, "Not connected!", "1.2486", cmdInfo.index);
		}
	}

	// Sets the enabled state, caption, detail or label of one section of a tab control.
	public void setControlProperty(final ItemInfo cmdInfo, final TempVars varsCopy) {
		final int mode;
		final int tabIndex;
		final int ctrlIndex;
		final boolean enabled;
		//
		// Get tab index and tab detail
		CMyToken ct = new CMyToken(getCommandArgs(cmdInfo), tokenDelimiter);
		String s = ct.GetNextToken();
		ctrlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", s, ")"));
		s = ct.GetNextToken();
		s = CUtil.extractBetween("TAB_IND(", s, ")");
		tabIndex = CUtil.StringToInt(CalculaExpressaoNum(s, varsCopy));
		mode = CUtil.StringToInt(CalculaExpressaoNum(ct.GetNextToken(), varsCopy));
		s = ct.GetNextToken();
		if (mode == 1) {
			enabled = CUtil.StringToInt(CalculaExpressaoNum(s, varsCopy)) == 1;
		} else {
			s = CalculaExpressaoStr(s, varsCopy);
			enabled = false;
		}
		final String detailFinal = s;
		// Run from UI thread
		final CounterControl t = (CounterControl) controls.findControlByIdAndType(ctrlIndex, 16);
		if (t != null)
			CUtil.runOnUiThread(true, this.uiHandler, new Callback() {
				@Override
				public void execute() {
					if      (mode == 1) t.setSectionEnabled(tabIndex, enabled);
					else if (mode == 4) t.setSectionCaption(tabIndex, detailFinal);
					else if (mode == 6) t.setSectionDetail(tabIndex, detailFinal);
					else if (mode == 54) t.setSectionLabel(tabIndex, detailFinal);
				}
			});
	}

	// ---------------------------------------------------------------------------
	void skipCommand(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	void noOp(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	void ignoreCommand(final ItemInfo cmdInfo, final TempVars varsCopy) {
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Highest plane (PGDPLN) of the page's controls; BaseControl.loadFromConfig raises it as it reads them
	int setupPageCount;

	// Input keyboard (CTeclAlNum, CTeclNum, CTeclDateTime) this page opened
	Activity inputActivity;

	void registerActivity(Activity activity) {
		inputActivity = activity;
	}
}
