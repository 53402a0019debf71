/*
 * Robolectric tests of the Bluetooth LE actions a button's task runs, with the framework's
 * Bluetooth shadows standing in as the peripheral. Each test builds a one-page project, adds tasks
 * with TestProject, opens the form and clicks a button. It then waits for a control's text and
 * checks the other controls and the shadow state. bluetooth() must run before any device is
 * created, because it turns the adapter on and grants the scan and connect permissions. The GATT
 * tests use a connection interceptor, keyed on how many GATT objects the device has opened, to
 * make connection attempts fail or succeed.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.ScriptCommandsTest.click;
import static com.milerel.kclientlibv50.ScriptCommandsTest.open;
import static com.milerel.kclientlibv50.ScriptCommandsTest.page;
import static com.milerel.kclientlibv50.ScriptCommandsTest.waitForText;
import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.location.LocationManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Bluetooth LE actions of a button's task, with Robolectric's Bluetooth shadows as the peripheral. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    /**
     * The standard Bluetooth battery service and its battery level characteristic, in full 128-bit
     * form.
     */
    static final String BATTERY = "0000180f-0000-1000-8000-00805f9b34fb", LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    /**
     * A custom 128-bit service with a command characteristic, used as the write target.
     */
    static final String CUSTOM = "6e400001-b5a3-f393-e0a9-e50e24dcca9e", COMMAND = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

    /** Bluetooth on, and the permissions the actions ask for granted. */
    static BluetoothAdapter bluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location, scan and connect are granted together, so no action in these tests is
        // refused for a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * Wraps one characteristic in a primary service, ready to be offered as a discoverable
     * service.
     */
    static BluetoothGattService service(String uuid, BluetoothGattCharacteristic c) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(c);
        return s;
    }

    /**
     * Wraps a literal in double quotes, since action parameters take text constants quoted and
     * bare words as references such as CTRL(2).
     */
    static String q(String s) {
        return "\"" + s + "\"";
    }

    @Test
    public void aScanFindsADeviceAndItsEventRunsWithItsAddressNameAndRssi() {
        TestProject p = page("BLESCAN", "S_(21)").control(5, 2, 10, 250, 300, 40, "PGDFNC", "000000000");
        // click: on error go on; scan; a new device's advertisement raises S_(21) (the maker's and every advertisement's
        // events left unnamed) with address -> CTRL(2), name -> CTRL(3), RSSI -> TVAR(1); the error code -> CTRL(5); stop
        p.task(1, 1, "X1", 13, "1", 226, par("", "", "CTRL(2)", "CTRL(3)", "TVAR(1)", "", q("S_(21)"), q(""), q("")),
                1, par("CTRL(5)", "ERRORCODE", "1"), 231, "");
        // The S_(21) event copies the RSSI, which the scan stored in TVAR(1), into control 4,
        // which the test waits on.
        p.task(1, -2, "S_(21)", 1, par("CTRL(4)", "TVAR(1)", "0"));
        BluetoothAdapter adapter = bluetooth();
        // Only the GPS provider is turned on; that is enough for a check that accepts either GPS
        // or network, as LocationServiceCheck.isEnabled does.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the advertisement: flags, complete local name "Thermo"
        byte[] adv = {2, 1, 6, 7, 9, 'T', 'h', 'e', 'r', 'm', 'o'};
        // The ScanResult arguments are device, parsed advertisement, RSSI -58 and a timestamp of
        // 0; the advertisement holds a flags structure (length 2, type 1) and a complete name
        // structure (length 7, type 9) carrying the six letters of "Thermo".
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice("C4:7C:8D:6A:11:01"), ScanRecord.parseFromBytes(adv), -58, 0));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 4, "-58");
        assertEquals("C4:7C:8D:6A:11:01", text(form, 2));
        assertEquals("Thermo", text(form, 3));
        waitFor("the task to end", () -> !form.running);
        assertEquals("0", text(form, 5));
        // The stop action must unregister the scan, so the shadow scanner is left with no
        // callbacks.
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void aConnectRetriesThenListsServicesWritesAndReadsTheCharacteristics() {
        // Button 6 is a second control with its own X1 event, so the test can reconnect after the
        // first task has ended.
        TestProject p = page("BLEGATT", "").control(5, 2, 10, 250, 300, 40, "PGDFNC", "000000000")
                .control(6, 5, 10, 300, 200, 40, "PGDTXT", "Again", "PGDFNC", "000000000", "PGDEVN", "X1");
        // button 6: stop scan, then connect again (status -> CTRL(2))
        p.task(1, 6, "X1", 231, "", 196, par(q("C4:7C:8D:6A:11:02"), "0", "CTRL(2)"));
        // click: connect (1 retry, status -> CTRL(2)); services with "180f" -> CTRL(3), count -> CTRL(5);
        // write hex A1B2 to the command characteristic; read the battery level in hex -> CTRL(4)
        p.task(1, 1, "X1", 196, par(q("c4-7c-8d-6a-11-02"), "1", "CTRL(2)"), 222, par(q("180F"), "0", "CTRL(3)", "CTRL(5)"),
                193, par(q(CUSTOM), q(COMMAND), "1", q("A1B2")), 187, par(q(BATTERY), q(LEVEL), "1", "CTRL(4)"));
        BluetoothDevice device = bluetooth().getRemoteDevice("C4:7C:8D:6A:11:02");
        // The integer arguments are the property and permission flags: read for the level, and
        // write for the command characteristic below.
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(UUID.fromString(LEVEL), 2, 1);  // read
        level.setValue(new byte[] {0x5A});
        BluetoothGattService battery = service(BATTERY, level);
        BluetoothGattService custom = service(CUSTOM, new BluetoothGattCharacteristic(UUID.fromString(COMMAND), 8, 16));  // write
        // the peripheral: the first attempt fails (GATT status 133), the second connects
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            // The first connect opens the device's first GATT object, so it is the attempt that
            // fails; every later attempt gets both services and a connected notice.
            if (shadowOf(device).getBluetoothGatts().size() == 1) {
                shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                shadowOf(gatt).addDiscoverableService(battery);
                shadowOf(gatt).addDiscoverableService(custom);
                shadowOf(gatt).notifyConnection(device.getAddress());
            }
        });
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 4, "5A");
        // One retry allows two attempts, and the status text lists each attempt on its own line.
        assertEquals("Attempt 1: failed (status 133)\r\nAttempt 2: connected", text(form, 2));
        // The uppercase short filter "180F" matches only the battery service's full UUID, so the
        // count is 1.
        assertEquals(BATTERY + "|1", text(form, 3) + "|" + text(form, 5));
        // Index 1 is the GATT object of the second, successful attempt; it must have received the
        // two bytes parsed from the hex text A1B2.
        assertArrayEquals(new byte[] {(byte) 0xA1, (byte) 0xB2}, shadowOf(shadowOf(device).getBluetoothGatts().get(1)).getLatestWrittenBytes());
        waitFor("the task to end", () -> !form.running);
        click(form, 6);
        waitForText(form, 2, "Attempt 1: connected");
        // Reconnecting closes the earlier connection and opens a third GATT object, which connects
        // on its first attempt because the interceptor fails only the first.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(1)).isClosed());
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(2)).isConnected());
    }

    @Test
    public void aConnectThatFailsIsTheTasksErrorAndLeavesNoDevice() {
        TestProject p = page("BLEFAIL", "");
        // click: on error go on; connect (2 retries); the error message -> CTRL(3), the error code -> CTRL(4)
        p.task(1, 1, "X1", 13, "1", 196, par(q("C4:7C:8D:6A:11:03"), "2", "CTRL(2)"), 1, par("CTRL(3)", "ERRORMSG", "0"),
                1, par("CTRL(4)", "ERRORCODE", "1"));
        BluetoothDevice device = bluetooth().getRemoteDevice("C4:7C:8D:6A:11:03");
        // Every attempt is made to fail, so with 2 retries all three attempts fail.
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED));
        CMyFormDlg form = open(p);
        click(form, 1);
        // The failed connect leaves -1 as the task's error code.
        waitForText(form, 4, "-1");
        assertEquals("Error connecting to device!\r\nUnable to connect to device!\r\nAttempt 1: failed (status 133)\r\n"
                + "Attempt 2: failed (status 133)\r\nAttempt 3: failed (status 133)", text(form, 3));
        // On failure control 2, the status target, is left empty; the attempt log appears only in
        // the error message.
        assertEquals("", text(form, 2));
        // A failed connect must not keep a device in the global state.
        assertNull(CDadosCarregados.bleDevice);
    }
}
