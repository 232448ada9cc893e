/*
 * Polls connectivity and IAX registration for the dialer activity, reposting itself every 10
 * seconds on connectionCheckHandler until registration succeeds. When online, it binds the IAX
 * service if needed. It then asks a bound service with a live server socket to register, and the
 * registering flag keeps that call from repeating. When offline, it alerts the user, shows the
 * service's registration status and cancels both this check and the registration status poll.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

class CheckConnectionRunnable implements Runnable {
    final AndroVoIP activity;
    
    CheckConnectionRunnable(AndroVoIP activity) {
        this.activity = activity;
    }
    
    public void run() {
        try {
            boolean connected = NetworkUtils.isConnected(activity);
            
            if (connected) {
                // Binding completes asynchronously, so the check below still sees the value
                // iax2Service had before this call.
                if (AndroVoIP.iax2Service == null) {
                    // Bind to the IAX service
                    activity.bindService(new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service"), activity, Context.BIND_AUTO_CREATE);
                }
                if (AndroVoIP.iax2Service != null && ServerClient.socket != null) {
                    if (AndroVoIP.iax2Service.isRegistered()) {
                        activity.sipDialerButton.setBackgroundResource(R.drawable.sipdialer_button_state);
                        activity.registering = false;
                        // Once registered, the button shows the connected state and any pending
                        // check is removed, and the early return skips the repost, ending the
                        // poll.
                        activity.connectionCheckHandler.removeCallbacks(activity.connectionCheck);
                        return;
                    }
                    try {
                        activity.sipDialerButton.setBackgroundResource(R.drawable.voip_dis);
                        // registering stays true until cleared elsewhere, so later runs repost
                        // without calling register() again.
                        if (!activity.registering) 
                        {
                            activity.registering = true;
                            AndroVoIP.iax2Service.register();
                        }
                    }
                    catch (RemoteException remoteexception) {
                        remoteexception.printStackTrace();
                    }
                }
                activity.connectionCheckHandler.postDelayed(activity.connectionCheck, 10000L);
            }
            else {
                DialogUtils.showAlertDialog(activity,
                        R.string.InternetConnectionDesc, R.string.InternetConnection);
                
                if (AndroVoIP.iax2Service != null) {
                    String status;
                    if (AndroVoIP.iax2Service.isRegistered()) {
                        status = "Registered";
                    } else {
                        status = "Unregistered";
                    }
                    activity.connectionStatusText.setText(status);
                }
                activity.connectionCheckHandler.removeCallbacks(activity.connectionCheck);
                activity.registrationHandler.removeCallbacks(activity.registrationStatusCheck);
            }
        }
        catch (Exception exception) {
            // An exception thrown before the repost ends the polling loop, since nothing
            // reschedules it.
            exception.printStackTrace();
        }
        return;
        
    }
}
