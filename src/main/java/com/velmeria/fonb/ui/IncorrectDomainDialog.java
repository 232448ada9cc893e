/*
 * Shows a titled alert for an incorrect domain, with an OK button whose listener removes dialog 0
 * from the same activity. It builds views, so it must run on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

class IncorrectDomainDialog implements Runnable {
	final MasterView activity;
	IncorrectDomainDialog(MasterView activity) {
		this.activity = activity;
	}

	public void run()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Incorrect Domain!");
		builder.setMessage(R.string.Incorrect_domain)
		.setPositiveButton(R.string.OkStr, new IncorrectDomainClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
