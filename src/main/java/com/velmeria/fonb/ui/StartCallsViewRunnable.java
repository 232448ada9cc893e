package com.velmeria.fonb.ui;

/**
 * Runnable to start the shared mobileAnimation
 *
 */
class StartCallsViewRunnable implements Runnable {
	@Override
	public void run() {
		// Starts a static animation on ActiveCallsView. Run it on the UI thread.
		ActiveCallsView.mobileAnimation.start();
	}
}
