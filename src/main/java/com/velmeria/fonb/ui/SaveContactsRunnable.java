/*
 * Reconfigures the shared progress dialog, when it exists, for saving address-book contacts to the
 * database, resuming from the current sync progress and marking the contact sync as running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

class SaveContactsRunnable implements Runnable {
    final AndroVoIP activity;

    SaveContactsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Saving contacts ...");
            AndroVoIP.progressDialog
                    .setMessage("Saving contacts into database, this might take some time depending on contacts ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            // Setting it non-cancelable keeps the user from dismissing the dialog while the save
            // proceeds.
            AndroVoIP.progressDialog.setCancelable(false);
            // Max comes from the static nativeContacts list at the time this runs.
            AndroVoIP.progressDialog.setMax(AndroVoIP.nativeContacts.size());
            ServerClient.setContactSyncRunning(true);
        }
    }
}
