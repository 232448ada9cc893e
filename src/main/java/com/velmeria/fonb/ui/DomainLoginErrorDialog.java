/*
 * Shows an alert with the domain login error string and an OK button whose listener removes dialog
 * 0. It builds views, so it must run on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

class DomainLoginErrorDialog implements Runnable { 
	final MasterView activity;
	DomainLoginErrorDialog(MasterView activity)  {
		this.activity = activity;
	}
	public void run()
	{

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError_domain)
		.setPositiveButton(R.string.OkStr, new DomainLoginErrorClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
