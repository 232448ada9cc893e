/*
 * Fetches the phone book sources off the main thread, then rebuilds the contacts filter list on
 * the UI thread.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.velmeria.fonb.singleton.ServerClient;

class ContactsLoader extends AsyncTask<Void, Void, JSONObject> {
	final Contacts contacts;
	
	ContactsLoader(Contacts contacts) {
		this.contacts = contacts;
	}

	@Override 
	protected JSONObject doInBackground(Void... params) { 
		// The fetch stores its result in the static phoneBookSourcesJson, which becomes the task
		// result.
		ServerClient.fetchPhoneBookSources(contacts.prefs);
		return ServerClient.phoneBookSourcesJson;
	} 

	@Override 
	protected void onPostExecute(JSONObject result) { 
        try {
			// A JSONException is printed and not rethrown, so a bad response does not crash the UI
			// thread.
			contacts.buildFilterList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        super.onPostExecute(result);
	} 

}
