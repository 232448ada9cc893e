package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that, for a message whose obj is not null, has RewriteRules.currentActivity run addRule
 * on its UI thread.
 */
class RewriteRulesRefreshHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if ((String) msg.obj != null) {
			RewriteRules.currentActivity
					.runOnUiThread(new RewriteRulesRefreshTask(this));
		}
	}
}
