/*
 * Polls the sync progress about every 20 ms on its own thread, posting a UI update through
 * Settings.handler each time, until Settings reports ready; it then runs the completion steps once
 * and exits.
 */
package com.velmeria.fonb.ui;

class ProgressPollRunnable implements Runnable {
    final StartProgressThreadRunnable parent;

    ProgressPollRunnable(StartProgressThreadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        while (!Settings.isReady()) {
            try {
                // The reading goes into the shared counter field just before the UI update is
                // posted.
                Settings.counter = Settings.getSyncProgress();
                Thread.sleep(20);
                Settings.handler.post(new ProgressUpdateRunnable(this));
                if (!Settings.isReady()) {
                    continue;
                } else {
                    // On completion, dismiss the dialog and release the wake lock. Then clear
                    // syncThread so a later fetch can start, and reset progress to 0.
                    if (Settings.progressDialog != null) {
                        Settings.progressDialog.dismiss();
                        Settings.progressDialog = null;
                    }
                    // Releases the wake lock that FetchProgressRunnable acquired; the lock must be
                    // non-null when this runs.
                    Settings.wakeLock.release();
                    if (Settings.syncThread != null) {
                        try {
                            Thread tmp = Settings.syncThread;
                            Settings.syncThread = null;
                            // syncThread is this thread, which would wait on itself for ever.
                            if (tmp != Thread.currentThread()) {
                                tmp.join();
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    // Drops every pending post on this handler, so queued progress updates cannot
                    // reach the dismissed dialog.
                    Settings.handler.removeCallbacksAndMessages(null);
                    // Ready and progress return to false and 0, so the next sync starts counting
                    // from zero.
                    Settings.setReady(false);
                    Settings.progress = 0;
                    Settings.setSyncProgress(Settings.progress);
                    break;
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
