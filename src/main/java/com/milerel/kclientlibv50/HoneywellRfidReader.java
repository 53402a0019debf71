/*
 * Adapts the com.honeywell.rfidservice RFID library to the KExternalRfidAPI interface, so the host
 * can connect to a Bluetooth reader, change its settings, run inventories and read, write, lock or
 * kill single tags. Connect must succeed before anything else. It finds the reader's address by a
 * Bluetooth LE scan when none is given, sets up RfidManager on the UI thread, and then blocks on
 * locks that the manager's onDeviceConnected and onReaderCreated callbacks notify. Every other
 * operation first checks that rfidManager is set and that IsConnected reports 1. StartInventory
 * saves its filter and read settings in fields, and onTagRead then applies them through
 * matchesFilter and toTagInformation to each batch of tags. GetTagList runs the same filtering and
 * conversion on one synchronous read.
 */
package com.milerel.kclientlibv50;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import com.honeywell.rfidservice.ConnectionState;
import com.honeywell.rfidservice.EventListener;
import com.honeywell.rfidservice.RfidManager;
import com.honeywell.rfidservice.TriggerMode;
import com.honeywell.rfidservice.rfid.AntennaPower;
import com.honeywell.rfidservice.rfid.Gen2;
import com.honeywell.rfidservice.rfid.OnTagReadListener;
import com.honeywell.rfidservice.rfid.Region;
import com.honeywell.rfidservice.rfid.RfidReader;
import com.honeywell.rfidservice.rfid.TagAdditionData;
import com.honeywell.rfidservice.rfid.TagReadData;
import com.honeywell.rfidservice.rfid.TagReadOption;
import com.milerel.external.kclientv50.KExternalEventsHandler;
import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One object plays three roles: the RFID API called by the host, the manager's EventListener for
 * connection, reader and trigger events, and the reader's OnTagReadListener for inventory batches.
 * As a KExternalEventsHandler it is also registered with the events interface for app pause and
 * resume events.
 */
public class HoneywellRfidReader extends KExternalEventsHandler implements KExternalRfidAPI, EventListener, OnTagReadListener

{

    // inventory filter settings, applied to each tag in onTagRead
    private KExternalRfidAPI.MemoryBank filterBank;
    /**
     * Raw filter string from StartInventory, compared against the tag's hex data in matchesFilter.
     */
    private String filterData;
    /**
     * Hex-character index into the filtered value. For the Reserved, TID and USER banks it has
     * already been divided by 4 in StartInventory, and for EPC it has also been rebased past the
     * first 32.
     */
    private int filterOffset;
    /**
     * Number of hex characters compared. It is stored as given and not converted like the offset.
     */
    private int filterLength;

    /**
     * When true, onTagRead reports each tagID;readValue key only once, until seenTags is replaced
     * by the next StartInventory or StopInventory.
     */
    private boolean reportUniqueOnly;

    // inventory read settings
    private KExternalRfidAPI.MemoryBank readBank;
    /**
     * Byte offset into the returned bank data, already reduced by 4 for the EPC banks.
     * toTagInformation doubles it to get a hex index.
     */
    private int readOffset;
    /**
     * Byte count of bank data to keep. toTagInformation keeps at most twice this many hex
     * characters.
     */
    private int readLength;

    /**
     * Set only at the end of a successful Connect. Until then the tag and trigger callbacks check
     * it for null and forward nothing.
     */
    private KExternalEventsInterfaceI eventsListener = null;

    /**
     * Created inside the UI-thread Runnable in Connect and set to null by Disconnect or by a
     * failed Connect. A null value is what every operation reports as "not initialized".
     */
    private RfidManager rfidManager = null;
    /**
     * Assigned only by onReaderCreated, which the manager calls after createReader in Connect.
     */
    private RfidReader rfidReader = null;
    /**
     * Connect waits on this lock for up to 10 s, and onDeviceConnected notifies it. Because
     * Connect checks the connection state afterwards, a notify that comes before the wait only
     * costs the timeout.
     */
    private final Object deviceConnectedLock = new Object();
    /**
     * Connect waits on this lock after createReader, and onReaderCreated notifies it once
     * rfidReader has been set.
     */
    private final Object readerCreatedLock = new Object();

    // Contains the last scanned tags - used to to filter out duplicates
    private HashSet<String> seenTags = new HashSet<String>();

// ------------------------------------------------------------------------------------------------

    public HoneywellRfidReader()
    {
    }

// ------------------------------------------------------------------------------------------------

    private String scanForDeviceAddress(Context context, KExternalEventsInterfaceI eventsInterface) throws KExternalRfidAPIException
    {
        // The permission is requested through the host's events interface. A false answer stops
        // here, before any location or Bluetooth check runs.
        if(eventsInterface.RequestAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION) == false)
            throw new KExternalRfidAPIException("Didn't get Access Fine Location Permission.");

        //check that location service is enabled
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getSystemService returns null when the service is missing, so this check comes before
        // the manager is used.
        if(manager == null)
            throw new KExternalRfidAPIException("LOCATION_SERVICE service not found!");

        // Location services must be switched on as well as permitted. The check is left to
        // LocationServiceCheck.
        if(location.LocationServiceCheck.isEnabled(manager) == false)
        {
            throw new KExternalRfidAPIException("LOCATION SERVICE is not enabled!");
        }

