/*
 * Shows a short "No Calls to switch" toast, using the CallSwitchTask's activity as the context.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class NoCallsToast implements Runnable {
	final CallSwitchTask switchTask;
	
	NoCallsToast(CallSwitchTask task) {
		switchTask = task;
	}

	@Override
	public void run() {
		Toast.makeText(switchTask.callsView, "No Calls to switch",
				Toast.LENGTH_SHORT).show();
	}
}
