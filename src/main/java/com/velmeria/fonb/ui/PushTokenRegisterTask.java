/*
 * Registers the device with Pushy on a background thread. When a token comes back, it stores the
 * token under GoogleDeviceToken in the user preferences and passes it to ServerClient. Those
 * preferences are ServerClient's when set, otherwise the private CurrentUser file, and
 * MasterView.userPrefs is left pointing at whichever one was used. A PushyException is printed and
 * the task still finishes.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velmeria.fonb.singleton.ServerClient;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

class PushTokenRegisterTask extends AsyncTask<Void, Void, Exception> {

	final MasterView masterView;

	PushTokenRegisterTask(MasterView view) {
		this.masterView = view;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		// Try registering for a push token
		try {
			String token = Pushy.register(masterView);

			// Log whether registration returned a token
			Log.d("TAG1", "Push token received : " + (token != null));

			// A null token skips both the preference write and the ServerClient update.
			if (token != null) {
				// Save the token in shared preferences
				if (ServerClient.prefs != null) {
					MasterView.userPrefs = ServerClient.prefs;
				} else {
					MasterView.userPrefs = masterView.getSharedPreferences(
							"CurrentUser", Context.MODE_PRIVATE);
				}

				SharedPreferences.Editor prefsEditor = MasterView.userPrefs.edit();
				prefsEditor.putString("GoogleDeviceToken", token);
				// commit writes synchronously, which is fine here because doInBackground runs off
				// the UI thread.
				prefsEditor.commit();

				ServerClient.setGoogleDeviceToken(token);
			}
		} catch (PushyException e) {
			// Registration failed
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Exception result) {

		// Check for errors
		if (result != null) {
			// Display error in toast
			Toast.makeText(masterView.getApplicationContext(),
					result.toString(), Toast.LENGTH_LONG).show();
		}

	}

}
