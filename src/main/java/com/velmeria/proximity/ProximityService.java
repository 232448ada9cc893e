package com.velmeria.proximity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service BootCompletedReceiver starts through ProximityNotifications. Clients in this process
 * bind to it through LocalBinder.
 */
public class ProximityService extends Service {
	@Override
	public IBinder onBind(final Intent intent) {
		return new LocalBinder(this);
	}
}
