package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class LoginErrorClickListener3 implements DialogInterface.OnClickListener {
	final LoginErrorDialog3 runnable;
	LoginErrorClickListener3(LoginErrorDialog3 runnable) {
		this.runnable = runnable;
	}
	/**
	 * Removes managed dialog 0 from the activity for any clicked button.
	 */
	public void onClick(DialogInterface arg0, int arg1)  {
		runnable.activity.removeDialog(0);

	}
}
