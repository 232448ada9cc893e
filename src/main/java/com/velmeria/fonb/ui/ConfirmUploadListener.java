/*
 * Dialog click handler that closes Settings' managed dialog 0 and posts an UploadContactsRunnable
 * built from this listener, whichever button was pressed.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class ConfirmUploadListener implements DialogInterface.OnClickListener {
    final Settings settings;

    ConfirmUploadListener(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The upload starts on the UI thread, where its progress dialog, offline alert and toast
        // can show; ServerClient.uploadFile sends the file on a thread of its own.
        this.settings.removeDialog(0);
        // Passing this gives the runnable its way back to settings.
        this.settings.runOnUiThread(new UploadContactsRunnable(this));
    }
}
