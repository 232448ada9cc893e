/*
 * Starts AndroVoIP from MasterView.activity and keeps the intent in MasterView.intent, which
 * ReconnectCallback later checks before finishing an open AndroVoIP.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;

class StartVoIPRunnable implements Runnable {
	final LoginCallback callback;
	StartVoIPRunnable(LoginCallback callback) {
		this.callback = callback;
	}
	
	public void run() {
		MasterView.intent = new Intent();
		MasterView.intent.setClassName("com.velmeria.fonb", "com.velmeria.fonb.ui.AndroVoIP");
		MasterView.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MasterView.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// An activity context starts it, so no NEW_TASK flag is needed here.
		MasterView.activity.startActivity(MasterView.intent);
	}
}
