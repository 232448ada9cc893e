package com.velmeria.fonb.ui;

/**
 * Lets applyFilters run on the UI thread when posted from CallHistoryRefreshTask.
 */
class RefreshRunnable2 implements Runnable {
	final CallHistoryRefreshTask task;

	RefreshRunnable2(CallHistoryRefreshTask task) {
		this.task= task;
	}

	@Override
	public void run() {
		task.history.applyFilters();
	}
}
