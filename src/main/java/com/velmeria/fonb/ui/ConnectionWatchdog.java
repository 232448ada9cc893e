/*
 * Checks the server connection and re-posts itself on app.watchdogHandler every 10 seconds while
 * the user is not logged out. With no network it shows an alert. With a closed socket it
 * reconnects, and with no socket it sends a reconnect message to MasterView's handler. Any
 * exception starts SettingsLoadTask, clears the session and ends the loop by nulling
 * watchdogHandler.
 */
package com.velmeria.fonb.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

class ConnectionWatchdog implements Runnable {
    final AndroVoIP app;

    ConnectionWatchdog(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void run() {
        try {
            if(NetworkUtils.isNetworkAvailable(app)) {
                // check if socket closed
                if(ServerClient.socket != null) {
                    if(ServerClient.socket.isConnected()) {
                        // Removes pending posts of app.connectionWatchdog; the post further down
                        // schedules a fresh one, so the check keeps running even while connected.
                        app.watchdogHandler.removeCallbacks(app.connectionWatchdog);
                    }
                    else {

                        ServerClient.socket.reconnect();

                    }
                }
                else {
                    if(!GlobalPreferences.isLoggedOut) {
                        Message msg = new Message();
                        msg.obj = "SUCCESS";
                        Bundle msgData = new Bundle();
                        msgData.putString("ReconnectTest", "ReconnectMessage");
                        msg.setData(msgData);
                        MasterView.messageHandler.sendMessage(msg);
                    }
                }
            }
            else {
                // Each run repeats this alert for as long as the network stays unavailable,
                // because the loop keeps re-posting.
                DialogUtils.showAlertDialog(app, R.string.InternetConnectionDesc, R.string.InternetConnection);
            }
            if(!GlobalPreferences.isLoggedOut) {
                if(app.watchdogHandler != null) {
                    // watchdogHandler is null after the failure path below, which ends this loop.
                    app.watchdogHandler.postDelayed(app.connectionWatchdog, 10000);
                }
            }
        }
        catch (Exception e) {
            // When logged out, the exception is only logged and nothing is re-posted here, so the
            // checks stop.
            if(!GlobalPreferences.isLoggedOut) {
                try {
                    SettingsLoadTask fallback = new SettingsLoadTask(app);
                    fallback.execute();
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                finally {
                    app.registrationHandler.removeCallbacks(app.registrationStatusCheck);
                    app.connectionCheckHandler.removeCallbacks(app.connectionCheck);
                    // These flags are set before clearSession runs with AndroVoIP.prefs.
                    ServerClient.keepPassword = true;
                    ServerClient.keepCookie = false;
                    ServerClient.clearSession(AndroVoIP.prefs);
                    AndroVoIP.endSession();
                    app.watchdogHandler.removeCallbacks(app.connectionWatchdog);
                    app.watchdogHandler = null;
                }
            }
            Log.d("TAG", "Websocket Exception");
        }
    }
}
