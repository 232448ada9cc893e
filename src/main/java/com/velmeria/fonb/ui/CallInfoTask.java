/*
 * Looks up a phone number in the background, then has the UI thread show the result. The
 * background step calls ServerClient.lookupPhoneNumber and returns whatever
 * ServerClient.activeCallJson holds afterwards. CallInfoUpdater reads that same static field, so
 * the value passed to onPostExecute is not what gets displayed.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.os.RemoteException;

import java.io.IOException;

import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class CallInfoTask extends AsyncTask<String, Void, JSONObject> {
    @Override
    protected JSONObject doInBackground(String... params) {

        return fetchCallInfo(params);

    }

    protected JSONObject fetchCallInfo(String... params) {
        try {
            String phoneNumber = params[0];
            // Only the first parameter is read, reduced to digits and asterisks; for example, +1
            // (555) 010-2* becomes 15550102*.
            phoneNumber = phoneNumber.replaceAll("[^0-9*]", "");
            // A failed lookup is logged and leaves no result, so an earlier call's JSON is not
            // shown for this one.
            ServerClient.lookupPhoneNumber(phoneNumber, ServerClient.settings, "ActiveCall");

        }
        catch (RemoteException e) {
            e.printStackTrace();
            ServerClient.activeCallJson = null;
        } catch (IOException e) {
            e.printStackTrace();
            ServerClient.activeCallJson = null;
        }

        return ServerClient.activeCallJson;
    }

    @Override
    protected void onPostExecute(JSONObject activeCallJson) {
        showCallInfo(activeCallJson);
    }

    protected void showCallInfo(JSONObject activeCallJson) {
        // onPostExecute already runs on the main thread, so runOnUiThread runs the updater at
        // once.
        ActiveCallsView.activity.runOnUiThread(new CallInfoUpdater(this));
        super.onPostExecute(activeCallJson);
    }

}
