package com.velmeria.proximity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;

import com.velmeria.fonb.ui.ActiveCallsView;

public class ProximityNotifications {

	/**
	 * Posts the ongoing proximity notification under ID 1, or cancels it when
	 * show_notification is false.
	 * @param context The context to use. Usually your Application or Activity object.
	 */
	public static void showNotification(final Context context, int iconResId, String message, String contentTitle, String contentText, boolean show_notification) {
		final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = iconResId;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		Intent intent = new Intent(context, ActiveCallsView.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,	intent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		// NO_CLEAR and ONGOING_EVENT keep the user from dismissing it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;


		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		if (!show_notification) {
			ProximityNotifications.cancelNotification(context);
		} else {
			nm.notify(1, notification);
		}
	}

	/**
	 * Cancels the proximity notification.
	 * @param context The context to use. Usually your Application or Activity object.
	 */
	public static void cancelNotification(final Context context) {
		final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 1 is the same ID that startForegroundNotification passes to startForeground.
		nm.cancel(1);
	}


	/**
	 * Puts the service in the foreground with an ongoing notification that opens ActiveCallsView.
	 * The notification is removed by calling {@link ProximityNotifications#stopForegroundNotification(Service)}.
	 * @param service The service to display the notification for.
	 */
	public static void startForegroundNotification(final Service service, int iconResId, String message, String contentTitle, String contentText) {
		final PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
				new Intent(service, ActiveCallsView.class), 0);
		
		Notification notification = new Notification(iconResId, message, System.currentTimeMillis());
		// Only ONGOING_EVENT is set here, unlike showNotification.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notification = Notification.Builder.recoverBuilder(service, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// startForeground needs a non-zero ID. 1 is shared with cancelNotification.
		service.startForeground(1, notification);
	}

	/**
	 * Stops the foreground notification.
	 * @param service The service to display the notification for.
	 */
	public static void stopForegroundNotification(final Service service) {
		// true also removes the notification.
		service.stopForeground(true);
	}

	public static SharedPreferences getPreferences(final Context context) {
		// This is a single private file. BootCompletedReceiver reads auto_start from it.
		return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public static boolean isServiceRunning(final Context context) {
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean exists = false;

		// Integer.MAX_VALUE lists every running service. The match is by class name only.
		for (final Iterator<ActivityManager.RunningServiceInfo> i = am.getRunningServices(Integer.MAX_VALUE).iterator(); i.hasNext();) {
			final ActivityManager.RunningServiceInfo si = i.next();

			if (si.service.getClassName().equals(ProximityService.class.getName())) {
				exists = true;
			}
		}

		return exists;
	}

	public static void setServiceRunning(final Context context, final boolean state) {
		final Intent startIntent = new Intent(context, ProximityService.class);

		// A running service is always stopped first, so true restarts it and false only stops it.
		if(ProximityNotifications.isServiceRunning(context)){
			Log.d("TAG1", "Service already running");
			context.stopService(startIntent);			
		}
		if (state) {
			Log.d("TAG1", "Service started");
			context.startService(startIntent);
		}


	}
}
