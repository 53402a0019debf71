package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tasks (MFACT rows) run by ScriptCommands on a page: a button (1) and edit boxes (2, 3, 4). */
@RunWith(RobolectricTestRunner.class)
public class ScriptCommandsTest {
    static final String CMP = "\u0011301";

    /** Page 1 (events pageEvents) with button 1 (click task X1) and edit boxes 2, 3 and 4. */
    static TestProject page(String name, String pageEvents) {
        TestProject p = TestProject.inApp(name);
        p.row("MFPAG", "PAGIDJ", 1, "PAGFPG", 1, "PAGWDT", 480, "PAGHGT", 800, "PAGBCR", "255255255", "PAGEVN", pageEvents);
        p.row("MFPGD", "PGDIDJ", 1, "PGDIDC", 1, "PGDTIP", 5, "PGDPID", 0, "PGDSEC", 0, "PGDFOR", 1, "PGDXPS", 10,
                "PGDYPS", 10, "PGDWDT", 200, "PGDHGT", 40, "PGDTXT", "Go", "PGDFNC", "000000000", "PGDOPC", 100, "PGDEVN", "X1");
        for (int id = 2; id <= 4; id++) {
            p.row("MFPGD", "PGDIDJ", 1, "PGDIDC", id, "PGDTIP", 2, "PGDPID", 0, "PGDSEC", 0, "PGDFOR", id, "PGDXPS", 10,
                    "PGDYPS", 50 * id, "PGDWDT", 300, "PGDHGT", 40, "PGDFNC", "000000000", "PGDOPC", 100);
        }
        return p;
    }

    /** The actions of a task: (ACTACT, ACTPAR tokens...) pairs as rows of (page, control, event), ACTIDA = order. */
    static void task(TestProject p, int page, int ctrl, String event, Object... actions) {
        for (int i = 0; i < actions.length; i += 2) {
            p.row("MFACT", "ACTIDJ", page, "ACTIDC", ctrl, "ACTEVN", event, "ACTORD", i, "ACTIDA", i / 2 + 1,
                    "ACTACT", actions[i], "ACTPAR", actions[i + 1]);
        }
    }

    /** ACTPAR: tokens separated by char 2. */
    static String par(String... tokens) {
        return String.join("\u0002", tokens);
    }

    static String text(CMyFormDlg form, int id) {
        return ((TextView) form.controls.findControlById(id).getView()).getText().toString();
    }

    static void click(CMyFormDlg form, int id) {
        assertTrue(form.controls.findControlById(id).getView().performClick());
    }

    /** Idles the main looper until done holds (the tasks run on their own threads). */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The first page, once its opening task has run (touches are ignored until then). */
    static CMyFormDlg open(TestProject p) {
        CMyFormDlg form = p.openFirstPage();
        waitFor("the page to open", () -> !form.running);
        return form;
    }

    static void waitForText(CMyFormDlg form, int id, String expected) {
        waitFor("control " + id + " = " + expected, () -> expected.equals(text(form, id)));
    }

    @Test
    public void aClickTaskSetsAVariableAndWritesItToTheEditBox() {
        TestProject p = page("CLICK", "");
        task(p, 1, 1, "X1", 1, par("TVAR(1)", "\"Hello\"", "0"), 1, par("CTRL(2)", "TVAR(1)", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 2, "Hello");
    }

    @Test
    public void ifElseIfElseTakesTheBranchOfEachValue() {
        TestProject p = page("BRANCH", "");
        task(p, 1, 1, "X1",
                2, "CTRL(2)" + CMP + ">" + CMP + "3",
                1, par("CTRL(3)", "\"big\"", "0"),
                3, "CTRL(2)" + CMP + "=" + CMP + "3",
                1, par("CTRL(3)", "\"three\"", "0"),
                4, "",
                1, par("CTRL(3)", "\"small\"", "0"),
                5, "");
        p.sql("Update MFPGD Set PGDIPT = 2 Where PGDIDC = 2");  // a numeric edit box
        CMyFormDlg form = open(p);
        String[][] cases = { { "5", "big" }, { "3", "three" }, { "1", "small" } };
        for (String[] c : cases) {
            ((TextView) form.controls.findControlById(2).getView()).setText(c[0]);
            click(form, 1);
            waitForText(form, 3, c[1]);
            waitFor("the task to end", () -> !form.running);
        }
    }

    @Test
    public void aTaskCallsAProcedureWithItsVariables() {
        TestProject p = page("PROC", "");
        task(p, -1, 0, "SETNAME", 1, par("TVAR(5)", "\"from proc\"", "0"));
        task(p, 1, 1, "X1", 9, "SETNAME", 1, par("CTRL(2)", "TVAR(5)", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 2, "from proc");
    }

    @Test
    public void anActionErrorStopsTheTaskUnlessTrappedThenErrorCodeIsSet() {
        // ACTACT 62 (checkDataFile) turns the scanner off: no scanner here, error -912
        TestProject p = page("ERR", "");
        task(p, 1, 1, "X1", 62, "", 1, par("CTRL(2)", "\"after\"", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitFor("the error message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitFor("the task to end", () -> !form.running);
        assertEquals("Not connected to scanner! (1.2193)",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("", text(form, 2));

        TestProject trap = page("TRAP", "");
        task(trap, 1, 1, "X1", 13, "1", 62, "", 1, par("CTRL(2)", "ERRORCODE", "1"));
        ShadowAlertDialog.reset();
        CMyFormDlg trapped = open(trap);
        click(trapped, 1);
        waitForText(trapped, 2, "-912");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePageOpenEventRunsWhenThePageOpens() {
        TestProject p = page("OPEN", "X4");
        task(p, 1, -2, "X4", 1, par("CTRL(2)", "\"opened\"", "0"));
        CMyFormDlg form = p.openFirstPage();
        waitForText(form, 2, "opened");
    }
}
