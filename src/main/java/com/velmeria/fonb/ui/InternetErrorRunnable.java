/*
 * Runnable posted by CallDetailsTask that shows the no-internet alert over the task's
 * CallHistDetail, using the InternetConnection string resources.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.R;
import com.velmeria.fonb.utils.DialogUtils;

class InternetErrorRunnable implements Runnable {

	final CallDetailsTask task;

	InternetErrorRunnable(CallDetailsTask callDetailsTask) {
		task = callDetailsTask;

	}

	@Override
	public void run() {
		DialogUtils.showAlertDialog(task.detail, R.string.InternetConnectionDesc, R.string.InternetConnection);
	}
}
