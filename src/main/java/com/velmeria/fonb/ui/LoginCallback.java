/*
 * Receives the websocket status for a login that LoginHandler started. On the ready status it
 * removes dialog 0; when online and allowed, it may open the VoIP screen and then loads settings,
 * and when offline it shows an alert. On failure it removes dialog 0 and shows either the limit
 * message or a connection toast.
 */
package com.velmeria.fonb.ui;

import android.os.Message;
import android.util.Log;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.singleton.StatusListener;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

class LoginCallback implements StatusListener {
	final LoginHandler handler;

	private final Message message;
	LoginCallback(LoginHandler handler, Message message) {
		this.handler = handler;
		this.message = message;
	}

	public void onReady(String status) {
		// Any other status string is ignored, so dialog 0 stays up.
		if(status.equals("SIP Server is ready to use")) {
			int id = 0;
			MasterView.activity.removeDialog(id);
			
			if(NetworkUtils.isOnline(MasterView.activity)) {
				// Restricted mode and call ids 2, 3 and 4 skip both the VoIP screen and the
				// settings task.
				if(!GlobalPreferences.restricted && (ServerClient.getCallId() != 2 && ServerClient.getCallId() != 3 && ServerClient.getCallId() != 4)) {
					// With a PushSocket entry in the message data the VoIP screen is not started,
					// though settings still load.
					if(message.getData().getString("PushSocket") == null) 
						MasterView.activity.runOnUiThread(new StartVoIPRunnable(this));

					new RewriteSettingsLoadTask().execute();
				}
			} else {
				DialogUtils.showAlertDialog(MasterView.activity, R.string.InternetConnectionDesc, 
						R.string.InternetConnection); 
			}
		}
	}

	public void onFailure(String error) {
		Log.d("TAG", error);

		// Only this exact message text gets the alert. Any other error takes the toast path.
		if(error.equals("The current defined users exceed the 5 user limit. Either upgrade to Unlimited FonB License or update your users.cfg to reflect a maximum of 5 login user")) {
			MasterView.activity.removeDialog(0);
			MasterView.activity.runOnUiThread(new ErrorDialogRunnable(this, error));
		}
		else {
			MasterView.activity.removeDialog(0);

			String username = MasterView.passwordField.getText().toString();

			// The toast shows only when the password field's text is not blank.
			if(!ServerClient.getInstance().isBlank(username))
				MasterView.activity.runOnUiThread(new ConnectFailToast(this));
		}
	}
}
