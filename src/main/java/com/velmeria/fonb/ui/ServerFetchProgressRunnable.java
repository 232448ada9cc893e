/*
 * Relabels the shared progress dialog for the server-fetch phase, takes its max from the server's
 * contact total and marks the contact sync running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

class ServerFetchProgressRunnable implements Runnable {
    final Settings settings;

    ServerFetchProgressRunnable(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void run() {
        // Does nothing when no dialog is open, and in that case the sync-running flag also stays
        // unset.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Fetching server contacts ...");
            Settings.progressDialog.setMessage("Fetching server contacts this might take some time depending on contacts ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            // totalContacts must hold a plain integer such as "120"; any other text makes
            // parseInt throw NumberFormatException.
            Settings.progressDialog.setMax(Integer.parseInt(Settings.totalContacts));
            ServerClient.setContactSyncRunning(true);
        }
    }
}
