/*
 * Background task that takes one RuleDeletion, calls the server delete with the shared
 * preferences, the rule's position and its match rule, then reports the Status text to
 * RewriteRules' static handler.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Deletes a rule on the server. Once the server has deleted it, removeRuleHandler is told, and
 * removePendingRule drops its match rule and type. A failed request sends a null obj, which the
 * handler ignores.
 */
class DeleteRuleTask extends AsyncTask<RuleDeletion, Void, Void> {

	final RewriteRules rewriteRules;

	DeleteRuleTask(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	protected Void doInBackground(RuleDeletion... deletions) {
		// Only deletions[0] is used; any further arguments are ignored.
		ServerClient.deleteRewriteRule(RewriteRules.sharedPreferences, deletions[0].position, deletions[0].matchRule);

		Message msg = new Message();
		msg.obj = ServerClient.rewriteJson != null ? ServerClient.rewriteJson.optString("Status") : null;
		RewriteRules.removeRuleHandler.sendMessage(msg);
		return null;
	}

}
