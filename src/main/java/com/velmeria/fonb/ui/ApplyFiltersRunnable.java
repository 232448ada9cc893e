/*
 * Holds a CallHistoryRefreshTask and, when run, calls applyFilters on that task's history field;
 * it keeps no other state.
 */
package com.velmeria.fonb.ui;

/**
 * Lets applyFilters run on the UI thread when posted from CallHistoryRefreshTask.
 */
class ApplyFiltersRunnable implements Runnable {
	final CallHistoryRefreshTask task;

	ApplyFiltersRunnable(CallHistoryRefreshTask task) {
		this.task= task;
	}

	@Override
	public void run() {
		task.history.applyFilters();
	}
}
