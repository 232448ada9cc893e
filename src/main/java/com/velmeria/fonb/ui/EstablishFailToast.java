/*
 * Shows a short toast when LoginHandler gets a SUCCESS message but finds the device offline.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class EstablishFailToast implements Runnable 
{
	final LoginHandler handler;
	EstablishFailToast(LoginHandler handler) {
		this.handler = handler;
	}
	public void run()
	{
		Toast.makeText(MasterView.activity, 
				"Unable to establish Websocket, Try again later", Toast.LENGTH_SHORT).show();
	}
}
