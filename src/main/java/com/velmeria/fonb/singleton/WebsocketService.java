/*
 * Creates a LocalBinder when the service starts up, but onBind returns null, so clients get no
 * binder.
 */
package com.velmeria.fonb.singleton;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WebsocketService extends Service {

	private LocalBinder client = null;

	@Override
	public void onCreate() {
		super.onCreate();
		client = new LocalBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
