/*
 * Keeps each registered receiver and its filter at the same index of two parallel lists, held by
 * one instance built from the application context. sendBroadcast tests the intent against every
 * filter under the object's lock. It posts each matching receiver's onReceive to a main-looper
 * Handler, so delivery happens later, outside that lock.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * In-process broadcasts: intents sent here reach only the receivers registered here, on the main thread.
 */
public class LocalBroadcaster {

	static LocalBroadcaster instance = null;

	final Context appContext;
	final Handler handler;
	final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	final ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();

	LocalBroadcaster(Context context) {
		appContext = context;
		handler = new Handler(Looper.getMainLooper());
	}

	public static synchronized LocalBroadcaster getInstance(Context context) {
		if (instance == null)
			instance = new LocalBroadcaster(context.getApplicationContext());
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		// Walks backwards so that removing index i does not shift entries not yet checked; every
		// registration of the same receiver object, compared by identity, is removed together with
		// its filter.
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	public synchronized boolean sendBroadcast(final Intent intent) {
		boolean sent = false;
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(appContext.getContentResolver(), intent, false, "LocalBroadcaster") < 0)
				continue;
			final BroadcastReceiver receiver = receivers.get(i);
			handler.post(new Runnable() {
				@Override
				public void run() {
					receiver.onReceive(appContext, intent);
				}
			});
			sent = true;
		}
		return sent;
	}
}
