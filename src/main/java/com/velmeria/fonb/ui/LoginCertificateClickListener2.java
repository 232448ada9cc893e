package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class LoginCertificateClickListener2 implements DialogInterface.OnClickListener
{
	final LoginCertificateDialog2 runnable;
	LoginCertificateClickListener2(LoginCertificateDialog2 runnable) {
		this.runnable = runnable;
	}
	/**
	 * Removes managed dialog 0 from the activity for any clicked button.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		runnable.activity.removeDialog(0);
	}
}
