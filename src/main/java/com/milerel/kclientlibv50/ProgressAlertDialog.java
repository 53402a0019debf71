/*
 * Builds an AlertDialog whose content is a vertical stack of a large title text, a message text
 * and a horizontal progress bar from 0 to 100, all created once by the constructor. setTitle and
 * setMessage write only into these views, and setProgressValue shows and fills the bar for
 * non-negative values and hides it otherwise.
 */
package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressAlertDialog extends AlertDialog
    {
    ProgressBar progressBar;
    TextView messageView, titleView;

    public ProgressAlertDialog(Context context)
        {
        super(context);
        // setMessage, setTitle and setProgressValue dereference the views created here, so they
        // would throw NullPointerException if called before it.
        buildLayout(context);
        }

    public void buildLayout(Context context)
        {
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        messageView = new TextView(context);

        // Create the ProgressBar
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        // Starts hidden, so a dialog used only for text shows no empty bar until setProgressValue
        // gets 0 or more.
        progressBar.setVisibility(View.INVISIBLE);
        // With a maximum of 100, values read as percentages; for example, 45 fills 45% of the bar.
        progressBar.setMax(100);

        linear.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        linear.addView(messageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setView(linear);
        }

    public void setProgressValue(int v)
        {
        // Any negative value, e.g. -1, hides the bar and leaves its last progress unchanged.
        if (v < 0)
            progressBar.setVisibility(View.INVISIBLE);
        else
            {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(v);
            }
        }

    @Override
    public void setMessage(CharSequence msg)
        {
        messageView.setText(msg);
        }

    @Override
    public void setTitle(CharSequence title)
        {
        // The appended CRLF gives the title view an extra line, leaving a gap above the message.
        titleView.setText(title+"\r\n");
        }
    }
