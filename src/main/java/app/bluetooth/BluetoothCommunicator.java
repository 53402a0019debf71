/*
 * Adapts an Android Bluetooth link to the ReaderTransport interface, carrying reader bytes over
 * either classic Bluetooth (mode 2, through ClassicLink) or BLE (mode 4, through BleLink and a
 * chosen write characteristic). connect picks the mode and wires the matching input path. In
 * classic mode this object registers itself as a receiver for adapter and device broadcasts. In
 * BLE mode a GATT listener appends notified bytes to receiveBuffer and turns status strings into
 * state changes, write acknowledgements and EventBus events. read and write dispatch on the stored
 * mode; BLE reads poll receiveBuffer under a class-level lock, and writes may be split into
 * packets that wait for an acknowledgement. A HoneyCallback installed on the BLE link turns device
 * mode and trigger events into local broadcasts, activity launches and synthesized scan-key
 * broadcasts, while further methods send device commands or read characteristics over BLE.
 */
package app.bluetooth;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.honeywell.HoneyCMDHelper;
import com.honeywell.HoneyCallback;
import com.honeywell.rfidservice.utils.Log;

import app.rfid.ByteUtil;
import app.rfid.Event;
import app.rfid.EventBus;

import broadcast.LocalBroadcaster;
import logging.DebugLog;
import transport.ReaderTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as both the transport and, in classic mode only, the BroadcastReceiver it registers for
 * itself. setReadTimeout, setWriteTimeout and setFlags ignore their arguments, and getMaxSize
 * reports 0.
 */
public class BluetoothCommunicator extends BroadcastReceiver implements ReaderTransport {
    private HoneyCallback honeyCallback;
    /**
     * Event names that onReceive posts through eventDispatcher in place of the raw ACL connect and
     * disconnect actions.
     */
    public static String CONNECT_STATE_EVENT = "STATE_CONNECT";
    public static String DISCONNECT_STATE_EVENT = "STATE_DISCONNECT";
    /**
     * Device type
     */
    public enum ConnectionType {
        /**
         * These codes 1 and 2 differ from the connectionMode values 2 and 4 that connect, read and
         * write test, so passing BLE's getCode() to connect would select classic mode.
         */
        Blue(1),
        BLE(2);

        int code;

        ConnectionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface ScanListener
    {
        void onScanResult(ScanResult2 result);
    }

    public final int classicTypeCode = ConnectionType.Blue.getCode();
    public final int bleTypeCode = ConnectionType.BLE.getCode();
    /**
     * Upper bound in ms for a BLE read wait; set to 5000 in the constructor and left unchanged by
     * setReadTimeout, whose body is empty.
     */
    private int readTimeoutMs;
    /**
     * Receives classic discovery results from onReceive and LE results from mLeScanCallback; while
     * it is null, results are dropped.
     */
    ScanListener scanListener;
    private BluetoothAdapter bluetoothAdapter;
    ClassicLink classicLink;
    @Override
    public void setReadTimeout(int timeoutMs)
    {
    }

    @Override
    public void setWriteTimeout(int timeoutMs) {
    }

    /**
     * The bus handed out by getEventDispatcher; the GATT listener and onReceive post Event objects
     * to it.
     */
    EventBus eventDispatcher = new EventBus();
    private Map<String, Object> properties;
    /**
     * Last address whose connect returned 0; open reconnects to it, and BLE connect compares
     * against it to choose autoConnect.
     */
    private String connectedAddress;
    /**
     * Holds DISCONNECTING, CONNECTING or CONNECTED; it starts at 0, which equals DISCONNECTING.
     */
    private int connectionState;
    Context appContext;

