package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Retitles the shared dialog for saving server contacts and is skipped when no dialog exists.
 */
class SaveServerContactsRunnable implements Runnable {
    final AndroVoIP activity;

    SaveServerContactsRunnable(AndroVoIP i) {
        this.activity = i;
    }

    public void run() {

        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Saving Server Contacts ...");
            AndroVoIP.progressDialog.setMessage("Saving Contacts into Database ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            // Max is the size of serverContactsToSave when this runs.
            AndroVoIP.progressDialog.setMax(AndroVoIP.serverContactsToSave.size());
            ServerClient.setConnected(true);
        }
    }
}