        //check that bluetooth exists and is enables
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false)
            throw new KExternalRfidAPIException("Bluetooth Low Energy not supported on this device!");

        // getDefaultAdapter returns null on hardware without Bluetooth, and the next check handles
        // that case.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if(bluetoothAdapter == null)
            throw new KExternalRfidAPIException("No Bluetooth Adapter available!");

        // A switched-off adapter cannot scan, so this fails early instead of waiting out the 10 s
        // scan timeout.
        if(bluetoothAdapter.isEnabled() == false)
            throw new KExternalRfidAPIException("Bluetooth Adapter is disabled!");

        //the scan callback signals this lock when a device is found
        final Object scanLock = new Object();

        //scan for devices
        if(Build.VERSION.SDK_INT >= 21)
        {
            // Filled from the scan callback thread. Scanning goes on until stopScan, so several
            // entries can pile up, but only the first one is used.
            final ArrayList<String> foundAddresses = new ArrayList<String>();

            // onScanResult runs once for each advertisement received while the scan is active.
            ScanCallback scanCallback = new ScanCallback()
            {

                // A failed scan only reaches super and does not notify scanLock. The caller then
                // waits the full 10 s, finds no address and throws.
                @Override
                public void onScanFailed(int errorCode)
                {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result)
                {
                    super.onScanResult(callbackType, result);

                    // Both names are upper-cased, with null turned into an empty string, so the
                    // marker match ignores case and never calls contains on null.
                    String scanRecordName = (result.getScanRecord().getDeviceName() != null ? result.getScanRecord().getDeviceName().toUpperCase() : "");
                    String resultDeviceName = (result.getDevice().getName() != null ? result.getDevice().getName().toUpperCase() : "");

                    // A match in either the scan record name or the cached device name is enough.
                    // The address is added before notify, so the waiting thread sees it when it
                    // wakes.
                    if(scanRecordName.contains("IH25") || resultDeviceName.contains("IH25"))
                    {
                        foundAddresses.add(result.getDevice().getAddress());

                        synchronized(scanLock)
                        {
                            // Wakes the thread waiting below before the 10 s timeout. If this runs
                            // before that thread starts waiting, the wait simply times out, and
                            // the list is already non-empty.
                            scanLock.notify();
                        }
                    }
                }
            };

            // The LE scanner is taken only after the adapter is known to be enabled.
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            scanner.startScan(scanCallback);

            synchronized(scanLock)
            {
                try
                {
                    // Returns on the first notify or after 10 s. An interrupt is swallowed and
                    // treated like a timeout.
                    scanLock.wait(10000);
                }
                catch(Exception e)
                {}
            }

            // stopScan must get the same callback instance that startScan got, so the scan started
            // above really stops.
            scanner.stopScan(scanCallback);

            // An empty list means nothing matched within the wait.
            if(foundAddresses.isEmpty())
                throw new KExternalRfidAPIException("No IH25 bluetooth device found!");

            // The first match wins, and any later matches are ignored.
            return foundAddresses.get(0);
        }
        else
            throw new KExternalRfidAPIException("This plugin requires Android SDK level 21 or higher!");


    }

// ------------------------------------------------------------------------------------------------

    private KExternalRfidTagInformation toTagInformation(TagReadData tag, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartOffset, int readLength)
    {
        // Builds the host-side record for one tag. Antenna, frequency and RSSI are always copied.
        // tagID and readValue depend on the read bank, and the bank data is cut down to the
        // requested byte window.
        KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();
        // The antenna number is passed on as a string.
        tagInfo.antennaID = String.valueOf(tag.getAntenna());
        tagInfo.frequency = tag.getFrequency();
        tagInfo.rssi = tag.getRssi();

        // With an EPCID read, tagID is the EPC in hex and readValue is left unset.
        if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID)
        {
            tagInfo.tagID = tag.getEpcHexStr();
        }
        else
        {
            // The addition data is joined with no separator, so each byte is exactly two hex
            // characters and byte offsets can be doubled into string indexes.
            String additionData = CUtil.bytesToHexString(tag.getAdditionData(), "");

            String resultValue = additionData;

            //figure out read start address and length
            int startIndex = readStartOffset * 2;

            // Stays empty when the start offset lies beyond the data, so a tag with short or no
            // bank data yields "" instead of an exception.
            String truncResult = "";

            // Example: data "A1B2C3D4" with readStartOffset 1 gives startIndex 2 and "B2C3D4". An
            // offset of 4 gives "", because length 8 is not less than 8.
            if(resultValue.length() >= startIndex)
                truncResult = resultValue.substring(startIndex);

            // Trimming happens only when the slice is longer. Continuing the example, readLength 2
            // keeps "B2C3", while a shorter slice is returned whole.
            if(truncResult.length() > readLength * 2)
                truncResult = truncResult.substring(0, readLength * 2);

            // The combined EPCID_AND_* modes keep the EPC as the identity and put the bank slice
            // in readValue. Every other non-EPCID mode uses the slice itself as tagID.
            if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED ||
                    readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_EPC ||
                    readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID ||
                    readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER)
            {
                tagInfo.tagID = tag.getEpcHexStr();
                tagInfo.readValue = truncResult;
            }
            else
                tagInfo.tagID = truncResult;
        }

        return tagInfo;
    }

// ------------------------------------------------------------------------------------------------

    private boolean matchesFilter(TagReadData tag, KExternalRfidAPI.MemoryBank memoryBank, String filterData, int filterOffset, int filterLength)
    {
        // Returns true when the tag passes the inventory filter. With no filter bank, every tag
        // passes.
        if(memoryBank == KExternalRfidAPI.MemoryBank.NONE)
            return true;

        String tagValue;
        String filterValue;

        // The EPCID filter compares the EPC string. Every other bank compares the addition data,
        // which holds whichever bank the read was started with.
        if(memoryBank == KExternalRfidAPI.MemoryBank.EPCID)
        {
            //they wanted to filter by EPC ID
            tagValue = tag.getEpcHexStr();
        }
        else
        {
            tagValue = CUtil.bytesToHexString(tag.getAdditionData(), "");
        }

        // Both sides go through the same normalizeHexString, so they are compared in one form.
        tagValue = CUtil.normalizeHexString(tagValue);

        filterValue = CUtil.normalizeHexString(filterData);

        // Example: filter "E280" with length 0 and offset 0 becomes a 4-character prefix match on
        // the EPC.
        if(memoryBank == KExternalRfidAPI.MemoryBank.EPCID && filterLength <= 0)
        {
            //if they are filtering by EPCID and not specifying a length, then use the length of the filter string
            filterLength = filterValue.length();
        }

        // For a bank filter, a length of 0 or less turns filtering off, and every tag matches.
        if(filterLength <= 0)
            return true;

        // Rejecting short tags here also keeps the substring below within range.
        if(tagValue.length() < filterOffset + filterLength)
            return false;

        //get chars we want to compare
        tagValue = tagValue.substring(filterOffset, filterOffset + filterLength);

        //decide the length to use for the filter data
        int filterDataLength = filterLength;

        //if the filter data given is longer than the filter length requested, only compare the requested length

        if(filterValue.length() > filterDataLength)
            filterValue = filterValue.substring(0, filterDataLength);

        // Example: tag "E2801160" with filter "2801", offset 1 and length 4 takes substring(1,5),
        // which is "2801", so it matches. A filter string shorter than filterLength never equals
        // the longer slice and so never matches.
        if(tagValue.equals(filterValue) == true)
            return true;

        return false;
    }