    /**
     * Returns the number of bytes copied into b at offset, 0 when a BLE read finds nothing
     * buffered, or -1 when no mode is set. Classic mode hands the call to ClassicLink; BLE mode
     * drains receiveBuffer, which the GATT listener fills.
     */
    protected int readBytes(byte[] b, int offset, int length) {
        if(connectionMode == 2){
            length = classicLink.read(b, offset, length);
        } else if(connectionMode == 4){
            // setProperty("command_stop_revd") clears this from another thread, which ends the
            // wait early.
            waitingForData = true;

            long start = System.currentTimeMillis();
            // Polls every 5 ms until readTimeoutMs passes, the wait is cancelled, or at least
            // length bytes are buffered. With length 0 the size check is true at once, so the loop
            // exits after one sleep.
            while(System.currentTimeMillis() - start < readTimeoutMs && waitingForData){
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                if(receiveBuffer.size() >= length){
                    break;
                }
            }

            //Dump the characters read to the read buffer

            if(receiveBuffer.size() == 0){
                return 0;
            } else {
                // Same lock the GATT listener holds while appending, so no bytes are added while
                // these are copied and removed.
                synchronized (BluetoothCommunicator.class){
                    Byte[] readBuffer = null;
                    // Caps the count at what is buffered, and length 0 means take everything.
                    // Example: 7 bytes buffered and length 10 after the timeout give length 7, so
                    // 7 bytes are copied and 7 is returned.
                    if(length == 0 || receiveBuffer.size() < length){
                        length = receiveBuffer.size();
                    }
                    readBuffer = receiveBuffer.toArray(new Byte[length]);
                    totalBytesRead += readBuffer.length;
                    for (int i = 0; i < length; i++) {
                        try {
                            b[offset + i] = readBuffer[i];
                        } catch(Exception ex){
                            DebugLog.log("ex a78:" + ex.getMessage());
                        }
                        // Removes from the head so the bytes left keep their order for the next
                        // call; the removal runs even when the copy into b throws, so that byte is
                        // dropped.
                        receiveBuffer.remove(0);
                    }
                }
            }
        } else {
            // -1 tells the caller that no link mode is set, as before any successful connect.
            length = -1;
        }
        return length;
    }

    /**
     * Sends in a single call. Classic mode returns ClassicLink's result; BLE mode returns 0 when
     * BleLink accepts the write on writeCharacteristic and -1 otherwise; with no mode set it
     * returns -1.
     */
    protected int writeClassic(byte[] bytes, int offset, int length) {
        int res = -1;
        if(connectionMode == 2){
            res = classicLink.write(bytes, offset, length);
        } else if(connectionMode == 4){
            if(bleLink.write(writeCharacteristic, bytes, offset, length)){
                res = 0;
            }
        }
        return res;
    }

    /**
     * Track which input path is wired, so connect and disconnect add or remove the GATT listener
     * and register or unregister this receiver only once. Android throws when a receiver that is
     * not registered is unregistered.
     */
    boolean bleNotifyEnabled;
    boolean classicReceiverRegistered;
    /**
     * Actions that onReceive handles while classic mode is wired.
     */
    IntentFilter intentFilter = null;

