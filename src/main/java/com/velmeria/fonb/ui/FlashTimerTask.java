package com.velmeria.fonb.ui;

import java.util.TimerTask;

/**
 * TimerTask that triggers periodic flashing of the current call indicator.
 * Posts a FlashPostRunnable to the timer handler which then flashes the
 * stripe indicator on the UI thread.
 */
class FlashTimerTask extends TimerTask {
	/**
	 * Runs on the Timer thread. Views are only reached through timerHandler, and each tick
	 * replaces timerRunnable.
	 */
	public void run() {
		ActiveCallsView.timerRunnable = new FlashPostRunnable(this);
		ActiveCallsView.timerHandler.post(ActiveCallsView.timerRunnable);
	}

}
