/*
 * EditText for CMyFormDlg forms that keeps the soft keyboard from opening on focus or touch when
 * the owner's adjustForKeyboard is set, and that swallows touches while the owner is running. From
 * API 21 setShowSoftInputOnFocus does this; on older versions onTouchEvent briefly makes
 * onCheckIsTextEditor report false.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.EditText;

public class SoftKeyboardEditText extends EditText
    {
    boolean textEntryEnabled = true;
    CMyFormDlg owner = null;


    public SoftKeyboardEditText(CMyFormDlg owner, Context ctx)
        {
        super(ctx);
        this.owner = owner;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.setShowSoftInputOnFocus(!owner.adjustForKeyboard);
        }

    @Override
    public boolean onCheckIsTextEditor()
        {
        return textEntryEnabled;
        }

    @Override
    public boolean onTouchEvent(MotionEvent event)
        {
        // Returning true marks the touch as handled, so the field takes no input while the owner
        // is running.
        if (owner.running)
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
            // No workarounds required, keyboard closed by setShowSoftInputOnFocus().
            return super.onTouchEvent(event);
            }

        // Before API 21, report no text editor during the touch so the soft keyboard stays hidden.

        if (owner.adjustForKeyboard)
            textEntryEnabled = false;

        boolean res = super.onTouchEvent(event);

        // Restored right after the touch, so focus and other callers still treat the view as an
        // editor.
        textEntryEnabled = true;
        return res;
        }
    }
