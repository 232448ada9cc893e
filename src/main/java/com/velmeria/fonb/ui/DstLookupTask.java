/*
 * Looks up a call's destination number on a background thread, then runs DstNumberUpdater on the
 * UI thread to show it. The lookup is tagged "CallHistDst", the same string that DstMessageHandler
 * checks.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.velmeria.fonb.singleton.ServerClient;

import java.io.IOException;

import org.json.JSONObject;

class DstLookupTask extends AsyncTask<String, Void, JSONObject> {
	DstLookupTask(CallHistDetail callHistDetail) {
		super();
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	protected JSONObject doInBackground(String... args) {
		String number = args[0];
		// Keeps only digits, so "(12) 345-67" is looked up as "1234567"; args[0] must not be null.
		String digits = number.replaceAll("[^0-9]", "");

		// Failures are only printed, and the task still returns the shared destHistoryJson.
		try {
			ServerClient.lookupPhoneNumber(digits, CallHistDetail.currentUserPrefs, "CallHistDst");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ServerClient.destHistoryJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onDstInfoLoaded(result);
	}

	protected void onDstInfoLoaded(JSONObject result) {
		detail.runOnUiThread(new DstNumberUpdater(this));
		super.onPostExecute(result);
	}
}
