/*
 * Dialog click handler with no fields; any button removes dialog 0 from whichever activity
 * RewriteRules.currentActivity holds at click time.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * Uses static currentActivity, which must be set before any click happens.
 */
class DuplicateMatchAllRuleListener implements
		DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int id) {
		RewriteRules.currentActivity.removeDialog(0);

	}

}
