/*
 * Shows a stack of CMyFormDlg forms on a secondary Display as an Android Presentation. showIntent
 * shows the window, builds the root form from an Intent and registers itself in
 * CDadosCarregados.clientPresentation. replaceDialog pushes a child form whose owner is the
 * current one. finishWithResult pops back to that owner, hands it the result and notifies the
 * thread waiting on its monitor, or dismisses the window once the root form finishes.
 */
package com.milerel.kclientlibv50;

import android.app.Presentation;
import android.content.Context;
import android.content.Intent;
import android.view.Display;

public class ClientPresentation extends Presentation
    {
    CMyFormDlg dialog = null;
    Display display = null;

    public ClientPresentation(Context ctx, Display display)
        {
        super(ctx, display);

        this.display = display;
        this.dialog = new CMyFormDlg();
        this.dialog.attachContext(this.getContext());
        // The form keeps a reference back to this window, presumably so it can call
        // finishWithResult or replaceDialog on it.
        this.dialog.chooserState = this;
        }

    public void finishWithResult(int pendResult, Intent pendIntent)
        {
        if (this.dialog.owner == null)
            {
            this.dismiss();
            CDadosCarregados.clientPresentation = null;
            }
        else
            {
            // Return to the parent form and wake the thread waiting on it.

            this.dialog = this.dialog.owner;
            this.dialog.pendingIntent = pendIntent;
            this.dialog.pendingCount = pendResult;
            this.dialog.isRefreshPending = true;

            synchronized (this.dialog.monitor)
                {
                this.dialog.monitor.notify();
                }

            // The parent's layout is attached again, so the popped-back form is the one on screen.
            setContentView(this.dialog.controls.layout);
            }
        }

    public void showIntent(Intent extIntent)
        {
        this.show();

        this.dialog.initForm(null, true, extIntent);

        this.setContentView(this.dialog.controls.layout);
        CDadosCarregados.clientPresentation = this;
        }

    public void replaceDialog(Intent extIntent)
        {
        CMyFormDlg saveParent = this.dialog;
        this.dialog = new CMyFormDlg();
        this.dialog.owner = saveParent;
        this.dialog.attachContext(this.getContext());
        this.dialog.chooserState = this;
        this.dialog.initForm(null, true, extIntent);

        this.setContentView(this.dialog.controls.layout);
        }
    }
