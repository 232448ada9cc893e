/*
 * Removes managed dialog 0 through the owning LoginErrorDialog's activity, whichever button is
 * clicked.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class LoginErrorClickListener implements DialogInterface.OnClickListener
{
	final LoginErrorDialog runnable;
	LoginErrorClickListener(LoginErrorDialog runnable) {
		this.runnable = runnable;
	}
	public void onClick(DialogInterface dialog, int which) {
		runnable.activity.removeDialog(0);
	}
}
