/*
 * Shows the non-cancelable Mobile-route number-format alert on activeCallsView, with its OK button
 * handled by a DialogDismissListener built from this runnable.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

class MobileInputErrorRunnable implements Runnable
{
	MobileInputErrorRunnable(DialActionListener owner)
	{
		this.owner = owner;
	}
	
	final DialActionListener owner;
	
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activeCallsView );
		builder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new DialogDismissListener(this));
		builder.create().show();
	}
}
