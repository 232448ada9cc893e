/*
 * Shows a short toast for the stored context and message when run. DialogUtils.showToast posts it
 * to the UI thread, and a BadTokenException is ignored.
 */
package com.velmeria.fonb.utils;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	
	private final Context context;
	private final  String message;

	ToastRunnable(final Context context, final String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

}
