/*
 * Background task that saves an edited phone book entry through ServerClient. Back on the UI
 * thread, it either starts an owner lookup for the same number or shows the no-internet alert. The
 * network is checked before the save and again afterwards.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.NetworkUtils;

import org.json.JSONObject;

class CallDetailsTask extends AsyncTask<CallDetailParams, Void, JSONObject> {
	final CallHistDetail detail;
	String number;

	CallDetailsTask(CallHistDetail callHistDetail) {
		super();
		detail = callHistDetail;
		number = null;
	}

	@Override
	protected JSONObject doInBackground(CallDetailParams... args) {
		if (NetworkUtils.isNetworkAvailable(detail)) {
			CallDetailParams arguments = args[0];
			// Kept so onDetailsLoaded can pass it to OwnerLookupTask; it stays null if the network
			// was unavailable here.
			number = arguments.number;
			ServerClient.editPhoneBookEntry(CallHistDetail.currentUserPrefs, arguments.firstName, arguments.lastName,
					arguments.company, arguments.number, arguments.label, arguments.saveToAccount);

		}
		// The shared edit result is returned whether or not a request was sent.
		return ServerClient.phoneBookEditJson;

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onDetailsLoaded(result);
	}

	protected void onDetailsLoaded(JSONObject result) {
		if (NetworkUtils.isNetworkAvailable(detail))
			new OwnerLookupTask(detail).execute(number);
		else
			detail.runOnUiThread(new InternetErrorRunnable(CallDetailsTask.this));
		super.onPostExecute(result);
	}
}
