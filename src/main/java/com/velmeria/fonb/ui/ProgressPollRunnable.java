package com.velmeria.fonb.ui;

/**
 * Polls progress every 20 ms until the task is done, posting each value to the UI thread through
 * the handler.
 */
class ProgressPollRunnable implements Runnable {
    final StartProgressThreadRunnable parent;

    ProgressPollRunnable(StartProgressThreadRunnable innerRunnable) {
        this.parent = innerRunnable;
    }

    @Override
    public void run() {
        while (!Settings.isTaskDone()) {
            try {
                Settings.progressValue = Settings.getProgress();
                Thread.sleep(20);
                Settings.handler.post(new ProgressUpdateRunnable(this));
                if (!Settings.isTaskDone()) {
                    continue;
                } else {
                    // On completion, dismiss the dialog and release the wake lock. Then clear
                    // progressThread so a later fetch can start, and reset progress to 0.
                    if (Settings.progressDialog != null) {
                        Settings.progressDialog.dismiss();
                        Settings.progressDialog = null;
                    }
                    Settings.wakeLock.release();
                    if (Settings.progressThread != null) {
                        try {
                            Thread tmp = Settings.progressThread;
                            Settings.progressThread = null;
                            tmp.join();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    Settings.handler.removeCallbacks(null);
                    Settings.setSyncing(false);
                    Settings.lastUpdate = 0;
                    Settings.updateProgress(Settings.lastUpdate);
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
