package com.velmeria.fonb.ui;

import org.json.JSONException;

/**
 * Runs the contacts upload; a JSONException is only printed, never rethrown.
 */
class RefreshRunnable3 implements Runnable {
    final ConfirmUploadListener parent;

    RefreshRunnable3(ConfirmUploadListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        try {
            this.parent.settings.uploadContacts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
