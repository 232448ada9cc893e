/*
 * Listener for the login-error dialog's No button; its onClick body is empty, so pressing No only
 * closes the dialog.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class LoginErrorNegativeClickListener implements
		DialogInterface.OnClickListener {

	final LoginErrorDialogRunner owner;

	LoginErrorNegativeClickListener(LoginErrorDialogRunner owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {

	}

}
