/*
 * Fetches departments from the server on a background thread using the users screen's prefs. It
 * then calls loadUsers on the UI thread to build the list.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONObject;

class UsersLoadTask extends AsyncTask<Void, Void, JSONObject> {
	final CallHistSettingUsers users;

	UsersLoadTask(CallHistSettingUsers callHistSettingUsers) {
		super();
		this.users = callHistSettingUsers;
	}

	@Override
	protected JSONObject doInBackground(Void... args) {
		// The result is read from the shared ServerClient field after the fetch, not taken from a
		// return value.
		ServerClient.fetchDepartments(users.prefs);
		return ServerClient.departmentsJson;

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		onUsersFetched(result);
	}

	protected void onUsersFetched(JSONObject result) {
		users.loadUsers();
		super.onPostExecute(result);
	}
}
