/*
 * Applies the lookup result held in ServerClient.activeCallJson to the active-call screen. Only a
 * Num value changes anything, by becoming the caller name text; a null result leaves the screen as
 * it is.
 */
package com.velmeria.fonb.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class CallInfoUpdater implements Runnable {
    final CallInfoTask task;

    CallInfoUpdater(CallInfoTask task) {

        this.task = task;
    }

    @Override
    public void run() {
        JSONObject obj = ServerClient.activeCallJson;
        if(obj != null) {
            try {
                if(obj.has("Num")) {
                    // Any JSONException from reading the value is printed by the catch below and
                    // leaves the label unchanged.
                    ActiveCallsView.callerNameText.setText(obj.getString("Num"));
                }
                if(obj.has("Internal")) {
                }
                if(obj.has("Highrise")) {
                }
                if(obj.has("MyContacts")) {
                }
                if(obj.has("GContacts")) {
                }
                if(obj.has("iPhone")) {
                }
                if(obj.has("AsteriskPhonebook")) {
                }
                if(obj.has("Android")) {
                }
                if(obj.has("RingGroup")) {
                }
                if(obj.has("Queue")) {
                }
                if(obj.equals("Salesforce")){
                }
                if(obj.equals("Vtiger")){
                }
                if(obj.equals("Sugar")){
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
