package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sync with the stub server (stubs/server, started as the README says, on 127.0.0.1 and a free port), the remote
 * database through it, a background job, and billing.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The server's master password, written to its settings in plain text and to MFSYN encrypted;
     * a test passing any other string to pointSyncAt expects refusal.
     */
    static final String MASTER = "KClientSync";
    /**
     * Stays null until the server has printed its port, so it doubles as the started flag; it
     * holds settings, log, server.db, projects and the terminal folders.
     */
    static File serverRoot;
    /**
     * Zero until parsed from the server log.
     */
    static int port;

    /** Starts the stub server once: stubs/server/SyncServer.java with sqlite-jdbc, port 0 (it prints the port). */
    static synchronized void startServer() throws Exception {
        // With the method synchronized, a second call returns here, so all tests share one process
        // and one folder tree; if a start fails, root stays null and the next call tries again.
        if (serverRoot != null) return;
        File root = Files.createTempDirectory("sync-server").toFile();
        File settings = new File(root, "settings.properties"), log = new File(root, "server.log");
        // port=0 lets the server pick a free port, which it then prints to the log.
        Files.write(settings.toPath(), ("port=0\nmasterPassword=" + MASTER + "\nroot=" + root + "\ndatabase=" + root
                + "/server.db\n").getBytes(StandardCharsets.UTF_8));
        // Stays empty if no classpath entry names sqlite-jdbc; when several match, the last one
        // wins.
        String jar = "";
        // Prefers the Surefire test classpath and falls back to the JVM's own.
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            if (entry.contains("sqlite-jdbc")) jar = entry;
        }
        // Runs the single source file with the test JVM's java launcher, merging stdout and stderr
        // into server.log, the file the loop below polls.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", jar,
                "stubs/server/SyncServer.java", settings.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        // Nothing else stops the process, so it is killed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        Pattern listening = Pattern.compile("listening on 127\\.0\\.0\\.1:(\\d+)");
        // Polls every 100 ms for at most 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Right after start the log may not exist yet; it then reads as empty text and simply
            // fails to match.
            Matcher m = listening.matcher(log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
            if (m.find()) {
                port = Integer.parseInt(m.group(1));
                serverRoot = root;
                return;
            }
            // A dead process fails at once instead of waiting out the 30 seconds.
            assertTrue("the stub server ended", server.isAlive());
        }
        throw new AssertionError("the stub server did not start");
    }

    /** Sync configuration 1 (MFSYN) of a database: the stub server, unencrypted, with this master password. */
    static void pointSyncAt(DatabaseConnection db, String masterPassword) {
        // Deleting first keeps exactly one row numbered 1 however many tests call this on the same
        // database.
        TestProject.run(db, "Delete From MFSYN Where SYNNUM = 1");
        // The port comes from startServer, and the password is encrypted with the app serial
        // number, so the launcher must have been created first to set that number.
        TestProject.run(db, "Insert Into MFSYN (SYNNUM, SYNTIP, SYNSRV, SYNPRT, SYNENC, SYNMPW) Values (1, 3, '127.0.0.1', "
                + port + ", 0, '" + CUtil.encryptText(masterPassword, CDadosCarregados.appSerialNumber, true) + "')");
    }

    /** The server's folder for this terminal (its number, MFTER COD): "in" holds uploads, "out" what waits for it. */
    static File terminalFolder(String name) {
        // Path is serverRoot/<terminal number>/<name>; mkdirs makes it on first use, so list() on
        // it returns an array even before the server writes anything.
        File f = new File(serverRoot, CUtil.StringToInt(CDadosCarregados.terminalCode) + "/" + name);
        f.mkdirs();
        return f;
    }

    /** The launcher's sync button, then the sync screen it starts, as the system starts it. */
    static CSincronizarDlg tapSync(KClientDlg launcher) {
        // The click starts no real activity; the shadow only records the intent.
        launcher.findViewById(R.id.syncImageView).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Building from the recorded intent runs the sync screen through create, start and resume,
        // as the system would.
        return Robolectric.buildActivity(CSincronizarDlg.class, intent).setup().get();
    }

    /** A .KZP as SyncEngine imports it: a zip of the project's NAME.KPR and NAME.KDB. */
    static void writeKzp(String name, File kzp) throws Exception {
        // Written under the server's projects folder; closing after the page row releases both
        // files for reading.
        TestProject p = new TestProject(new File(serverRoot, "projects"), name);
        p.firstPage("").close();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kzp))) {
            // KPR first, then KDB, each at the root of the zip under its bare name.
            for (String ext : new String[] { ".KPR", ".KDB" }) {
                zip.putNextEntry(new ZipEntry(name + ext));
                zip.write(Files.readAllBytes(new File(p.dir, name + ext).toPath()));
                zip.closeEntry();
            }
        }
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void syncUploadsToPcAndDownloadsAProjectThatTheLauncherLists() throws Exception {
        startServer();
        KClientDlg launcher = TestProject.launcher();
        pointSyncAt(CDadosCarregados.terminalDb, MASTER);
        // Files waiting in ToPC under the app root are what sync uploads.
        File toPc = new File(CDadosCarregados.appRootPath, "ToPC");
        write(new File(toPc, "ORDERS.KDF"), "order 1");
        // The package sits in the terminal's out folder, ready to download.
        writeKzp("FROMSRV", new File(terminalFolder("out"), "FROMSRV.KZP"));

        CSincronizarDlg sync = tapSync(launcher);
        // Sync runs off the main thread; waitFor keeps idling the looper until the screen finishes
        // itself.
        waitFor("the sync screen to close", sync::isFinishing);

        // Upload check: the server's in folder holds the same bytes, the local copy is gone, and
        // out is empty after the download.
        assertEquals("order 1", new String(Files.readAllBytes(new File(terminalFolder("in"), "ORDERS.KDF").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(toPc, "ORDERS.KDF").exists());
        assertEquals(0, terminalFolder("out").list().length);
        // Hands the sync screen's result back to the launcher, after which its grid is expected to
        // include the downloaded project.
        shadowOf(launcher).receiveResult(sync.getIntent(), Activity.RESULT_CANCELED, null);
        GridView grid = launcher.findViewById(R.id.projectGridView);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) listed.add(String.valueOf(grid.getItemAtPosition(i)));
        assertTrue(listed.toString(), listed.contains("FROMSRV"));
    }

    @Test
    public void aWrongMasterPasswordIsRefusedAndNothingIsSent() throws Exception {
        startServer();
        KClientDlg launcher = TestProject.launcher();
        // MFSYN now holds an encryption of a wrong password while the server still expects MASTER.
        pointSyncAt(CDadosCarregados.terminalDb, "not the password");
        File kdf = new File(CDadosCarregados.appRootPath, "ToPC/REFUSED.KDF");
        write(kdf, "kept");
        // Without the reset, the wait below could match a dialog left from an earlier test.
        ShadowAlertDialog.reset();

        CSincronizarDlg sync = tapSync(launcher);
        waitFor("the message \"Error synchronizing with server!\"", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error synchronizing with server!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // On refusal the screen stays open, the file stays in ToPC and nothing reaches the server.
        assertFalse(sync.isFinishing());
        assertTrue(kdf.exists());
        assertFalse(new File(terminalFolder("in"), "REFUSED.KDF").exists());
    }

    @Test
    public void aRemoteQueryReturnsTheServersRows() throws Exception {
        startServer();
        TestProject.launcher();     // the app's serial number keys the stored master password
        DatabaseConnection serverDb = new DatabaseConnection();
        assertTrue(serverDb.open(new File(serverRoot, "server.db").getPath(), "", 1000, false, false));
        TestProject.run(serverDb, "Create Table If Not Exists CUSTOMERS (ID INT, NAME TEXT)");
        // The server database is shared, so clearing it keeps the expected rows exact across runs.
        TestProject.run(serverDb, "Delete From CUSTOMERS");
        TestProject.run(serverDb, "Insert Into CUSTOMERS Values (1, 'Ann'), (2, 'Bob')");
        serverDb.close();
        // the project reads CUSTOMERS from a remote data source (ODBC) through its sync configuration 1
        TestProject p = LauncherTest.smallest("REMOTE");
        p.row("MFTAB", "TABIDO", 1, "TABIDP", 7, "TABTAB", "CUSTOMERS");
        p.row("MFODB", "ODBIDP", 7, "ODBTYP", 1, "ODBNUM", 1, "ODBODB", "CustomersDSN", "ODBDBN", "shop");
        // MFSYN is not among TestProject's tables, so this project creates it before pointSyncAt
        // writes row 1 into its KPR.
        p.sql("Create Table MFSYN (SYNNUM, SYNDSC, SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, SYNFLX, SYNTMO, SYNTNT, SYNTMW,"
                + " SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNENC, SYNIUC, SYNIIC, SYNSCF, SYNSPK, SYNCCB, SYNCCP)");
        pointSyncAt(p.kpr, MASTER);
        // Opening the page makes REMOTE the loaded project whose tables and sync configuration
        // loadOdbcConfig reads.
        p.openFirstPage();

        DbQuery query = new DbQuery();
        assertTrue(query.errorMessage, query.loadOdbcConfig("", "", "CUSTOMERS", true));
        assertTrue(query.errorMessage, query.Execute("Select NAME From CUSTOMERS Order By ID"));
        List<String> names = new ArrayList<>();
        // Ordering by ID fixes the result as [Ann, Bob].
        for (query.MoveFirst(); !query.IsEOF(); query.MoveNext()) names.add(query.GetFieldValueString(0));
        query.FreeConnection();
        assertEquals("[Ann, Bob]", names.toString());
    }

    @Test
    public void aProjectFileWithoutDataImportedFromTheMenuWritesAndReadsItsTable() throws Exception {
        // No server here: the package comes from a local file through the menu.
        KClientDlg launcher = TestProject.launcher();
        // SHOP.KPR alone: table ITEMS (NAME) and a page whose edit box 2 is bound to it; on open: insert "Coffee" and
        // "Tea" from the box; the box then shows the current record, the first ("Coffee")
        File dir = Files.createTempDirectory("import").toFile();
        TestProject p = new TestProject(dir, "SHOP").firstPage("X4").control(2, 2, 10, 60, 300, 40, "PGDFNC", "000000000",
                "PGDSID", "ITEMS", "PGDSFD", "", "PGDDFD", "NAME", "PGDTID", "ITEMS", "PGDTFD", "NAME");
        p.row("MFTAB", "TABIDO", 1, "TABIDP", 0, "TABTAB", "ITEMS");
        p.row("MFTBC", "TBCIDO", 1, "TBCCOL", "NAME", "TBCTYP", 1, "TBCKEY", 1, "TBCORD", 1, "TBCSIZ", 20);
        p.task(1, -2, "X4", 1, par("CTRL(2)", "\"Coffee\"", "0"), 180, par("TBL(ITEMS)"), 1, par("CTRL(2)", "\"Tea\"", "0"),
                180, par("TBL(ITEMS)"));
        p.close();
        File kzp = new File(dir, "SHOP.KZP");
        // Only the KPR goes into the zip, so the import has no data file to unpack.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kzp))) {
            zip.putNextEntry(new ZipEntry("SHOP.KPR"));
            zip.write(Files.readAllBytes(new File(p.dir, "SHOP.KPR").toPath()));
            zip.closeEntry();
        }
        // the menu's "Import project", the file picked (the picker hands a content URI), then the import screen it starts
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/SHOP.KZP");
        // The resolver will serve the zip's bytes for the picked URI.
        shadowOf(launcher.getContentResolver()).registerInputStream(picked, new FileInputStream(kzp));
        launcher.findViewById(R.id.menuImageView).performClick();
        // Idling lets the menu dialog appear before its import entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menuImportText).performClick();
        // Answers the file picker the launcher started with the picked URI.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        Intent importing = shadowOf(launcher).getNextStartedActivity();
        CSincronizarDlg importer = Robolectric.buildActivity(CSincronizarDlg.class, importing).setup().get();
        waitFor("the import to end", importer::isFinishing);
        shadowOf(launcher).receiveResult(importing, Activity.RESULT_CANCELED, null);
        // Clearing the menu dialog keeps the check below to dialogs raised by the page.
        ShadowAlertDialog.reset();  // the menu

        CMyFormDlg form = TestProject.openFirstPage("SHOP");
        waitFor("the page's task to end", () -> !form.running);
        // Passing the message, not a boolean, makes a failure print whatever the page showed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("Coffee", text(form, 2));
    }

    @Test
    public void theBillingStandInReportsNoPurchaseAndSellsNothing() {
        TestProject p = TestProject.inApp("SHOPAPP").firstPage("").control(1, 5, 10, 10, 200, 40, "PGDTXT", "Buy", "PGDEVN", "X1");
        for (int id = 2; id <= 3; id++) {
            // Controls 2 and 3 sit at y 100 and 150, under the button at y 10.
            p.control(id, 2, 10, 50 * id, 300, 40);
        }
        // initInAppPurchases; wait for its connection (checkPurchase); queryInAppPurchaseDetails (in-app, all)
        // count -> CTRL(2); on error go on; queryPurchase "premium"; CTRL(3) = ERRORCODE
        p.task(1, 1, "X1", 135, "", 140, par("VAR(1)", "VAR(2)"), 131, par("1", "0", "\"\"", "CTRL(2)"), 13, "1", 146, "\"premium\"",
                1, par("CTRL(3)", "ERRORCODE", "1"));
        CMyFormDlg form = p.openFirstPage();
        // The finally block restores true so later tests see the launcher's usual state.
        CDadosCarregados.isKClientApp = false;      // in-app purchases belong to the branded apps
        try {
            assertTrue(form.controls.findControlById(1).getView().performClick());
            // Control 3 is written by the last action, so non-empty text marks the task's end.
            waitFor("the purchase to end", () -> !text(form, 3).equals(""));
            assertEquals("0", text(form, 2));
            assertEquals("-17", text(form, 3));
        } finally {
            CDadosCarregados.isKClientApp = true;
        }
    }

    @Test
    public void aBackgroundJobOpensTheLastProjectAndRunsItsProcedure() {
        TestProject p = LauncherTest.smallest("JOBS");
        // procedure STAMP: a notification (an action the page runs, here without a page), VAR(5) = TVAR(1), the job's variable
        p.task(-1, 0, "STAMP", 219, par("\"stock\"", "TVAR(1)", "\"background run\"", "0"), 1, par("VAR(5)", "TVAR(1)", "0"));
        // Opening records JOBS as the project last used; the lines after it then drop the open
        // databases and project name, so the service must open that project itself.
        p.openFirstPage();                          // the project last used; then the app's process ended
        CDadosCarregados.mainDb.close();
        CDadosCarregados.attachDb.close();
        CDadosCarregados.mainDb = null;
        CDadosCarregados.attachDb = null;
        CDadosCarregados.projectName = "";
        // Extras ask for procedure STAMP with temporary variable 1, a string, set to "from the
        // job".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), KFinalService1.class).putExtra("serviceID", 0)
                .putExtra("subProject", "").putExtra("procName", "STAMP").putExtra("tVarsID", new int[] { 1 })
                .putExtra("tVarsIsString", new int[] { 1 }).putExtra("tVarsVal", new String[] { "from the job" });
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        ServiceController<KFinalService1> job = Robolectric.buildService(KFinalService1.class, start).create().startCommand(0, 1);
        try {
            // The service stops itself when done; destroy runs even after a timeout.
            waitFor("the job to end", () -> shadowOf(job.get()).isStoppedBySelf());
        } finally {
            job.destroy();
        }
        assertEquals("JOBS", CDadosCarregados.projectName);
        assertEquals("from the job", CDadosCarregados.variableNames[5]);
        // The notification is looked up by the tag "stock" and id 0.
        Notification posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification("stock", 0);
        assertEquals("from the job", shadowOf(posted).getContentTitle());
    }
}
