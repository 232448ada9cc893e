/*
 * Runs on the UI thread for ProgressStatusListener.onWarning, dismissing the upload dialog and
 * showing a fixed toast; the warning's own text is never shown.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class ExceptionToastRunnable implements Runnable {
    final ProgressStatusListener parent;

    ExceptionToastRunnable(ProgressStatusListener progressStatusListener) {
        this.parent = progressStatusListener;
    }

    @Override
    public void run() {
        Settings.uploadDialog.dismiss();
        Toast.makeText(parent.settings, "Got Exception ", Toast.LENGTH_SHORT).show();
    }
}
