/*
 * Receives connectivity broadcasts for the dialer activity and reads from the intent the
 * no-connectivity and failover flags, the reason text, and the current and other network infos.
 */
package com.velmeria.fonb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {
    final AndroVoIP activity;

    NetworkChangeReceiver(AndroVoIP activity) {
        this.activity = activity;
    }

    // The connectivity extras are read but not acted upon.
    public void onReceive(Context context, Intent intent) {
        // Both boolean extras default to false when absent, and the string and parcelable extras
        // come back null when the broadcast lacks them.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
        boolean isFailover = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_IS_FAILOVER, false);

        NetworkInfo currentNetworkInfo = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkInfo otherNetworkInfo = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
    }
}
