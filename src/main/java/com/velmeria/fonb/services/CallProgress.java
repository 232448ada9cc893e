/*
 * Does no work when started, gives clients no binder, and is not restarted by the system after
 * being killed.
 */
package com.velmeria.fonb.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallProgress extends Service {
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		return START_NOT_STICKY;
	}

}
