/*
 * Changes Settings' shared progressDialog in place for the database step instead of opening a new
 * dialog, so the bar keeps the earlier sync count.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

/**
 * Switches Settings' dialog to the database-update step, with max the number of rewritten native
 * contacts. Does nothing without a dialog.
 */
class DeleteNativeRunnable implements Runnable {
    @Override
    public void run() {
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setTitle("Updating Database ...");
            Settings.progressDialog.setMessage("Updating ...");
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            // nativeContacts must be non-null whenever a dialog exists, because its size sets the
            // end of the bar.
            Settings.progressDialog.setMax(Settings.nativeContacts.size());
        }
    }
}
