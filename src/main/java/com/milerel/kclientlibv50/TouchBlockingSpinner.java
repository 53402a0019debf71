/*
 * Both the intercept and handle stages return true while owner.running is set, and the flag is
 * read on every event, so blocking starts and stops as the flag changes.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.widget.Spinner;

// A Spinner that consumes all touch events while its owning form dialog
// is flagged as running

public class TouchBlockingSpinner extends Spinner
    {
    CMyFormDlg owner = null;
    LayerDrawable layers = null;
    double scale = 1.0;

    /**
     * The owner must not be null, since both touch handlers read its flag.
     */
    public TouchBlockingSpinner(CMyFormDlg o, Context c)
        {
        super(c);
        owner = o;
        }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
        {
        if (owner.running)
            return true;
        return super.onInterceptTouchEvent(ev);
        }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
        {
        if (owner.running)
            return true;
        return super.onTouchEvent(ev);
        }
    }
