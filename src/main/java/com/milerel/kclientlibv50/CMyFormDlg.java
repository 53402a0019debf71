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

public class CMyFormDlg extends Activity {
    static final String PRIMARY_TEXT = CDadosCarregados.primaryText;
    static final String SECONDARY_TEXT = CDadosCarregados.secondaryText;
    static final String TERTIARY_TEXT = CDadosCarregados.tertiaryText;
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
    public int formId;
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
    CUtilActivityLauncher barcodeScanHelper;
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
        barcodeTypes = new int[2];
        anchors = new int[2];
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
        buttonsSize = new int[2];
        controlNameLengths = new int[2];
        viewWidthOrHeight = new int[2];
        viewHeightOrWidth = new int[2];
        bitmapLayouts = new int[2];
        controlIndices = new int[2];
        caption2colors = new int[2];
        screenDensities = new int[2];
        this.formSizes = new double[2];
        densityDpi = new double[2];
        targetRootLeft = 0;
        targetRootTop = 0;
        offsetRootLeft = 0;
        offsetRootTop = 0;
        bitmapPosition = 0;
        peerKeyEvent = null;
        barcodeRunnables = new Runnable[10];
        turnGate = new TurnGate();
        dbQuery = null;
        callbackExecuting = new ReentrantLock();
        cleanCacheTask = null;
        activityResultPending = false;
        filePathCallback = null;
        fileChooserCallback = null;
        pendingFilePickerId = new AtomicInteger(0);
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
        lastLayoutSize = new int[2];
        galleryOpen = false;
        barcodeScanHelper = null;
        barcodeScannerReceiver = null;
        // Tracks Bluetooth disconnects, discovery results and bonding progress
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                    BluetoothDevice device = null;
                    for (int i = 0; i < 10; i++) {
                        if (CDadosCarregados.connectionTypes[i] == 3 && CDadosCarregados.bluetoothSockets[i] != null) {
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
                    if (CDadosCarregados.discoveryHelper != null) {
                        BluetoothDevice foundDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        if (foundDevice == null) {
                            return;
                        }
                        CDadosCarregados.discoveryHelper.onDeviceFound(foundDevice);
                    }
                } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    BluetoothHelper discovery = CDadosCarregados.discoveryHelper;
                    if (discovery != null) {
                        discovery.onDiscoveryFinished();
                    }
                } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                    BluetoothHelper pairing = CDadosCarregados.pairingHelper;
                    if (pairing != null && pairing.bondResult != null) {
                        // 12 = bonded, 11 = bonding; anything else means the bonding failed
                        if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) == 12) {
                            CDadosCarregados.pairingHelper.bondResult.set(1);
                        } else if (intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10) != 11) {
                            CDadosCarregados.pairingHelper.bondResult.set(-1);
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
                    eventCall.runScript(dlg.formId, -2, "S_(13)", new Callback() {
                        @Override
                        public void run() {
                            if (CDadosCarregados.showPushNotifications) {
                                MyFcmListenerService.showNotification(CMyFormDlg.this, CDadosCarregados.pendingPushMessage);
                            }
                            CDadosCarregados.pendingPushMessage = null;
                        }
                    });
                } else {
                    if (CUtil.StringToInt(CUtil.getConfigValue(new ConfigReader(CDadosCarregados.configSource), "PUSH_NOTIFICATION_SAVE_LOST_MESSAGES",
                            null)) == 1) {
                        MyFcmListenerService.saveMessage(context, CDadosCarregados.pendingPushMessage);
                    }
                    if (CDadosCarregados.showPushNotifications) {
                        MyFcmListenerService.showNotification(CMyFormDlg.this, CDadosCarregados.pendingPushMessage);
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
        double[] scales = this.formSizes;
        scales[0] = 1.0;
        scales[1] = 1.0;
        double[] densities = densityDpi;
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
        ScannerConnection scanner = CDadosCarregados.scanner;
        if (scanner == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Scanner not connected!", "1.1405", item.index);
            return;
        }
        int errno = scanner.close();
        if (errno != 0) {
            CDadosCarregados.setError(errorStateOf(vars), errno, CDadosCarregados.scanner.errorMessage, "1.1406", item.index);
            CDadosCarregados.scanner = null;
            return;
        }
        CDadosCarregados.scanner = null;
        CDadosCarregados.clearError(errorStateOf(vars));
    }
}
