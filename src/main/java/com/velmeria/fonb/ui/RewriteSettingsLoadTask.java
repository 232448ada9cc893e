/*
 * Fetches settings through ServerClient on a background thread. Back on the UI thread, it copies
 * the rewrite array into MasterView and ServerClient. If a general mobile number is present, it
 * also sets that number in ServerClient and stores it in the UserPhoneNumber preference. Without a
 * rewrite key nothing is applied, not even the mobile number.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONObject;

class RewriteSettingsLoadTask extends AsyncTask<Void, Void, JSONObject> {

	@Override
	protected JSONObject doInBackground(Void... params) {

		ServerClient.fetchSettings(ServerClient.prefs);

		return ServerClient.settingsJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		try {

			if (!ServerClient.settingsJson.has("rewrite")) {
				return;
			}

			MasterView.rewriteRules = ServerClient.settingsJson
					.getJSONArray("rewrite");

			// The mobile number is stored before the rules are handed to ServerClient, so a
			// failure on the rules still keeps it.
			if (ServerClient.settingsJson.has("general_mobile_phone")) {
				ServerClient.setMobileNumber(ServerClient.settingsJson
						.getString("general_mobile_phone"));
				ServerClient.prefs
						.edit()
						.putString(
								"UserPhoneNumber",
								ServerClient.settingsJson
										.getString("general_mobile_phone"))
						.commit();
			}

			ServerClient.setRewriteRules(MasterView.rewriteRules);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPostExecute(result);
	}

}
