/*
 * Receives the websocket status for a reconnect that ReconnectHandler started, and shows
 * everything through ServerClient.appContext. On the ready status it reopens AndroVoIP unless the
 * message data has PushSocket, then starts RewriteSettingsLoadTask. On failure it shows the limit
 * error as an alert or a connection toast.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.singleton.StatusListener;
import com.velmeria.fonb.utils.DialogUtils;

class ReconnectCallback implements StatusListener {
	final ReconnectHandler handler;

	private final Message message;
	ReconnectCallback(ReconnectHandler handler, Message message) {
		this.handler = handler;
		this.message = message;
	}

	public void onReady(String status) {
		if(status.equals("SIP Server is ready to use")) {
			if(message.getData().getString("PushSocket") == null) {
				// A stored intent means AndroVoIP may already be open, so that instance is
				// finished before a new start.
				if(MasterView.intent != null) {
					if(AndroVoIP.instance != null && !AndroVoIP.instance.isFinishing())
						AndroVoIP.instance.finish();
				}

				MasterView.intent = new Intent();
				MasterView.intent.setClassName("com.velmeria.fonb", "com.velmeria.fonb.ui.AndroVoIP");
				// These are the same flags StartVoIPRunnable uses, plus NEW_TASK below.
				MasterView.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MasterView.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The application context starts activities only into a new task.
				MasterView.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				ServerClient.appContext.startActivity(MasterView.intent);
			}

			// Settings load on the ready status even when PushSocket is set.
			new RewriteSettingsLoadTask().execute();
		}
	}

	public void onFailure(String error) {
		Log.d("TAG", error);

		// Only this exact text gets the alert, with an empty second argument.
		if(error.equals("The current defined users exceed the 5 user limit. Either upgrade to Unlimited FonB License or update your users.cfg to reflect a maximum of 5 login user")) {
			DialogUtils.showAlertDialog(ServerClient.appContext, error, "");
		}
		else {
			// The password field's text is checked, and the toast shows only when it is not blank.
			String username = MasterView.passwordField.getText().toString();

			if(!ServerClient.getInstance().isBlank(username))
				DialogUtils.showToast(ServerClient.appContext, "Unable to Connect Websocket");
		}
	}
}
