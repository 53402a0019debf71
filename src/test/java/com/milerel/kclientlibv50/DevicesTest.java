package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.ScannerTest.page;
import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import com.milerel.external.kclientv50.KExternalEventsInterfaceI;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NFC tags, an RFID inventory through a plug-in reader, and an absent Honeywell RFID reader, as a page's script sees them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    @Test
    public void anNfcTagReachesTheFormsNfcEventsWithItsIdAndText() {
        // X4, N_(1) and N_(3) are the page events that the three tasks below are attached to.
        TestProject p = page("NFC", par("X4", "N_(1)", "N_(3)"));
        // on open: listen to NFC, the received messages go to LVAR(1)
        p.task(1, -2, "X4", 103, par("LVAR(1)", ""), 1, par("CTRL(2)", "\"listening\"", "0"));
        // tag found: its id (Mifare Ultralight) into the label; message received: its text record into the field
        p.task(1, -2, "N_(1)", 136, par("2", "1", "0", "0", "CTRL(1)", "0"));
        p.task(1, -2, "N_(3)", 132, par("LVAR(1)", "3", "1", "TVAR(1)", "CTRL(2)", "TVAR(2)"));
        // NFC hardware, the NFC system feature and an enabled adapter are all set before the page
        // opens, so the on-open listen finds an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        CMyFormDlg form = p.openFirstPage();
        // The tag must come after the on-open task has reached its "listening" step, or the intent
        // could arrive before the form listens.
        waitFor("NFC listening", () -> text(form, 2).equals("listening"));
        Bundle nfcA = new Bundle();
        // "sak" and "atqa" are the NFC-A extras that the NfcA technology reads from a mock tag's
        // bundle.
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0});
        // technologies 1 = NFC-A, 9 = Mifare Ultralight (android.nfc.tech.TagTechnology)
        Tag tag = Tag.createMockTag(new byte[] {4, (byte) 0xA1, (byte) 0xB2, 0x13}, new int[] {1, 9}, new Bundle[] {nfcA, new Bundle()}, 0);
        // One ACTION_NDEF_DISCOVERED intent carries both the tag and an NDEF message, so it drives
        // both the tag event and the message event.
        form.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {new NdefMessage(NdefRecord.createTextRecord("en", "Pallet 17"))}));
        // The tag id reaches the label as upper-case hex of its four bytes: {4, 0xA1, 0xB2, 0x13}
        // gives "04A1B213".
        waitFor("the tag id", () -> text(form, 1).equals("04A1B213"));
        // Only the text of the record arrives, without its "en" language code.
        waitFor("the tag text", () -> text(form, 2).equals("Pallet 17"));
    }

    @Test
    public void anRfidInventoryFillsTheVariablesAndRunsTheTagEvent() throws Exception {
        TestProject p = page("RFID", par("X4", "S_(12)"));
        // on open: start the inventory: tag id -> TVAR(1), antenna -> TVAR(5), no filter, no bank
        p.task(1, -2, "X4", 175, par("TVAR(1)", "", "", "", "TVAR(5)", "", "", "\"\"", "0", "0", "\"\"", "0", "0", "0", "0", "0", "0"));
        // each tag: show its id and antenna
        p.task(1, -2, "S_(12)", 1, par("CTRL(1)", "TVAR(1)", "0"), 1, par("CTRL(2)", "TVAR(5)", "0"));
        // a plug-in's reader: it reports one tag from its own thread when the inventory starts
        KExternalEventsInterfaceI[] host = new KExternalEventsInterfaceI[1];
        // A dynamic proxy plays a plug-in's reader. Every method returns null. Connect keeps its
        // sixth argument, the events object, in host[0], and StartInventory reports one tag.
        KExternalRfidAPI reader = (KExternalRfidAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {KExternalRfidAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("Connect")) host[0] = (KExternalEventsInterfaceI) args[5];
                    // The tag is reported from a new thread, so the form has to take tag events
                    // off the main thread.
                    if (method.getName().equals("StartInventory")) new Thread(() -> {
                        KExternalRfidTagInformation tag = new KExternalRfidTagInformation();
                        tag.tagID = "E2801160600002084D5B7C1A";
                        tag.antennaID = "2";
                        host[0].RfidTagFound(tag);
                    }).start();
                    return null;
                });
        // connected as connectRfidReader leaves a plug-in: its events go to an InventoryParams
        InventoryParams events = new InventoryParams();
        // Connect must run before the page starts the inventory, or the reporting thread would
        // find host[0] null.
        reader.Connect(RuntimeEnvironment.getApplication(), null, KExternalRfidAPI.ConnectionType.INTERNAL, "", "", events);
        // These statics are shared by every test in the JVM, and the finally block puts them back
        // so later tests start without a reader.
        CDadosCarregados.rfidApi = reader;
        CDadosCarregados.inventoryParams = events;
        CDadosCarregados.scannerType = 100;
        try {
            CMyFormDlg form = p.openFirstPage();
            // The antenna is written after the id, so once CTRL(2) shows "2" the id is already in
            // CTRL(1).
            waitFor("the tag event", () -> text(form, 2).equals("2"));
            assertEquals("E2801160600002084D5B7C1A", text(form, 1));
        } finally {
            CDadosCarregados.rfidApi = null;
            CDadosCarregados.inventoryParams = null;
            CDadosCarregados.scannerType = 0;
        }
    }

    @Test
    public void anAbsentHoneywellRfidReaderIsReportedNotConnected() {
        TestProject p = page("IH25", "X4");
        // on error go on; connect the Honeywell reader (type 6, internal); read the error; start an inventory; read the error
        p.task(1, -2, "X4", 13, "1", 192, par("6", "\"\"", "\"\"", "\"\"", "0", "\"\"", "0"), 1, par("CTRL(2)", "ERRORMSG", "0"),
                175, par("TVAR(1)", "", "", "", "", "", "", "\"\"", "0", "0", "\"\"", "0", "0", "0", "0", "0", "0"),
                1, par("CTRL(1)", "ERRORMSG", "0"));
        // Starting from 0 lets the last assertion show that the failed connect left no reader type
        // set.
        CDadosCarregados.scannerType = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CMyFormDlg form = p.openFirstPage();
        // The inventory's error is written last, so once CTRL(1) is non-empty both messages are in
        // place.
        waitFor("the inventory's error", () -> !text(form, 1).equals(""));
        // The connect error is two messages joined by "\r\n".
        assertEquals("Error connecting to device!\r\nUnable to connect to device!", text(form, 2));
        assertEquals("Not connected!", text(form, 1));
        assertEquals(0, CDadosCarregados.scannerType);
    }
}
