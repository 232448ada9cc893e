/*
 * Each run builds a new AlertDialog on the given MasterView and shows it without checking
 * isFinishing, unlike DomainProtocolErrorDialog.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Alert with the general login error text for an HTTP 400 answer. Its OK listener removes managed dialog 0.
 */
class BadRequestErrorDialog implements Runnable { 
	final MasterView activity;
	BadRequestErrorDialog(MasterView activity) {
        this.activity = activity;
	}
	public void run()
	{

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError)
		.setPositiveButton(R.string.OkStr, new BadRequestErrorClickListener(this));

		// A new alert is created on every run, so two runs show two alerts.
		AlertDialog alert = builder.create();
		alert.show();
	}
}
