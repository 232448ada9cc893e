package com.velmeria.fonb.ui;

/**
 * Progress tick for database updates. Max is re-read from databaseUpdates on each tick.
 * Posted by a ProgressPollRunnable, it ticks Settings' dialog instead.
 */
class ProgressUpdateRunnable implements Runnable {
    final ProgressPollRunnable parent;

    ProgressUpdateRunnable() {
        this.parent = null;
    }

    ProgressUpdateRunnable(ProgressPollRunnable progressPollRunnable) {
        this.parent = progressPollRunnable;
    }

    @Override
    public void run() {
        if (parent != null) {
            // The dialog may already be null when this posted update runs after teardown.
            if (Settings.progressDialog != null) {
                Settings.progressDialog.setProgress(Settings.counter);
            }
            return;
        }
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
}
