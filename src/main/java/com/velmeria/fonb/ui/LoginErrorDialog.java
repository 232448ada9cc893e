/*
 * Shows an alert with the login error string and an OK button that removes dialog 0 from the same
 * activity. It must run on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

class LoginErrorDialog implements Runnable {
	final MasterView activity;
	LoginErrorDialog(MasterView activity) {
		this.activity = activity;
	}
	public void run()
	{

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError)
		.setPositiveButton(R.string.OkStr, new LoginErrorClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
