/*
 * Handles the cookie error alert: the positive button removes managed dialog 0 from
 * MasterView.activity, and other buttons are ignored.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class CookieErrorClickListener implements DialogInterface.OnClickListener
{
	final CookieErrorDialog cookieDialog;
	CookieErrorClickListener(CookieErrorDialog cookieDialog) {
		this.cookieDialog = cookieDialog;
	}
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			MasterView.activity.removeDialog(0);
		}
	}
}
