package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.text;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Base64;
import android.webkit.WebView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/** Charts, voice and the web view: each job through a page that FormHost builds and the page's own task (X4). */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /** A project whose first page holds label 1 (scripts write their results to CTRL(1)). */
    static TestProject page(String name) {
        return TestProject.inApp(name).firstPage("").control(1, 1, 10, 10, 300, 200, "PGDFNC", "000000000", "PGDHDD", 1, "PGDTXT", "");
    }

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void aChartPlotsTheRowsOfItsQuery() throws Exception {
        TestProject p = page("CHART");
        // chart type 2 (bars), data mode 3: the rows of a free SQL expression on the data file
        p.control(2, 12, 10, 60, 300, 200, "PGDFNC", "000000000", "PGDHDD", 1,
                "PGDSTP", "2", "PGDTOS", "3", "PGDSQA", "\"Select NAME, QTY From SALES Order By NAME\"");
        p.dataSql("Create Table SALES (NAME, QTY)");
        p.dataSql("Insert Into SALES Values ('Apples', 5), ('Figs', 12), ('Pears', 7)");
        CMyFormDlg form = p.openFirstPage();
        ChartControl chart = (ChartControl) form.controls.findControlById(2);
        XYPlot plot = (XYPlot) chart.chartView;
        assertEquals(1, plot.getSeriesSet().size());
        XYSeries series = (XYSeries) plot.getSeriesSet().iterator().next();
        assertEquals(3, series.size());
        assertEquals(12.0, series.getY(1).doubleValue(), 0);
        assertEquals("Figs", chart.labelStrings[1]);
    }

    @Test
    public void aBarChartFromSqlShowsASeriesPerKey() {
        TestProject p = page("BARS");
        // chart type 4 (bars by series), data mode 3: rows of series key, label, value
        p.control(2, 12, 10, 60, 300, 200, "PGDFNC", "000000000", "PGDHDD", 1,
                "PGDSTP", "4", "PGDTOS", "3", "PGDSQA", "\"Select YEAR, NAME, QTY From SALES Order By YEAR, NAME\"");
        p.dataSql("Create Table SALES (YEAR, NAME, QTY)");
        p.dataSql("Insert Into SALES Values ('2024', 'Figs', 12), ('2024', 'Pears', 7), ('2025', 'Figs', 9)");
        CMyFormDlg form = p.openFirstPage();
        XYPlot plot = (XYPlot) ((ChartControl) form.controls.findControlById(2)).chartView;
        assertEquals(2, plot.getSeriesSet().size());
        XYSeries first = (XYSeries) plot.getSeriesSet().iterator().next();
        assertEquals("2024", first.getTitle());
        assertEquals(2, first.size());
        assertEquals(7.0, first.getY(1).doubleValue(), 0);
    }

    @Test
    public void textToSpeechSpeaksTheTextThroughTheEngine() throws Exception {
        TestProject p = page("SPEAK");
        p.property("Voice_TTS", "1");
        // language 1 (ENU), voice 1 (Jill); then speak "Hello there" (not spelled, no wait, no beep)
        p.task(1, -2, "X4", 229, par("1", "1"), 252, par("\"Hello there\"", "0", "0", "0", "0"));
        // the device has an American English voice (Robolectric's TextToSpeech has none)
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        p.openFirstPage();
        waitFor("the speech", () -> spoken() != null);
        assertEquals("hello there", spoken());
    }

    @Test
    public void recognitionReportsTheEngineMissingToTheScript() throws Exception {
        TestProject p = page("LISTEN");
        p.property("Voice_ASR", "1");
        p.property("VOICE_LANG_ASR", "1");
        // on error go on; restart recognition; CTRL(1) = the error message
        p.task(1, -2, "X4", 13, "1", 38, "", 1, par("CTRL(1)", "ERRORMSG", "0"));
        CMyFormDlg form = p.openFirstPage();
        waitFor("the error message", () -> !text(form, 1).isEmpty());
        assertTrue(text(form, 1), text(form, 1).contains("engine not available"));
    }

    @Test
    public void voiceTrainingEndsWhenItsTrainedWordsCannotBeRead() throws Exception {
        TestProject p = page("VTRAIN");
        p.property("Voice_ASR", "1");
        // on error go on; train profile P1 (mode 2: user words), no numbers or characters; CTRL(1) = the error message
        p.task(1, -2, "X4", 13, "1", 82, par("\"P1\"", "2", "0", "0", "\"\"", "\"\"", "\"Train\"", "\"Save\"", "\"Cancel\"",
                "\"Train\"", "\"Stop\"", "\"Accept\"", "\"Reject\"", "\"Remove\""), 1, par("CTRL(1)", "ERRORMSG", "0"));
        CMyFormDlg form = p.openFirstPage();
        waitFor("the training page", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent training = shadowOf(form).getNextStartedActivityForResult().intent;
        // no recognition engine here: the trained words can't be read, and the training page closes at once
        CVoiceTrain page = Robolectric.buildActivity(CVoiceTrain.class, training).create().get();
        assertTrue(page.isFinishing());
        form.onActivityResult(18, Activity.RESULT_CANCELED, null);
        waitFor("the error message", () -> !text(form, 1).isEmpty());
        assertTrue(text(form, 1), text(form, 1).startsWith("Error retrieving trained words list"));
    }

    @Test
    public void aPageOpenReadsTheRecognitionLanguageOfTheProject() {
        TestProject p = page("ASRLANG");
        p.property("Voice_ASR", "1");
        p.property("VOICE_LANG_ASR", "5");
        CDadosCarregados.asrLanguage = "";
        p.openFirstPage();
        assertEquals("LPTP", CDadosCarregados.asrLanguage);  // language 5: Portuguese
    }

    @Test
    public void theWebViewLoadsItsPageAndAScriptReturnsItsValue() throws Exception {
        TestProject p = page("WEB");
        File html = new File(p.dir, "page.html");
        try (FileWriter w = new FileWriter(html)) {
            w.write("<html><body><script>var answer = 6 * 7;</script></body></html>");
        }
        p.control(2, 14, 10, 60, 300, 200, "PGDFNC", "000000000", "PGDHDD", 1, "PGDDFV", "file://" + html.getPath());
        // CTRL(1) = the value of a script run in web view 2
        p.task(1, -2, "X4", 53, par("CTRL(2)", "\"answer\"", "CTRL(1)"));
        CMyFormDlg form = p.openFirstPage();
        ShadowWebView web = shadowOf((WebView) form.controls.findControlById(2).getView());
        assertEquals("file://" + html.getPath(), web.getLastLoadedUrl());
        // Robolectric's WebView runs no JavaScript: the test answers for the engine, as the callback gets it
        waitFor("the script's callback", () -> web.getLastEvaluatedJavascriptCallback() != null);
        assertEquals("answer", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"42\"");
        waitFor("the script's value", () -> !text(form, 1).isEmpty());
        assertEquals("42", text(form, 1));
    }

    @Test
    public void theHeadlessEvaluatorReturnsTheScriptsValueThroughJSReturn() throws Exception {
        TestProject.launcher();
        JsEvaluator js = CDadosCarregados.jsEvaluator;
        TextValue value = new TextValue(""), error = new TextValue("");
        boolean[] ok = {false};
        Thread caller = new Thread(() -> ok[0] = js.runScript("return 6 * 7;", new Handler(Looper.getMainLooper()), value, error,
                RuntimeEnvironment.getApplication()));
        caller.start();
        ShadowWebView web = shadowOf(js.webView);
        waitFor("the evaluator's page", () -> web.getLastLoadData() != null);
        String html = new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("KJavaCallbackK.returnResult((function () {return 6 * 7;})())"));
        // the page's onload, as a JavaScript engine would run it, calls the object the evaluator registered
        ((JSReturn) web.getJavascriptInterface("KJavaCallbackK")).returnResult("42");
        caller.join(5000);
        assertTrue(error.text, ok[0]);
        assertEquals("42", value.text);
    }
}
