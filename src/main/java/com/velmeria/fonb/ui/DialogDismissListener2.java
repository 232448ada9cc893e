/*
 * Dialog button handler that removes the managed dialog with id 0 from ActiveCallsView, whichever
 * button was pressed.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
	final ActiveCallsView callsView;
	DialogDismissListener2(ActiveCallsView view) {
		callsView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callsView.removeDialog(0);
	}
}
