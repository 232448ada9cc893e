/*
 * Turns EventListener callbacks, which may arrive on any thread, into UI-thread work by posting a
 * toast runnable through runOnUiThread, and each of those runnables also dismisses
 * Settings.uploadDialog. onWarning does not pass its message on, so that toast's text is fixed.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.EventListener;

class ProgressStatusListener implements EventListener {
    final Settings settings;

    ProgressStatusListener(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void onReady(String message) {
        this.settings.runOnUiThread(new SuccessToastRunnable(this, message));
    }

    @Override
    public void onFailure(String message) {
        this.settings.runOnUiThread(new FailureToastRunnable(this, message));
    }

    @Override
    public void onStatus(String message) {
        this.settings.runOnUiThread(new UpdateToastRunnable(this, message));
    }

    @Override
    public void onWarning(String message) {
        this.settings.runOnUiThread(new ExceptionToastRunnable(this));
    }
}
