/*
 * Runs on the UI thread when LoginHandler finds ServerClient.prefs missing. It removes dialog 0,
 * which LoginClickListener showed when login started, then shows a non-cancelable cookie error
 * alert.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

class CookieErrorDialog implements Runnable {
	final LoginHandler handler;

	CookieErrorDialog(LoginHandler handler) {
		this.handler = handler;
	}

	public void run() {
		MasterView.activity.removeDialog(0);

		AlertDialog.Builder builder = new AlertDialog.Builder(MasterView.activity);
		builder.setMessage("Some Problem with the Cookie")
		.setCancelable(false)
		.setPositiveButton("OK", new CookieErrorClickListener(this));

		AlertDialog alert = builder.create();

		alert.show();
	}
}
