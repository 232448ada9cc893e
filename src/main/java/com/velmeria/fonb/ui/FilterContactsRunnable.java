/*
 * Reconfigures the shared progress dialog, if present, for the filtering step, with one unit of
 * progress per element of the contacts list passed in.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import java.util.ArrayList;

import com.velmeria.fonb.singleton.ServerClient;

class FilterContactsRunnable implements Runnable {
    final AndroVoIP activity;

    /**
     * The list is captured at construction, and its size when run sets the dialog maximum, so a
     * list of 250 gives a bar from 0 to 250.
     */
    private final ArrayList contacts;

    FilterContactsRunnable(AndroVoIP activity, ArrayList contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Filtering contacts ...");
            AndroVoIP.progressDialog
                    .setMessage("Filtering contacts into array, this might take some time depending on contacts ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            AndroVoIP.progressDialog.setMax(contacts.size());
            ServerClient.setContactSyncRunning(true);
        }
    }
}
