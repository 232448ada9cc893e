/*
 * Posts a scroll to the first row of the newest page; for example, page size 50 selects position
 * 25.
 */
package com.velmeria.fonb.ui;

class ScrollBackRunnable implements Runnable {
	final CallHistory history;

	ScrollBackRunnable(CallHistory callHistory) {
		history = callHistory;
	}

	public void run() {

		final int position = history.pageSize - 25;
		history.refreshList.post(new SetSelectionRunnable(this, position));
	}
}
