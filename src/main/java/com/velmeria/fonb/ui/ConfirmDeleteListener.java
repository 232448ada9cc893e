/*
 * Dialog click handler that closes Settings' managed dialog 0 and then starts
 * deleteServerContacts, whichever button was pressed.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final Settings settings;

    ConfirmDeleteListener(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK deletes the Android contacts from the server.
        this.settings.removeDialog(0);
        this.settings.deleteServerContacts();
    }
}
