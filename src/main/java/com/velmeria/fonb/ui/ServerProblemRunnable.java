/*
 * Shows a server-problem toast through the application context. LoginHandler posts it when
 * connectWebSocket throws an IOException.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;

class ServerProblemRunnable implements Runnable {
	final LoginHandler handler;
	ServerProblemRunnable(LoginHandler handler) {
		this.handler = handler;
	}
	public void run()
	{
		DialogUtils.showToast(ServerClient.appContext, "Problem with the server");
	}
}
