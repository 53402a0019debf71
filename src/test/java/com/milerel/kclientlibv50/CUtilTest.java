package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The rules of CUtil that the scripts, the forms and the sync rest on
@RunWith(RobolectricTestRunner.class)
public class CUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// ---- tokens, fields, substrings ----

	@Test
	public void fieldsAreZeroBasedAndEmptyWhenAbsent()
	{
		assertEquals("b", CUtil.getFieldByChar("a;b;;d", 1, ';'));
		assertEquals("", CUtil.getFieldByChar("a;b;;d", 2, ';'));
		assertEquals("d", CUtil.getFieldByChar("a;b;;d", 3, ';'));
		assertEquals("", CUtil.getFieldByChar("a;b;;d", 4, ';'));
		assertEquals("x.png", CUtil.getFieldByChar("/a/b/x.png", CUtil.countCharOccurrences("/a/b/x.png", '/'), '/'));
		assertEquals("c", CUtil.getFieldBySeparator("a<>b<>c", 2, "<>"));
		assertEquals("", CUtil.getFieldBySeparator(null, 0, ";"));
		assertEquals("a;;X", CUtil.padWithSeparator("a", 2, ";", "X"));
		assertEquals("a;X;c", CUtil.padWithSeparator("a;b;c", 1, ";", "X"));
		assertEquals(2, CUtil.countSubstring("a<>b<>c", "<>"));
	}

	@Test
	public void wrappersAreStrippedAndNestingKept()
	{
		assertEquals("12", CUtil.extractBetween("CTRL(", "ctrl(12)", ")"));
		assertEquals("CTRL(3)", CUtil.extractBetween("DYN_CTRL(", "DYN_CTRL(CTRL(3))", ")"));
		assertEquals("CTRL(3", CUtil.extractDelimited("DYN_CTRL(", "DYN_CTRL(CTRL(3))", ")", false));
	}

	@Test
	public void substringsNeverThrow()
	{
		assertEquals("ab", CUtil.leftSubstring("ab", 5));
		assertEquals("", CUtil.leftSubstring(null, 2));
		assertEquals("bc", CUtil.rightChars("abc", 2));
		assertEquals("", CUtil.rightChars("abc", -1));
		assertEquals("c", CUtil.rightSubstring("abc", 2));
		assertEquals("", CUtil.rightSubstring("abc", 9));
		assertEquals("select", CUtil.substring("  select x", 2, 6));
		assertEquals("x", CUtil.substring("  select x", 9, 6));
		assertEquals("", CUtil.substring("abc", 7, 2));
		assertEquals("PROJ", CUtil.removeEnding("PROJ.kzp", ".KZP"));
	}

	@Test
	public void controlTagsRoundTrip()
	{
		assertEquals("a\r\nb", CUtil.unescapeControlTags("a<0D><0A>b"));
		assertEquals("a<09>b", CUtil.escapeControlChars("a\tb", false));
		assertEquals("<41><42>", CUtil.escapeControlChars("AB", true));
		assertEquals("x\u0001y", CUtil.unescapeControlTags(CUtil.escapeControlChars("x\u0001y", false)));
	}

	// ---- numbers and masks ----

	@Test
	public void stringToNumberIsLenient()
	{
		assertEquals(0, CUtil.StringToInt(""));
		assertEquals(0, CUtil.StringToInt(null));
		assertEquals(0, CUtil.StringToInt("abc"));
		assertEquals(-42, CUtil.StringToInt("  -42 "));
		assertEquals(12, CUtil.StringToInt("12.9"));
		assertEquals(0, CUtil.StringToInt("99999999999"));
		assertEquals(99999999999L, CUtil.StringToLong("99999999999"));
		assertEquals(-0.5, CUtil.StringToDouble("-.5"), 0);
		assertEquals(0, CUtil.StringToDouble("x1"), 0);
		assertEquals(1500.0, CUtil.StringToDouble("1.5e3"), 0);
	}

	@Test
	public void doubleToStringRoundsAndDropsZeros()
	{
		assertEquals("1.5", CUtil.DoubleToString(1.50, 15, 5));
		assertEquals("2", CUtil.DoubleToString(2.0, 30, 10));
		assertEquals("1.01", CUtil.DoubleToString(1.005, 15, 2));
		assertEquals("-0.33", CUtil.DoubleToString(-1.0 / 3, 15, 2));
		assertEquals("0", CUtil.DoubleToString(-0.0001, 15, 2));
		assertEquals("0.1", CUtil.DoubleToString(0.1f, 19, 9));
		assertEquals("123456789012", CUtil.DoubleToString(123456789012.0, 30, 10));
		assertEquals("2.50", CUtil.formatDouble(2.5, 19, 2, false));
	}

	@Test
	public void numberMasksUseTheSettingsSeparators()
	{
		String dec = CDadosCarregados.decimalSeparator;
		String th = CDadosCarregados.thousandsSeparator;
		try
		{
			CDadosCarregados.decimalSeparator = ",";
			CDadosCarregados.thousandsSeparator = ".";
			assertEquals("1.234,50", CUtil.formatDouble("1234.5", "#,##0.00"));
			assertEquals("1234.5", CUtil.unformatDouble("1.234,50", "#,##0.00"));
			assertEquals("1234.5", CUtil.formatDouble("1234.5", ""));
		}
		finally
		{
			CDadosCarregados.decimalSeparator = dec;
			CDadosCarregados.thousandsSeparator = th;
		}
		assertTrue(CUtil.isNumeric("-12.5", 5));
		assertFalse(CUtil.isNumeric("1.2.3", 5));
		assertFalse(CUtil.isNumeric("-", 1));
		assertEquals("007", CUtil.zeroPad(7, 3));
		assertEquals("0A", CUtil.toHex2(10));
	}

	// ---- dates and times ----

	@Test
	public void storedDatesAreShownByDelphiMasks()
	{
		assertEquals("05/03/2024", CUtil.formatDateMask("20240305", "dd/mm/yyyy"));
		assertEquals("5-3-24", CUtil.formatDateMask("20240305", "d-m-yy"));
		assertEquals("13:45:09", CUtil.formatTime("134509", "hh:nn:ss"));
		assertEquals("13:45", CUtil.formatTime("134509", "hh:mm"));
		assertEquals("2024/03/05 13h45", CUtil.formatDateTime("20240305134509", "yyyy/mm/dd hh'h'nn"));
	}

	@Test
	public void typedDatesAreReadByMasks()
	{
		assertEquals("20240305", CUtil.normalizeDateWithMask("5/3/24", "d/m/yy"));
		assertEquals("20240305", CUtil.normalizeDateWithMask("05.03.2024", "dd/mm/yyyy"));
		assertEquals("134500", CUtil.normalizeTimeWithMask("13:45", "hh:nn"));
		assertEquals("20240305134500", CUtil.normalizeDateTimeWithMask("05/03/2024 13:45", "dd/mm/yyyy hh:nn"));
		assertEquals("", CUtil.normalizeDateWithMask("", "dd/mm/yyyy"));
		assertTrue(CUtil.isValidDate("29/02/2024", "dd/mm/yyyy"));
		assertFalse(CUtil.isValidDate("29/02/2023", "dd/mm/yyyy"));
		assertFalse(CUtil.isValidDate("12/13/2023", "dd/mm/yyyy"));
		assertFalse(CUtil.isValidTime("24:00", "hh:nn"));
		assertFalse(CUtil.isValidDateTime("05/03/2024 13", "dd/mm/yyyy hh:nn"));
	}

	@Test
	public void dateArithmetic()
	{
		assertEquals("20240301", CUtil.addDaysToDate("20240228", 2));
		assertEquals("20231231", CUtil.addDaysToDate("20240101", -1));
		assertEquals("366", CUtil.dateDiffDays("20240101", "20250101"));
		assertEquals("366", CUtil.dateDiffDays("20250101", "20240101"));
		assertEquals(1, CUtil.dayOfWeek("20240303"));
		assertEquals(53, CUtil.calculateWeekNumber("20210103"));
		assertEquals(60, CUtil.dayOfYearFromDate("20240229"));
		assertEquals("012959", CUtil.timeDifference("020000", "003001"));
		assertEquals("20240305", CUtil.normalizeDate("2024-03-05"));
		assertEquals("123000", CUtil.normalizeTime6("12:30"));
	}

	// ---- paths ----

	@Test
	public void pathsUseForwardSlashes()
	{
		assertEquals("C:/data/ToPDA/x.KZP", CUtil.toForwardSlashes("C:\\data\\ToPDA\\x.KZP"));
		assertEquals("/data/", CUtil.withTrailingSeparator("/data", false));
		assertEquals("/data/", CUtil.withTrailingSeparator("/data/", false));
	}

	// ---- sync files (TextFileReader2, as DbSession and SyncEngine read them) ----
	@Test
	public void aUtf8SyncFileIsReadWholeWhenATwoByteCharacterEndsABlock() throws Exception
	{
		File f = tmp.newFile("sync.txt");
		java.nio.file.Files.write(f.toPath(), ("\uFEFFabcdefghi\u0416xyz").getBytes("UTF-8"));	// the Cyrillic letter's 2 bytes straddle the 10-byte block end
		TextFileReader2 reader = new TextFileReader2(10);
		assertTrue(reader.openWithBom(f.getPath()));
		CharHolder c = new CharHolder(' ');
		StringBuilder text = new StringBuilder();
		while (reader.readChar(c))
			text.append(c.value);
		assertEquals("abcdefghi\u0416xyz", text.toString());
	}

	// ---- UI thread ----

	@Test
	public void waitingRunsAtOnceOnTheUiThreadElsePosts()
	{
		final int[] runs = { 0 };
		Callback count = new Callback()
		{
			public void execute()
			{
				runs[0]++;
			}
		};
		Handler handler = new Handler(Looper.getMainLooper());
		CUtil.runOnUiThread(true, handler, count);
		assertEquals(1, runs[0]);
		CUtil.runOnUiThread(false, handler, count);
		assertEquals(1, runs[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, runs[0]);
	}

	// ---- the MFTER property table, through a real database ----

	@Test
	public void terminalPropertiesRoundTrip() throws Exception
	{
		File dbFile = tmp.newFile("Kalipso.KDB");
		DatabaseConnection db = new DatabaseConnection();
		assertTrue(db.lastError, db.open(dbFile.getAbsolutePath(), "", 1000, false, false));
		DbQuery2 query = new DbQuery2(db);
		assertTrue(query.lastError, query.exec("CREATE TABLE MFTER (TERPAR NTEXT, TERDSC NTEXT, TERVAL NTEXT, "
				+ "TERACL NTEXT, TERSYN NTEXT, Primary Key(TERPAR))"));
		assertEquals("", CUtil.getProjectProperty(query, "LAST_PRJ", null));
		assertTrue(CUtil.setTerminalProperty(query, "LAST_PRJ", "O'Brien", false));
		assertEquals("O'Brien", CUtil.getProjectProperty(query, "LAST_PRJ", null));
		assertTrue(CUtil.setTerminalProperty(query, "LAST_PRJ", "DEMO", true));
		assertEquals("DEMO", CUtil.getProjectProperty(query, "LAST_PRJ", null));
		assertTrue(query.exec("Select Count(*), TERSYN From MFTER Where TERPAR='LAST_PRJ'"));
		query.moveFirst();
		assertEquals("1", query.getString(0));
		assertEquals("Y", query.getString(1));
		TextValue error = new TextValue("");
		assertEquals("", CUtil.readPrefixedTerminalParam(query, "COD", "NOSUCH.", error));
		assertFalse(error.text.equals(""));
		query.freeResult();
		db.close();
	}
}
