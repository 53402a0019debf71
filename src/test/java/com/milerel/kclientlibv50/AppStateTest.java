/*
 * Robolectric tests of the global state in CDadosCarregados. One test checks the terminal database
 * file: it is created and seeded on the first launch, then reopened on the second with a changed
 * value. Another checks that a global variable set from code can be read by a button task. The
 * last checks that the error context (message, action id, code) is filled when a script action
 * fails. The terminal helper runs SQL straight on CDadosCarregados.terminalDb so that tests can
 * read and change it.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.ScriptCommandsTest.click;
import static com.milerel.kclientlibv50.ScriptCommandsTest.waitForText;
import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's global state (CDadosCarregados): terminal database, global variables, error context. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    /**
     * Returns the first column of the first row, or null when the query gives no rows; a failing
     * exec fails the test and shows the query with lastError.
     */
    static String terminal(String sql) {
        DbQuery2 q = new DbQuery2(CDadosCarregados.terminalDb);
        assertTrue(sql + ": " + q.lastError, q.exec(sql));
        q.moveFirst();
        String value = q.isEof() ? null : q.getString(0);
        q.freeResult();
        return value;
    }

    @Test
    public void theTerminalDatabaseIsCreatedOnTheFirstStartAndFoundOnTheSecond() {
        // Closing and clearing the shared handle, then deleting Kalipso.KDB, makes the next
        // launcher() take the first-start path and create the database.
        if (CDadosCarregados.terminalDb != null) CDadosCarregados.terminalDb.close();
        CDadosCarregados.terminalDb = null;
        File kdb = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Kalipso.KDB");
        kdb.delete();
        TestProject.launcher();
        assertTrue(kdb.exists());
        // Both tables must exist, so the count is 2.
        assertEquals("2", terminal("Select Count(*) From sqlite_master Where name In ('MFSYN', 'MFTER')"));
        assertEquals("1", CDadosCarregados.terminalCode);
        // The terminal code is stored as the COD row of MFTER; changing it to 7 checks that the
        // second launch reads the existing database rather than recreating it.
        terminal("Update MFTER Set TERVAL = '7' Where TERPAR = 'COD'");
        TestProject.launcher();
        assertEquals("7", CDadosCarregados.terminalCode);
    }

    @Test
    public void aGlobalVariableSetIsReadBackByATask() {
        TestProject p = ScriptCommandsTest.page("GLOBAL", "");
        // The click copies global variable 7 into control 2, so the value must be set before the
        // click.
        p.task(1, 1, "X1", 1, par("CTRL(2)", "VAR(7)", "0"));
        CMyFormDlg form = ScriptCommandsTest.open(p);
        CDadosCarregados.setVariable(null, null, 7, "kept", true, true, "");
        click(form, 1);
        waitForText(form, 2, "kept");
    }

    @Test
    public void theErrorContextRecordsMessageAndActionAndTheNextActionClearsIt() {
        // ONERROR 1; 62 (no scanner: -912) as action 2; then 42 (checkTable of no table) succeeds
        TestProject p = ScriptCommandsTest.page("ERRCTX", "");
        p.task(1, 1, "X1", 13, "1", 62, "",
                1, par("CTRL(2)", "ERRORMSG", "0"), 1, par("CTRL(3)", "ERRORACTIONID", "1"),
                42, "TBL(NONE)", 1, par("CTRL(4)", "ERRORCODE", "1"));
        CMyFormDlg form = ScriptCommandsTest.open(p);
        click(form, 1);
        // Waiting on control 4 means waiting for the last action; code 0 there shows that the
        // successful action 42 cleared the error code left by action 2.
        waitForText(form, 4, "0");
        assertEquals("Not connected to scanner!", text(form, 2));
        // The failing 62 is the task's second action, hence id 2.
        assertEquals("2", text(form, 3));
    }
}
