/*
 * Short-lived activity: when no form is loaded, it starts the app through its launch intent, then
 * finishes itself either way without showing any screen.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushNotificationActivity extends Activity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Log.d( "KALIPSO", "PushNotificationActivity" );
		if (CDadosCarregados.currentForm == null)
		{
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage( getPackageName() );
			startActivity( launchIntent );
		}
		
		finish();
	}
}
