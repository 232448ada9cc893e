/*
 * When run, shows a dialog on MasterView with the LoginError message and OK and No buttons, giving
 * this runner to both button listeners.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

import com.velmeria.fonb.R;

class LoginErrorDialogRunner implements Runnable {

	final MasterView masterView;

	LoginErrorDialogRunner(MasterView view) {
		this.masterView = view;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(masterView);
		builder.setMessage(R.string.LoginError)
				.setPositiveButton(R.string.OkStr,
						new LoginErrorPositiveClickListener(this))
				.setNegativeButton(R.string.NoStr,
						new LoginErrorNegativeClickListener(this));
		// Creating and showing the dialog needs a thread with a Looper, normally the UI thread.
		AlertDialog alert = builder.create();
		alert.show();
	}

}
