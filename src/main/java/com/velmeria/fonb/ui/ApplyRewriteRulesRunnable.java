/*
 * Reconfigures the shared progress dialog, when one exists, for the rewrite-rule step. It sets the
 * title and message, a horizontal non-cancelable bar resuming from the current sync progress, and
 * a maximum of one unit per rewrite rule, then marks the contact sync as running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

class ApplyRewriteRulesRunnable implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Apply Rewrite Rules ...");
            AndroVoIP.progressDialog.setMessage("Applying ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteRulesArray.length());
            ServerClient.setContactSyncRunning(true);
        }
    }
}
