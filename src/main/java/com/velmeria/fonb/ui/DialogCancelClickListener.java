/*
 * Cancel handler for the duration picker dialog: it only dismisses the dialog and leaves the
 * stored filter values as they were.
 */
package com.velmeria.fonb.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener{
	final SettingItemClickListener parent;
	private final Dialog dialog;

	DialogCancelClickListener(SettingItemClickListener settingItemClickListener, Dialog dialog) {
		parent = settingItemClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
