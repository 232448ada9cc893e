/*
 * Handles the login button. When offline it shows the internet alert. When username, password or
 * domain is blank it shows a toast; otherwise it clears ServerClient.stopped, shows dialog 0 and
 * starts a fresh LoginThread.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.widget.Toast;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

class LoginClickListener implements View.OnClickListener {
	final MasterView activity;
	LoginClickListener(MasterView activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if(NetworkUtils.isOnline(activity)) {
			if(ServerClient.getInstance().isBlank(MasterView.usernameField.getText().toString())
			|| ServerClient.getInstance().isBlank(MasterView.passwordField.getText().toString())
			|| ServerClient.getInstance().isBlank(MasterView.domainField.getText().toString())) {
				
				String username = MasterView.usernameField.getText().toString();
				String password = MasterView.passwordField.getText().toString();
				String domain = MasterView.domainField.getText().toString();

				// Only the first empty field is reported, checked in the order username, password,
				// domain.
				if(username.trim().equals("")) 
					Toast.makeText(activity, "Please enter username", Toast.LENGTH_SHORT).show();
				else if(password.trim().equals("")) 
					Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show();
				else if(domain.trim().equals("")) 
					Toast.makeText(activity, "Please enter domain name", Toast.LENGTH_SHORT).show();
			} else {
				
				/*
				 * Clear this stopped flag
				 */
				ServerClient.stopped          = false; 

				// Dialog 0 stays up until a callback or one of the error dialogs removes it.
				activity.showDialog(0); 

				// A new LoginThread is created on every click and replaces the previous
				// reference.
				activity.loginThread  = new LoginThread(activity);
				
				activity.loginThread.start();
			}
		} else {
			// The connection check comes first, so no field is checked while offline.
			DialogUtils.showAlertDialog(activity, R.string.InternetConnectionDesc, 
					R.string.InternetConnection); 
		}
	}
}
