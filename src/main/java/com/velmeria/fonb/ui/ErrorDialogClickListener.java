package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * OK handler for the ErrorDialogRunnable alert. It acts only on the positive button.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable runnable;
	ErrorDialogClickListener(ErrorDialogRunnable runnable) {
		this.runnable = runnable;
	}
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == DialogInterface.BUTTON_POSITIVE)
			MasterView.activity.removeDialog(0);
	}
}
