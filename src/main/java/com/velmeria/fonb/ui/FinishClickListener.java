/*
 * Click listener that closes the CallHistDetail activity it was built with.
 */
package com.velmeria.fonb.ui;

import android.view.View;

/**
 * This class finishes the current activity.
 *
 */
class FinishClickListener implements View.OnClickListener {

	FinishClickListener(CallHistDetail callHistDetail) {
		this.detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void onClick(View v) {
		detail.finish();
	}
}
