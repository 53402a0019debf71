/*
 * Robolectric tests that build a one-page project through TestProject, open its first page and
 * check the views the page creates for its controls. Each test declares everything before calling
 * openFirstPage, because the page is built from what exists at that moment. This includes control
 * rows, where control() adds a shared caption, colours and shown and editable flags and then any
 * extra field pairs. It can also include option, column or tab rows, tasks and data tables.
 * Assertions reach each control by id through form.controls.findControlById and inspect its
 * Android view, adapter or layout parameters. Two tests also poll with waitFor for work that
 * finishes off the test thread.
 */
package com.milerel.kclientlibv50;

import static com.milerel.kclientlibv50.TestProject.par;
import static com.milerel.kclientlibv50.TestProject.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Adapter;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The controls of a page, built by FormHost from the MFPGD rows of the project's first page. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

    /**
     * Expected colours for the look that control() gives every control: the tests assert PGDFNC
     * "255000000" as the text colour RED and PGDBCR "000000255" as the background BLUE.
     */
    static final int RED = Color.rgb(255, 0, 0), BLUE = Color.rgb(0, 0, 255);

    /** A project whose first page (PAGIDJ 1) gets the controls added with control(). */
    static TestProject page(String name) {
        // Returns the project so tests can chain control, row, task and sql calls before the page
        // is opened.
        return TestProject.inApp(name).firstPage("");
    }

    /** A shown, enabled control of the page: id, type, at (10, 20 + 30 * id) 200 x 25, "Caption id", red text on blue. */
    static void control(TestProject p, int id, int type, Object... more) {
        // Field-name and value pairs in the form p.control takes; pairs passed in more are
        // appended after these defaults in one array, not merged into them.
        Object[] look = { "PGDTXT", "Caption " + id, "PGDFNC", "255000000", "PGDBCR", "000000255", "PGDHDD", 1, "PGDEDT", 1 };
        // The top grows with the id: id 3 sits at 20 + 30 * 3 = 110 and id 4 at 140, so controls
        // 25 high with consecutive ids never overlap.
        p.control(id, type, 10, 20 + 30 * id, 200, 25, Stream.concat(Arrays.stream(look), Arrays.stream(more)).toArray());
    }

    /**
     * Throws ClassCastException for a view that is not a TextView, so it is used only on
     * text-bearing controls.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Requires a plain ColorDrawable background; types whose background is drawn otherwise (5, 14)
     * are checked by other means.
     */
    static int back(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Builds one control of each type 1 to 17 with its id equal to its type, so
     * findControlById(type) returns the control of that type.
     */
    @Test
    public void eachKindOfControlIsShownWithItsCaptionPlaceAndColours() {
        TestProject p = page("ALL");
        for (int type = 1; type <= 17; type++) {
            // a chart needs its chart type (PGDSTP 2 = lines); the shape is a rectangle with a red outline (PGDFCR)
            if (type == 12) control(p, type, type, "PGDSTP", 2);
            else if (type == 10) control(p, type, type, "PGDSTP", 2, "PGDFCR", "255000000", "PGDBDS", "1111", "PGDLHG", 2);
            else control(p, type, type);
        }
        CMyFormDlg form = p.openFirstPage();
        for (int type = 1; type <= 17; type++) {
            BaseControl c = form.controls.findControlById(type);
            // mode holds the control type read from the row, which here must equal the id.
            assertEquals(type, c.mode);
            View v = c.getView();
            assertTrue("type " + type, v.isShown());
            // Every control is placed directly in the page's AbsoluteLayout, which is why its
            // layout params are AbsoluteLayout ones.
            assertSame(form.controls.layout, v.getParent());
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            // Design units become pixels through scaleByDeviceAxis, with axis 1 used for x and
            // width and axis 2 for y and height; type 4's top, 140 design units, is scaled on axis
            // 2.
            assertEquals("type " + type, form.scaleByDeviceAxis(10, 1), lp.x);
            assertEquals("type " + type, form.scaleByDeviceAxis(20 + 30 * type, 2), lp.y);
            assertEquals("type " + type, form.scaleByDeviceAxis(200, 1), lp.width);
            assertEquals("type " + type, form.scaleByDeviceAxis(25, 2), lp.height);
        }
        // Types 1, 3 and 5 show their caption as the view's text in red; type 2 is checked below
        // for the colour only.
        for (int type : new int[] { 1, 3, 5 }) {
            View v = form.controls.findControlById(type).getView();
            assertEquals("Caption " + type, text(v));
            assertEquals(RED, ((TextView) v).getCurrentTextColor());
        }
        assertEquals(RED, ((TextView) form.controls.findControlById(2).getView()).getCurrentTextColor());
        // Types 11 and 12 keep the caption off the view that getView returns: in the image field's
        // inner text view and in the chart's title.
        assertEquals("Caption 11", text(((ImageFieldControl) form.controls.findControlById(11)).textView));
        assertEquals("Caption 12", ((ChartControl) form.controls.findControlById(12)).chartView.getTitle());
        // Types 4, 5, 6, 10 and 14 are left out of this list; 5, 10 and 14 are checked for blue
        // below through their filter, drawing and web view.
        for (int type : new int[] { 1, 2, 3, 7, 8, 9, 11, 12, 13, 15, 16, 17 }) {
            assertEquals("type " + type, BLUE, back(form.controls.findControlById(type).getView()));
        }
        assertEquals(BLUE, shadowOf((WebView) form.controls.findControlById(14).getView()).getBackgroundColor());
        // Type 5 keeps its own drawable and tints it: the current state's drawable carries a blue
        // MULTIPLY filter.
        assertEquals(new PorterDuffColorFilter(BLUE, PorterDuff.Mode.MULTIPLY),
                form.controls.findControlById(5).getView().getBackground().getCurrent().getColorFilter());
        // A Canvas subclass records the paint colour of each drawRect(Rect, Paint) call instead of
        // drawing, so the order of the shape's fills can be compared.
        final List<Integer> drawn = new ArrayList<>();
        form.controls.findControlById(10).getView().draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect r, Paint paint) {
                drawn.add(paint.getColor());
            }
        });
        // The shape fills its blue background first and then its red outline; any extra drawRect
        // call or another order fails the list comparison.
        assertEquals(Arrays.asList(BLUE, RED), drawn);
    }

    /**
     * A local HTTP server cuts the first download short and serves the whole picture to the next
     * request, so the image field must fetch again rather than keep a partial file.
     */
    @Test
    public void aPictureWhoseDownloadBrokeOffIsDownloadedAgain() throws Exception {
        // 3000 bytes, far more than the 16 the first reply sends, so a partial copy cannot equal
        // the picture.
        byte[] picture = new byte[3000];
        Arrays.fill(picture, (byte) 'P');
        AtomicInteger requests = new AtomicInteger();
        // The server lives only inside this try; closing it makes accept throw, which ends the
        // thread through its empty catch.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Each connection reads just the request line and answers once, and requests
                    // counts the connections.
                    while (true) try (Socket s = server.accept()) {
                        new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                        OutputStream out = s.getOutputStream();
                        if (requests.incrementAndGet() == 1) {
                            // the link breaks after the first 16 bytes of the picture
                            out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nPPPPPPPPPPPPPPPP\r\n".getBytes());
                        } else {
                            // Later requests get the whole body with an exact Content-Length, and
                            // the connection closes after it.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + picture.length + "\r\nConnection: close\r\n\r\n").getBytes());
                            out.write(picture);
                        }
                        out.flush();
                    }
                } catch (Exception closed) {
                }
            }).start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/pic.png";
            TestProject p = page("PICTURE");
            control(p, 1, 1);
            // Control 2, type 11, is the image field whose resolvedPath is read below; label 1
            // serves only as the end marker.
            control(p, 2, 11);
            // on open: show the picture at url, then again (as a page that shows it once more); then mark the end
            p.task(1, -2, "X4", 1, par("CTRL(2)", "\"" + url + "\"", "0"), 1, par("CTRL(2)", "\"" + url + "\"", "0"),
                    1, par("CTRL(1)", "\"shown\"", "0"));
            CMyFormDlg form = p.openFirstPage();
            // The task's steps run in order, so the label reads "shown" only after both picture
            // commands have run.
            waitFor("the picture shown twice", () -> TestProject.text(form, 1).equals("shown"));
            String cached = ((ImageFieldControl) form.controls.findControlById(2)).resolvedPath;
            // Two requests in all, one cut short and one complete, so the cached file has to come
            // from the second.
            assertEquals(2, requests.get());
            // The cached file must hold all 3000 bytes.
            assertArrayEquals(picture, Files.readAllBytes(new File(cached).toPath()));
        }
    }

    @Test
    public void anEditBoxCutsTextAtItsLengthAndShowsADateThroughItsMask() {
        TestProject p = page("EDIT");
        // Control 1 is a text box limited to 5 characters; control 2 is a date box (PGDIPT 3) with
        // a dd/mm/yyyy mask and the default 20240131.
        control(p, 1, 2, "PGDIPT", 1, "PGDMXL", 5);
        control(p, 2, 2, "PGDIPT", 3, "PGDMSK", "dd/mm/yyyy", "PGDDFV", "20240131");
        CMyFormDlg form = p.openFirstPage();
        TextView text = (TextView) form.controls.findControlById(1).getView();
        // Eight characters are set and only the first 5 stay: "abcdefgh" becomes "abcde".
        text.setText("abcdefgh");
        assertEquals("abcde", text(text));
        BaseControl date = form.controls.findControlById(2);
        TextView dateView = (TextView) date.getView();
        // The default, stored as yyyymmdd, is shown through the mask: 20240131 becomes 31/01/2024,
        // while getValue keeps the stored form.
        assertEquals("31/01/2024", text(dateView));
        assertEquals("20240131", date.getValue());
        // a date the mask cannot read is cleared when the box loses the focus
        dateView.setText("31/02/2024");
        // Calling the focus listener with false acts as the box losing focus; 31/02/2024 names no
        // real day, so the text is cleared.
        dateView.getOnFocusChangeListener().onFocusChange(dateView, false);
        assertEquals("", text(dateView));
    }

    @Test
    public void aTabsControlShowsTheContentOfEachOfItsTabs() {
        TestProject p = page("TABS");
        control(p, 5, 16);
        for (int tab = 1; tab <= 2; tab++) {
            // One MFPTD row per tab, attached to control 5 with order 1 or 2 and the text "Tab n".
            p.row("MFPTD", "PTDIDC", 5, "PTDPAR", 0, "PTDORD", tab, "PTDVSB", 1, "PTDTXT", "Tab " + tab);
            control(p, 5 + tab, 1);  // a label on the tab
            // The label for tab n has id 5 + n, and this update moves it under control 5 (PGDPID)
            // into section n (PGDSEC).
            p.sql("Update MFPGD Set PGDPID = 5, PGDSEC = " + tab + " Where PGDIDC = " + (5 + tab));
        }
        CMyFormDlg form = p.openFirstPage();
        CounterControl tabs = (CounterControl) form.controls.findControlById(5);
        // Each section has its own host, so labels 6 and 7 are found through sections[0] and
        // sections[1] rather than the page's controls.
        View first = tabs.sections[0].host.findControlById(6).getView(), second = tabs.sections[1].host.findControlById(7).getView();
        assertTrue(first.isShown());
        // At open only the first tab's content is visible.
        assertFalse(second.isShown());
        tabs.tabs.getTabAt(1).select();
        // Idling the main looper runs any work the selection queued on the main thread before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isShown());
        assertEquals("Caption 7", text(second));
    }

    @Test
    public void theAppsKeyboardsWriteTheirResultIntoATextAndADateBox() {
        TestProject p = TestProject.inApp("KEYS").firstPage("X4");
        // Box 1 takes text and box 2 takes dates through the dd/mm/yyyy mask, and each is the
        // target of one keyboard command below.
        control(p, 1, 2, "PGDIPT", 1);
        control(p, 2, 2, "PGDIPT", 3, "PGDMSK", "dd/mm/yyyy");
        // keyboard (191): type (1 text, 3 date), min, max, decimals, target, password, case, focus, x %, y %, negatives, mask,
        // caption, multi-line
        p.task(1, -2, "X4", 191, par("1", "", "", "", "CTRL(1)", "0", "0", "0", "0", "0", "0", "\"\"", "\"\"", "0"),
                191, par("3", "", "", "", "CTRL(2)", "0", "0", "0", "0", "0", "0", "\"dd/mm/yyyy\"", "\"\"", "0"));
        CMyFormDlg form = p.openFirstPage();
        ShadowActivity shadow = shadowOf(form);
        // A one-element array lets the polling lambda store the intent it found.
        Intent[] keyboard = new Intent[1];
        waitFor("the text keyboard", () -> (keyboard[0] = shadow.getNextStartedActivity()) != null);
        // The keyboard's result goes back through receiveResult with the typed text in the m_texto
        // extra.
        shadow.receiveResult(keyboard[0], Activity.RESULT_OK, new Intent(keyboard[0]).putExtra("m_texto", "Hello World"));
        waitFor("the date keyboard", () -> (keyboard[0] = shadow.getNextStartedActivity()) != null);
        // The date keyboard returns its value as yyyymmdd in m_dateVal.
        shadow.receiveResult(keyboard[0], Activity.RESULT_OK, new Intent(keyboard[0]).putExtra("m_dateVal", "20240229"));
        // running turns false once the open task has finished, so both results have been written
        // before the checks.
        waitFor("the task to end", () -> !form.running);
        assertEquals("Hello World", text(form.controls.findControlById(1).getView()));
        // 20240229 is shown through the mask as 29/02/2024.
        assertEquals("29/02/2024", text(form.controls.findControlById(2).getView()));
    }

    @Test
    public void aComboARadioGroupAndAChoiceListTakeTheirOptionsFromMFPGR() {
        TestProject p = page("OPTIONS");
        // Controls 1, 2 and 3 are types 6, 4 and 8, each with PGDOPT 2.
        control(p, 1, 6, "PGDOPT", 2);
        control(p, 2, 4, "PGDOPT", 2);
        control(p, 3, 8, "PGDOPT", 2);
        // Position 2 is inserted before position 1 for each control, so finding "Yes" first shows
        // that options follow PGRPOS, not insertion order.
        for (int id = 1; id <= 3; id++) {
            p.row("MFPGR", "PGRIDJ", 1, "PGRIDC", id, "PGRPOS", 2, "PGRRSP", "N", "PGRSCR", "No");
            p.row("MFPGR", "PGRIDJ", 1, "PGRIDC", id, "PGRPOS", 1, "PGRRSP", "Y", "PGRSCR", "Yes");
        }
        CMyFormDlg form = p.openFirstPage();
        IntControl combo = (IntControl) form.controls.findControlById(1);
        Adapter items = combo.spinnerView.getAdapter();
        // The adapter builds each item from the app's spinner item layout, whose text view carries
        // the control's red text colour.
        TextView yes = items.getView(0, null, combo.spinnerView).findViewById(R.id.spinnerItem_Text);
        assertEquals("Yes", text(yes));
        assertEquals(RED, yes.getCurrentTextColor());
        assertEquals("No", text(items.getView(1, null, combo.spinnerView).findViewById(R.id.spinnerItem_Text)));
        // Selecting position 1 ("No") makes getValue return that row's stored answer N, not its
        // shown text.
        combo.spinnerView.setSelection(1);
        assertEquals("N", combo.getValue());
        RadioGroupField radios = (RadioGroupField) form.controls.findControlById(2);
        // The radio group makes one button per MFPGR row, each with the control's text and
        // background colours.
        assertEquals(2, radios.optionCount);
        assertEquals("Yes", text(radios.buttons[0]));
        assertEquals(RED, radios.buttons[0].getCurrentTextColor());
        assertEquals(BLUE, back(radios.buttons[0]));
        assertTrue(radios.buttons[1].isShown());
        Adapter answers = ((PossibleAnswersField) form.controls.findControlById(3)).listView.getAdapter();
        assertEquals(2, answers.getCount());
        assertEquals("No", text(answers.getView(1, null, null)));
    }

    @Test
    public void aTableLoadsItsRowsFromSql() {
        TestProject p = page("TABLE");
        // columns of both tables: name and quantity; 1 by an SQL text, 2 by its table and column fields
        control(p, 1, 9, "PGDTOS", 1, "PGDSQA", "\"Select NAME, QTY From ITEMS Order By QTY\"");
        // Control 2 names the table ITEMS and orders by NAME, so apple comes first; control 1's
        // SQL orders by QTY, so pear (3) leads.
        control(p, 2, 9, "PGDTOS", 2, "PGDIDP", "ITEMS", "PGDORB", "NAME");
        for (int id = 1; id <= 2; id++) {
            // Two MFPTD rows per table map the columns, 100 wide each, to NAME and QTY through
            // PTDSCI.
            p.row("MFPTD", "PTDIDC", id, "PTDPAR", 0, "PTDORD", 1, "PTDTXT", "Name", "PTDWDT", 100, "PTDVSB", 1, "PTDSCI", "NAME");
            p.row("MFPTD", "PTDIDC", id, "PTDPAR", 0, "PTDORD", 2, "PTDTXT", "Qty", "PTDWDT", 100, "PTDVSB", 1, "PTDSCI", "QTY");
        }
        // dataSql fills the data file the tables query, apart from the project's own rows.
        p.dataSql("Create Table ITEMS (NAME, QTY)");
        p.dataSql("Insert Into ITEMS Values ('pear', 3), ('apple', 7)");
        CMyFormDlg form = p.openFirstPage();
        ListControl bySql = (ListControl) form.controls.findControlById(1);
        ListControl byTable = (ListControl) form.controls.findControlById(2);
        assertEquals(2, bySql.mainList.getAdapter().getCount());
        // Each row view is a ViewGroup whose children follow the column order: child 0 NAME, child
        // 1 QTY, with the number 3 shown as the text "3".
        ViewGroup first = (ViewGroup) bySql.mainList.getAdapter().getView(0, null, bySql.mainList);
        assertEquals("pear", text(first.getChildAt(0)));
        assertEquals("3", text(first.getChildAt(1)));
        assertEquals(2, byTable.mainList.getAdapter().getCount());
        assertEquals("apple", text(((ViewGroup) byTable.mainList.getAdapter().getView(0, null, byTable.mainList)).getChildAt(0)));
    }
}
