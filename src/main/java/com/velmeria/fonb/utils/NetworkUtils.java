/*
 * Static helpers that tell whether the device has a connected active network and, when it does,
 * prompt MasterView's static successHandler to reconnect. isOnline and isConnected are aliases of
 * isNetworkAvailable.
 */
package com.velmeria.fonb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.velmeria.fonb.ui.MasterView;

/**
 * Network state from the system's connectivity service.
 */
public class NetworkUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, for example in airplane
		// mode, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * With the network up, asks the login handler to open the websocket again, as
	 * NetworkStateReceiver does when a network connects.
	 */
	public static void requestReconnect(Context context) {
		// Offline, no message is sent and nothing retries later.
		if (isNetworkAvailable(context)) {
			Message msg = new Message();
			msg.obj = "SUCCESS";
			// The message goes through MasterView's static handler, so it is handled on that
			// handler's thread, not the caller's.
			MasterView.successHandler.sendMessage(msg);
		}
	}
}