// ------------------------------------------------------------------------------------------------
    @Override
    public void Connect(final Context context, Activity activity, KExternalRfidAPI.ConnectionType connectionType, String deviceId, String readerName, KExternalEventsInterfaceI eventsInterface) throws KExternalRfidAPIException
    {
        // Any failure in this block, including the plain exceptions thrown below, reaches the
        // catch. The catch tears down what was set up and rethrows with only the message.
        try
        {
            // Only a Bluetooth connection with an empty address triggers the scan. A given address
            // is used as is.
            if(connectionType == KExternalRfidAPI.ConnectionType.BLUETOOTH && deviceId.isEmpty())
            {
                // if the address to connect to is not provided, then scan for it now
                deviceId = scanForDeviceAddress(context, eventsInterface);
                // scanForDeviceAddress throws when nothing is found, so this only guards against
                // an empty address string being returned.
                if(deviceId.isEmpty())
                    throw new KExternalRfidAPIException("No IH25 Bluetooth RFID device found!");
            }

            //check permissions
            if(eventsInterface.RequestAndroidPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == false)
            {
                throw new KExternalRfidAPIException("Didn't get Access Coarse Location Permission.");
            }

            //first try to connect to the device - if that fails, disconnect and try to connect once more

            // the connect result and its lock are shared with the UI thread
            final FlagHolder bSuccess = new FlagHolder(true);
            final Object connectLock = new Object();

            // The Runnables can capture only effectively final locals, and deviceId may have been
            // reassigned by the scan, so a final copy is taken.
            final String finalDeviceId = deviceId;

            // The manager is created and connected inside a Runnable posted to the activity's UI
            // thread. The calling thread then blocks on connectLock until the Runnable reports
            // back or 10 s pass.
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // This object is registered as listener before connect, so the connection and
                    // reader callbacks that Connect waits on come back here.
                    rfidManager = RfidManager.getInstance(context.getApplicationContext());
                    rfidManager.addEventListener(HoneywellRfidReader.this);
                    rfidManager.setAutoReconnect(true);

                    // Only an explicit false from connect marks failure. If the Runnable has not
                    // run before the wait times out, bSuccess keeps its initial true.
                    if(rfidManager.connect(finalDeviceId) == false)
                        bSuccess.value = false;

                    // tell the waiting caller that the connect call has returned
                    synchronized(connectLock)
                    {
                        // Notifying under the same lock the caller waits on lets the caller go on
                        // as soon as connect has returned.
                        connectLock.notify();
                    }
                }
            });

            //wait for the connect call on the UI thread to return
            synchronized(connectLock)
            {
                try
                {
                    // A timeout or an interrupt just ends the wait. Success is decided later by
                    // the connection state, not here.
                    connectLock.wait(10000);
                }
                catch(Exception e)
                {
                }
            }


            // Exactly one retry: pause 2 s, drop the listener and disconnect, then repeat the same
            // setup on the UI thread. Whether the retry worked is judged by the connection state
            // check below.
            if(bSuccess.value == false)
            {
                bSuccess.value = true; //reset

                // The pause gives the failed attempt time before the manager is torn down.
                CUtil.sleepMillis(2000);

                rfidManager.removeEventListener(this);
                rfidManager.disconnect();

                // Cleared here and set again inside the retry Runnable, so a retry that never runs
                // leaves it null.
                rfidManager = null;

                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Same setup as the first attempt. getInstance is called again after the
                        // disconnect above.
                        rfidManager = RfidManager.getInstance(context.getApplicationContext());
                        rfidManager.addEventListener(HoneywellRfidReader.this);
                        rfidManager.setAutoReconnect(true);

                        // The result is recorded in bSuccess but not acted on after the retry. The
                        // connection state check below decides the outcome.
                        if(rfidManager.connect(finalDeviceId) == false)
                            bSuccess.value = false;


                        synchronized(connectLock)
                        {
                            connectLock.notify();
                        }
                    }

                });

                //wait for the connect call on the UI thread to return
                synchronized(connectLock)
                {
                    try
                    {
                        // Same bounded wait as for the first attempt.
                        connectLock.wait(10000);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }

            //onDeviceConnected notifies deviceConnectedLock once the device is connected

            synchronized(deviceConnectedLock)
            {
                try
                {
                    // A timeout is not an error by itself, because the state is checked right
                    // after.
                    deviceConnectedLock.wait(10000);
                }
                catch(Exception e)
                {
                }
            }

            // One extra check after a 1 s pause allows for a connection that finishes just after
            // the wait. Only a second failed check aborts.
            if(rfidManager.getConnectionState() != ConnectionState.STATE_CONNECTED)
            {
                CUtil.sleepMillis(1000);
                if(rfidManager.getConnectionState() != ConnectionState.STATE_CONNECTED)
                    throw new KExternalRfidAPIException("Unable to connect to device!");
            }

            // The reader arrives asynchronously through onReaderCreated, which sets rfidReader and
            // then notifies readerCreatedLock.
            rfidManager.createReader();

            //reader returned in onReaderCreated - which also notifies us
            synchronized(readerCreatedLock)
            {
                try
                {
                    // Waits up to 10 s for onReaderCreated.
                    readerCreatedLock.wait(10000);
                }
                catch(Exception e)
                {
                }
            }

            // Null means the callback reported failure or did not set a reader within the wait.
            if(rfidReader == null)
                throw new KExternalRfidAPIException("Unable to create reader device!");

            // From now on, inventory batches started with rfidReader.read arrive in onTagRead.
            rfidReader.setOnTagReadListener(this);

            // Stored only after the reader exists, so tag and trigger events are never forwarded
            // for a half-built connection.
            this.eventsListener = eventsInterface;

            // Listen for app pause/resume events (removed again in Disconnect)
            eventsInterface.AddOnAppEventListener(this);
        }
        catch(Exception e)
        {
            // rfidReader is dropped without clearing its tag listener. The manager is then
            // detached and disconnected so that a later Connect starts from nulls. eventsListener
            // is left as it was.
            if(rfidReader != null)
                rfidReader = null;

            if(rfidManager != null)
            {
                rfidManager.removeEventListener(this);
                rfidManager.disconnect();
                rfidManager = null;
            }

            // Only the message survives, so callers see KExternalRfidAPIException whatever the
            // cause was.
            throw new KExternalRfidAPIException(e.getMessage());
        }

    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void Disconnect(Context context, String deviceId)
    {
        // The tag listener is detached before the reader is dropped, so no more onTagRead calls
        // arrive for this connection. Each step is null-checked, so this works even when Connect
        // failed or never ran.
        if(rfidReader != null)
        {
            rfidReader.setOnTagReadListener(null);
            rfidReader = null;
        }

        if(rfidManager != null)
        {
            // The event listener is removed before disconnect, so the disconnect does not call
            // back into this object.
            rfidManager.removeEventListener(this);
            rfidManager.disconnect();
            rfidManager = null;
        }

        // The app event listener registered in Connect is removed. eventsListener itself stays
        // set.
        if(eventsListener != null)
            eventsListener.RemoveOnAppEventListener(this);
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public String GetReaderParameter(Context context, String parameterName, String deviceId)
    {
        // The method declares no checked exception. The inner catch re-wraps every failure as
        // KExternalRfidAPIException, and the outer catch passes it on unchanged through
        // sneakyThrow.
        try
        {
            if(rfidManager == null)
                throw new KExternalRfidAPIException("RFID reader API not initialized!");

            // IsConnected returns 1 or 0, and only 1 lets the query go ahead.
            if(IsConnected(context, deviceId) == 0)
                throw new KExternalRfidAPIException("RFID reader not connected!");

            try
            {
                // Parameter names are compared case-insensitively, and SetReaderParameter accepts
                // the same three names.
                if(parameterName.equalsIgnoreCase("Session"))
                {
                    // Session1 to Session3 map to "1" to "3". Any other value, Session0 included,
                    // is reported as "0".
                    Gen2.Session setting = rfidReader.getSession();
                    if(setting == Gen2.Session.Session1)
                        return "1";
                    else if(setting == Gen2.Session.Session2)
                        return "2";
                    else if(setting == Gen2.Session.Session3)
                        return "3";
                    else
                        return "0";
                }
                else if(parameterName.equalsIgnoreCase("TxPower"))
                {
                    // get power on each antenna - just use the first one as the value to return
                    AntennaPower[] antennaPower = rfidReader.getAntennaPower();

                    // Only the first antenna's read power is returned. SetReaderParameter gives
                    // every antenna the same read and write power, so after a set through this
                    // class the value is the same on all of them.
                    if(antennaPower == null || antennaPower.length < 1)
                        throw new KExternalRfidAPIException("Unable to read antenna power configuration!");

                    return CUtil.intToString(antennaPower[0].getReadPower());
                }
                else if(parameterName.equalsIgnoreCase("Region"))
                {
                    Region regionSetting = rfidReader.getRegion();
                    // The codes 1 to 22 here are the inverse of the table in SetReaderParameter,
                    // and the two must change together or a round trip will give a different
                    // region.
                    switch(regionSetting)
                    {
                        case China:
                            return "1";
                        case Europe:
                            return "2";
                        case Algeria:
                            return "3";
                        case ANZ:
                            return "4";
                        case Bangladesh:
                            return "5";
                        case Brazil:
                            return "6";
                        case BruneiDarussalam:
                            return "7";
                        case Chile:
                            return "8";
                        case HongKong:
                            return "9";
                        case India:
                            return "10";
                        case Indonesia:
                            return "11";
                        case Israel:
                            return "12";
                        case Korea:
                            return "13";
                        case Malaysia:
                            return "14";
                        case Peru:
                            return "15";
                        case Russian:
                            return "16";
                        case Singapore:
                            return "17";
                        case SouthAfrica:
                            return "18";
                        case Taiwan:
                            return "19";
                        case Thailand:
                            return "20";
                        case VenezuelaRB:
                            return "21";
                        case Vietnam:
                            return "22";
                        default:
                            // A region outside the table fails with its name and ordinal instead
                            // of returning a code that SetReaderParameter could not accept.
                            throw new KExternalRfidAPIException("Unknown region " + regionSetting.getName() + "(" + CUtil.intToString(regionSetting.ordinal()) + ")active!\r\n");
                    }
                }
                else
                    throw new KExternalRfidAPIException("Getting parameter " + parameterName + " not supported!");
            }
            catch(Exception e)
            {
                // Also catches the KExternalRfidAPIException thrown above, so the message is kept
                // and the type stays the same.
                throw new KExternalRfidAPIException(e.getMessage());
            }
        }
        catch(Throwable t)
        {
            // The checked exception is rethrown without being declared. Writing "throw" keeps the
            // compiler from asking for a return value after this line.
            throw sneakyThrow(t);
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public List<KExternalRfidTagInformation> GetTagList(Context context, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartOffset, int readLength, String deviceId) throws KExternalRfidAPIException
    {
        // The same mapping and checks as in StartInventory follow, but the read is synchronous and
        // no duplicate suppression is applied. Changes to either method must be made in both.
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        TagAdditionData readOption;

        // Each combined EPCID_AND_* mode fetches the same bank as its plain form. toTagInformation
        // later tells them apart by where it stores the slice.
        if(readMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            readOption = TagAdditionData.RESERVED_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            // The EPC bank data from this library is treated as starting 4 bytes into the bank, so
            // earlier offsets are rejected and later ones rebased. For example, offset 6 becomes
            // 2, which is hex index 4 in toTagInformation.
            if(readStartOffset < 4)
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");

            readStartOffset = readStartOffset - 4;
            readOption = TagAdditionData.EPC_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            readOption = TagAdditionData.TID_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            readOption = TagAdditionData.USER_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED)
        {
            readOption = TagAdditionData.RESERVED_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_EPC)
        {
            if(readStartOffset < 4)
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");

            readStartOffset = readStartOffset - 4;
            readOption = TagAdditionData.EPC_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID)
        {
            readOption = TagAdditionData.TID_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER)
        {
            readOption = TagAdditionData.USER_BANK;
        }
        else
            //default
            readOption = TagAdditionData.NONE;


        TagAdditionData filterOption;

        // Bank filter offsets are divided by 4, which turns a bit offset into a hex-character
        // index, one hex digit being 4 bits. Integer division rounds down, so 64 becomes 16 and 70
        // becomes 17.
        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            filterOption = TagAdditionData.RESERVED_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            // The EPC filter rebases past the first 32 bits, matching the 4-byte shift used for
            // reads. For example, 96 becomes (96-32)/4 = 16.
            if(filterDataOffset < 32)
                throw new KExternalRfidAPIException("Filtering first 4 bytes of EPC memory bank is not supported by this SDK!");


            filterDataOffset = (filterDataOffset - 32) / 4;
            filterOption = TagAdditionData.EPC_BANK;

        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            filterOption = TagAdditionData.TID_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            filterOption = TagAdditionData.USER_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID)
        {
            //the EPC ID is always reported, no bank data is needed
            filterOption = TagAdditionData.NONE;
        }
        else
        {
            // NONE, and any bank not listed, needs no bank data for filtering.
            filterOption = TagAdditionData.NONE;
        }


        // One read can fetch only one bank's data. When both the filter and the result need bank
        // data, they must name the same bank.
        if(readOption != TagAdditionData.NONE && filterOption != TagAdditionData.NONE && readOption != filterOption)
        {
            throw new KExternalRfidAPIException("Filter on non EPCID and also return non EPCID data for different memory banks is not supported.");
        }


        try
        {
            // Any running asynchronous inventory is stopped first. The exception when nothing is
            // running is ignored.
            rfidReader.stopRead();
        }
        catch(Exception e)
        {
        }

        try
        {
            TagAdditionData syncReadOption;

            //use the optional filter option is we need, otherwise use e readOption
            if(filterOption != TagAdditionData.NONE)
                syncReadOption = filterOption;
            else
                syncReadOption = readOption;


            // Blocks the calling thread for the 3000 ms read window and fetches the chosen bank's
            // data along with each tag.
            TagReadData[] tags = rfidReader.syncRead(syncReadOption, 3000);

            ArrayList<KExternalRfidTagInformation> tagList = new ArrayList<KExternalRfidTagInformation>();

            // A null result is treated as no tags, and an empty list is returned.
            if(tags != null)
            {
                for(TagReadData tag : tags)
                {
                    // The same filter and conversion as onTagRead, using the converted offsets but
                    // the unconverted filter length.
                    if(matchesFilter(tag, filterMemoryBank, filterData, filterDataOffset, filterDataLength))
                        tagList.add(toTagInformation(tag, readMemoryBank, readStartOffset, readLength));
                }
            }

            return tagList;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public int IsConnected(Context context, String deviceId)
    {
        // Returns 1 only if both objects exist, the reader reports available and the manager state
        // is STATE_CONNECTED. Each operation relies on this as its connection check.
        if(rfidReader == null)
            return 0;

        if(rfidManager == null)
            return 0;

        if(rfidReader.available() == false)
            return 0;

        if(rfidManager.getConnectionState() != ConnectionState.STATE_CONNECTED)
            return 0;

        return 1;
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public KExternalRfidTagInformation KillTag(Context context, String accessPassword, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        // The single-tag operations, from here through WriteTag, share these checks. They select a
        // tag only by EPC string, so filterDataOffset and filterDataLength are ignored.
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        if(filterMemoryBank != KExternalRfidAPI.MemoryBank.EPCID && filterMemoryBank != KExternalRfidAPI.MemoryBank.NONE)
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");

        // Don't use any filter if no filter memory bank was specified!
        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE)
            filterData = "";

        try
        {
            // Eight zeros are put in front and 8 characters kept through rightChars, so a short
            // password such as "1234" becomes "00001234". The other tag operations build the
            // password the same way.
            accessPassword = CUtil.rightChars("00000000" + accessPassword, 8);

            KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();

            // killTag gets the EPC filter, or "" for no filter. The returned record carries no tag
            // data.
            rfidReader.killTag(filterData, accessPassword);

            return tagInfo;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public KExternalRfidTagInformation ReadTag(Context context, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartOffset, int readLength, String accessPassword, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        if(filterMemoryBank != KExternalRfidAPI.MemoryBank.EPCID && filterMemoryBank != KExternalRfidAPI.MemoryBank.NONE)
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");

        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE)
            filterData = "";

        int startAddress;
        int memoryBank;

        // Only the four real banks can be read here, each given the library's bank number for
        // readTagData. EPCID and the combined modes are rejected.
        if(readMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            startAddress = 0;
            memoryBank = 0;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            startAddress = 0;
            memoryBank = 1;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            startAddress = 0;
            memoryBank = 2;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            startAddress = 0;
            memoryBank = 4;
        }
        else
            throw new KExternalRfidAPIException("Unsupported or invalid read memory bank specified!");

        //using words - one word is 2 bytes
        if(readStartOffset % 2 != 0)
            throw new KExternalRfidAPIException("Start address must be multiple of 2!");

        // convert to words
        startAddress = startAddress + (readStartOffset / 2);

        try
        {
            accessPassword = CUtil.rightChars("00000000" + accessPassword, 8);

            KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();

            int readLengthWords;

            // The length is rounded up to whole words: 5 bytes become 3 words, and leftSubstring
            // then cuts the 12 returned hex characters back to 10.
            if(readLength % 2 == 0)
                readLengthWords = readLength / 2;
            else
                readLengthWords = (readLength + 1) / 2;

            // The start address is in words. For example, readStartOffset 4 reads from word 2.
            String tagData = rfidReader.readTagData(filterData, memoryBank, startAddress, readLengthWords, accessPassword);

            // Only readValue is filled in, and tagID is left at its default.
            tagInfo.readValue = CUtil.leftSubstring(tagData, readLength * 2);

            return tagInfo;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public String SendCommand(Context context, String command, String deviceId) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("SendCommand not implemented on this interface!");
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void SetReaderParameter(Context context, String parameterName, String parameterValue, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        try
        {
            if(parameterName.equalsIgnoreCase("Session"))
            {
                // Only 0 to 3 are accepted. Anything else throws, and the throw is re-wrapped with
                // the same message by the catch below.
                int session = CUtil.StringToInt(parameterValue);

                Gen2.Session adjustedSession;

                if(session == 0)
                    adjustedSession = Gen2.Session.Session0;
                else if(session == 1)
                    adjustedSession = Gen2.Session.Session1;
                else if(session == 2)
                    adjustedSession = Gen2.Session.Session2;
                else if(session == 3)
                    adjustedSession = Gen2.Session.Session3;
                else
                    throw new KExternalRfidAPIException("Invalid session value specified!");

                rfidReader.setSession(adjustedSession);
            }
            else if(parameterName.equalsIgnoreCase("TxPower"))
            {
                // The same value is applied as both read and write power on every antenna. No
                // range check is done here, so the library decides what is allowed.
                int power = CUtil.StringToInt(parameterValue);

                // get power on each antenna
                AntennaPower[] antennaPower = rfidReader.getAntennaPower();

                // set power on each antenna
                for(AntennaPower antenna : antennaPower)
                {
                    antenna.setReadPower(power);
                    antenna.setWritePower(power);
                }

                // The edited array is written back, because changing the AntennaPower objects
                // alone does not change the reader.
                rfidReader.setAntennaPower(antennaPower);
            }
            else if(parameterName.equalsIgnoreCase("Region"))
            {
                Region adjustedRegion;

                // The inverse of the region table in GetReaderParameter.
                switch(CUtil.StringToInt(parameterValue))
                {
                    case 1:
                        adjustedRegion = Region.China;
                        break;
                    case 2:
                        adjustedRegion = Region.Europe;
                        break;
                    case 3:
                        adjustedRegion = Region.Algeria;
                        break;
                    case 4:
                        adjustedRegion = Region.ANZ;
                        break;
                    case 5:
                        adjustedRegion = Region.Bangladesh;
                        break;
                    case 6:
                        adjustedRegion = Region.Brazil;
                        break;
                    case 7:
                        adjustedRegion = Region.BruneiDarussalam;
                        break;
                    case 8:
                        adjustedRegion = Region.Chile;
                        break;
                    case 9:
                        adjustedRegion = Region.HongKong;
                        break;
                    case 10:
                        adjustedRegion = Region.India;
                        break;
                    case 11:
                        adjustedRegion = Region.Indonesia;
                        break;
                    case 12:
                        adjustedRegion = Region.Israel;
                        break;
                    case 13:
                        adjustedRegion = Region.Korea;
                        break;
                    case 14:
                        adjustedRegion = Region.Malaysia;
                        break;
                    case 15:
                        adjustedRegion = Region.Peru;
                        break;
                    case 16:
                        adjustedRegion = Region.Russian;
                        break;
                    case 17:
                        adjustedRegion = Region.Singapore;
                        break;
                    case 18:
                        adjustedRegion = Region.SouthAfrica;
                        break;
                    case 19:
                        adjustedRegion = Region.Taiwan;
                        break;
                    case 20:
                        adjustedRegion = Region.Thailand;
                        break;
                    case 21:
                        adjustedRegion = Region.VenezuelaRB;
                        break;
                    case 22:
                        adjustedRegion = Region.Vietnam;
                        break;
                    default:
                        throw new KExternalRfidAPIException("Invalid region!");
                }

                rfidReader.setRegion(adjustedRegion);
            }
            else
                throw new KExternalRfidAPIException("Setting parameter " + parameterName + " not supported!");
        }
        catch(Exception e)
        {
            // Re-wraps every failure, including the validation throws above, while keeping the
            // message.
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public KExternalRfidTagInformation SetTagLockState(Context context, KExternalRfidAPI.LockZone lockZone, String accessPassword, KExternalRfidAPI.LockState lockState, KExternalRfidAPI.LockType lockType, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        if(filterMemoryBank != KExternalRfidAPI.MemoryBank.EPCID && filterMemoryBank != KExternalRfidAPI.MemoryBank.NONE)
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");

        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE)
            //don't use any filter if no filter memory bank was specified
            filterData = "";

        try
        {
            accessPassword = CUtil.rightChars("00000000" + accessPassword, 8);

            KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();

            Gen2.LockBank lockBank;

            // Each host lock zone maps to one Gen2.LockBank, and any other zone is rejected before
            // the tag is touched.
            if(lockZone == KExternalRfidAPI.LockZone.EPCMemoryBank)
                lockBank = Gen2.LockBank.EPC;
            else if(lockZone == KExternalRfidAPI.LockZone.TIDMemoryBank)
                lockBank = Gen2.LockBank.TID;
            else if(lockZone == KExternalRfidAPI.LockZone.USERMemoryBank)
                lockBank = Gen2.LockBank.USER;
            else if(lockZone == KExternalRfidAPI.LockZone.AccessPassword)
                lockBank = Gen2.LockBank.ACCESS_PASSWORD;
            else if(lockZone == KExternalRfidAPI.LockZone.KillPassword)
                lockBank = Gen2.LockBank.KILL_PASSWORD;
            else
                throw new KExternalRfidAPIException("Unsupported or invalid Lock Zone specified.");


            Gen2.LockType adversityLockType;


            // Accepted pairs: Open with Open gives UNLOCK, Secured with Open gives TEMPORARY_LOCK,
            // and Secured with Permanent gives PERMANENT_LOCK. Open with any other type is
            // rejected.
            if(lockState == KExternalRfidAPI.LockState.Open)
            {
                if(lockType != KExternalRfidAPI.LockType.Open)
                    throw new KExternalRfidAPIException("Unsupported or invalid Lock Type specified.");

                adversityLockType = Gen2.LockType.UNLOCK;
            }
            else if(lockState == KExternalRfidAPI.LockState.Secured)
            {
                if(lockType == KExternalRfidAPI.LockType.Open)
                    adversityLockType = Gen2.LockType.TEMPORARY_LOCK;
                else if(lockType == KExternalRfidAPI.LockType.Permanent)
                    adversityLockType = Gen2.LockType.PERMANENT_LOCK;
                else
                    throw new KExternalRfidAPIException("Unsupported or invalid Lock Type specified.");
            }
            else
                throw new KExternalRfidAPIException("Unsupported or invalid Lock State specified.");

            // The lock is applied to the tag selected by the EPC filter, using the padded access
            // password.
            rfidReader.lockTag(filterData, lockBank, adversityLockType, accessPassword);
            return tagInfo;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public KExternalRfidTagInformation SetTagPassword(Context context, String accessPassword, String newAccessPassword, String newKillPassword, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        if(filterMemoryBank != KExternalRfidAPI.MemoryBank.EPCID && filterMemoryBank != KExternalRfidAPI.MemoryBank.NONE)
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");

        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE)
            //don't use any filter if no filter memory bank was specified
            filterData = "";

        int startAddress;
        int memoryBank;

        try
        {
            KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();
            String writePassword;

            accessPassword = CUtil.rightChars("00000000" + accessPassword, 8);

            // Bank 0 is the reserved bank. In the Gen2 layout the access password begins at word 2
            // and the kill password at word 0, which is what the two start addresses below use.
            memoryBank = 0;
            startAddress = 0x02;

            // An empty new password leaves that password unchanged. Both writes authenticate with
            // the current access password passed in.
            if(newAccessPassword.equals("") == false)
            {
                // The new password is padded to 8 characters the same way as the access password.
                writePassword = CUtil.rightChars("00000000" + newAccessPassword, 8);
                rfidReader.writeTagData(filterData, memoryBank, startAddress, accessPassword, writePassword);
            }

            startAddress = 0x00;

            if(newKillPassword.equals("") == false)
            {
                writePassword = CUtil.rightChars("00000000" + newKillPassword, 8);
                rfidReader.writeTagData(filterData, memoryBank, startAddress, accessPassword, writePassword);
            }

            return tagInfo;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void StartInventory(Context context, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, boolean reportUniqueOnly, KExternalRfidAPI.MemoryBank readMemoryBank, int readStartOffset, int readLength, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        // The read bank mapping, the EPC rebasing and the filter conversions that follow are the
        // same as in GetTagList.
        TagAdditionData readOption;

        if(readMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            readOption = TagAdditionData.RESERVED_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            if(readStartOffset < 4)
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");

            readStartOffset = readStartOffset - 4;
            readOption = TagAdditionData.EPC_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            readOption = TagAdditionData.TID_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            readOption = TagAdditionData.USER_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_RESERVED)
        {
            readOption = TagAdditionData.RESERVED_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_EPC)
        {
            if(readStartOffset < 4)
                throw new KExternalRfidAPIException("Reading first 4 bytes of EPC memory bank with inventory is not supported by this SDK!");

            readStartOffset = readStartOffset - 4;
            readOption = TagAdditionData.EPC_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_TID)
        {
            readOption = TagAdditionData.TID_BANK;
        }
        else if(readMemoryBank == KExternalRfidAPI.MemoryBank.EPCID_AND_USER)
        {
            readOption = TagAdditionData.USER_BANK;
        }
        else
            //default
            readOption = TagAdditionData.NONE;

        TagAdditionData filterOption;


        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            filterOption = TagAdditionData.RESERVED_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            if(filterDataOffset < 32)
                throw new KExternalRfidAPIException("Filtering first 4 bytes of EPC memory bank is not supported by this SDK!");

            filterDataOffset = (filterDataOffset - 32) / 4;
            filterOption = TagAdditionData.EPC_BANK;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            filterOption = TagAdditionData.TID_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            filterOption = TagAdditionData.USER_BANK;
            filterDataOffset = filterDataOffset / 4;
        }
        else if(filterMemoryBank == KExternalRfidAPI.MemoryBank.EPCID)
        {
            //the EPC ID is always reported, no bank data is needed
            filterOption = TagAdditionData.NONE;
        }
        else
            filterOption = TagAdditionData.NONE;

        if(readOption != TagAdditionData.NONE && filterOption != TagAdditionData.NONE && readOption != filterOption)
        {
            throw new KExternalRfidAPIException("Filter on non EPCID and also return non EPCID data for different memory banks is not supported.");
        }

        try
        {
            // A running read is stopped before the settings change. Its failure is ignored.
            rfidReader.stopRead();
        }
        catch(Exception e)
        {
        }

        // settings used to filter and report each tag read in onTagRead
        this.filterBank = filterMemoryBank;
        this.filterData = filterData;
        this.filterOffset = filterDataOffset;
        this.filterLength = filterDataLength;

        this.reportUniqueOnly = reportUniqueOnly;

        // All settings are stored before read starts, so the first onTagRead batch already uses
        // them.
        this.readBank = readMemoryBank;
        this.readOffset = readStartOffset;
        this.readLength = readLength;

        try
        {

            TagReadOption option = new TagReadOption();

            // Bank data is requested only when the filter or the result needs it. Antenna,
            // frequency and RSSI are switched on because toTagInformation copies them, and the
            // other fields are left off.
            option.setData(filterOption != TagAdditionData.NONE || readOption != TagAdditionData.NONE);
            option.setAntennaId(true);
            option.setFrequency(true);
            option.setRssi(true);
            option.setProtocol(false);
            option.setReadCount(false);
            option.setTimestamp(false);

            // Clear unique tags
            seenTags = new HashSet<String>();

            TagAdditionData asyncReadOption;

            //use the optional filter option is we need, otherwise use e readOption
            if(filterOption != TagAdditionData.NONE)
                asyncReadOption = filterOption;
            else
                asyncReadOption = readOption;


            // Asynchronous read: batches keep arriving in onTagRead until stopRead is called.
            rfidReader.read(asyncReadOption, option);
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void StartTagLocating(Context context, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("StartTagLocating not implemented on this interface!");
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void StopInventory(Context context, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        try
        {
            // Stops the asynchronous read started by StartInventory.
            rfidReader.stopRead();

            //clear seen tags, once we stop the inventory, we should be able to read them again
            seenTags = new HashSet<String>();
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void StopTagLocating(Context context, String deviceId) throws KExternalRfidAPIException
    {
        throw new KExternalRfidAPIException("StopTagLocating not implemented on this interface!");
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public KExternalRfidTagInformation WriteTag(Context context, KExternalRfidAPI.MemoryBank writeMemoryBank, int writeStartOffset, String writeData, String accessPassword, KExternalRfidAPI.MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException
    {
        if(rfidManager == null)
            throw new KExternalRfidAPIException("RFID reader API not initialized!");

        if(IsConnected(context, deviceId) == 0)
            throw new KExternalRfidAPIException("RFID reader not connected!");

        if(filterMemoryBank != KExternalRfidAPI.MemoryBank.EPCID && filterMemoryBank != KExternalRfidAPI.MemoryBank.NONE)
            throw new KExternalRfidAPIException("Tag read only supports filter with EPCID!");

        if(filterMemoryBank == KExternalRfidAPI.MemoryBank.NONE)
            filterData = "";

        int startAddress;
        int memoryBank;

        if(writeMemoryBank == KExternalRfidAPI.MemoryBank.Reserved)
        {
            startAddress = 0;
            memoryBank = 0;
        }
        else if(writeMemoryBank == KExternalRfidAPI.MemoryBank.EPC)
        {
            startAddress = 0;
            memoryBank = 1;
        }
        else if(writeMemoryBank == KExternalRfidAPI.MemoryBank.TID)
        {
            startAddress = 0;
            memoryBank = 2;
        }
        else if(writeMemoryBank == KExternalRfidAPI.MemoryBank.USER)
        {
            startAddress = 0;
            memoryBank = 4;
        }
        else if(writeMemoryBank == KExternalRfidAPI.MemoryBank.EPCID)
        {
            startAddress = 0;
            memoryBank = 1;
            writeStartOffset = writeStartOffset + 4;
        }
        else
            throw new KExternalRfidAPIException("Unsupported or invalid write memory bank specified!");

        //using words - one word is 2 bytes
        if(writeStartOffset % 2 != 0)
            throw new KExternalRfidAPIException("Start address must be multiple of 2!");

        // convert to words
        startAddress = startAddress + (writeStartOffset / 2);

        try
        {
            accessPassword = CUtil.rightChars("00000000" + accessPassword, 8);

            KExternalRfidTagInformation tagInfo = new KExternalRfidTagInformation();

            rfidReader.writeTagData(filterData, memoryBank, startAddress, accessPassword, writeData);

            return tagInfo;
        }
        catch(Exception e)
        {
            throw new KExternalRfidAPIException(e.getMessage());
        }
    }

// ------------------------------------------------------------------------------------------------

    @Override
    public void onTriggerModeSwitched(TriggerMode triggerMode)
    {
    }

    @Override
    public void onDeviceConnected(Object o)
    {
        // Wakes Connect's wait. With no thread waiting, the notification is lost, and Connect
        // relies on its state check instead.
        synchronized(deviceConnectedLock)
        {
            deviceConnectedLock.notify();
        }
    }

    @Override
    public void onDeviceDisconnected(Object o)
    {

    }

    @Override
    public void onReaderCreated(boolean created, RfidReader rfidReader)
    {
        // The reader is set before the notify, so Connect sees the result as soon as it wakes. A
        // failed creation leaves null, which Connect reports as an error.
        if(created)
            this.rfidReader = rfidReader;
        else
            this.rfidReader = null;


        // The lock is a final field set at construction, so this check always passes.
        if(readerCreatedLock != null)
        {
            synchronized(readerCreatedLock)
            {
                readerCreatedLock.notify();
            }
        }
    }

    @Override
    public void onRfidTriggered(boolean pressed)
    {
        // Trigger presses and releases are forwarded to the host only after Connect has stored
        // eventsListener.
        if(eventsListener != null)
        {
            if(pressed)
                eventsListener.ScannerTriggerPressed();
            else
                eventsListener.ScannerTriggerReleased();
        }
    }

    @Override
    public void onAppPaused(Context context)
    {
    }

    @Override
    public void onAppResumed(Context context)
    {
    }

    @Override
    public void onTagRead(TagReadData[] tags)
    {
        // A null batch is ignored.
        if(tags == null)
            return;

        for(TagReadData tag : tags)
        {
            // apply the filter given in StartInventory to each tag read

            if(matchesFilter(tag, filterBank, filterData, filterOffset, filterLength))
            {
                // The read settings stored by StartInventory decide what goes into tagID and
                // readValue.
                KExternalRfidTagInformation tagInfo = toTagInformation(tag, readBank, readOffset, readLength);

                if(reportUniqueOnly)
                {
                    // a tag is identified by its tag id plus the read data
                    String key = tagInfo.tagID + ";" + tagInfo.readValue;

                    // Example: tagID "E280" with readValue "0102" gives the key "E280;0102", so
                    // the same EPC with different bank data counts as a new tag.
                    if(seenTags.contains(key) == false)
                    {
                        seenTags.add(key);

                        if(eventsListener != null)
                            eventsListener.RfidTagFound(tagInfo);
                    }
                }
                else
                {
                    // Without unique-only mode, every read is reported, including repeats of the
                    // same tag.
                    if(eventsListener != null)
                        eventsListener.RfidTagFound(tagInfo);
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged. At the call site T is inferred as RuntimeException, so no throws clause is
        // needed.
        throw (T) thrown;
    }

}
