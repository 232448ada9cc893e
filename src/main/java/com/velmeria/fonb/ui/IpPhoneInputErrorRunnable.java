/*
 * Builds and shows a non-cancelable alert over activeCallsView saying only phone numbers are
 * allowed; its OK button is wired to IpPhoneInputErrorClickListener, which removes dialog 0.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

class IpPhoneInputErrorRunnable
implements Runnable
{
	IpPhoneInputErrorRunnable(DialActionListener owner)
	{
		this.owner = owner;
	}
	
	final DialActionListener owner;
	
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activeCallsView);
		builder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new IpPhoneInputErrorClickListener(this));
		builder.create().show();
	}
}
