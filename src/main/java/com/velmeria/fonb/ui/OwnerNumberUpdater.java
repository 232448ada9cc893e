/*
 * Runnable for the UI thread that puts the "Num" field of ServerClient.ownerHistoryJson into
 * CallHistDetail's static phoneNumberLabel, then logs the whole lookup object.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONException;
import org.json.JSONObject;

class OwnerNumberUpdater implements Runnable {

	final OwnerLookupTask task;

	OwnerNumberUpdater(OwnerLookupTask ownerLookupTask) {
		task = ownerLookupTask;

	}

	@Override
	public void run() {
		JSONObject phoneBookDict = ServerClient.ownerHistoryJson;

		// With no result nothing happens; a result without "Num" is only logged.
		if (phoneBookDict != null) {
			try {

				if (phoneBookDict.has("Num")) {
					Log.d("phoneBookDict", phoneBookDict.getString("Num"));
					CallHistDetail.phoneNumberLabel.setText(phoneBookDict.getString("Num"));

				}
				Log.d("TAG1", "PhoneBook Obj " + phoneBookDict.toString());


			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