    private LocalBroadcaster localBroadcaster;
    public BluetoothCommunicator(Context context) {
        // Handles device-side events that BleLink delivers once setCallback installs this object
        // below. The inventory and mode-switch handlers share the intent field and the scan
        // handlers replace it, so each handler sets its action again before using it.
        honeyCallback = new HoneyCallback() {
            private Intent intent = new Intent();
            private long eventTime = 0L;
            private int keyAction = 0;
            // Class name of the top activity at the last switch to scanner mode, used to return to
            // it later; empty until the first such switch.
            private String lastActivityName = "";

            @Override
            public void onInventoryBegin() {
                super.onInventoryBegin();
                intent.setAction(HoneyCMDHelper.ACTION_HONEY_BEGIN_INVENTORY);
                localBroadcaster.sendBroadcast(intent);
            }

            @Override
            public void onInventoryStop() {
                super.onInventoryStop();
                intent.setAction(HoneyCMDHelper.ACTION_HONEY_STOP_INVENTORY);
                localBroadcaster.sendBroadcast(intent);
            }

            @Override
            public void onModeSwitch(int mode) {
                super.onModeSwitch(mode);
                // Mode 1 is scanner mode. The BLE link is switched, listeners get a local
                // broadcast with the mode extra, and a fixed external scanner activity is brought
                // to the front.
                if (mode == 1) {
                    BluetoothCommunicator.this.setMode(1);
                    intent.setAction(HoneyCMDHelper.ACTION_HONEY_MODE_SWITCH);
                    intent.putExtra("mode", mode);
                    localBroadcaster.sendBroadcast(intent);
                    Toast.makeText(appContext, "Current mode switched to Scanner mode!", Toast.LENGTH_SHORT).show();
                    // remember the foreground activity so it can be brought back in RFID mode
                    lastActivityName = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningTasks(1).get(0).topActivity.getClassName();
                    Log.e("honRfid", "activityName:" + lastActivityName);
                    Intent scanIntent = new Intent();
                    // NEW_TASK is needed because appContext is the application context, not an
                    // activity; SINGLE_TOP reuses an instance already on top.
                    scanIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    scanIntent.setComponent(new ComponentName("com.honeywell.demos.scandemo",
                            "com.honeywell.demos.scandemo.ScanDemoMainActivity"));
                    appContext.startActivity(scanIntent);
                } else if (mode == 0) {
                    BluetoothCommunicator.this.setMode(0);
                    intent.setAction(HoneyCMDHelper.ACTION_HONEY_MODE_SWITCH);
                    intent.putExtra("mode", mode);
                    localBroadcaster.sendBroadcast(intent);
                    Toast.makeText(appContext, "Current mode switched to RFID mode!", Toast.LENGTH_SHORT).show();
                    String activityName = lastActivityName;
                    if (activityName != "" && activityName.contains(appContext.getPackageName())) {
                        Log.e("honRfid", "activityName contains");
                        // Reuses the shared intent, which still carries the mode-switch action and
                        // mode extra when it starts the activity.
                        intent.setComponent(new ComponentName(appContext.getPackageName(), lastActivityName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    } else {
                        intent.setComponent(new ComponentName(appContext.getPackageName(),
                                "com.honeywell.bccrfid.ReaderMain"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onScanBegin() {
                super.onScanBegin();
                // The down event and the later up event both take the current uptime as their down
                // time and event time.
                eventTime = SystemClock.uptimeMillis();
                keyAction = KeyEvent.ACTION_DOWN;
                // forward the trigger to the scanner as a scan button key event
                if (BluetoothCommunicator.this.isScreenOn() && BluetoothCommunicator.this.isScreenUnlocked()) {
                    // Reached only while the screen is on and unlocked, so a trigger press on a
                    // dark or locked device sends nothing.
                    KeyEvent event = new KeyEvent(eventTime, eventTime, keyAction, 0, 0, 0, -1, 0, 6);
                    intent = new Intent("com.honeywell.intent.action.SCAN_BUTTON", null);
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                    // As an ordered broadcast, it reaches receivers one at a time by priority, and
                    // any of them can stop it.
                    appContext.sendOrderedBroadcast(intent, null);
                }
            }

            @Override
            public void onScanStop() {
                super.onScanStop();
                eventTime = SystemClock.uptimeMillis();
                // The key-up half of the pair started in onScanBegin. If the screen state changed
                // between the two calls, only one half is sent.
                keyAction = KeyEvent.ACTION_UP;
                if (BluetoothCommunicator.this.isScreenOn() && BluetoothCommunicator.this.isScreenUnlocked()) {
                    KeyEvent event = new KeyEvent(eventTime, eventTime, keyAction, 0, 0, 0, -1, 0, 6);
                    intent = new Intent("com.honeywell.intent.action.SCAN_BUTTON", null);
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                    appContext.sendOrderedBroadcast(intent, null);
                }
            }
        };
        // Reads wait at most 5000 ms until this value is changed elsewhere.
        readTimeoutMs = 5000;
        properties = new HashMap<String, Object>();

        appContext = context.getApplicationContext();
        classicReceiverRegistered = false;
        bleNotifyEnabled = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests that the radio turn on; the constructor does not wait for it.
        bluetoothAdapter.enable();
        classicLink = new ClassicLink(bluetoothAdapter);

        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // bleLink must exist before setCallback runs and before the EventSource and GattCallback
        // below are created, because both are inner-class instances of it.
        bleLink = new BleLink(bluetoothAdapter, appContext);

        localBroadcaster = LocalBroadcaster.getInstance(appContext);

        setCallback(honeyCallback);
        // connect adds gattCallback to this source, and disconnect removes it.
        bleLink.eventSource = bleLink.new EventSource();
        // Receives GATT events while BLE mode is wired. byte[] payloads are appended to
        // receiveBuffer for readBytes; String payloads are matched by their suffix.
        gattCallback = bleLink.new GattCallback() {
            @Override
            public void onEvent(BleLink.GattEvent bleEvent) {
                if (bleEvent.getSource().getClass() == byte[].class) {
                    synchronized (BluetoothCommunicator.class) {
                        byte[] dataReceived = (byte[]) bleEvent.getSource();

                        for( int i = 0; i < dataReceived.length; ++i )
                        {
                            receiveBuffer.add(dataReceived[i]);
                        }
                    }
                }
                else{
                    if (bleEvent.getSource().getClass() == String.class) {
                        // A connected or disconnected suffix sets connectionState; the string is
                        // still posted as an event further down.
                        if(((String)bleEvent.getSource()).endsWith(BleLink.connectedMessage)){
                            connectionState = CONNECTED;
                        }
                        else if(((String)bleEvent.getSource()).endsWith(BleLink.disconnectedMessage)){
                            connectionState = DISCONNECTING;
                        }
                        else if(((String)bleEvent.getSource()).endsWith("status not right")){
                            Log.e("honRfid","status not right");
                            // Records the bad status report in statusOk; the message is still
                            // posted as an event.
                            statusOk = false;
                        }
                        // The write-done message only releases the acknowledgement wait in
                        // writeChunked and is not posted; every other string becomes an Event on
                        // eventDispatcher.
                        if(((String)bleEvent.getSource()).endsWith(BleLink.writeDoneMessage)){
                            writeAcked = true;
                        }else{

                            Event event = new Event(bleEvent.getSource());
                            eventDispatcher.post(event);
                        }
                    }
                }
            }
        };
    }

    BleLink.GattCallback gattCallback;

    /**
     * A packetSize of 0, the default, makes write send in one call; any other value sends through
     * writeChunked.
     */
    int packetSize;
    int sendDelay;
    int sendTimeout;
    /**
     * Turns on chunked writes with the given packet size and a per-packet acknowledgement wait in
     * ms; the pause between packets is reset to 0.
     */
    public void setChunking(int pacletSize, int sendTimeout){
        this.packetSize = pacletSize;
        this.sendTimeout = sendTimeout;
        this.sendDelay = 0;
    }

    boolean statusOk;

    /**
     * Cuts the data into packetSize pieces and then sends any remainder. Example: length 45 and
     * packetSize 20 give packets from 0 and 20, then a 5-byte packet from 40. Returns the last
     * packet's result: 0 or -1 in BLE mode, ClassicLink's value in classic mode, and -2 when
     * nothing was sent, as for length 0.
     */
    protected int writeChunked(byte[] bytes, int start, int length, int packetSize, int timeout, int delay) {
        int result = -2;
        int fullPackets = length /packetSize;
        for (int x = 0; x < fullPackets; x++) {
            byte[] packet = new byte[packetSize];

            System.arraycopy(bytes, packetSize * (x), packet, 0, packetSize);
            if(connectionMode == 2){
                result = classicLink.write(packet, 0, packet.length);
            } else if(connectionMode == 4){
                // Cleared before each BLE packet so the wait below ends only on this packet's
                // write-done message from the GATT listener.
                writeAcked = false;
                if(bleLink.write(writeCharacteristic, packet, 0, packet.length)){
                    result = 0;
                } else {
                    result = -1;
                }
            }

            long startTime = System.currentTimeMillis();
            // Loops without sleeping for up to timeout ms until writeAcked is set. Classic mode
            // does not reset writeAcked here, so there the wait runs to the timeout unless the
            // flag is already true.
            while(System.currentTimeMillis() - startTime < timeout){
                if(writeAcked){
                    break;
                }
            }

            // A failed BLE packet stops the loop and skips the remainder; otherwise the loop
            // pauses for delay ms, which setChunking sets to 0.
            if(result == -1){
                break;
            } else {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The remainder is the last length % packetSize bytes; this final packet does not wait for
        // an acknowledgement.
        if(result != -1 && length % packetSize != 0){
            byte[] packet = new byte[length % packetSize];
            System.arraycopy(bytes, length - (length % packetSize), packet, 0, length % packetSize);

            if(connectionMode == 2){
                return classicLink.write(packet, 0, packet.length);
            } else if(connectionMode == 4){
                Log.d("honRfid", "SendData333333");
                if(bleLink.write(writeCharacteristic, packet, 0, packet.length)){
                    return 0;
                } else {
                    return -1;
                }
            }
        }

        return result;
    }

    /**
     * The GATT listener sets this on the write-done message, and writeChunked's wait loop reads it
     * on another thread.
     */
    public boolean writeAcked;

    /**
     * Target of BLE data writes; assigned only in configureUuids.
     */
    BluetoothGattCharacteristic writeCharacteristic;

    // 2: classic Bluetooth, 4: BLE
    private int connectionMode;

    /**
     * Returns 0 when the chosen link reports success, or -1 for a mode other than 2 or 4, which
     * leaves connectionState at CONNECTING. The address and mode are stored only on 0, so after a
     * failed attempt read and write keep using the previous mode.
     */
    public int connect(final String address, int connectionMode) {
        connectionState = CONNECTING;

        int result = -1;

        if(connectionMode == 2){
            if(!classicReceiverRegistered){
                // Classic mode listens for adapter and device broadcasts and detaches the GATT
                // listener; BLE mode does the reverse below.
                appContext.registerReceiver(this, intentFilter);
                classicReceiverRegistered = true;
            }

            if(bleNotifyEnabled){
                bleLink.eventSource.removeListener(gattCallback);
                bleNotifyEnabled = false;
            }

            result = classicLink.connect(address);
        } else if(connectionMode == 4){
            if(!bleNotifyEnabled){
                bleLink.eventSource.addListener(gattCallback);
                bleNotifyEnabled = true;
            }

            if(classicReceiverRegistered){
                appContext.unregisterReceiver(this);
                classicReceiverRegistered = false;
            }
            // autoConnect is true when the address differs from the last successful one, which
            // includes the first connect while connectedAddress is null; reconnecting to the same
            // device passes false.
            boolean autoConnect = !address.equals(connectedAddress);
            result = bleLink.connect(address, autoConnect);
        }

        if (result == 0) {
            connectedAddress = address;
            this.connectionMode = connectionMode;
        }

        return result;
    }

    @Override
    public int disconnectDevice(){
        if(connectionMode == 4){
            bleLink.reset();
        }
        totalBytesRead = 0;
        return 0;
    }

    /**
     * Wraps each LE scan hit and its RSSI in a ScanResult2 for scanListener; the scan record bytes
     * are not passed on.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    ScanResult2 scanRes = new ScanResult2(device,rssi);
                    if(scanListener!=null)
                        scanListener.onScanResult(scanRes);
                }
            };

    /**
     * Runs BLE service discovery with a limit of ms and returns one GattServiceInfo per service,
     * listing each characteristic by UUID with the fixed description "Unknown characteristic".
     * Returns null in classic mode, with no mode set, or when discovery finds nothing, so callers
     * must handle null rather than an empty list.
     */
    public List<BleLink.GattServiceInfo> findServices(int ms) {
        DebugLog.log("Bt4 FindServices");
        List<BleLink.GattServiceInfo> serviceList = null;

        if(connectionMode == 4){
            List<BluetoothGattService> gattServices= bleLink.discoverServices(ms);
            if(gattServices == null || gattServices.size() == 0)
                return null;
            serviceList = new ArrayList<BleLink.GattServiceInfo>();
            for(BluetoothGattService gattService : gattServices)
            {
                List<BluetoothGattCharacteristic> gattCharacteristics =  gattService.getCharacteristics();
                List<BleLink.CharacteristicInfo> characteristics = new ArrayList<BleLink.CharacteristicInfo>();

                for(BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    characteristics.add(bleLink.new CharacteristicInfo(gattCharacteristic.getUuid().toString(), "Unknown characteristic"));
                }
                serviceList.add(bleLink.new GattServiceInfo(gattService.getUuid().toString(), characteristics));
            }
        }
        return serviceList;
    }

    /**
     * Returns the field that connect, disconnect, the GATT listener and onReceive write; the link
     * itself is not queried, which getConnectionStatus does instead.
     */
    public int getState()
    {
        return connectionState;
    }

    public String currentAddress() {
        return connectedAddress;
    }

    /**
     * Picks the characteristics used for BLE data. It first enables notifications on the button
     * characteristic, then returns false in classic mode or when any UUID string is empty. Only
     * the first service whose UUID ends with the configured one is searched. A matching write
     * characteristic gets notifications and becomes writeCharacteristic; a matching read
     * characteristic only gets notifications. Returns true even when nothing matched, and also
     * when no mode is set.
     */
    public boolean configureUuids(String service, String readUuid, String writeUuid) {
        enableNotify(HoneyCMDHelper.UUID_SEVICE,HoneyCMDHelper.UUID_HANDLER_BTN);

        if(connectionMode == 2){
            return false;
        } else if(connectionMode == 4){
            if("".equals(service) || "".equals(readUuid) || "".equals(writeUuid)){
                return false;
            }
            // The UUIDs go into static BleLink fields, so they apply to every BleLink; a malformed
            // string makes UUID.fromString throw IllegalArgumentException.
            BleLink.serviceUuid = UUID.fromString(service);
            if(!"".equals(readUuid)){
                BleLink.readUuid = UUID.fromString(readUuid);
            }
            if(!"".equals(writeUuid)){
                BleLink.writeUuid = UUID.fromString(writeUuid);
            }
            List<BluetoothGattService> gattServices = bleLink.getGattServices();
            for (int i = 0; i < gattServices.size(); i++) {
                String tmpServiceUuid = gattServices.get(i).getUuid().toString();
                if(tmpServiceUuid.endsWith(BleLink.serviceUuid.toString())){
                    List<BluetoothGattCharacteristic> gattCharacteristics =  gattServices.get(i).getCharacteristics();
                    for(int j = 0; j < gattCharacteristics.size(); j++)
                    {
                        String tmpCharactersUuid=gattCharacteristics.get(j).getUuid().toString().trim();
                        if(BleLink.writeUuid != null){
                            if(tmpCharactersUuid.endsWith(BleLink.writeUuid.toString().trim())){
                                int prop = gattCharacteristics.get(j).getProperties();
                                // write
                                if((prop|BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0) {
                                    bleLink.setCharacteristicNotification(gattCharacteristics.get(j), true);
                                    writeCharacteristic = gattCharacteristics.get(j);
                                }
                            }
                        }
                        if(BleLink.readUuid != null){
                            if(tmpCharactersUuid.endsWith(BleLink.readUuid.toString().trim())){
                                int prop = gattCharacteristics.get(j).getProperties();
                                if((prop|BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0)
                                    bleLink.setCharacteristicNotification(gattCharacteristics.get(j), true);

                            }
                        }
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Bytes from BLE notifications that are waiting for readBytes; every change to the list is
     * made while holding the BluetoothCommunicator.class lock.
     */
    List<Byte> receiveBuffer = new ArrayList<Byte>();

    @Override
    public boolean open(){
        DebugLog.log("Comm_Open");
        if(getState() == CONNECTED){
            return true;
        } else {
            return connect(connectedAddress, connectionMode) == 0;
        }
    }

    @Override
    public void close() {
        DebugLog.log("Comm_Close");
        disconnect();
    }

    /**
     * Forwards to BleLink; honeyCallback calls it with 1 and 0 on mode switches.
     */
    public void setMode(int i) {
        bleLink.setMode(i);
    }

    @Override
    public void clearReceiveBuffer() {
        DebugLog.log("Comm_Clear:" + String.valueOf(receiveBuffer.size()));
        synchronized (this){
             long start = System.currentTimeMillis();
             // try to empty read buffer
            do{
                synchronized (BluetoothCommunicator.class) { receiveBuffer.clear(); }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }while(receiveBuffer.size() >= 1 && (System.currentTimeMillis() - start < 500));
        }
    }

    @Override
    public String getAddress() {
        return currentAddress();
    }

    /**
     * Increased by BLE reads and reset to 0 by disconnectDevice.
     */
    long totalBytesRead = 0;
    /**
     * readBytes sets this when a BLE wait starts, and the stop property clears it to cut the wait
     * short.
     */
    public boolean waitingForData;

    @Override
    public int read(byte[] b, int i, int length) {
        int res = readBytes(b,  i, length);
        if(res > 0){
            String s = "Read:";
            for(int j = i; j < i + res; j++){
                s = s + ByteUtil.toHex(b[j]) + " ";
            }
            DebugLog.log(s);
        }
        return res;
    }


    @Override
    public int write(byte[] b, int i, int length) {
        String s = "Send:";
        for(int j = 0; j < length; j++){
            s = s + ByteUtil.toHex(b[j]) + " ";
        }
        DebugLog.log(s);
        if(packetSize == 0){
            return writeClassic(b, i, length);
        } else {
            return writeChunked(b, i, length, packetSize, sendTimeout, sendDelay);
        }
    }

    @Override
    public boolean setProperty(String key, Object value) {
        // the stop command ends a pending read wait
        if(key.equals("command_stop_revd")) {
            waitingForData = false;
        } else {
            // Any other key is stored for getProperty, and a repeated key overwrites the earlier
            // value; the method returns true for every key.
            properties.put(key, value);
        }
        return true;
    }

    @Override
    public Object getProperty(String key) {
        Object result = null;
        if (properties.containsKey(key)) {
            result = properties.get(key);
        }
        return result;
    }

    @Override
    public Object getEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When discovery finds a device
        {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);

                ScanResult2 scanRes = new ScanResult2(device,rssi);
                if(scanListener!=null) {
                    Log.d("MYINFO", "Found:" + scanRes.getDevice() + " " + scanRes.getRssi());
                    scanListener.onScanResult(scanRes);
                }

            }
            else {

                String eventType = action.toString();
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    connectionState = CONNECTED;
                    eventType = CONNECT_STATE_EVENT;
                }
                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    connectionState = DISCONNECTING;
                    eventType = DISCONNECT_STATE_EVENT;
                }
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    // Any bond change counts as CONNECTING whatever the new bond state is; that
                    // state is only printed.
                    connectionState = CONNECTING;
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int state = device.getBondState();
                    System.out.println("bond:" + String.valueOf(state));
                }

                Log.d("MYINFO", "Bt2:"  + eventType);
                Event event = new Event(eventType);
                eventDispatcher.post(event);
            }
        }
    }

    /**
     * Checked together with isScreenUnlocked before each scan-key broadcast is sent.
     */
    private boolean isScreenOn() {
        return ((PowerManager) appContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * True when the keyguard is not restricting input.
     */
    private boolean isScreenUnlocked() {
        boolean locked = ((KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode();
        Log.e("honRfid", "isScreenlocked():" + locked);
        return !locked;
    }

    // send data
    public void writeData(byte[] command,UUID service,UUID handler) {
        bleLink.writeCommand(command,service,handler);
    }

    /**
     * Reads the flash-result characteristic and unboxes it into a byte array of the same length;
     * readFlash and writeFlash only send their requests.
     */
    public byte[] readFlashResult() {
        List<Byte> result = bleLink.readCharacteristic(HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_FLASH_OPT_RESULT);
        byte[] data2 = new byte[result.size()];
        for(int i=0;i<result.size();i++){
            data2[i] = result.get(i);
        }
        return data2;
    }

    /**
     * Each command method wraps its payload with HoneyCMDHelper.generateCMD and writes it to the
     * command characteristic; the boolean returned is BleLink's result for that write.
     */
    public boolean readFlash() {
        return bleLink.writeCommand(HoneyCMDHelper.generateCMD(HoneyCMDHelper.sendReadFlash()),
                HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_WRITE_CMD);
    }

    public boolean writeFlash(byte[] data) {
        return bleLink.writeCommand(HoneyCMDHelper.generateCMD(HoneyCMDHelper.writeFlash(data)),
                HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_WRITE_CMD);
    }

    public boolean setBeeper(byte first, byte second, byte third) {
        return bleLink.writeCommand(HoneyCMDHelper.generateCMD(HoneyCMDHelper.setBeeper(first, second, third)),
                HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_WRITE_CMD);
    }

    public boolean setLedBlink(byte blink) {
        return bleLink.writeCommand(HoneyCMDHelper.generateCMD(HoneyCMDHelper.setLEDBlink(blink)),
                HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_WRITE_CMD);
    }

    /**
     * Hands the callback to BleLink; the constructor installs honeyCallback this way.
     */
    public void setCallback(final HoneyCallback c) {
        bleLink.setHoneyCallback(c);
    }

    /**
     * Sends the setBlutoothFota command with the argument 0x01.
     */
    public boolean enableFota() {
        return bleLink.writeCommand(HoneyCMDHelper.generateCMD(
                HoneyCMDHelper.setBlutoothFota(
                        (byte)0x01)), HoneyCMDHelper.UUID_SEVICE, HoneyCMDHelper.UUID_HONEY_WRITE_CMD);
    }

    /**
     * Reads a characteristic of the device-info service, logs its bytes through ByteToString and
     * returns them parsed as ASCII. getSwVersion and the two battery readers below follow the same
     * steps with other characteristics.
     */
    public String getHwVersion() {
        List<Byte> value =  bleLink.readCharacteristic(HoneyCMDHelper.UUID_DEVICE_INFO_SERVICE, HoneyCMDHelper.UUID_HANDLER_HW_VERSION);
        Byte[] data = new Byte[value.size()];
        value.toArray(data);
        HoneyCMDHelper.ByteToString(data,"getBLEModuleHwVersion:");
        return HoneyCMDHelper.parseAscii(data);
    }

    public String getSwVersion() {
        List<Byte> value =  bleLink.readCharacteristic(HoneyCMDHelper.UUID_DEVICE_INFO_SERVICE, HoneyCMDHelper.UUID_HANDLER_SW_VERSION);
        Byte[] data = new Byte[value.size()];
        value.toArray(data);
        HoneyCMDHelper.ByteToString(data,"getBLEModuleSwVersion:");
        return HoneyCMDHelper.parseAscii(data);
    }

    public String getBatteryChargeCycle() {
        List<Byte> value = bleLink.readCharacteristic(HoneyCMDHelper.UUID_SEVICE,HoneyCMDHelper.UUID_HANDLER_BATTERY_CHARGE_CYCLE);
        Byte[] data = new Byte[value.size()];
        value.toArray(data);
        HoneyCMDHelper.ByteToString(data,"getBatteryChargeCycle:");
        return HoneyCMDHelper.parseAscii(data);
    }

    public String getBatteryTemperature() {
        List<Byte> value = bleLink.readCharacteristic(HoneyCMDHelper.UUID_SEVICE,HoneyCMDHelper.UUID_HANDLER_BATTERY_TEMPERATURE);
        Byte[] data = new Byte[value.size()];
        value.toArray(data);
        HoneyCMDHelper.ByteToString(data,"getBatteryTemperature:");
        return HoneyCMDHelper.parseAscii(data);
    }

    /**
     * Returns only the first byte as its signed decimal value, or an empty string when the read
     * gives no bytes; for example, a first byte of 0x50 gives "80".
     */
    public String getBatteryLevel() {
        List<Byte> value = bleLink.readCharacteristic(HoneyCMDHelper.UUID_BATTERY_SEVICE,HoneyCMDHelper.UUID_BATTERY_LEVEL);
        int coun = value.size();
        Byte[] data = new Byte[coun];
        value.toArray(data);
        HoneyCMDHelper.ByteToString(data,"getBatteryLevel:");
        return coun>0?String.valueOf(data[0].byteValue()):"";
    }

    /**
     * Asks BleLink directly, unlike getState, which returns the field this class keeps.
     */
    public int getConnectionStatus() {
        return bleLink.getConnectionStatus();
    }
    /**
     * DISCONNECTING also stands for the state after disconnect and before any connect, since 0 is
     * the field's default.
     */
    public static final int DISCONNECTING = 0;   // Shutting down connection to RFM
    public static final int CONNECTING = 1;      // In the process of establishing a connection RFM
    public static final int CONNECTED = 2;      // Connected to RFM

    /**
     * Enables notifications on every characteristic ending with characteristic_uuid in the first
     * service whose UUID ends with service_uuid. Returns false only in classic mode; with BLE or
     * no mode set it returns true even when nothing matched, and a null characteristic_uuid
     * enables nothing.
     */
    public boolean enableNotify(UUID service_uuid,UUID characteristic_uuid) {
        if(connectionMode == 2){
            return false;
        } else if(connectionMode == 4){
            List<BluetoothGattService>  bluetoothGattServices;
            bluetoothGattServices = bleLink.getGattServices();
            for (int i = 0; i < bluetoothGattServices.size(); i++) {
                String tmpServiceUuid = bluetoothGattServices.get(i).getUuid().toString();
                if(tmpServiceUuid.endsWith(service_uuid.toString())){
                    List<BluetoothGattCharacteristic> gattCharacteristics =  bluetoothGattServices.get(i).getCharacteristics();
                    for(int j = 0; j < gattCharacteristics.size(); j++)
                    {
                        String tmpCharactersUuid=gattCharacteristics.get(j).getUuid().toString().trim();
                         if(characteristic_uuid != null){
                            if(tmpCharactersUuid.endsWith(characteristic_uuid.toString().trim())){
                                int prop = gattCharacteristics.get(j).getProperties();
                                if((prop|BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0)
                                    bleLink.setCharacteristicNotification(gattCharacteristics.get(j), true);

                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Tears down the active link and its input path, then sets DISCONNECTING in every case; with
     * no mode set it returns -1 and changes nothing else. connectionMode is kept, so open can
     * reconnect to the same address.
     */
    public int disconnect() {
        DebugLog.log("Comm_disConnect");
        int result = -1;

        if(connectionMode == 2){
            result = classicLink.disconnect();
            if(classicReceiverRegistered){
                appContext.unregisterReceiver(this);
                classicReceiverRegistered = false;
            }
        } else if(connectionMode == 4){
            result = bleLink.disconnect();
            if(bleNotifyEnabled){
                bleLink.eventSource.removeListener(gattCallback);
                bleNotifyEnabled = false;
            }
        }
        connectionState = DISCONNECTING;
        return result;
    }
    @Override
    public int getMaxSize() {
        return 0;
    }
    /**
     * Created in the constructor; the device-command and characteristic-reading methods use it
     * directly without checking connectionMode.
     */
    BleLink bleLink;

    @Override
    public void setFlags(int i) {

    }

}
