/*
 * Runs a bound Android service that owns one Bluetooth-attached RFID reader and lets clients in
 * the same process drive it through MyBinder: connect by MAC, create the reader, update firmware,
 * switch trigger mode, toggle auto-reconnect and query the Bluetooth module. Connection and
 * trigger events arrive as local broadcasts, which update mState and mDeviceVerified and are
 * passed on to every registered EventListener. A connected broadcast also schedules a flash read
 * of region and frequency data. Reader creation runs on a worker thread, installs an RfidReader2
 * into mReader through reflection, then notifies listeners and applies the frequency hop table
 * built from the flash data. While auto-reconnect is on, a ConnectionDaemon guarded by the
 * service's monitor retries the last MAC every three seconds after a disconnect.
 */
package com.honeywell.rfidservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import broadcast.LocalBroadcaster;

import com.honeywell.HoneyCMDHelper;
import com.honeywell.rfidservice.rfid.FreqHopTable;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.honeywell.rfidservice.rfid.RfidReaderException;
import com.honeywell.rfidservice.utils.FotaUtil;
import com.honeywell.rfidservice.utils.Log;

import rfid.CommandException;
import app.rfid.FirmwareUpdate;
import app.rfid.RfidReader2;
import rfid.ReaderFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bluetooth.BluetoothCommunicator;

public class RfidService extends Service {

    private static final String TAG = "RfidService";
    /**
     * Every client that binds receives this same binder instance from onBind.
     */
    private MyBinder mBinder = new MyBinder();
    private LocalBroadcaster mLocalBroadcastMgr;
    /**
     * A cached value that only setState writes, driven by the broadcasts; getConnectionState works
     * out its answer from the communicator instead.
     */
    private ConnectionState mState;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the service; daemon retries and the delayed flash read both run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Adds, removes and every notification loop all lock on the set itself, so a listener
     * registered from a binder thread cannot change the set while a loop walks it. Because it is a
     * HashSet, adding the same listener twice registers it once.
     */
    private Set<EventListener> mEventListenerSet = new HashSet<EventListener>();

    /**
     * True from a connected broadcast until a disconnected one. isConnected returns it, so it
     * gates both reader-creation paths.
     */
    private boolean mDeviceVerified;
    /**
     * Written only after the communicator accepts a connect call. Each new daemon is built with
     * this MAC to reconnect to.
     */
    private String mPrevConnectedMac;

    private RfidReader mReader = new RfidReader();

    private boolean mAutoReconnect = false;
    private Connector mConnector;
    private boolean mConnDaemonRunning = false;
    private ConnectionDaemon mConnDaemon;

    private ConnectionListener mConnListener = new ConnectionListener() {
        @Override
        public void onConnected(Object deviceInfo) {
            setState(ConnectionState.STATE_CONNECTED);
            mDeviceVerified = true;

            synchronized (mEventListenerSet) {
                if (mEventListenerSet.size() > 0) {
                    for (EventListener listener: mEventListenerSet) {
                        listener.onDeviceConnected(deviceInfo);
                    }
                }
            }
        }

        @Override
        public void onDisconnected(Object deviceInfo) {
            setState(ConnectionState.STATE_DISCONNECTED);
            mDeviceVerified = false;

            synchronized (mEventListenerSet) {
                if (mEventListenerSet.size() > 0) {
                    for (EventListener listener: mEventListenerSet) {
                        listener.onDeviceDisconnected(deviceInfo);
                    }
                }
            }
        }
    };

