/*
 * Switches the existing static Settings progress dialog into its horizontal save phase and flags
 * contact sync as running in ServerClient.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Retitles Settings' dialog for saving the server contacts, with max the number of records to
 * save. Does nothing without a dialog.
 */
class ServerContactsLoadedRunnable implements Runnable {
    @Override
    public void run() {
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Saving Server Contacts ...");
            Settings.progressDialog.setMessage("Saving Contacts into Database ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            // Max comes from the size of the record list at the moment this runs.
            Settings.progressDialog.setMax(Settings.serverContactRecords.size());
            // The running flag is set only when a dialog exists; without one, ServerClient's flag
            // is left as it was.
            ServerClient.setContactSyncRunning(true);
        }
    }
}
