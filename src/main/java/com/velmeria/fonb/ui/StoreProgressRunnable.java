/*
 * Switches the shared progress dialog to the store phase, counting progress against the native
 * contact records, and marks the contact sync running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

class StoreProgressRunnable implements Runnable {
    final Settings settings;

    StoreProgressRunnable(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void run() {
        // Relabels the existing dialog for the store phase. Max follows
        // Settings.nativeContactRecords, which must be non-null whenever a dialog exists.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Storing contacts ...");
            Settings.progressDialog.setMessage("Storing contacts to database, this might take some time depending on contacts ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Progress carries over from the shared sync progress value rather than restarting at
            // 0.
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            Settings.progressDialog.setMax(Settings.nativeContactRecords.size());
            // The running flag is set only while a dialog exists.
            ServerClient.setContactSyncRunning(true);
        }
    }
}
