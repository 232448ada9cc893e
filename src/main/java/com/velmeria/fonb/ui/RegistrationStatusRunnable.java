package com.velmeria.fonb.ui;

import android.os.RemoteException;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

/**
 * Status poller: while IAX registration is enabled, it updates the label and dial button and
 * reposts statusRunnable every 200 ms.
 */
class RegistrationStatusRunnable implements Runnable {

    final AndroVoIP activity;

    RegistrationStatusRunnable(AndroVoIP i) {
        this.activity = i;
    }

    public void run() {
        try {
            // Nothing is polled while IAX registration is disabled
            if (!GlobalPreferences.iaxRegistrationDisabled) {
                if (AndroVoIP.iaxService != null) {
                    // isRegistered is queried twice, so the label and the button can disagree if
                    // the state changes between the calls.
                    String s = (AndroVoIP.iaxService.isRegistered() ? "Registered"
                            : "Unregistered");
                    activity.registrationStatusText.setText(s);
                    if (AndroVoIP.iaxService.isRegistered()) {
                        activity.dialButton.setBackgroundResource(R.drawable.sipdialer_button_state);
                        activity.dialButton.setEnabled(true);
                    } else {
                        activity.dialButton.setBackgroundResource(R.drawable.voip_dis);
                        // A reconnect is scheduled only while the server socket is logged in.
                        // Clearing registering lets that reconnect call register() again.
                        if (!GlobalPreferences.iaxRegistrationDisabled && ServerClient.socket != null
                                && ServerClient.socket.getLoggedIn()) {
                            activity.registering = false;
                            activity.reconnectHandler
                                    .postDelayed(activity.reconnectRunnable, 10000L);
                        }
                    }
                }
                // Reposted even without a service, so polling waits for it. A RemoteException
                // skips this line and polling stops.
                activity.statusHandler.postDelayed(
                        activity.statusRunnable, 200L);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