    /**
     * Created in init and released in onDestroy.
     */
    private SecurityGuard mSecurityGuard;
    /**
     * Handles the five actions registered in init. Connect and disconnect update the flags before
     * listeners are told, so a listener that queries the binder sees the new state.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive " + action);
            if ("HON_RFID_DEV_CONNECTED".equals(action)) {
                setState(ConnectionState.STATE_CONNECTED);
                mDeviceVerified = true;
                String connectedMac = intent.getStringExtra("mac");
                Log.i(TAG, "Device connected: " + connectedMac);

                synchronized (mEventListenerSet) {
                    if (mEventListenerSet.size() > 0) {
                        for (EventListener listener: mEventListenerSet) {
                            listener.onDeviceConnected(connectedMac);
                        }
                    }
                }

                // The daemon fields are read under the service monitor, the same lock used by
                // setAutoReconnect and stopConnectionDaemon, so mConnDaemon cannot be cleared
                // between the check and the call.
                synchronized (RfidService.this) {
                    if (mConnDaemonRunning) {
                        mConnDaemon.onConnected();
                    }
                }

                // Read frequency information from flash
                readFrequencyInfoFromFlash();
            } else if ("HON_RFID_DEV_DISCONNECTED".equals(action)) {
                // The silion reader is detached and the trigger mode returned to RFID before
                // listeners hear of the disconnect.
                setState(ConnectionState.STATE_DISCONNECTED);
                mDeviceVerified = false;
                setSilionReader(null);
                setTriggerMode(TriggerMode.RFID);

                String disconnectedMac = intent.getStringExtra("mac");
                Log.i(TAG, "Device disconnected: " + disconnectedMac);

                synchronized (mEventListenerSet) {
                    if (mEventListenerSet.size() > 0) {
                        for (EventListener listener: mEventListenerSet) {
                            listener.onDeviceDisconnected(disconnectedMac);
                        }
                    }
                }

                // Lets a running daemon arm its reconnect timer.
                synchronized (RfidService.this) {
                    if (mConnDaemonRunning) {
                        mConnDaemon.onDisconnected();
                    }
                }
            } else if (HoneyCMDHelper.ACTION_HONEY_BEGIN_INVENTORY.equals(action)) {
                synchronized (mEventListenerSet) {
                    if (mEventListenerSet.size() > 0) {
                        for (EventListener listener: mEventListenerSet) {
                            listener.onRfidTriggered(true);
                        }
                    }
                }
            } else if (HoneyCMDHelper.ACTION_HONEY_STOP_INVENTORY.equals(action)) {
                synchronized (mEventListenerSet) {
                    if (mEventListenerSet.size() > 0) {
                        for (EventListener listener: mEventListenerSet) {
                            listener.onRfidTriggered(false);
                        }
                    }
                }
            } else if (HoneyCMDHelper.ACTION_HONEY_MODE_SWITCH.equals(action)) {
                // A missing extra defaults to 0. Here 0 maps to RFID and any other value maps to
                // BARCODE_SCAN, the same mapping getTriggerMode uses.
                int mode = intent.getIntExtra("mode", 0);
                synchronized (mEventListenerSet) {
                    if (mEventListenerSet.size() > 0) {
                        for (EventListener listener: mEventListenerSet) {
                            listener.onTriggerModeSwitched(mode == 0 ? TriggerMode.RFID : TriggerMode.BARCODE_SCAN);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reconnect helper tied to one MAC and the service handler. It schedules nothing until the
     * first disconnect, and once a connection succeeds it asks for the reader to be rebuilt.
     */
    private class ConnectionDaemon {

        /**
         * A 3000 ms delay before each reconnect attempt, both after a disconnect and after a
         * failed connect.
         */
        private static final int RECONNECT_RETRY_INTERVAL = 3 * 1000;
        private String mac;
        /**
         * Volatile, so a stop issued from a binder or worker thread is seen by the runnable when
         * it next runs on the handler thread.
         */
        private volatile boolean run;
        private Handler handler;

        /**
         * Called from the connected broadcast. It passes false so the current RfidReader instance
         * is kept and only gets a new silion reader.
         */
        private void onConnected() {
            if (run) {
                Log.i(TAG, "== Attempt to create reader ==");
                createReader(false);
            }
        }

        private void onDisconnected() {
            if (run) {
                startTimer();
            }
        }

        /**
         * Any pending attempt is removed first, so repeated disconnect events leave exactly one
         * retry queued.
         */
        private void startTimer() {
            stopTimer();
            handler.postDelayed(mReconnectRunnable, RECONNECT_RETRY_INTERVAL);
        }

        /**
         * Clearing run as well as removing callbacks means a retry already dispatched returns at
         * its run check and does not reconnect.
         */
        private void stop() {
            run = false;
            stopTimer();
        }

        private void stopTimer() {
            handler.removeCallbacks(mReconnectRunnable);
        }

