/*
 * Runnable that reapplies the CallHistory activity's filters through applyFilters.
 */
package com.velmeria.fonb.ui;

class CallHistoryRefresher implements Runnable {
	final CallHistory history;

	CallHistoryRefresher(CallHistory callHistory) {
		history = callHistory;
	}

	public void run() {
		history.applyFilters();
	}
}
