package com.milerel.external.kclientv50;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

// Application events the host forwards to a plug-in that registered itself with
// KExternalEventsInterfaceI.AddOnAppEventListener. A plug-in overrides those it needs.
public abstract class KExternalEventsHandler
{
    public void onAppPaused(Context context)
    {
    }

    public void onAppResumed(Context context)
    {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }

    public void onKeyDown(Activity activity, int keyCode, KeyEvent event)
    {
    }

    public void onKeyUp(Activity activity, int keyCode, KeyEvent event)
    {
    }
}
