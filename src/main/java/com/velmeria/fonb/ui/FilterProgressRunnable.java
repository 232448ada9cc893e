/*
 * Relabels the shared progress dialog for the filtering phase and sets its max to the size of the
 * given contact list, so progress counts against those contacts.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;

class FilterProgressRunnable implements Runnable {
    final Settings settings;
    private final ArrayList contacts;

    FilterProgressRunnable(Settings activity, ArrayList arrayList) {
        this.settings = activity;
        this.contacts = arrayList;
    }

    @Override
    public void run() {
        // With no dialog open nothing changes, and the contact-sync-running flag is not set here
        // either.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Filtering contacts ...");
            Settings.progressDialog.setMessage("Filtering contacts into array, this might take some time depending on contacts ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            Settings.progressDialog.setMax(this.contacts.size());
            ServerClient.setContactSyncRunning(true);
        }
    }
}
