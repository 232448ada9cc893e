/*
 * Opens the non-cancelable, indeterminate "Uploading file..." spinner that the toast runnables
 * dismiss when ProgressStatusListener reports back.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

class UploadProgressRunnable implements Runnable {
    final Settings settings;

    UploadProgressRunnable(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void run() {
        Settings.uploadDialog = ProgressDialog.show(this.settings, "", "Uploading file...", true);
        Settings.uploadDialog.setCancelable(false);
    }
}
