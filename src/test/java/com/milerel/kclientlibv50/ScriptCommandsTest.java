/*
 * Runs tasks stored as MFACT rows on a page that has button 1 and edit boxes 2 to 4. Each test
 * registers tasks through TestProject.task, opens the page, clicks the button and polls an edit
 * box until the script's write shows up. open waits until form.running is false, because touches
 * are ignored until the opening task ends. The tests cover assignment, an if/else-if/else chain, a
 * procedure call, an action error with and without a trap, and the page-open event.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tasks (MFACT rows) run by ScriptCommands on a page: a button (1) and edit boxes (2, 3, 4). */
@RunWith(RobolectricTestRunner.class)
public class ScriptCommandsTest {
    /**
     * Joined around the operator in the condition text of actions 2 and 3, as operand, CMP,
     * operator, CMP, operand.
     */
    static final String CMP = "\u0011301";

    /** Page 1 (events pageEvents) with button 1 (click task X1) and edit boxes 2, 3 and 4. */
    static TestProject page(String name, String pageEvents) {
        // The button's event X1 matches tasks registered with p.task(1, 1, "X1", ...).
        TestProject p = TestProject.inApp(name).firstPage(pageEvents)
                .control(1, 5, 10, 10, 200, 40, "PGDTXT", "Go", "PGDFNC", "000000000", "PGDEVN", "X1");
        for (int id = 2; id <= 4; id++) {
            // The boxes are placed at y = 50 × id, so 100, 150 and 200.
            p.control(id, 2, 10, 50 * id, 300, 40, "PGDFNC", "000000000");
        }
        return p;
    }

    static void click(CMyFormDlg form, int id) {
        // performClick returns true only when a click listener is attached, so the assertion also
        // checks that the button is wired.
        assertTrue(form.controls.findControlById(id).getView().performClick());
    }

    /** The first page, once its opening task has run (touches are ignored until then). */
    static CMyFormDlg open(TestProject p) {
        CMyFormDlg form = p.openFirstPage();
        waitFor("the page to open", () -> !form.running);
        return form;
    }

    static void waitForText(CMyFormDlg form, int id, String expected) {
        // expected.equals keeps the check from failing while the control's text is still null.
        waitFor("control " + id + " = " + expected, () -> expected.equals(text(form, id)));
    }

    @Test
    public void aClickTaskSetsAVariableAndWritesItToTheEditBox() {
        TestProject p = page("CLICK", "");
        p.task(1, 1, "X1", 1, par("TVAR(1)", "\"Hello\"", "0"), 1, par("CTRL(2)", "TVAR(1)", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 2, "Hello");
    }

    @Test
    public void ifElseIfElseTakesTheBranchOfEachValue() {
        TestProject p = page("BRANCH", "");
        // Actions 2, 3, 4 and 5 open if, else-if, else and the end of the block; the inputs 5, 3
        // and 1 give big, three and small.
        p.task(1, 1, "X1",
                2, "CTRL(2)" + CMP + ">" + CMP + "3",
                1, par("CTRL(3)", "\"big\"", "0"),
                3, "CTRL(2)" + CMP + "=" + CMP + "3",
                1, par("CTRL(3)", "\"three\"", "0"),
                4, "",
                1, par("CTRL(3)", "\"small\"", "0"),
                5, "");
        // The row is changed after the tasks are added and before open, so the page reads the
        // numeric input type when it builds box 2.
        p.sql("Update MFPGD Set PGDIPT = 2 Where PGDIDC = 2");  // a numeric edit box
        CMyFormDlg form = open(p);
        String[][] cases = { { "5", "big" }, { "3", "three" }, { "1", "small" } };
        for (String[] c : cases) {
            ((TextView) form.controls.findControlById(2).getView()).setText(c[0]);
            click(form, 1);
            waitForText(form, 3, c[1]);
            // Each case waits for the task to end before setting new text and clicking again, so
            // two runs never overlap.
            waitFor("the task to end", () -> !form.running);
        }
    }

    @Test
    public void aTaskCallsAProcedureWithItsVariables() {
        TestProject p = page("PROC", "");
        // Row -1, 0 holds the procedure SETNAME; action 9 calls it by name, and TVAR(5) set inside
        // is read by the caller afterwards.
        p.task(-1, 0, "SETNAME", 1, par("TVAR(5)", "\"from proc\"", "0"));
        p.task(1, 1, "X1", 9, "SETNAME", 1, par("CTRL(2)", "TVAR(5)", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 2, "from proc");
    }

    @Test
    public void anActionErrorStopsTheTaskUnlessTrappedThenErrorCodeIsSet() {
        // ACTACT 62 (checkDataFile) turns the scanner off: no scanner here, error -912
        TestProject p = page("ERR", "");
        // Without a trap, action 62 fails, a dialog shows the message and the task stops, so the
        // later write to box 2 never runs.
        p.task(1, 1, "X1", 62, "", 1, par("CTRL(2)", "\"after\"", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitFor("the error message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitFor("the task to end", () -> !form.running);
        assertEquals("Not connected to scanner! (1.2193)",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("", text(form, 2));

        TestProject trap = page("TRAP", "");
        // Action 13 with "1" traps the error, so the task goes on and writes ERRORCODE, expected
        // to be -912, into box 2.
        trap.task(1, 1, "X1", 13, "1", 62, "", 1, par("CTRL(2)", "ERRORCODE", "1"));
        // Clears the dialog from the first page so the null check only sees dialogs from the
        // trapped run.
        ShadowAlertDialog.reset();
        CMyFormDlg trapped = open(trap);
        click(trapped, 1);
        waitForText(trapped, 2, "-912");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePageOpenEventRunsWhenThePageOpens() {
        TestProject p = page("OPEN", "X4");
        // Row 1, -2 with event X4 is the page-open task, which runs without any click.
        p.task(1, -2, "X4", 1, par("CTRL(2)", "\"opened\"", "0"));
        CMyFormDlg form = p.openFirstPage();
        waitForText(form, 2, "opened");
    }
}
