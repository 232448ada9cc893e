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
		// Reads the shared ServerClient field rather than the task's result.
		JSONObject phoneBookDict = ServerClient.ownerHistoryJson;

		// A null response is ignored and leaves the screen as it was.
		if (phoneBookDict != null) {
			try {

				if (phoneBookDict.has("Num")) {
					Log.d("phoneBookDict", phoneBookDict.getString("Num"));
					// Only "Num" changes the UI. A missing key leaves the static label unchanged.
					CallHistDetail.phoneNumberLabel.setText(phoneBookDict.getString("Num"));

				}
				Log.d("TAG1", "PhoneBook Obj " + phoneBookDict.toString());
				// phone book source checks; their results are not used
				if (!phoneBookDict.has("Internal") && !phoneBookDict.has("Highrise")
						&& !phoneBookDict.has("MyContacts") && !phoneBookDict.has("GContacts")
						&& !phoneBookDict.has("iPhone") && !phoneBookDict.has("AsteriskPhonebook")
						&& !phoneBookDict.has("Android") && !phoneBookDict.has("RingGroup")
						&& !phoneBookDict.has("Sugar") && !phoneBookDict.has("Salesforce")
						&& !phoneBookDict.has("Vtiger")) {
					phoneBookDict.has("Queue");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
