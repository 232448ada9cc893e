/*
 * Reacts to connectivity broadcasts in two independent checks. When the network info extra reports
 * CONNECTED, it shows a toast and, unless reconnecting is disabled, posts a "SUCCESS" message to
 * MasterView's handler. When the no-connectivity extra is true, it shows a toast and, if
 * ActiveCallsView has a live activity, runs NoConnectivityDialogTask on that activity's UI thread.
 * That dialog's buttons either post the same message or log out. The logout path writes the chosen
 * preferences back into this receiver's prefs field.
 */
package com.velmeria.fonb.networks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.ui.ActiveCallsView;
import com.velmeria.fonb.ui.MasterView;

/**
 * The NetworkStateReceiver class is invoked when the network connectivity changes.
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Set by LogoutClickListener just before it clears the session; this class never reads it
     * itself.
     */
    SharedPreferences prefs;

    /**
     * The method gets called automatically when network changes. The method
     * shows the status of the network and maintains the connectivity of the app
     * to the server.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("app", "Network connectivity change");
        // CHECK NETWORK CONNECTION INFO
        if (intent.getExtras() != null) {
            // The network info extra is read from the broadcast bundle and may be absent, hence
            // the null check before its state is used.
            NetworkInfo networkInfo= (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(networkInfo!=null && networkInfo.getState()==NetworkInfo.State.CONNECTED) {
                Log.i("app", "Network "+networkInfo.getTypeName()+" connected");
                // Network is CONNECTED, so ask the master view to reconnect
                Toast.makeText(context, String.format("Network %s connected", networkInfo.getTypeName()), Toast.LENGTH_SHORT).show();
                // When GlobalPreferences.reconnectDisabled is set, the toast still shows but no
                // reconnect request is posted.
                if(!GlobalPreferences.reconnectDisabled)
                {
                    try
                    {
                        Message msg = new Message();
                        msg.obj= "SUCCESS";
                        // A fresh Message with no what code is sent; the handler is given only the
                        // string "SUCCESS" in obj. Any exception here, including a null handler,
                        // is caught and printed, so the receiver carries on.
                        MasterView.successHandler.sendMessage(msg);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // This check runs whether or not the connected branch above matched, so one broadcast can
        // reach both branches.
        if(intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            // Network is DISCONNECTED; offer to reconnect or log out
            Toast.makeText(context, "There's no network connectivity", Toast.LENGTH_SHORT).show();
            if(!GlobalPreferences.reconnectDisabled) {

                // The dialog needs an activity window, so it is only posted when ActiveCallsView
                // has an activity that is not finishing; runOnUiThread moves the dialog building
                // onto the UI thread.
                if(ActiveCallsView.activity!=null && !ActiveCallsView.activity.isFinishing())
                ActiveCallsView.activity.runOnUiThread(new NoConnectivityDialogTask(this, context));
            }
        }
    }
}
