/*
 * A runnable that builds and shows the login-error alert on MasterView when run. Because it
 * creates and shows a dialog, it is meant to run on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Alert with the general login error text for an HTTP 401 answer. Its OK listener removes managed dialog 0.
 */
class UnauthorizedErrorDialog implements Runnable 
{ 
	final MasterView activity;
	UnauthorizedErrorDialog(MasterView activity) {
		this.activity = activity;
	}
	public void run()
	{
		// The builder is tied to the MasterView, so the alert appears over that activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError)
		.setPositiveButton(R.string.OkStr, new UnauthorizedErrorClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
