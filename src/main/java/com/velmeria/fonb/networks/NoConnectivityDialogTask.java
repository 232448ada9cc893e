/*
 * Runs on the ActiveCallsView UI thread to build and show the no-connectivity alert. Logout is the
 * negative button, handled by LogoutClickListener with the stored context. Reconnect is the
 * positive button, handled by ReconnectClickListener.
 */
package com.velmeria.fonb.networks;

import android.app.AlertDialog;
import android.content.Context;

import com.velmeria.fonb.ui.ActiveCallsView;

class NoConnectivityDialogTask implements Runnable {
    /**
     * LogoutClickListener reaches the receiver through this field to store the preferences it
     * clears.
     */
    final NetworkStateReceiver receiver;
    private final Context context;

    NoConnectivityDialogTask(NetworkStateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context=context;
    }

    @Override
    public void run() {
        // The dialog is tied to ActiveCallsView.activity, which NetworkStateReceiver checked for
        // null and finishing before posting this task.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActiveCallsView.activity);
        String message="No Internet Connectivity, Do you want to reconnect if internet connectivity is available";
        builder.setMessage(message)
                .setTitle("Internet Connection!")
                .setNegativeButton("Logout",new LogoutClickListener(this, context))

                .setPositiveButton("Reconnect",new ReconnectClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
