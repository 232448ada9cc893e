package com.velmeria.fonb.ui;

import org.json.JSONException;

/**
 * Runs the settings refresh; a JSONException is only printed, never rethrown.
 */
class RefreshRunnable3 implements Runnable {
    final RefreshListener parent;

    RefreshRunnable3(RefreshListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        try {
            this.parent.settings.refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
