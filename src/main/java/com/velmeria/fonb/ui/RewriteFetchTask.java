/*
 * Fetches the server settings in the background, then on the UI thread copies the "rewrite" rule
 * array into Settings and ServerClient and fills the phone number field. The number comes from the
 * first available of the server's general_mobile_phone, ServerClient's mobile number and the
 * stored UserPhoneNumber pref.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RewriteFetchTask extends AsyncTask<Void, Void, JSONObject> {
    final Settings settings;

    RewriteFetchTask(Settings activity) {
        this.settings = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return fetchRewriteData(params);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        applyRewriteData(result);
    }

    /**
     * Reads the shared ServerClient.settingsJson field rather than the result parameter.
     */
    protected void applyRewriteData(JSONObject result) {
        try {
            if (ServerClient.settingsJson != null) {
                if (!ServerClient.settingsJson.has("rewrite")) {
                    // Without a "rewrite" key the method returns before setRewriteRules and
                    // super.onPostExecute, so the rules and the number field stay unchanged.
                    return;
                }
                Settings.rewriteRules = new JSONArray();
                Settings.rewriteRules = ServerClient.settingsJson.getJSONArray("rewrite");
                String phoneNumber;
                // A general_mobile_phone that is present but blank ends the chain: the else-if
                // fallbacks are not tried and the field keeps its text.
                if (ServerClient.settingsJson.has("general_mobile_phone")) {
                    phoneNumber = ServerClient.settingsJson.getString("general_mobile_phone");
                    if (!(phoneNumber == null || ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber))) {
                        this.settings.phoneNumText.setText(phoneNumber);
                    }
                } else if (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())) {
                    this.settings.phoneNumText.setText(ServerClient.getMobileNumber());
                } else if (!ServerClient.getInstance().isEmptyIgnoringSpaces(Settings.preferences.getString("UserPhoneNumber", ""))) {
                    this.settings.phoneNumText.setText(Settings.preferences.getString("UserPhoneNumber", ""));
                }
            }
            // Also runs when settingsJson is null, passing whatever rewriteRules already holds.
            ServerClient.setRewriteRules(Settings.rewriteRules);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        super.onPostExecute(result);
    }

    /**
     * Runs on the background thread; fetchSettings fills ServerClient.settingsJson, which is then
     * handed to onPostExecute.
     */
    protected JSONObject fetchRewriteData(Void... params) {
        ServerClient.fetchSettings(Settings.preferences);
        return ServerClient.settingsJson;
    }
}
