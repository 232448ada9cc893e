package com.velmeria.fonb.ui;

import android.app.AlertDialog;

/**
 * Non-cancelable alert for Mobile-route input that fails the phone-number pattern. Its OK button
 * uses DialogDismissListener.
 */
class MobileInputErrorRunnable implements Runnable
{
	MobileInputErrorRunnable(DialActionListener paramDialActionListener)
	{
		owner = paramDialActionListener;
	}
	
	final DialActionListener owner;
	
	@Override
	public void run()
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner.activeCallsView );
		localBuilder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new DialogDismissListener(this));
		localBuilder.create().show();
	}
}
