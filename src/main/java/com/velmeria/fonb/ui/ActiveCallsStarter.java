/*
 * Runnable that calls start() on the static sipAnimation held by ActiveCallsView.
 */
package com.velmeria.fonb.ui;

class ActiveCallsStarter implements Runnable {
	
	@Override
	public void run() {
		ActiveCallsView.sipAnimation.start();
	}
}
