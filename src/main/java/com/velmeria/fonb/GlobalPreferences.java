/*
 * Keeps the session flags as static fields, so any component can read them without a reference to
 * the Application. initialize resets them all for a new login.
 */
package com.velmeria.fonb;

import android.app.Application;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * The Application: holds the app-wide flags read by the screens, receivers and runnables.
 */
public class GlobalPreferences extends Application {

	public static boolean appInBackground, sessionExpired, isLoggedOut, reconnectDisabled, restricted,
			iaxRegistrationDisabled;

	private static boolean updated;

	public static boolean isUpdated() {
		return updated;
	}

	public static void setUpdated(boolean value) {
		updated = value;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so ServerClient.prepare can open the
		// preferences through this context.
		ServerClient.appContext = this;
	}

	/**
	 * Called when the login form is shown: the new session starts with every flag cleared.
	 */
	public void initialize() {
		appInBackground = sessionExpired = isLoggedOut = reconnectDisabled = restricted = false;
		iaxRegistrationDisabled = updated = false;
	}
}
