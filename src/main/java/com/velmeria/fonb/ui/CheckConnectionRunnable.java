package com.velmeria.fonb.ui;

import android.content.Intent;
import android.os.RemoteException;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

/**
 * Connectivity check that reposts reconnectRunnable every 10 seconds until the IAX service reports
 * registered, and stops all polling when offline.
 */
class CheckConnectionRunnable implements Runnable {
    final AndroVoIP activity;
    
    CheckConnectionRunnable(AndroVoIP i) {
        this.activity = i;
    }
    
    public void run() {
        try {
            boolean flag = NetworkUtils.isConnected(activity);
            
            if (flag) {
                if (AndroVoIP.iaxService == null) {
                    // Bind to the IAX service
                    activity.bindService(new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service"), activity, 1);
                }
                if (AndroVoIP.iaxService != null && ServerClient.socket != null) {
                    if (AndroVoIP.iaxService.isRegistered()) {
                        activity.dialButton.setBackgroundResource(R.drawable.sipdialer_button_state);
                        activity.registering = false;
                        activity.reconnectHandler.removeCallbacks(activity.reconnectRunnable);
                        // Once registered, retries stop, and returning skips the repost below.
                        return;
                    }
                    try {
                        activity.dialButton.setBackgroundResource(R.drawable.voip_dis);
                        // The flag stops a second register() call while one is still pending.
                        if (!activity.registering) 
                        {
                            activity.registering = true;
                            AndroVoIP.iaxService.register();
                        }
                    }
                    catch (RemoteException remoteexception) {
                        remoteexception.printStackTrace();
                    }
                }
                // Unregistered, or no service or socket yet: try again in 10 seconds.
                activity.reconnectHandler.postDelayed(activity.reconnectRunnable, 10000L);
            }
            else {
                // Offline: show the alert, then cancel both reconnect and status polling.
                DialogUtils.showAlertDialog(activity,
                        R.string.InternetConnectionDesc, R.string.InternetConnection);
                
                if (AndroVoIP.iaxService != null) {
                    String s;
                    if (AndroVoIP.iaxService.isRegistered()) {
                        s = "Registered";
                    } else {
                        s = "Unregistered";
                    }
                    activity.registrationStatusText.setText(s);
                }
                activity.reconnectHandler.removeCallbacks(activity.reconnectRunnable);
                activity.statusHandler.removeCallbacks(activity.statusRunnable);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return;
        
    }
}
