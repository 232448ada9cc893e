/*
 * Dialog button listener that finishes the MasterView activity whichever button it is attached to,
 * ignoring the which argument.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class MasterViewFinishClickListener implements
		DialogInterface.OnClickListener {

	final MasterView masterView;

	MasterViewFinishClickListener(MasterView view) {
		this.masterView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		masterView.finish();
	}

}
