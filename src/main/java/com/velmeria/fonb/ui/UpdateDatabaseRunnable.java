/*
 * Reconfigures the shared progress dialog, if present, for the database update, with one unit of
 * progress per entry in rewriteEntries; unlike the fetch steps, it does not mark the contact sync
 * as running.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

class UpdateDatabaseRunnable implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Updating Database ...");
            AndroVoIP.progressDialog.setMessage("Updating ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
}
