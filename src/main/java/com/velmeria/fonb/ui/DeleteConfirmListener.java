/*
 * Confirm-button handler that closes managed dialog 0 and runs DeleteRunnable on a new thread,
 * which keeps the contact deletion off the UI thread.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final Settings settings;

    DeleteConfirmListener(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.removeDialog(0);
        new Thread(new DeleteRunnable(this)).start();
    }
}
