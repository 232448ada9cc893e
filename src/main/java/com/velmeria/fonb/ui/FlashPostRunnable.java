package com.velmeria.fonb.ui;

/**
 * Runnable that posts the stripe flash animation to the UI thread.
 * Wraps a <code>StripeFlashRunnable</code> within the activity context.
 */
class FlashPostRunnable implements Runnable {
	final FlashTimerTask timerTask;

	FlashPostRunnable(FlashTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	/**
	 * runOnUiThread runs at once when already on the UI thread and otherwise queues the flash.
	 */
	public void run() {
		ActiveCallsView.activity.runOnUiThread(new StripeFlashRunnable(this));

	} 
}
