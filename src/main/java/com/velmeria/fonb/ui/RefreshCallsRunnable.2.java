package com.velmeria.fonb.ui;

/**
 * Runnable that delegates to {@link ActiveCallsView#stopCallTimers()}.
 */
class RefreshCallsRunnable implements Runnable {
	/**
	 * Wraps stopCallTimers as a Runnable so it can be posted or scheduled.
	 */
	public void run() {
		ActiveCallsView.stopCallTimers();
	}
}