        /**
         * A null MAC is rejected. A new daemon starts in the running state with no timer armed.
         */
        private ConnectionDaemon(String mac, Handler handler) {
            if (mac == null) {
                throw new IllegalArgumentException("The MAC cannot be null!");
            }

            run = true;
            this.mac = mac;
            this.handler = handler;
        }

        /**
         * Each attempt drops any existing link first and then connects to the stored MAC. A failed
         * connect arms the timer again, so attempts repeat every 3 s until one succeeds or stop is
         * called. A successful connect only starts the link; the connected broadcast that follows
         * calls onConnected.
         */
        private Runnable mReconnectRunnable = new Runnable() {
            @Override
            public void run() {
                if (run) {
                    Log.i(TAG, "======== Attempt to reconnect ========");
                    mComm_Bluetooth.disconnect();
                    if (!connect(mac)) {
                        startTimer();
                    }
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSecurityGuard != null) {
            mSecurityGuard.release();
        }

        // Any exception from unregistering is printed and ignored, so onDestroy still completes.
        try {
            // Release broadcast receiver on exit
            mLocalBroadcastMgr.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialization
     */
    private void init() {
        // Receivers are registered with the LocalBroadcaster instance, so only broadcasts sent
        // through it reach this service.
        mSecurityGuard = new SecurityGuard(this);

        setState(ConnectionState.STATE_DISCONNECTED);

        IntentFilter filter = new IntentFilter();
        filter.addAction("HON_RFID_DEV_CONNECTED");
        filter.addAction("HON_RFID_DEV_DISCONNECTED");
        filter.addAction(HoneyCMDHelper.ACTION_HONEY_BEGIN_INVENTORY);
        filter.addAction(HoneyCMDHelper.ACTION_HONEY_STOP_INVENTORY);
        filter.addAction(HoneyCMDHelper.ACTION_HONEY_MODE_SWITCH);
        mLocalBroadcastMgr = LocalBroadcaster.getInstance(this);
        mLocalBroadcastMgr.registerReceiver(mBroadcastReceiver, filter);
        // The communicator is created here, so every method that uses mComm_Bluetooth depends on
        // onCreate having run first.
        mComm_Bluetooth = new BluetoothCommunicator(this);
    }

    /**
     * Binder for clients in the same process. Its methods run on the caller's thread, and listener
     * and daemon changes take the same locks as the receiver and worker threads.
     */
    public class MyBinder extends Binder {

        public ConnectionState getConnectionState() {
            return RfidService.this.getConnectionState();
        }

        /**
         * Client-requested creation releases the old RfidReader and builds a fresh one before
         * creating the silion reader.
         */
        public void createReader() {
            RfidService.this.createReader(true);
        }

        public boolean isConnected() {
            return RfidService.this.isConnected();
        }

        public boolean readerAvailable() {
            return mReader != null && mReader.available();
        }

        public boolean connect(Object extra) {
            return RfidService.this.connect(extra);
        }

        public boolean disconnect() {
            return RfidService.this.disconnect();
        }

        public boolean firmwareUpdate(String path, RfidFirmwareUpdateListener listener) {
            return RfidService.this.firmwareUpdate(path, listener);
        }

        public void addEventListener(EventListener listener) {
            synchronized (mEventListenerSet) {
                mEventListenerSet.add(listener);
            }
        }

        public void removeEventListener(EventListener listener) {
            synchronized (mEventListenerSet) {
                mEventListenerSet.remove(listener);
            }
        }

        /**
         * Enabling starts a daemon at once only when a reader is already available and no daemon
         * is running. Otherwise the flag alone is stored, and onReaderCreated starts a daemon
         * after the next successful creation. Disabling stops any daemon.
         */
        public void setAutoReconnect(boolean enable) {
            Log.i(TAG, "setAutoReconnect(" + enable + ")");
            synchronized (RfidService.this) {
                mAutoReconnect = enable;
                if (enable) {
                    if (mReader.available() && !mConnDaemonRunning) {
                        Log.i(TAG, "Create connection daemon.");
                        mConnDaemonRunning = true;
                        mConnDaemon = new ConnectionDaemon(mPrevConnectedMac, mHandler);
                    }
                } else {
                    stopConnectionDaemon();
                }
            }
        }

        public void setTriggerMode(TriggerMode mode) {
            RfidService.this.setTriggerMode(mode);
        }

        public TriggerMode getTriggerMode() {
            // A communicator mode of 0 reads as RFID and any other value as barcode scan, the
            // inverse of setTriggerMode.
            return mComm_Bluetooth.getMode() == 0 ? TriggerMode.RFID : TriggerMode.BARCODE_SCAN;
        }

        // ======================================================
        //                  BLE module APIs begin
        // ======================================================
        public String getBLEModuleHwVersion() {
            return mComm_Bluetooth.getHwVersion();
        }

        public String getBLEModuleSwVersion() {
            return mComm_Bluetooth.getSwVersion();
        }

        public String getBatteryLevel() {
            return mComm_Bluetooth.getBatteryLevel();
        }

        /**
         * The module reports the count as text. A null or non-numeric value is printed and gives
         * 0; for example "12" gives 12 and "abc" gives 0.
         */
        public int getBatteryChargeCycle() {
            String cycleStr = mComm_Bluetooth.getBatteryChargeCycle();
            try {
                return Integer.valueOf(cycleStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        /**
         * Parsed the same way: "36.5" gives 36.5f, and text that cannot be parsed gives 0.
         */
        public float getBatteryTemperature() {
            String temperatureStr = mComm_Bluetooth.getBatteryTemperature();
            try {
                return Float.valueOf(temperatureStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        /**
         * length and interval are cast to byte, so values outside -128..127 wrap; for example 300
         * is sent as 44.
         */
        public boolean setBeeper(boolean on, int length, int interval) {
            return mComm_Bluetooth.setBeeper((byte) (on ? 1 : 0), (byte) length, (byte) interval);
        }

        public boolean setLEDBlink(boolean on) {
            return mComm_Bluetooth.setLedBlink((byte) (on ? 1 : 0));
        }

        public boolean updateBluetoothFirmware() {
            boolean result = mComm_Bluetooth.enableFota();

            return result;
        }
        // ======================================================
        //                  BLE module APIs end
        // ======================================================
    }

    /**
     * Only a non-null String is accepted as the MAC. The communicator's connect is called with 4,
     * and any nonzero return counts as failure and leaves mPrevConnectedMac unchanged. Returning
     * true means only that the link call succeeded; the device counts as verified when the
     * connected broadcast arrives.
     */
    private boolean connect(Object extra) {
        if (extra == null) {
            Log.e(TAG, "MAC address can't be null!");
            return false;
        }

        if (!(extra instanceof String)) {
            Log.e(TAG, "Parameter should be a String object.");
            return false;
        }

        String mac = (String) extra;
        Log.i(TAG, "connect(" + mac + ")");

        int ret = mComm_Bluetooth.connect(mac, 4);
        if (ret != 0) {
            Log.e(TAG, "connect()    ret = " + ret);
            return false;
        }
        mPrevConnectedMac = mac;

        return true;
    }

    /**
     * The daemon is stopped before the link is dropped, so the disconnected broadcast that follows
     * does not start a reconnect. The result is true only when the communicator returns 0.
     */
    public boolean disconnect() {
        Log.i(TAG, "disconnect()");

        stopConnectionDaemon();
        setSilionReader(null);

        boolean result = mComm_Bluetooth.disconnect() == 0;

        return result;
    }

    /**
     * Does nothing unless the device is verified. releasePrevLib is true from the binder, which
     * replaces mReader, and false from the daemon, which keeps it.
     */
    private void createReader(boolean releasePrevLib) {
        if (isConnected()) {
            if (releasePrevLib) {
                // release previous library before create reader
                if (mReader != null) {
                    mReader.release();
                }
                mReader = new RfidReader();
            }

            // New thread to create reader
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean succ = false;
                    int retryCount = 3;
                    // With 3, the post-decrement test passes for 3, 2 and 1, giving three
                    // attempts. A false from configureUuids and a thrown exception each use up one
                    // attempt.
                    while (retryCount-- > 0) {
                        try {
                            mComm_Bluetooth.setReadTimeout(2000);
                            if (mComm_Bluetooth.configureUuids(SERVICE_STR, READ_CHAR_STR, WRITE_CHAR_STR)) {
                                // The normal reader uses communication mode 0; the firmware-update
                                // path sets 2 and a module model instead.
                                mComm_Bluetooth.setProperty(CommandException.COMM_MODE, 0);
                                mComm_Bluetooth.setChunking(20, 100);

                                RfidReader2 mySilionReader = RfidReader2.create(ReaderFactory.forType(1), mComm_Bluetooth);
                                setSilionReader(mySilionReader);
                                succ = true;
                                break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Exception on create reader: " + e.toString());
                            e.printStackTrace();
                        }
                    }

                    // Notification is wrapped so that an exception from a listener or from the
                    // frequency setup is logged and ends the thread, rather than escaping the
                    // worker thread.
                    try {
                        if (succ) {
                            // Notify reader created
                            onReaderCreated(true, mReader);
                        } else {
                            onReaderCreated(false, null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception on notify reader created: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the creation worker thread. On success any old daemon is discarded, and a new one is
     * built with the latest MAC if auto-reconnect is on. On failure while a daemon runs, the
     * service disconnects, which also stops the daemon. Listeners then receive mReader or null,
     * and the frequency table is applied if the flash has already been read.
     */
    private void onReaderCreated(boolean succ, RfidReader reader) {
        Log.i(TAG, "onReaderCreated()    succ=" + succ + "    reader=" + reader);

        synchronized (RfidService.this) {
            if (succ) {
                stopConnectionDaemon();
                if (mAutoReconnect) {
                    Log.i(TAG, "Create connection daemon.");
                    mConnDaemonRunning = true;
                    mConnDaemon = new ConnectionDaemon(mPrevConnectedMac, mHandler);
                }
            } else {
                if (mConnDaemonRunning) {
                    disconnect();
                }
            }
        }

        synchronized (mEventListenerSet) {
            if (mEventListenerSet.size() > 0) {
                for (EventListener listener: mEventListenerSet) {
                    listener.onReaderCreated(succ, reader);
                }
            }
        }

        // Set frequency hop table according to the information read from RFID module flash
        resetRegionFreq();
    }

    // Hands the silion reader to the RfidReader through its private setter, found by reflection
    private void setSilionReader(RfidReader2 silionReader){
        // setSilionReader is private in RfidReader, so it is looked up on mReader's runtime class
        // and made accessible. Failures are only logged, so callers cannot tell whether the reader
        // was attached.
        Log.d(TAG, "setSilionReader(" + silionReader + ")");

        try {
            Method method = mReader.getClass().getDeclaredMethod("setSilionReader", RfidReader2.class);
            method.setAccessible(true);
            method.invoke(mReader, silionReader);
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "NoSuchMethodException: " + e.getMessage());
        }catch (IllegalAccessException e){
            e.printStackTrace();
            Log.e(TAG, "IllegalAccessException: " + e.getMessage());
        }catch (InvocationTargetException e){
            e.printStackTrace();
            Log.e(TAG, "InvocationTargetException: " + e.getCause().getMessage());
        }
    }

    /**
     * Common.regionId indexes Region.values(), and the region is set through doSetRegion before
     * doSetFreqHopTable applies the list. For an InvocationTargetException, only a cause of type
     * RfidReaderException is logged; any other cause only has its stack trace printed.
     */
    private void setFreqHopTable(ArrayList<Integer> freqTable) {
        try {
            Region region = Region.values()[Common.regionId];
            Method method = mReader.getClass().getDeclaredMethod("doSetRegion", Region.class);
            method.setAccessible(true);
            method.invoke(mReader, region);

            method = mReader.getClass().getDeclaredMethod("doSetFreqHopTable", List.class);
            method.setAccessible(true);
            method.invoke(mReader, freqTable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Throwable cause = e.getCause();
            if (cause instanceof RfidReaderException) {
                Log.e(TAG, "RfidReaderException: " + cause.getMessage());
            }
        }
    }

    private boolean isConnected() {
        return mDeviceVerified;
    }

    /**
     * Maps the communicator's state codes. 2 counts as connected only once mDeviceVerified is set
     * and as connecting before that; 1 is connecting; 0 and any other value are disconnected.
     */
    private ConnectionState getConnectionState() {
        int state = mComm_Bluetooth.getState();
        if (state == 2) {
            if (mDeviceVerified) {
                return ConnectionState.STATE_CONNECTED;
            } else {
                return ConnectionState.STATE_CONNECTING;
            }
        } else if (state == 1) {
            return ConnectionState.STATE_CONNECTING;
        } else if (state == 0) {
            return ConnectionState.STATE_DISCONNECTED;
        }

        return ConnectionState.STATE_DISCONNECTED;
    }

    /**
     * Returns the cached broadcast-driven state, which can differ from getConnectionState during
     * connecting.
     */
    public ConnectionState getState() {
        return mState;
    }

    public void setState(ConnectionState state) {
        this.mState = state;
    }

    /**
     * These UUID strings are passed to configureUuids by both reader-creation paths.
     */
    public static final String READ_CHAR_STR = "e093f3b5-00a3-a9e5-9eca-40026e0edc24";
    public static final String WRITE_CHAR_STR = "e093f3b5-00a3-a9e5-9eca-40036e0edc24";
    public static final String SERVICE_STR = "e093f3b5-00a3-a9e5-9eca-40016e0edc24";

    /**
     * Copies the firmware with FotaUtil to temp_ota.bin in the app's external files directory,
     * then builds a separate reader and starts the update there. It returns true only when
     * updateFirmware returns without throwing; further progress is reported through the listener.
     */
    private boolean firmwareUpdate(String firmwarePath, RfidFirmwareUpdateListener listener) {
        String scrpitName = "/temp_ota.bin";
        String filename = getExternalFilesDir("").getPath() + scrpitName;

        Log.d(TAG, "Try to save ota file to: " + filename);
        if (FotaUtil.saveFirmwareToNewFile(firmwarePath, filename)) {
            if (createReaderForFirmwareUpdate()) {
                try {
                    mReaderForFirmwareUpdate.updateFirmware(filename, listener);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Failed to create reader for firmware update!");
            }
        } else {
            Log.e(TAG, "Failed to handle the firmware file!");
        }
        return false;
    }

    private RfidReader2 mReaderForFirmwareUpdate;
    /**
     * Uses the same three-attempt loop as createReader, but runs synchronously on the caller's
     * thread with mode 2 and the module model set. mReader is left untouched; the new reader is
     * kept only in mReaderForFirmwareUpdate.
     */
    private boolean createReaderForFirmwareUpdate() {
        if (isConnected()) {
            int retryCount = 3;
            while (retryCount-- > 0) {
                try {
                    mComm_Bluetooth.setReadTimeout(2000);
                    if (mComm_Bluetooth.configureUuids(SERVICE_STR, READ_CHAR_STR, WRITE_CHAR_STR)) {
                        mComm_Bluetooth.setProperty(CommandException.COMM_MODE, 2);
                        mComm_Bluetooth.setProperty(CommandException.MODULE_MODEL, FirmwareUpdate.ModuleModel.MODOULE_SLR5300);
                        mComm_Bluetooth.setChunking(20, 100);

                        mReaderForFirmwareUpdate = RfidReader2.create(ReaderFactory.forType(1), mComm_Bluetooth);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public BluetoothCommunicator mComm_Bluetooth;
    /**
     * Set only after a valid flash response is parsed with an in-range region. Until then
     * resetRegionFreq does nothing.
     */
    private boolean mHasReadFlash = false;

    // Status for authentication
    private static final int AUTH_PHASE_SEND_VARIABLE = 0;
    private static final int AUTH_PHASE_SEND_AUTH_DATA = 1;

    private boolean sendReadFlash() {
        return mComm_Bluetooth.readFlash();
    }

    private byte[] getFlashProcessResult() {
        return mComm_Bluetooth.readFlashResult();
    }

    private boolean wirteFlash(byte[] data) {
        return mComm_Bluetooth.writeFlash(data);
    }

    /**
     * Clears the previous result, waits 1 s on the handler, then polls on a new thread so its
     * sleeps never block the handler's thread. Up to five rounds each send a read, wait 10 ms and
     * fetch the result. A valid result is 34 bytes long and starts 0x55 0xAA; after a failed round
     * the thread sleeps 100 ms.
     */
    private void readFrequencyInfoFromFlash() {
        Log.d(TAG, "readFrequencyInfoFromFlash()");
        mHasReadFlash = false;
        // -1 keeps the region unknown until a valid response is parsed.
        Common.regionId = -1;

        // Read frequency information from flash
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean succ = false;
                        int retryCount = 5;
                        byte[] result = null;
                        while (retryCount-- > 0) {
                            sendReadFlash();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            result = getFlashProcessResult();
                            // Check result
                            Log.hexViewer(TAG, result);
                            if (result != null && result.length == 34 && (result[0] & 0xFF) == 0x55 && (result[1] & 0xFF) == 0xAA) {
                                succ = true;
                                break;
                            }

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (succ) {
                            // The region byte is read unsigned, so 0x85 gives 133. An id at or
                            // beyond the number of Region values stops parsing, leaving
                            // mHasReadFlash false.
                            Common.regionId = (result[2] & 0xFF);
                            if (Common.regionId >= Region.values().length) {
                                Log.e(TAG, "Invalid region id: " + Common.regionId);
                                return;
                            }
                            mPropRegionFrequencies = new ArrayList<>();

                            int[] freqTable = FreqHopTable.ALL_AVAILABLE;
                            int freqCount = 0;
                            // Ceiling of the table length over 8, one flag byte per group starting
                            // at byte 3. For example, 50 entries give 6 + 1 = 7 groups in bytes 3
                            // to 9.
                            int groupCount = (freqTable.length / 8) + ((freqTable.length % 8 !=0) ? 1 : 0);
                            int freqIndex = 0;
                            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++ ) {
                                int index = groupIndex + 3;
                                byte indicator = result[index];
                                for (int i = 0; i < 8; i++) {
                                    // Bit i of group g flags entry g*8+i, least significant bit
                                    // first; 0x05 in group 0 enables entries 0 and 2. Every group
                                    // adds 8 flags, so 50 entries produce 56 flags.
                                    boolean flag = ((indicator >> i) & 0x01) == 0x01;
                                    mPropRegionFrequencies.add(freqIndex, flag);
                                    freqCount += (flag ? 1 : 0);
                                    freqIndex++;
                                }
                            }
                            Log.d(TAG, "Common.regionId = " + Common.regionId + "    Frequencies count = " + freqCount);
                            mHasReadFlash = true;
                            // Applies the table at once if the reader already exists; otherwise
                            // onReaderCreated applies it. Either order of flash read and reader
                            // creation therefore ends with the table set.
                            if (mReader.available()) {
                                resetRegionFreq();
                            }
                        }
                    }
                }).start();
            }
        }, 1000);
    }

    private void setTriggerMode(TriggerMode mode) {
        mComm_Bluetooth.setMode(mode == TriggerMode.RFID ? 0 : 1);
    }

    /**
     * Clears the flag and drops the daemon under the service monitor. When no daemon exists, only
     * the flag is cleared.
     */
    private void stopConnectionDaemon() {
        Log.i(TAG, "stopConnectionDaemon()");
        synchronized (RfidService.this) {
            mConnDaemonRunning = false;
            if (mConnDaemon != null) {
                mConnDaemon.stop();
                mConnDaemon = null;
            }
        }
    }

    /**
     * One flag per ALL_AVAILABLE entry, padded up to a whole byte, written by the flash reader.
     */
    private List<Boolean> mPropRegionFrequencies;

    /**
     * Collects the enabled frequencies in table order. An empty list leaves the reader's table as
     * it was. Exceptions, including those from a flag list shorter than the table, are logged and
     * ignored.
     */
    private void resetRegionFreq() {
        Log.d(TAG, "resetRegionFreq()    mHasReadFlash=" + mHasReadFlash);
        if (mHasReadFlash) {
            try {
                int[] freqTable = FreqHopTable.ALL_AVAILABLE;
                ArrayList<Integer> freqList = new ArrayList<>();
                for (int i = 0; i < freqTable.length; i++) {
                    if (mPropRegionFrequencies.get(i)) {
                        Log.d(TAG, "available freq " + i + " : " + freqTable[i]);
                        freqList.add(freqTable[i]);
                    }
                }
                if (freqList.size() > 0) {
                    Log.d(TAG, "Set freq hop table,    size=" + freqList.size());
                    setFreqHopTable(freqList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "resetRegionFreq() Exception: " + e.getMessage());
            }
        }
    }
}
