/*
 * Forwards each tick to the UI thread by posting an IconRefreshUiTask.
 */
package com.velmeria.fonb.ui;

class IconRefreshTask implements Runnable {

	@Override
	public void run() {
		ActiveCallsView.activity.runOnUiThread(new IconRefreshUiTask(this));
	}
}
