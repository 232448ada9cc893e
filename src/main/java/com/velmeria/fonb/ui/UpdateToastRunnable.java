/*
 * Runs on the UI thread for onStatus; it closes the upload dialog, so the first status ends the
 * upload spinner, then shows the status text.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class UpdateToastRunnable implements Runnable {
    final ProgressStatusListener parent;
    private final String message;

    UpdateToastRunnable(ProgressStatusListener progressStatusListener, String message) {
        this.parent = progressStatusListener;
        this.message = message;
    }

    @Override
    public void run() {
        Settings.uploadDialog.dismiss();
        Toast.makeText(parent.settings, this.message, Toast.LENGTH_SHORT).show();
    }
}
