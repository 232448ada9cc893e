/*
 * Shows a non-cancelable alert with the given message and an OK button that removes dialog 0.
 * LoginCallback uses it for the user-limit error.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

class ErrorDialogRunnable implements Runnable 
{
	final LoginCallback callback;

	private final String message;
	
	ErrorDialogRunnable(LoginCallback callback, String msg) {
		this.callback = callback;
		this.message = msg;
	}
	
	
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MasterView.activity);
		
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new ErrorDialogClickListener(this));
		
		AlertDialog alert = builder.create();
		
		// The dialog is not shown while the activity is finishing, when its window may already be
		// gone.
		if(!MasterView.activity.isFinishing())
			alert.show();
	}
}
