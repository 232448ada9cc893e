/*
 * Looks up a call's owner number on a background thread, tagged "CallHistOwner", then runs
 * OwnerNumberUpdater on the UI thread to show it. CallDetailsTask starts this task after saving a
 * phone book entry.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.velmeria.fonb.singleton.ServerClient;

import java.io.IOException;

import org.json.JSONObject;

class OwnerLookupTask extends AsyncTask<String, Void, JSONObject> {

	final CallHistDetail detail;

	OwnerLookupTask(CallHistDetail callHistDetail) {
		super();
		detail = callHistDetail;
	}

	@Override
	protected JSONObject doInBackground(String... args) {
		String number = args[0];
		// Keeps only digits, so "(12) 345-67" becomes "1234567"; args[0] must not be null.
		String digits = number.replaceAll("[^0-9]", "");
		// Failures are only printed; the shared ownerHistoryJson is returned either way.
		try {
			ServerClient.lookupPhoneNumber(digits, CallHistDetail.currentUserPrefs, "CallHistOwner");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ServerClient.ownerHistoryJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onOwnerInfoLoaded(result);
	}

	protected void onOwnerInfoLoaded(JSONObject result) {
		detail.runOnUiThread(new OwnerNumberUpdater(this));
		super.onPostExecute(result);
	}

}
