/*
 * Builds small projects whose page buttons run task lists against an ITEMS table in the project's
 * data file, then opens the page, clicks the buttons and checks both the bound edit boxes and the
 * rows left in the data file. items() lays out the page, the ITEMS table and column rows, and the
 * two bound boxes. count() reads the result through a connection of its own. Before each further
 * click the tests wait for a caption change or for form.running to turn false, because a task runs
 * on after the click returns.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.ScriptCommandsTest.click;
import static com.milerel.kclientlibv50.ScriptCommandsTest.open;
import static com.milerel.kclientlibv50.ScriptCommandsTest.waitForText;
import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tasks on a data table ITEMS (CODE key, NAME) shown by edit boxes 2 (CODE) and 3 (NAME) bound to it. */
@RunWith(RobolectricTestRunner.class)
public class DataActionsTest {
    /** Page 1 with button 1 (its click runs the actions) and button 4 (its click runs the actions2). */
    static TestProject items(String name, Object[] actions, Object[] actions2) {
        // Both buttons use the event X1, which is the event that task() attaches their action
        // lists to.
        TestProject p = TestProject.inApp(name).firstPage("")
                .control(1, 5, 10, 10, 200, 40, "PGDTXT", "Go", "PGDFNC", "000000000", "PGDEVN", "X1")
                .control(4, 5, 220, 10, 200, 40, "PGDTXT", "Back", "PGDFNC", "000000000", "PGDEVN", "X1");
        String[] columns = { "CODE", "NAME" };
        p.row("MFTAB", "TABIDO", 1, "TABIDP", 0, "TABTAB", "ITEMS");
        for (int i = 0; i < 2; i++) {
            // TBCKEY 1 - i marks CODE (i = 0) as the key and NAME as a plain column. The boxes get
            // ids 2 and 3, at y 60 and 110.
            p.row("MFTBC", "TBCIDO", 1, "TBCCOL", columns[i], "TBCTYP", 1, "TBCKEY", 1 - i, "TBCORD", i + 1);
            p.control(2 + i, 2, 10, 60 + 50 * i, 300, 40, "PGDFNC", "000000000",
                    "PGDSID", "ITEMS", "PGDSFD", "", "PGDDFD", columns[i], "PGDTID", "ITEMS", "PGDTFD", columns[i]);
        }
        p.dataSql("Create Table ITEMS (CODE, NAME, M_SYN)");      // M_SYN: the sync flag a save sets
        p.dataSql("Insert Into ITEMS (CODE, NAME) Values ('A1', 'Apple'), ('B2', 'Bread'), ('C3', 'Cheese')");
        // The first task is page 1, control 1, event X1; the second is control 4. With an empty
        // actions2 array, button 4 does nothing.
        return p.task(1, 1, "X1", actions).task(1, 4, "X1", actions2);
    }

    /**
     * Opens <dir>/<name>.KDB on a separate connection, so it only counts what the form's task has
     * already written. Passing "1 = 1" counts every row.
     */
    static String count(TestProject p, String where) {
        DatabaseConnection kdb = new DatabaseConnection();
        kdb.open(new java.io.File(p.dir, p.name + ".KDB").getPath(), "", 1000, false, false);
        DbQuery2 q = new DbQuery2(kdb);
        q.exec("Select Count(*) From ITEMS Where " + where);
        q.moveFirst();
        String n = q.getString(0);
        q.freeResult();
        kdb.close();
        return n;
    }

    /**
     * Action 16 deletes by the key typed in box 2. Action 1 then sets button 4's caption, which
     * marks the end of the task. The null alert check shows that no dialog was raised; the count
     * drops from 3 rows to 2.
     */
    @Test
    public void deleteRecordRemovesTheRowOfTheKeyFromTheDataFile() {
        // delete, then button 4's caption = "deleted"
        TestProject p = items("DELETE", new Object[] { 16, par("TBL(ITEMS)"), 1, par("CTRL(4)", "\"deleted\"", "0") }, new Object[0]);
        CMyFormDlg form = open(p);
        ((TextView) form.controls.findControlById(2).getView()).setText("B2");
        click(form, 1);
        waitForText(form, 4, "deleted");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", count(p, "CODE = 'B2'"));
        assertEquals("2", count(p, "1 = 1"));
    }

    @Test
    public void nextAndPreviousRecordShowTheRecordInTheBoundBoxesAndAnActionBeforeASaveKeepsWhatWasTyped() {
        // The tests show button 1 stepping forward through the rows (Apple, then Bread) and button
        // 4 stepping back to Apple.
        TestProject p = items("BROWSE", new Object[] { 95, par("TBL(ITEMS)") }, new Object[] { 99, par("TBL(ITEMS)") });
        // button 5: a flag, then update ITEMS from the boxes, then its caption = "saved"
        p.control(5, 5, 10, 160, 200, 40, "PGDTXT", "Save", "PGDFNC", "000000000", "PGDEVN", "X1")
                .task(1, 5, "X1", 46, "1", 184, par("TBL(ITEMS)"), 1, par("CTRL(5)", "\"saved\"", "0"));
        CMyFormDlg form = open(p);
        click(form, 1);
        waitForText(form, 3, "Apple");
        // Waits for the running task to end, so that the next click starts a task of its own.
        waitFor("the task to end", () -> !form.running);
        click(form, 1);
        waitForText(form, 3, "Bread");
        assertEquals("B2", TestProject.text(form, 2));
        waitFor("the task to end", () -> !form.running);
        click(form, 4);
        waitForText(form, 3, "Apple");
        assertEquals("A1", TestProject.text(form, 2));
        waitFor("the task to end", () -> !form.running);
        ((TextView) form.controls.findControlById(3).getView()).setText("Avocado");
        // Box 3 must still read Avocado after the save, and the data file must hold A1 with that
        // name.
        click(form, 5);
        waitForText(form, 5, "saved");
        assertEquals("Avocado", TestProject.text(form, 3));
        assertEquals("1", count(p, "CODE = 'A1' And NAME = 'Avocado'"));
    }
}
