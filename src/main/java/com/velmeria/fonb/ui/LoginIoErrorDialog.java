/*
 * Builds and shows a new alert on each run, using the MasterView as context, and does not check
 * isFinishing before showing it.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Alert with the login certificate error text when the login request fails to connect or read. Its OK listener removes managed dialog 0.
 */
class LoginIoErrorDialog implements Runnable { 
	final MasterView activity;
	/**
	 * LoginIoErrorClickListener also reads this field to remove the dialog.
	 */
	LoginIoErrorDialog(MasterView activity) {
		this.activity = activity;
	}
	public void run()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginCertificateError)
		.setPositiveButton(R.string.OkStr, new LoginIoErrorClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
