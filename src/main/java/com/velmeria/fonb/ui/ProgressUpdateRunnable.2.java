package com.velmeria.fonb.ui;

class ProgressUpdateRunnable implements Runnable {
    final ProgressPollRunnable parent;

    ProgressUpdateRunnable(ProgressPollRunnable progressPollRunnable) {
        this.parent = progressPollRunnable;
    }

    @Override
    public void run() {
        // The dialog may already be null when this posted update runs after teardown.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setProgress(Settings.progressValue);
        }
    }
}
