/*
 * Shows a short toast on MasterView.activity saying the websocket could not connect. LoginCallback
 * posts it to the UI thread.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class ConnectFailToast implements Runnable {
	final LoginCallback callback;
	ConnectFailToast(LoginCallback callback) {
		this.callback = callback;
	}

	public void run() {
		Toast.makeText(MasterView.activity, 
				"Unable to Connect Websocket", Toast.LENGTH_SHORT).show();
	}
}
