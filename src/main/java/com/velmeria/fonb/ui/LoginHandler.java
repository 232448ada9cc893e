/*
 * Handles only messages whose obj is the string SUCCESS, and only while MasterView.activity exists
 * and is not finishing. When online, it drops any connected socket, waits half a second and opens
 * a websocket with ServerClient.prefs. The outcome comes back through a LoginCallback that holds
 * the message. Missing prefs, being offline or an IOException each post an error to the UI thread
 * instead.
 */
package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.NetworkUtils;

class LoginHandler extends Handler 
{
	LoginHandler(Looper looper) {
		super(looper);
	}
	public void handleMessage(Message message) 
	{
		// message.obj must be a String. Any status other than SUCCESS does nothing.
		String status 	= (String)message.obj;

		if(status.equals("SUCCESS"))
		{
			if(MasterView.activity != null && !MasterView.activity.isFinishing())
			{
				try
				{
					if(NetworkUtils.isOnline(MasterView.activity))
					{
						if(ServerClient.prefs == null)
						{
							MasterView.activity.runOnUiThread(new CookieErrorDialog(this));
						}
						else
						{
							try {
								// Close any previous socket before reconnecting
								if(ServerClient.socket != null && ServerClient.socket.isConnected()) {
									ServerClient.socket.disconnect();
									ServerClient.socket = null;
								}

								// The 500 ms sleep blocks this handler's looper thread before the
								// new connection starts.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							// It passes an empty string where ReconnectHandler passes its
							// reconnect marker.
							ServerClient.getInstance().connectWebSocket(ServerClient.prefs, new LoginCallback(this, message), "");
						}
					}
					else
					{
						MasterView.activity.runOnUiThread(new EstablishFailToast(this)); 
					}
				} 
				catch (IOException ex)
				{ 
					MasterView.activity.runOnUiThread(new ServerProblemRunnable(this));
					ex.printStackTrace(); 
				}
			} 
		}
	}
}
