/*
 * Runs on the UI thread for onFailure, closing the upload dialog that UploadProgressRunnable
 * opened and then showing the failure message passed to the constructor.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class FailureToastRunnable implements Runnable {
    final ProgressStatusListener parent;
    private final String message;

    FailureToastRunnable(ProgressStatusListener progressStatusListener, String message) {
        this.parent = progressStatusListener;
        this.message = message;
    }

    @Override
    public void run() {
        Settings.uploadDialog.dismiss();
        Toast.makeText(parent.settings, this.message, Toast.LENGTH_SHORT).show();
    }
}
