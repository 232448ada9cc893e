/*
 * Listener for the login-error dialog's OK button; its onClick body is empty, so pressing OK only
 * closes the dialog.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class LoginErrorPositiveClickListener implements
		DialogInterface.OnClickListener {

	final LoginErrorDialogRunner owner;

	LoginErrorPositiveClickListener(LoginErrorDialogRunner owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {

	}

}
