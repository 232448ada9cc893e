package com.velmeria.fonb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;

/**
 * Reconnects the websocket when obj is SUCCESS and the ReconnectTest entry is ReconnectMessage.
 */
class ReconnectHandler extends Handler {
	ReconnectHandler(Looper looper) {
		super(looper);
	}

	public void handleMessage(Message message) {
		String status = (String) message.obj;

		Log.v("TAG1", status);

		Bundle data = message.getData();
		String reconnectTest = data.getString("ReconnectTest");

		// Both obj and the ReconnectTest entry must be non-null here, or equals throws.
		if(status.equals("SUCCESS") && reconnectTest.equals("ReconnectMessage")) {
			try {
				if(ServerClient.prefs != null) {
					try {
						// Close any previous socket before reconnecting
						if(ServerClient.socket != null && ServerClient.socket.isConnected()) {
							ServerClient.socket.disconnect();
							ServerClient.socket = null;
						}

						// Half-second pause after closing the old socket before connecting again.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if(reconnectTest != null)
						Log.v("TAG Reconnect Inside", reconnectTest);

					// Logs the name of every stored preference before connecting; the values, the
					// password and cookie among them, stay out of the log.
					Map<String, ?> allPrefs = ServerClient.prefs.getAll();

					for(Map.Entry<String, ?> entry : allPrefs.entrySet()) {
						Log.d("map values", entry.getKey());
					}

					// reconnectTest is passed where LoginHandler passes an empty string.
					ServerClient.getInstance().connectWebSocket(ServerClient.prefs, new ReconnectCallback(this, message), reconnectTest);
					return;
				}
			} catch (IOException ex)  { 
				DialogUtils.showToast(ServerClient.appContext, "Problem with the server");
				ex.printStackTrace();
			}
		}
	}
}
