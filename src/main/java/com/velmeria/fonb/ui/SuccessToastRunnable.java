package com.velmeria.fonb.ui;

import android.widget.Toast;

class SuccessToastRunnable implements Runnable {
    final ProgressStatusListener parent;
    private final String message;

    SuccessToastRunnable(ProgressStatusListener progressStatusListener, String str) {
        this.parent = progressStatusListener;
        this.message = str;
    }

    /**
     * Requires Settings.syncDialog to be set; it is dismissed before the message is toasted.
     */
    @Override
    public void run() {
        Settings.syncDialog.dismiss();
        Toast.makeText(parent.settings, this.message, Toast.LENGTH_SHORT).show();
    }
}
