/*
 * On any broadcast it receives, starts ProximityService via setServiceRunning unless auto_start is
 * false. A missing preference reads as true, so the service starts by default.
 */
package com.velmeria.proximity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final SharedPreferences prefs = ProximityNotifications.getPreferences(context);
		final boolean autostart = prefs.getBoolean("auto_start", true);

		if (autostart) {
			ProximityNotifications.setServiceRunning(context, true);
		}
	}
}
