/*
 * Driven by system properties, start() copies a project tree, builds KClientDlg, clicks the
 * matching grid item, then follows each activity started for result. Finished activities hand
 * their result back to the one that started them. show() pumps the main looper, draws the decor
 * view at display size into a numbered PNG and lists its texts, with the launcher as screen 1.
 */
package com.taltatro.MSSSmartPhoneV51;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric (the app's host here): copies an optional project folder
 * into the app's files folder, launches KClientDlg, optionally taps a project by name, and for each screen
 * shown writes a PNG and prints the texts that are visible. Run by the "start" profile (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KClientStart {

    @Test
    public void start() throws Exception {
        // With both properties empty, nothing is copied and only the launcher screen is captured.
        String project = System.getProperty("kclient.project", "");
        String tap = System.getProperty("kclient.tap", "");
        File out = new File(System.getProperty("kclient.out", "target/screens"));
        out.mkdirs();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        if (!project.isEmpty()) {
            Path from = new File(project).toPath();
            // The tree lands in the files folder under its own last name, so a project at
            // some/dir/Demo becomes files/Demo.
            Path to = new File(files, from.getFileName().toString()).toPath();
            try (Stream<Path> tree = Files.walk(from)) {
                // Files.walk yields a folder before its contents, so each file's parent folder
                // exists before the file is copied.
                for (Path p : (Iterable<Path>) tree::iterator) {
                    Path target = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(target);
                    else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Without an explicit tap, the copied folder's name is the project clicked.
            if (tap.isEmpty()) tap = from.getFileName().toString();
        }
        KClientDlg launcher = Robolectric.buildActivity(KClientDlg.class).setup().get();
        show(launcher, out, 1);
        if (tap.isEmpty()) return;
        GridView grid = launcher.findViewById(R.id.projectGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // Items match through String.valueOf, so an item's text must equal the name exactly;
            // every match is clicked.
            if (tap.equals(String.valueOf(grid.getItemAtPosition(i)))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        Activity from = launcher;
        for (int screen = 2; screen < 10; screen++) {
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            // When the current screen started nothing, a start made by the launcher, for example
            // after a result came back to it, is followed instead.
            if (next == null) next = shadowOf(launcher).getNextStartedActivityForResult();
            if (next == null) break;
            Activity shown = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent)
                    .setup().get();
            show(shown, out, screen);
            // A screen that finished during setup returns its result to from and leaves the chain;
            // otherwise it becomes the screen whose next start is followed.
            if (shown.isFinishing()) {
                // hand the result back, as the system would
                shadowOf(from).receiveResult(next.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
                // Idling runs the work posted by onActivityResult before the next start is looked
                // for.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                from = shown;
            }
        }
    }

    static void show(Activity activity, File out, int screen) throws Exception {
        // Twenty rounds of idling and 50 ms sleeps, about one second, let posted tasks and other
        // threads update the views before capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1 if the display metrics report zero.
        int w = Math.max(1, root.getResources().getDisplayMetrics().widthPixels);
        int h = Math.max(1, root.getResources().getDisplayMetrics().heightPixels);
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream f = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + png);
        printTexts(root);
    }

    static void printTexts(View v) {
        // An INVISIBLE or GONE view is skipped with all its children; texts print depth first in
        // tree order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("   " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
