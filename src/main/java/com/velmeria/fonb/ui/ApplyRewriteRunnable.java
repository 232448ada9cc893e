/*
 * Reuses the static Settings.progressDialog for the rewrite step instead of opening a new dialog,
 * and makes it a horizontal bar that cannot be cancelled.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Switches Settings' dialog to the rewrite-rule step, with max taken from rewriteRules.length().
 * Does nothing without a dialog.
 */
class ApplyRewriteRunnable implements Runnable {
    @Override
    public void run() {
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Apply Rewrite Rules ...");
            Settings.progressDialog.setMessage("Applying ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The bar starts from Settings' current sync count, so it does not drop back to zero
            // when the step changes.
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            Settings.progressDialog.setMax(Settings.rewriteRules.length());
            // Sets ServerClient's contact sync flag, and only when a dialog exists.
            ServerClient.setContactSyncRunning(true);
        }
    }
}
