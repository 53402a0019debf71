package com.milerel.kclientlibv50;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Writes a small project for the tests: <files>/<name>/<name>.KPR with the tables the app reads
 * (every column the code names; NULL reads as "") and an empty <name>.KDB, through the app's own
 * data layer. Rows are added with row(table, "COL", value, ...).
 */
public class TestProject {
    static final Map<String, String> TABLES = new LinkedHashMap<>();
    static {
        TABLES.put("MFTER", "TERPAR TERDSC TERVAL TERACL TERSYN");
        TABLES.put("MFPRJ", "PRJIDF");
        TABLES.put("MFPAG", "PAGACL PAGBCR PAGBIM PAGBIX PAGBIY PAGBX2 PAGBY2 PAGDSC PAGEVN PAGFPG PAGFSC PAGHDD PAGHG2 PAGHGT"
                + " PAGHNB PAGHSC PAGIDJ PAGIMG PAGORI PAGPAK PAGPOS PAGPTH PAGSBR PAGSQL PAGTBR PAGTIT PAGTXB PAGVSC PAGWD2"
                + " PAGWDT PAGXP2 PAGXPS PAGYP2 PAGYPS");
        TABLES.put("MFPGD", "PGDACL PGDADS PGDANE PGDATF PGDBCR PGDBDC PGDBDE PGDBDR PGDBDS PGDBSH PGDCCL PGDCHL PGDCHP PGDCIM"
                + " PGDCRL PGDCRP PGDCTB PGDCWL PGDCWP PGDDBP PGDDEC PGDDET PGDDFD PGDDFV PGDDSC PGDDTC PGDEDT PGDELH PGDERC"
                + " PGDEVN PGDFCE PGDFCR PGDFLT PGDFNC PGDFNP PGDFNS PGDFNT PGDFOR PGDFPS PGDFS2 PGDFVR PGDHAL PGDHDD PGDHG2"
                + " PGDHGT PGDHTC PGDHTX PGDIDC PGDIDJ PGDIDP PGDIH2 PGDIM1 PGDIM2 PGDIMD PGDIMH PGDIMW PGDIMX PGDIMY PGDIPT"
                + " PGDITH PGDITW PGDITX PGDITY PGDIW2 PGDIX2 PGDIY2 PGDJTF PGDKDA PGDLCR PGDLEP PGDLHG PGDLNS PGDLOL PGDLOP"
                + " PGDMKV PGDMLN PGDMND PGDMNL PGDMNV PGDMSK PGDMXL PGDMXV PGDNCL PGDNCP PGDNOM PGDOPC PGDOPT PGDORB PGDORC"
                + " PGDPID PGDPLN PGDPTH PGDRDC PGDRH2 PGDRHT PGDSBC PGDSCS PGDSEC PGDSFC PGDSFD PGDSFP PGDSFS PGDSGL PGDSHD"
                + " PGDSID PGDSLT PGDSLV PGDSQA PGDSRB PGDSTC PGDSTP PGDSVR PGDSWP PGDTFD PGDTH2 PGDTID PGDTIP PGDTOS PGDTPB"
                + " PGDTPC PGDTPM PGDTW2 PGDTX0 PGDTX1 PGDTX2 PGDTXT PGDTY2 PGDWD2 PGDWDT PGDWRP PGDXP2 PGDXPS PGDYP2 PGDYPS");
        TABLES.put("MFACT", "ACTACT ACTEVN ACTIDA ACTIDC ACTIDJ ACTORD ACTPAR");
        TABLES.put("MFPGR", "PGRIDC PGRIDJ PGRPOS PGRRSP PGRSCR");
        TABLES.put("MFPTD", "PTDBCR PTDIDC PTDIDP PTDIMG PTDIND PTDORD PTDPAR PTDSCI PTDTCT PTDTPR PTDTXT PTDVSB PTDWD2 PTDWDT");
        TABLES.put("MFTAB", "TABIDO TABIDP TABSYN TABTAB");
        TABLES.put("MFTBC", "TBCCOL TBCDEC TBCIDO TBCIMK TBCKEY TBCMSK TBCORD TBCSIZ TBCSYN TBCTPC TBCTPD TBCTYP");
        TABLES.put("MFODB", "ODBCST ODBDBN ODBIDP ODBLTM ODBNLO ODBNUM ODBODB ODBOLP ODBOPW ODBOUS ODBPRF ODBPRT ODBPTH ODBRTM ODBTYP ODBUAQ");
        TABLES.put("MFIND", "INDCOL INDIDI INDIDO INDORD INDTBL INDWAY");
        TABLES.put("MFRSC", "RSCIDU RSCTYP RSCVAL");
        TABLES.put("MFLBL", "LBLIDL LBLIDR LBLVAL");
        TABLES.put("MFMLV", "MLVIDL MLVIDR MLVTYP MLVVAL");
        TABLES.put("MFVAR", "VARIDV VARNOM");
        TABLES.put("MFLVR", "LVRIDJ LVRIDV LVRNOM");
        TABLES.put("MFSPH", "SPHIDP SPHIDS SPHNOM");
    }

    public final String name;
    public final File dir;
    final DatabaseConnection kpr = new DatabaseConnection();
    final DatabaseConnection kdb = new DatabaseConnection();

