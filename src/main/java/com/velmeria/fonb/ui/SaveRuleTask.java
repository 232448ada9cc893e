/*
 * A background task that sends one RewriteRuleEntry through ServerClient.addRewriteRule, then
 * posts the Status field of ServerClient's shared rewriteJson to the static addRuleHandler.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Sends a new rule to the server. Once the server has taken it, addRuleHandler is told, and addRule
 * lists it. A failed request sends a null obj, which the handler ignores.
 */
class SaveRuleTask extends AsyncTask<RewriteRuleEntry, Void, Void> {

	final RewriteRules rewriteRules;

	SaveRuleTask(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	protected Void doInBackground(RewriteRuleEntry... entries) {
		// Only the first entry is sent.
		ServerClient.addRewriteRule(RewriteRules.sharedPreferences, entries[0].matchRule, entries[0].prefix);

		Message msg = new Message();
		// This reads the static rewriteJson that the call above leaves behind. optString yields an
		// empty string, not null, when Status is missing, so only a null rewriteJson gives a null
		// obj.
		msg.obj = ServerClient.rewriteJson != null ? ServerClient.rewriteJson.optString("Status") : null;
		RewriteRules.addRuleHandler.sendMessage(msg);
		return null;
	}

}
