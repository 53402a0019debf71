package com.milerel.kclientlibv50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.KClientDlg;
import com.taltatro.MSSSmartPhoneV51.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher: it lists the projects of the files folder and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static TestProject smallest(String name) {
        return TestProject.inApp(name).firstPage("")
                .control(1, 1, 10, 10, 300, 40, "PGDTXT", "First page", "PGDFNC", "000000000")
                .control(2, 2, 10, 60, 300, 40, "PGDFNC", "000000000");
    }

    @Test
    public void listsTheProjectsOfTheFilesFolder() {
        smallest("ALPHA").close();
        smallest("BETA").close();
        KClientDlg launcher = TestProject.launcher();
        GridView grid = launcher.findViewById(R.id.projectGridView);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void tappingAProjectShowsItsFirstPage() {
        CMyFormDlg form = smallest("SHOP").openFirstPage();
        assertNotNull(form.controls);
        assertTrue(form.findViewById(android.R.id.content).isShown());
        TextView label = (TextView) form.controls.findControlById(1).getView();
        assertEquals("First page", label.getText().toString());
    }

    @Test
    public void anExpiredProjectShowsTheLicenceMessageAndStaysOnTheLauncher() {
        TestProject p = smallest("OLD");
        p.sql("Update MFPRJ Set PRJIDF = '\u0004\u0004\u0004\u0004X'");
        KClientDlg launcher = TestProject.launcher();
        assertNull(p.tap(launcher));
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .contains("license for this project has expired"));
    }
}
