/*
 * The OK listener of UnauthorizedErrorDialog; it reaches the MasterView through that runnable's
 * activity field.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class UnauthorizedErrorClickListener implements DialogInterface.OnClickListener {
	final UnauthorizedErrorDialog runnable;
	UnauthorizedErrorClickListener(UnauthorizedErrorDialog runnable) {
		this.runnable = runnable;
	}
	/**
	 * Removes managed dialog 0 from the activity for any clicked button.
	 */
	public void onClick(DialogInterface dialog, int which)  {
		// Any press, whatever the value of which, ends here.
		runnable.activity.removeDialog(0);

	}
}
