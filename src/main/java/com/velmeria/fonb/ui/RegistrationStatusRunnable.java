package com.velmeria.fonb.ui;


import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

/**
 * Status poller: while IAX registration is enabled, it updates the label and dial button and
 * reposts statusRunnable every 200 ms.
 */
class RegistrationStatusRunnable implements Runnable {

    final AndroVoIP activity;

    RegistrationStatusRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // Nothing is polled while IAX registration is disabled
            if (!GlobalPreferences.iaxRegistrationDisabled) {
                if (AndroVoIP.iax2Service != null) {
                    // isRegistered is queried twice, so the label and the button can disagree if
                    // the state changes between the calls.
                    String status = (AndroVoIP.iax2Service.isRegistered() ? "Registered"
                            : "Unregistered");
                    activity.connectionStatusText.setText(status);
                    if (AndroVoIP.iax2Service.isRegistered()) {
                        activity.sipDialerButton.setBackgroundResource(R.drawable.sipdialer_button_state);
                        activity.sipDialerButton.setEnabled(true);
                    } else {
                        activity.sipDialerButton.setBackgroundResource(R.drawable.voip_dis);
                        // A reconnect is scheduled only while the server socket is logged in,
                        // and only when none is pending (connectionCheckHandler carries only connectionCheck).
                        // Clearing registering lets that reconnect call register() again.
                        if (!GlobalPreferences.iaxRegistrationDisabled && ServerClient.socket != null
                                && ServerClient.socket.getLoggedIn()) {
                            activity.registering = false;
                            if (!activity.connectionCheckHandler.hasMessages(0))
                                activity.connectionCheckHandler
                                        .postDelayed(activity.connectionCheck, 10000L);
                        }
                    }
                }
                // Reposted even without a service, so polling waits for it. An exception
                // skips this line and polling stops.
                activity.registrationHandler.postDelayed(
                        activity.registrationStatusCheck, 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
