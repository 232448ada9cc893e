/*
 * Runs on the main handler to redraw the active-calls list from the server client's shared active
 * calls and to schedule follow-up refreshes.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Refreshes the active call view; with stopTimersOnly it delegates to {@link ActiveCallsView#stopCallTimers()}.
 */
class RefreshCallsRunnable implements Runnable {
    final boolean stopTimersOnly;

    RefreshCallsRunnable() {
        this(false);
    }

    RefreshCallsRunnable(boolean stopTimersOnly) {
        this.stopTimersOnly = stopTimersOnly;
    }

    public void run() {
        if (stopTimersOnly) {
            ActiveCallsView.stopCallTimers();
            return;
        }
        if (ServerClient.activeCalls.size() > 0) {
            // Refresh the active call view
            ActiveCallsView.updateCallList(ServerClient.activeCalls);
        }
        // Starting from refreshCount 0, this posts two refreshes 2 s out and leaves the count at
        // 2, and later runs post none until the count is reset.
        while (AndroVoIP.refreshCount < 2) {
            AndroVoIP.mainHandler.postDelayed(
                    AndroVoIP.refreshCallsRunnable, 2000);
            AndroVoIP.refreshCount++;
        }
    }
}
