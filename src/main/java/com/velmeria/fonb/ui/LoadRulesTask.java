/*
 * Loads rules in two steps for RewriteRules: the server fetch uses the shared static preferences
 * off the UI thread, and loadRules runs only after that fetch returns.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONException;

/**
 * Fetches the settings in the background, then lists their rewrite rules on the UI thread.
 */
class LoadRulesTask extends AsyncTask<Void, Void, Void> {

	final RewriteRules rewriteRules;

	LoadRulesTask(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ServerClient.fetchSettings(RewriteRules.sharedPreferences);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			rewriteRules.loadRules();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
