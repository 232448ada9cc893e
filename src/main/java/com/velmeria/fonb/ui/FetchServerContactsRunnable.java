/*
 * Reconfigures the shared progress dialog, if present, for the server-contact fetch and marks the
 * contact sync as running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

class FetchServerContactsRunnable implements Runnable {
    final AndroVoIP activity;

    FetchServerContactsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Fetching server contacts ...");
            AndroVoIP.progressDialog
                    .setMessage("Fetching server contacts this might take some time depending on contacts ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            // totalContacts is text, and Integer.parseInt throws NumberFormatException if it is
            // null or not a number, before sync running is set.
            AndroVoIP.progressDialog.setMax(Integer.parseInt(AndroVoIP.totalContacts));
            ServerClient.setContactSyncRunning(true);
        }
    }
}
