package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Third alert with the general login error text. Its OK listener removes managed dialog 0.
 */
class LoginErrorDialog3 implements Runnable 
{ 
	final MasterView activity;
	LoginErrorDialog3(MasterView activity) {
		this.activity = activity;
	}
	public void run()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError)
		.setPositiveButton(R.string.OkStr, new LoginErrorClickListener3(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
