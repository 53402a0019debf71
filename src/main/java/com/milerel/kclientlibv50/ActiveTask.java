/*
 * Shows a single modal dialog that either spins an indeterminate progress bar or displays a title
 * and message on a styled background. createDialog builds the view tree and the dialog lazily and
 * reports whether they already existed. showProgress and showMessage therefore call show only for
 * a newly built dialog, and otherwise just restyle the one already on screen. dismiss closes the
 * dialog and drops every view, so the next show call rebuilds them. The public static fields are
 * shared defaults that showMessage uses when the caller does not apply its own styling.
 */
package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActiveTask {

    /**
     * Color string where "-2" or an empty string means the built-in default; in that case
     * showMessage paints the layout black.
     */
    public static String backgroundColor = "-2";
    public static String titleFont = "";
    /**
     * Used as the title size when customizations are off; showMessage replaces any value of zero
     * or less with 21.
     */
    public static int titleTextSize = 21;
    public static int titleOffset = 0;
    public static String titleColor = "";
    /**
     * Gravity codes: 1 is left, 3 is right and anything else is centered; left and right are also
     * vertically centered.
     */
    public static int titleGravity = 2; //center
    public static String messageFont = "";
    public static int messageTextSize = 15;
    public static int messageOffset = 0;
    public static String messageColor = "";
    public static int messageGravity = 2; //center

    /**
     * The dialog and its views exist together: createDialog sets all of them and dismiss clears
     * all of them, so a null dialog means there are no views either.
     */
    AlertDialog dialog = null;
    LinearLayout layout = null;
    ProgressBar progressBar = null;
    TextView titleView = null;
    TextView messageView = null;

    /**
     * Returns true when a dialog was already built and nothing changed, and false after building a
     * new one; callers treat false as the cue to call show.
     */
    private boolean createDialog(CMyFormDlg form) {
        if (dialog != null) return true;


        layout = new LinearLayout(form);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);
        layout.setGravity(Gravity.CENTER);
        // The same wrap-content, centered params object is also given to the progress bar below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);


        //create progress bar element
        progressBar = new ProgressBar(form);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(15, 15, 15, 15);
        progressBar.setLayoutParams(layoutParams);

        // Separate centered params shared by the two text views.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;

        //create title element
        titleView = new TextView(form);
        titleView.setText("");
        // showMessage resets color and gravity on every call, so these starting values only show
        // in a progress-only dialog, where both text views are hidden.
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTextSize(21);
        titleView.setLayoutParams(lp1);
        titleView.setPadding(15, 15, 15, 15);

        //create message element
        messageView = new TextView(form);
        messageView.setText("");
        messageView.setTextColor(Color.parseColor("#000000"));
        messageView.setTextSize(15);
        messageView.setLayoutParams(lp1);
        messageView.setPadding(15, 15, 15, 15);

        layout.addView(progressBar);
        layout.addView(titleView);
        layout.addView(messageView);

        //create progress bar dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(form);
        // Not cancelable, so back presses and outside taps cannot close the dialog; only dismiss
        // does.
        builder.setCancelable(false);
        builder.setView(layout);
        dialog = builder.create();
        // Sets the view again with zero spacing so the dialog adds no padding around the layout.
        dialog.setView(layout,0,0,0,0);
        // In immersive mode the window is made non-focusable, so showing the dialog does not take
        // focus from the form beneath it.
        if (form.immersive) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        if (dialog.getWindow()!=null) {
            // Copies the current window attributes and changes only width and height, so the
            // window shrinks to fit its content.
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(dialog.getWindow().getAttributes());
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(wlp);
        }

        return false;
    }

    /**
     * Does nothing when no dialog exists; otherwise clears every view reference so the next show
     * call builds a fresh dialog.
     */
    public void dismiss() {
        if (dialog!=null) {
            dialog.dismiss();
            dialog = null;
            layout = null;
            progressBar = null;
            titleView = null;
            messageView = null;
        }
    }

    /**
     * Hides both text views and shows only the spinner; the returned flag is true when an already
     * visible dialog was reused.
     */
    public boolean showProgress(CMyFormDlg form) {
        boolean b = createDialog(form);
        progressBar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        if (!b) dialog.show();
        return b;
    }

    /**
     * With applyCustomizations false, every style value comes from the static defaults and the
     * passed sizes, offsets and alignments are overwritten; with it true, the passed values are
     * used as given.
     */
    public boolean showMessage(CMyFormDlg form, String message, String title, int immersive, int width, int height,
                               int flags, boolean applyCustomizations,
                               String defaultFontName, String bkColor, String messageStyleFont,
                               int textSize, int strokeWidth, String fontColor, int alignment,
                               String labelStyleFont, int labelTextSize,
                               int labelStroke, String labelColor, int labelAlignment) {
        boolean b = createDialog(form);
        String bkc, ttfnt, ttc, fnt, fc;
        if (!applyCustomizations) {
            bkc = backgroundColor;
            ttfnt = titleFont;
            textSize = titleTextSize;
            strokeWidth = titleOffset;
            ttc = titleColor;
            alignment = titleGravity;
            fnt = messageFont;
            labelTextSize = messageTextSize;
            labelStroke = messageOffset;
            fc = messageColor;
            labelAlignment = messageGravity;
        } else {
            bkc = bkColor;
            ttfnt = messageStyleFont;
            ttc = fontColor;
            fnt = labelStyleFont;
            fc = labelColor;
        }

        progressBar.setVisibility(View.GONE);
        // The message argument fills titleView and the title argument fills messageView; each view
        // is hidden when its text is empty.
        titleView.setVisibility(message.equals("") ? View.GONE : View.VISIBLE);
        messageView.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
        titleView.setText(message);
        messageView.setText(title);
        // Example: a bkc of "-2" or "" gives a black background; any other string goes through
        // CUtil.parseColor with defaultFontName.
        if ((bkc.equals("-2")) || (bkc.equals(""))) {
            layout.setBackgroundColor(Color.BLACK);
        } else {
            layout.setBackgroundColor(CUtil.parseColor(bkc, defaultFontName));
        }
        // Sizes of zero or less fall back to 21 and 15, and negative offsets fall back to 0,
        // before they reach applyFont.
        if (textSize<=0) textSize = 21;
        if (strokeWidth<0) strokeWidth = 0;
        if (labelTextSize <= 0) labelTextSize = 15;
        if (labelStroke < 0) labelStroke = 0;
        CUtil.applyFont(form, titleView, ttfnt, textSize, strokeWidth, defaultFontName);
        // Same rule as the background: "-2" or an empty string means white text.
        if ((ttc.equals("-2")) || (ttc.equals(""))) {
            titleView.setTextColor(Color.WHITE);
        } else {
            titleView.setTextColor(CUtil.parseColor(ttc, defaultFontName));
        }
        if (alignment == 1) titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        else if (alignment == 3) titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else titleView.setGravity(Gravity.CENTER);
        CUtil.applyFont(form, messageView, fnt, labelTextSize, labelStroke, defaultFontName);
        if ((fc.equals("-2")) || (fc.equals(""))) {

            messageView.setTextColor(Color.WHITE);
        } else {
            messageView.setTextColor(CUtil.parseColor(fc, defaultFontName));
        }
        if (labelAlignment == 1) messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        else if (labelAlignment == 3) messageView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else messageView.setGravity(Gravity.CENTER);

        // On a reused dialog, the new text and style apply to the window that is already showing.
        if (!b) dialog.show();
        return b;
    }

}
