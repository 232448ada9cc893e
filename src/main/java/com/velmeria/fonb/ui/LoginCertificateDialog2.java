package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Second alert with the login certificate error text. Its OK listener removes managed dialog 0.
 */
class LoginCertificateDialog2 implements Runnable { 
	final MasterView activity;
	LoginCertificateDialog2(MasterView activity) {
		this.activity = activity;
	}
	public void run()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginCertificateError)
		.setPositiveButton(R.string.OkStr, new LoginCertificateClickListener2(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
