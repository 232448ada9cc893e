/*
 * Runnable for the UI thread that toasts in CallHistDetail that the IAX service is not connected.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class IaxNotConnectedToast implements Runnable {
	IaxNotConnectedToast(CallHistDetail callHistDetail) {
		detail = callHistDetail;
	}

	final CallHistDetail detail;

	@Override
	public void run() {
		Toast.makeText(detail, "IAX Service not connected try to Re-register", Toast.LENGTH_SHORT).show();
	}
}
