/*
 * Runnable that builds an alert with the domain login error text and an OK button wired to
 * DomainProtocolErrorClickListener, creating a new alert on every run.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

/**
 * Domain login error alert that is shown only while the activity is not finishing.
 */
class DomainProtocolErrorDialog implements Runnable { 
	final MasterView activity;
	DomainProtocolErrorDialog(MasterView activity) { 
		this.activity = activity;
	}
	public void run()
	{
		// The MasterView is the builder's context, so the alert belongs to that activity's window.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.LoginError_domain)
		.setPositiveButton(R.string.OkStr, new DomainProtocolErrorClickListener(this));

		AlertDialog alert = builder.create();

		// The alert is built but stays hidden on a finishing activity, which avoids a window
		// error.
		if(!activity.isFinishing())
			alert.show();
	}
}
