/*
 * Wraps the upload call so it can run on a thread or through a handler. It reaches Settings
 * through the ConfirmUploadListener that made it.
 */
package com.velmeria.fonb.ui;

import org.json.JSONException;

/**
 * Runs the contacts upload; a JSONException is only printed, never rethrown.
 */
class UploadContactsRunnable implements Runnable {
    /**
     * The Settings instance is read only when run is called, not when the runnable is built.
     */
    final ConfirmUploadListener parent;

    UploadContactsRunnable(ConfirmUploadListener listener) {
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
