/*
 * Robolectric tests for barcode input and output: scanner connect commands run from a page's open
 * task, scan broadcasts, a camera scan, barcode pictures the app draws and a broadcast scan
 * receiver driven directly. Most tests build a page with a label and an edit box, add tasks, open
 * the page and poll until the label or box changes, then compare texts. Several tests set static
 * state in CDadosCarregados or Build, which outlives a single test, and reset it before or in
 * finally blocks. Native graphics mode gives the drawn and decoded bitmaps real pixels.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Barcode scanning: a scanner's broadcast into the form, the camera scan, the app's own drawings, a failed connect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    /** A first page with a label (1) and an edit box (2, with the scan event S_(6)); PGDHDD 1 = shown. */
    static TestProject page(String name, String pageEvents) {
        // Control 2 carries the event S_(6); tests that register a task under that name have it
        // run when a scan lands in the box.
        return TestProject.inApp(name).firstPage(pageEvents)
                .control(1, 1, 10, 10, 300, 40, "PGDFNC", "000000000", "PGDHDD", 1)
                .control(2, 2, 10, 60, 300, 40, "PGDFNC", "000000000", "PGDHDD", 1, "PGDEVN", "S_(6)");
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into one array and wraps them for zxing, whose
     * HybridBinarizer turns luminance into black and white.
     */
    static BinaryBitmap pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
    }

    /**
     * Decodes a saved picture while telling the reader to try only the given format, and returns
     * the text; decode throws when no barcode of that format is found.
     */
    static String decode(File file, BarcodeFormat format) throws Exception {
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        return new MultiFormatReader().decode(pixels(b),
                Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format))).getText();
    }

    @Test
    public void aNewlandScanGoesIntoTheFocusedFieldAndRunsItsEvent() {
        TestProject p = page("NEWLAND", "X4");
        // on open: connect a scanner (0 = this device's own), enable it with the targets, then mark ready
        p.task(1, -2, "X4", 107, "0", 128, par("CTRL(2)", "TVAR(1)"), 1, par("CTRL(1)", "\"ready\"", "0"));
        // the field's scan event shows the code type
        p.task(1, 2, "S_(6)", 1, par("CTRL(1)", "TVAR(1)", "0"));
        // scannerType is static and is reset before and after, so the 16 asserted below must come
        // from this test's connect command.
        CDadosCarregados.scannerType = 0;
        String maker = Build.MANUFACTURER;
        // The manufacturer is replaced by reflection so that connecting scanner 0 picks that
        // maker's device scanner; the finally block restores the old value for later tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Newland");
        try {
            CMyFormDlg form = p.openFirstPage();
            waitFor("the scanner connected", () -> text(form, 1).equals("ready"));
            assertEquals(16, CDadosCarregados.scannerType);
            // The broadcast result goes to the focused field, so box 2 takes focus first.
            form.controls.findControlById(2).getView().requestFocus();
            // The broadcast carries the state, the code and a numeric code type; the field's event
            // then writes TVAR(1), the type number the app reports, into the label.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT")
                    .putExtra("SCAN_STATE", "ok").putExtra("SCAN_BARCODE1", "4006381333931").putExtra("SCAN_BARCODE_TYPE", 8));
            waitFor("the scan event", () -> text(form, 1).equals("1"));
            assertEquals("4006381333931", text(form, 2));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            // Disconnects the scanner this test connected and clears the static type, so later
            // tests start without it.
            CDadosCarregados.newlandScanner.disconnect();
            CDadosCarregados.scannerType = 0;
        }
    }

    @Test
    public void aTcpScannersCodeReachesThePageAndItsReaderEndsWhenTheScannerIsReplaced() throws Exception {
        // A loopback server plays the scanner: it sends one code and then blocks on read until the
        // app closes the socket, which ends the thread.
        try (ServerSocket scanner = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = scanner.accept()) {
                    s.getOutputStream().write("4006381333931".getBytes());
                    s.getInputStream().read();  // stays connected until the app ends the connection
                } catch (Exception closed) {
                }
            }).start();
            // ScriptCommandsTest builds and opens this page; the second task is bound to control 1
            // and is run by clicking it, and control 3 receives its marker.
            TestProject p = ScriptCommandsTest.page("TCPSCAN", "X4");
            // on open: connect the scanner at 127.0.0.1 (type 3, no delimiter, 8N1) and deliver its codes to CTRL(2)
            p.task(1, -2, "X4", 107, par("3", "\"\"", "0", "\"127.0.0.1\"", "" + scanner.getLocalPort(), "8", "8", "1", "0"),
                    97, par("CTRL(2)", ""));
            // Go: on error go on; connect a scanner at a port where none answers (the first is disconnected)
            p.task(1, 1, "X1", 13, "1", 107, par("3", "\"\"", "0", "\"127.0.0.1\"", "1", "8", "8", "1", "0"),
                    1, par("CTRL(3)", "\"replaced\"", "0"));
            try {
                CMyFormDlg form = ScriptCommandsTest.open(p);
                waitFor("the scanned code", () -> text(form, 2).equals("4006381333931"));
                // The reader thread is captured while the first connection is still active, before
                // the replacing connect ends it.
                Thread reader = CDadosCarregados.deviceConnection.readerThread;
                ScriptCommandsTest.click(form, 1);
                waitFor("the scanner replaced", () -> text(form, 3).equals("replaced"));
                // the disconnect waited for the reader to end (up to 6 s), and it did
                assertFalse(reader.isAlive());
            } finally {
                // Clears the static scanner type the connect commands set, so later tests start
                // from 0.
                CDadosCarregados.scannerType = 0;
            }
        }
    }

    @Test
    public void theCameraScanDecodesAQrPictureIntoTheField() throws Exception {
        TestProject p = page("CAMERA", "X4");
        // The scan command targets box 2 for the code and label 1 for its type.
        p.task(1, -2, "X4", 143, par("CTRL(2)", "CTRL(1)", "", ""));
        CDadosCarregados.scannerType = 0;
        // Camera permission is granted beforehand so the scan starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CMyFormDlg form = p.openFirstPage();
        ShadowActivity shadowForm = shadowOf(form);
        Intent[] scan = new Intent[1];
        waitFor("the scan activity", () -> (scan[0] = shadowForm.getNextStartedActivity()) != null);
        // the zxing stand-in takes a picture with the camera app and decodes it
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan[0]).setup().get();
        // The capture activity's first started activity must be an image capture request to the
        // camera app.
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 300 x 300 QR picture is painted pixel by pixel, black for set modules, then saved as
        // PNG to the URI the capture intent supplied.
        BitMatrix qr = new QRCodeWriter().encode("KALIPSO-QR-42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                picture.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
        try (OutputStream out = capture.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning OK from the camera makes the capture activity decode the file and finish OK
        // with the text in its result.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // That result intent goes back to the form as the answer to its scan request.
        shadowForm.receiveResult(scan[0], Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitFor("the scan in the field", () -> text(form, 2).equals("KALIPSO-QR-42"));
        // The label shows the type number the app reports for this QR scan, expected to be 41.
        waitFor("the code type", () -> text(form, 1).equals("41"));
    }

    @Test
    public void theAppsOwnEan13AndItfDrawingsDecodeBack() throws Exception {
        // Both drawings are written to the app's cache directory and read back from there by
        // decode.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File ean = new File(dir, "ean.bmp"), itf = new File(dir, "itf.bmp");
        TestProject p = page("DRAW", "X4");
        // draw barcode: text, type (9 EAN-13, 4 ITF), module, ratio, x, y, height, control, file, file type, w, h, result
        p.task(1, -2, "X4",
                84, par("\"400638133393\"", "9", "2", "3", "30", "10", "80", "", "\"" + ean.getPath() + "\"", "0", "0", "0", "TVAR(1)"),
                84, par("\"12345670\"", "4", "2", "3", "40", "10", "80", "", "\"" + itf.getPath() + "\"", "0", "0", "0", "TVAR(1)"),
                1, par("CTRL(1)", "\"drawn\"", "0"));
        CMyFormDlg form = p.openFirstPage();
        // The label reads "drawn" only after both draw commands have run, so both files exist.
        waitFor("the drawings", () -> text(form, 1).equals("drawn"));
        // The EAN-13 drawing gets 12 digits and decodes as 13, so the drawing adds the check
        // digit, here the final 1.
        assertEquals("4006381333931", decode(ean, BarcodeFormat.EAN_13));
        // The eight ITF digits decode unchanged.
        assertEquals("12345670", decode(itf, BarcodeFormat.ITF));
    }

    @Test
    public void anEan13WithALetterIsReportedInTheResultTarget() {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.bmp");
        TestProject p = page("BADEAN", "X4");
        // A letter in the EAN-13 text makes the draw command write -1 into its result target,
        // label 1.
        p.task(1, -2, "X4", 84, par("\"40063813339X\"", "9", "2", "3", "30", "10", "80", "", "\"" + bad.getPath() + "\"", "0", "0", "0", "CTRL(1)"));
        CMyFormDlg form = p.openFirstPage();
        // Waits for any result text, so a wrong value fails the assertion instead of timing out.
        waitFor("the result", () -> !text(form, 1).equals(""));
        assertEquals("-1", text(form, 1));
    }

    @Test
    public void aSecondTriggeredAdlinkScanStartsTheScannerAgain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The scan receiver is driven directly, twice, to check that each scan sends its own start
        // command.
        BarcodeScanReceiver receiver = new BarcodeScanReceiver();
        receiver.initialize(app);
        // One worker thread runs each blocking scanWithTimeout call while the test thread answers
        // with a broadcast.
        java.util.concurrent.ExecutorService scans = java.util.concurrent.Executors.newSingleThreadExecutor();
        for (int n = 1; n <= 2; n++) {
            TextValue code = new TextValue("");
            IndexHolder symbology = new IndexHolder(0);
            // A 3000 timeout with the trigger flag true; code and symbology receive the result.
            java.util.concurrent.Future<Integer> scan = scans.submit(() -> receiver.scanWithTimeout(3000, true, code, symbology, app));
            long starts = n;
            // Counts the start commands broadcast so far; round n needs n of them, so a receiver
            // that started only once would time out in round 2.
            waitFor("start " + n, () -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.adlink.ACTION_SCAN".equals(i.getAction())
                    && "start".equals(i.getStringExtra("_Command_"))).count() == starts);
            // The answering broadcast carries the value and the symbology name; ITF is reported as
            // index 15.
            app.sendBroadcast(new Intent("com.adlink.OBTAIN_SCAN_DATA").putExtra("_ScanValue_", "12345670").putExtra("_ScanSymbology_", "ITF"));
            waitFor("scan " + n, scan::isDone);
            // 0 is the call's result for a completed scan.
            assertEquals(0, (int) scan.get());
            assertEquals("12345670", code.text);
            assertEquals(15, symbology.index);
        }
        scans.shutdown();
    }

    @Test
    public void connectingAnAbsentHoneywellScannerReportsTheErrorTheScriptReads() {
        TestProject p = page("HONEY", "X4");
        // on error go on; connect the Honeywell scanner; show the error code and message
        p.task(1, -2, "X4", 13, "1", 77, "", 1, par("CTRL(2)", "ERRORMSG", "0"), 1, par("CTRL(1)", "ERRORCODE", "0"));
        // scannerType starts at 0 and must still be 0 afterwards, showing that the failed connect
        // recorded no scanner.
        CDadosCarregados.scannerType = 0;
        CMyFormDlg form = p.openFirstPage();
        waitFor("the error", () -> !text(form, 1).equals(""));
        // With errors set to go on, the task keeps running and copies the error code, -908, and
        // the message into the page.
        assertEquals("-908", text(form, 1));
        assertEquals("Error initializing sanner!", text(form, 2));
        assertEquals(0, CDadosCarregados.scannerType);
    }
}
