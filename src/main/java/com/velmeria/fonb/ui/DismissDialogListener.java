/*
 * Removes managed dialog 0 from the held activity on any button click, whichever button it was.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MasterView activity;
	DismissDialogListener(MasterView activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(0);
	}
}
