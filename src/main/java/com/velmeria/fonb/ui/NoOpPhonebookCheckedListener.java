/*
 * A check-change listener that does nothing on a change; it holds the CallHistDetail it was built
 * with, but its onCheckedChanged never reads it.
 */
package com.velmeria.fonb.ui;

import android.widget.CompoundButton;

class NoOpPhonebookCheckedListener implements CompoundButton.OnCheckedChangeListener {
	NoOpPhonebookCheckedListener(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	/**
	 * Ignores check changes. Setting it replaces any earlier listener on the button.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
