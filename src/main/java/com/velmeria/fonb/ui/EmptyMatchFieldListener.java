/*
 * Click handler bound to one RewriteRules instance when it is constructed; unlike the Duplicate
 * listeners, it does not read the static currentActivity.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * Removes managed dialog 0 of RewriteRules when the button is pressed.
 */
class EmptyMatchFieldListener implements
		DialogInterface.OnClickListener {

	final RewriteRules rewriteRules;

	EmptyMatchFieldListener(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		rewriteRules.removeDialog(0);
	}

}
