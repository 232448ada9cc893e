/*
 * Click handler for a CallHistDetail alert; it holds that activity only so it can remove its
 * dialog, and keeps no other state.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class ContactAddedClickListener implements DialogInterface.OnClickListener {
	ContactAddedClickListener(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Removes the managed dialog with id 0, whichever button was pressed.
		detail.removeDialog(0);
	}
}
