package com.velmeria.fonb.ui;

import android.app.AlertDialog;

/**
 * Non-cancelable alert on ActiveCallsView for IPPhone-route input that fails the phone-number
 * pattern.
 */
class IpPhoneInputErrorRunnable
implements Runnable
{
	IpPhoneInputErrorRunnable(DialActionListener paramDialActionListener)
	{
		owner = paramDialActionListener;
	}
	
	final DialActionListener owner;
	
	@Override
	public void run()
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner.activeCallsView);
		localBuilder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new IpPhoneInputErrorClickListener(this));
		localBuilder.create().show();
	}
}
