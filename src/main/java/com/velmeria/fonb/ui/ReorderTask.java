/*
 * A background task that takes one ReorderRequest and hands its order string, with RewriteRules'
 * static preferences, to ServerClient; no answer is read back.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Sends the new rule order to the server. The screen has already moved the row.
 */
class ReorderTask extends AsyncTask<ReorderRequest, Void, Void> {

	final RewriteRules rewriteRules;

	ReorderTask(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	protected Void doInBackground(ReorderRequest... requests) {
		// Only the first request is used; executing the task with no argument would throw
		// ArrayIndexOutOfBoundsException.
		ServerClient.reorderRewriteRules(RewriteRules.sharedPreferences, requests[0].order);
		return null;
	}

}
