/*
 * Removes managed dialog 0 through the owning IncorrectDomainDialog's activity, whichever button
 * is clicked.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class IncorrectDomainClickListener implements DialogInterface.OnClickListener
{
	final IncorrectDomainDialog runnable;
	IncorrectDomainClickListener(IncorrectDomainDialog runnable) {
		this.runnable = runnable;
	}
	public void onClick(DialogInterface dialog, int which) {
		runnable.activity.removeDialog(0);
	}
}
