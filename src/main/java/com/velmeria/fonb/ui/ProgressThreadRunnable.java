/*
 * Runs as AndroVoIP.syncThread, started by StartThreadRunnable. Each pass copies getSyncProgress
 * into syncCount and waits 20 ms. It then has the UI thread push syncCount into the progress
 * dialog through PostProgressRunnable.
 */
package com.velmeria.fonb.ui;

/**
 * Background loop that samples sync progress. Once isSyncing() turns true, it closes the dialog,
 * releases the wake lock, resets the state and ends.
 */
class ProgressThreadRunnable implements Runnable {
    final StartThreadRunnable outer;

    ProgressThreadRunnable(StartThreadRunnable outer) {

        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // If isSyncing is already true on entry, the body never runs and none of the cleanup
            // below happens.
            while(!AndroVoIP.isSyncing()) {
                AndroVoIP.syncCount = AndroVoIP.getSyncProgress();
                Thread.sleep(20);
                AndroVoIP.instance.runOnUiThread(new PostProgressRunnable(this));
                if(AndroVoIP.isSyncing()) {
                    if(AndroVoIP.progressDialog != null) {
                        AndroVoIP.progressDialog.dismiss();
                        AndroVoIP.progressDialog = null;
                    }
                    // A wake lock that is no longer held throws on release; the outer catch then
                    // prints the exception and skips the rest of the cleanup, including
                    // setSyncing(false).
                    AndroVoIP.wakeLock.release();
                    AndroVoIP.contactSyncActive = false;
                    Thread tempThread = null;
                    if(AndroVoIP.syncThread != null) {
                        try {
                            tempThread = AndroVoIP.syncThread;
                            AndroVoIP.syncThread = null;
                            // syncThread is this thread, which would wait on itself for ever.
                            if(tempThread != Thread.currentThread()) {
                                tempThread.join();
                            }
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Clears pending uiHandler work, including progress updates that earlier
                    // passes still have queued.
                    AndroVoIP.instance.runOnUiThread(new ClearCallbacksRunnable(this));
                    AndroVoIP.setSyncing(false);
                    // Progress is reset to 0 in both the field and setSyncProgress, so the next
                    // sync starts from zero.
                    AndroVoIP.progress = 0L;
                    AndroVoIP.setSyncProgress(AndroVoIP.progress);
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