    public TestProject(File filesDir, String name) {
        this.name = name;
        dir = new File(filesDir, name);
        dir.mkdirs();
        if (!kpr.open(new File(dir, name + ".KPR").getPath(), "", 1000, false, true)
                || !kdb.open(new File(dir, name + ".KDB").getPath(), "", 1000, false, false)) {
            throw new IllegalStateException("cannot create project " + name);
        }
        for (Map.Entry<String, String> t : TABLES.entrySet()) {
            sql("Create Table " + t.getKey() + " (" + t.getValue().replace(" ", ", ") + ")");
        }
        row("MFPRJ", "PRJIDF", "TEST");
        property("TER_TEDWDT", "480");
        property("TER_TEDHGT", "800");
    }

    /** A project property (MFTER row). */
    public TestProject property(String name, String value) {
        return row("MFTER", "TERPAR", name, "TERVAL", value);
    }

    /** Inserts a row: row("MFPAG", "PAGIDJ", 1, "PAGFPG", 1, ...). */
    public TestProject row(String table, Object... colsAndValues) {
        StringBuilder cols = new StringBuilder(), vals = new StringBuilder();
        for (int i = 0; i < colsAndValues.length; i += 2) {
            if (i > 0) { cols.append(", "); vals.append(", "); }
            cols.append(colsAndValues[i]);
            Object v = colsAndValues[i + 1];
            vals.append(v instanceof Number ? v.toString() : "'" + String.valueOf(v).replace("'", "''") + "'");
        }
        return sql("Insert Into " + table + " (" + cols + ") Values (" + vals + ")");
    }

    /** The first page (MFPAG PAGIDJ 1): 480 x 800, white, with these page events ("" none). */
    public TestProject firstPage(String events) {
        return row("MFPAG", "PAGIDJ", 1, "PAGFPG", 1, "PAGWDT", 480, "PAGHGT", 800, "PAGBCR", "255255255", "PAGEVN", events);
    }

    /** A control of page 1 (MFPGD): id (its order too), type, bounds, opacity 100, then more columns and values. */
    public TestProject control(int id, int type, int x, int y, int width, int height, Object... more) {
        Object[] cols = { "PGDIDJ", 1, "PGDIDC", id, "PGDTIP", type, "PGDPID", 0, "PGDSEC", 0, "PGDFOR", id, "PGDXPS", x,
                "PGDYPS", y, "PGDWDT", width, "PGDHGT", height, "PGDOPC", 100 };
        Object[] all = Arrays.copyOf(cols, cols.length + more.length);
        System.arraycopy(more, 0, all, cols.length, more.length);
        return row("MFPGD", all);
    }

    /**
     * The task of an event of a page's control (ctrl -2: of the page itself; page -1, ctrl 0: a procedure):
     * one MFACT row per (ACTACT, ACTPAR) pair, in order.
     */
    public TestProject task(int page, int ctrl, String event, Object... actions) {
        for (int i = 0; i < actions.length; i += 2) {
            row("MFACT", "ACTIDJ", page, "ACTIDC", ctrl, "ACTEVN", event, "ACTORD", i / 2 + 1, "ACTIDA", i / 2 + 1,
                    "ACTACT", actions[i], "ACTPAR", actions[i + 1]);
        }
        return this;
    }

    /** ACTPAR: tokens separated by char 2. */
    public static String par(String... tokens) {
        return String.join("\u0002", tokens);
    }

    /** The text a control of the page shows. */
    public static String text(CMyFormDlg form, int id) {
        return ((TextView) form.controls.findControlById(id).getView()).getText().toString();
    }

    /** Idles the main looper until done holds (tasks, syncs and jobs run on their own threads; 60 s at most). */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** SQL on the project file. */
    public TestProject sql(String sql) {
        run(kpr, sql);
        return this;
    }

    /** SQL on the data file. */
    public TestProject dataSql(String sql) {
        run(kdb, sql);
        return this;
    }

    static void run(DatabaseConnection db, String sql) {
        DbQuery2 q = new DbQuery2(db);
        boolean ok = q.exec(sql);
        String err = q.lastError;
        q.freeResult();
        if (!ok) throw new IllegalStateException(sql + ": " + err);
    }

    /** Closes both files so the app can open them. */
    public void close() {
        kpr.close();
        kdb.close();
    }

    /** A project in the app's files folder. */
    public static TestProject inApp(String name) {
        return new TestProject(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** The launcher as the system starts it (the app's state of an earlier test is dropped first). */
    public static KClientDlg launcher() {
        CDadosCarregados.mainDb = null;
        CDadosCarregados.attachDb = null;
        CDadosCarregados.projectStack = "";
        CDadosCarregados.currentForm = null;
        CDadosCarregados.activeForm = null;
        // a device id, as a device has one (ConnectionPool waits for it)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e1f00d1c0ffee42");
        return Robolectric.buildActivity(KClientDlg.class).setup().get();
    }

    /** Taps this project on the launcher and returns the intent of the activity it starts (null: none). */
    public Intent tap(KClientDlg launcher) {
        close();
        return tap(launcher, name);
    }

    /** Taps project name on the launcher and returns the intent of the activity it starts (null: none). */
    static Intent tap(KClientDlg launcher, String name) {
        GridView grid = launcher.findViewById(R.id.projectGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(String.valueOf(grid.getItemAtPosition(i)))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Opens this project from the launcher and shows its first page. */
    public CMyFormDlg openFirstPage() {
        close();
        return openFirstPage(name);
    }

    /** Opens project name of the app's files folder from the launcher and shows its first page. */
    static CMyFormDlg openFirstPage(String name) {
        Intent intent = tap(launcher(), name);
        if (intent == null) throw new IllegalStateException("the launcher started no page");
        CMyFormDlg form = Robolectric.buildActivity(CMyFormDlg.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }
}
