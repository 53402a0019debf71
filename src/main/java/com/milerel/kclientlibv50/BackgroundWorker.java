package com.milerel.kclientlibv50;

import android.os.Handler;
import android.os.HandlerThread;

// Worker thread with its own Looper: location updates (SensorType) are delivered on it, off the UI thread
public class BackgroundWorker extends HandlerThread {
	public Handler handler;

	public BackgroundWorker() {
		super("KBackgroundWorker");
		start();
		handler = new Handler(getLooper());
	}
}
