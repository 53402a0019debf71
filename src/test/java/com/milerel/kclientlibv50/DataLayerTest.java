/*
 * Drives SQLite files through DatabaseConnection and DbQuery2, and splits text with CMyToken. Each
 * test opens its own file in a fresh temporary folder. The tests check how the cursor reads rows,
 * how a whole database is copied, how failed SQL is reported, and how tokens treat empty and
 * partial delimiters.
 */
package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SQLite data layer as the program uses it: DatabaseConnection, DbQuery2 and CMyToken. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fails the test with the connection's lastError as the message if the open does not succeed.
     */
    DatabaseConnection open(File f) {
        DatabaseConnection db = new DatabaseConnection();
        assertTrue(db.lastError, db.open(f.getPath(), "", 1000, false, false));
        return db;
    }

    @Test
    public void createInsertAndSelectThroughTheCursor() throws Exception {
        DatabaseConnection db = open(tmp.newFile("a.KDB"));
        DbQuery2 q = new DbQuery2(db);
        assertTrue(q.lastError, q.exec("Create Table T (ID Integer, NAME Text)"));
        assertTrue(q.exec("Insert Into T Values (1, 'Olá'), (2, NULL)"));
        assertTrue(q.exec("Select ID, NAME From T Order By ID"));
        // A non-ASCII text value must come back unchanged, and a NULL column must be read as an
        // empty string.
        assertEquals(2, q.getRowCount());
        q.moveFirst();
        assertEquals("1", q.getString(0));
        assertEquals("Olá", q.getString(1));
        q.moveNext();
        assertEquals("", q.getString(1));
        // Stepping past the second and last row leaves the cursor at the end, so isEof() turns
        // true.
        q.moveNext();
        assertTrue(q.isEof());
        q.freeResult();
        db.close();
    }

    @Test
    public void copyDatabaseCopiesEveryTable() throws Exception {
        DatabaseConnection from = open(tmp.newFile("from.KDB"));
        new DbQuery2(from).exec("Create Table T (V Text)");
        new DbQuery2(from).exec("Insert Into T Values ('x')");
        DatabaseConnection to = new DatabaseConnection();
        // The target is an SQLite in-memory database, so the copy needs no second file. Table T
        // exists there only if copyDatabase created it.
        assertTrue(to.open(":memory:", "", 1000, false, false));
        assertTrue(from.lastError, from.copyDatabase("main", to, "main"));
        DbQuery2 q = new DbQuery2(to);
        assertTrue(q.exec("Select V From T"));
        q.moveFirst();
        assertEquals("x", q.getString(0));
    }

    @Test
    public void badSqlFailsAndSetsLastError() throws Exception {
        DbQuery2 q = new DbQuery2(open(tmp.newFile("b.KDB")));
        assertFalse(q.exec("Select * From NOTHERE"));
        // A failed statement must leave a message in lastError, not an empty string.
        assertNotEquals("", q.lastError);
        // a second statement after ';' outside quotes is refused, inside quotes it is text
        assertFalse(q.exec("Create Table A (X); Drop Table A"));
        assertTrue(q.lastError, q.exec("Create Table B (X Text Default ';')"));
    }

    @Test
    public void tokensKeepEmptiesAndSplitOnTheWholeDelimiter() {
        // Only the full "\r\n" splits the text. The double delimiter yields an empty token, and
        // the lone "\r" stays inside "b\rc". Once the tokens run out, GetNextToken returns "", and
        // null input has no tokens at all.
        CMyToken t = new CMyToken("a\r\n\r\nb\rc", "\r\n");
        assertEquals("a", t.GetNextToken());
        assertEquals("", t.GetNextToken());
        assertTrue(t.HasTokens());
        assertEquals("b\rc", t.GetNextToken());
        assertFalse(t.HasTokens());
        assertEquals("", t.GetNextToken());
        assertFalse(new CMyToken(null, ";").HasTokens());
    }
}
