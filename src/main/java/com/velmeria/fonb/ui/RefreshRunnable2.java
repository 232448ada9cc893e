package com.velmeria.fonb.ui;

/**
 * Lets applyFilters run on the UI thread when posted from CallHistoryRefresher2.
 */
class RefreshRunnable2 implements Runnable {
	final CallHistoryRefresher2 task;

	RefreshRunnable2(CallHistoryRefresher2 task) {
		this.task= task;
	}

	@Override
	public void run() {
		task.history.applyFilters();
	}
}
