/*
 * A service whose only work is to stay in the foreground with an ongoing notification; binding
 * returns a LocalBinder that holds this service.
 */
package com.velmeria.proximity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velmeria.fonb.R;

/**
 * The service BootCompletedReceiver starts through ProximityNotifications. Clients in this process
 * bind to it through LocalBinder.
 */
public class ProximityService extends Service {
	/** Runs in the foreground with the ongoing notification; a tap opens the in-call screen. */
	@Override
	public void onCreate() {
		super.onCreate();
		// Called from onCreate, so the service enters the foreground as soon as it exists, whether
		// it was started or only bound.
		ProximityNotifications.startForegroundNotification(this, R.drawable.proximity_icon,
				getString(R.string.app_name), getString(R.string.app_name), "Active calls");
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Each bind gets a new binder wrapping this same service instance.
		return new LocalBinder(this);
	}
}
