/*
 * Sends one number to the server through ServerClient.saveSettings with the action "save" on a
 * background thread; the returned JSON goes unused, since no onPostExecute is defined.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONObject;

class SaveNumberTask extends AsyncTask<String, Void, JSONObject> {
    final Settings settings;

    SaveNumberTask(Settings activity) {
        this.settings = activity;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        return saveNumber(strings);
    }

    protected JSONObject saveNumber(String... strings) {
        // Needs at least one argument; an empty string is passed when the number is being cleared.
        Log.d("string[0]", strings[0]);
        ServerClient.saveSettings(Settings.preferences, "en", strings[0], "", "", "", "", "save");
        return ServerClient.saveSettingsJson;
    }
}
