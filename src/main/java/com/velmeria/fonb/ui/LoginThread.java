/*
 * Thread subclass whose run calls attemptLogin once on the held MasterView and then ends.
 */
package com.velmeria.fonb.ui;

/**
 * Runs MasterView's login off the UI thread; the login button and onResume start one each time.
 */
class LoginThread extends Thread {

	final MasterView masterView;

	LoginThread(MasterView view) {
		this.masterView = view;
	}

	public void run() {
		masterView.attemptLogin();
	}

}
