/*
 * Runnable for the UI thread that copies the "Num" field of ServerClient.destHistoryJson into
 * CallHistDetail's static fromPhoneNumberLabel. It reads the shared field, not the task's result.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONException;
import org.json.JSONObject;

class DstNumberUpdater implements Runnable {

	final DstLookupTask destTask;

	DstNumberUpdater(DstLookupTask destLookupTask) {
		destTask = destLookupTask;

	}

	@Override
	public void run() {
		JSONObject phoneBookDict = ServerClient.destHistoryJson;
		Log.d(" phoneBookDict", "" + phoneBookDict);
		// Nothing changes when there is no result or no "Num" key.
		if (phoneBookDict != null) {

			try {
				if (phoneBookDict.has("Num")) {
					Log.d("phoneBookDict", phoneBookDict.getString("Num"));
					CallHistDetail.fromPhoneNumberLabel.setText(phoneBookDict.getString("Num"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
