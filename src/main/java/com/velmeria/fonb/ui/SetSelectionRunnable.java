/*
 * Runs on the refresh list's message queue and moves the inner list's selection to the position
 * passed in by ScrollBackRunnable.
 */
package com.velmeria.fonb.ui;

class SetSelectionRunnable implements Runnable {
	final ScrollBackRunnable runner;
	private final int position;

	SetSelectionRunnable(ScrollBackRunnable scrollBackRunnable, int position) {
		runner = scrollBackRunnable;
		this.position = position;
	}

	public void run() {

		runner.history.refreshList.getRefreshableView().setSelection(position);
	}
}
