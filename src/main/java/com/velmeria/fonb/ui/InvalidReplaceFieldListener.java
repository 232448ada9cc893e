/*
 * Keeps the RewriteRules passed to its constructor and ignores which button was pressed; no static
 * field is read.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * Removes managed dialog 0 of RewriteRules when this button is pressed.
 */
class InvalidReplaceFieldListener implements
		DialogInterface.OnClickListener {

	final RewriteRules rewriteRules;

	InvalidReplaceFieldListener(RewriteRules rules) {
		this.rewriteRules = rules;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		rewriteRules.removeDialog(0);

	}

}
