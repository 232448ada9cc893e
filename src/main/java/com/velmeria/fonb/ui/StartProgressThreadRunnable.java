/*
 * Creates a fresh poll thread and stores it in Settings.syncThread, where FetchProgressRunnable
 * checks it and ProgressPollRunnable clears it.
 */
package com.velmeria.fonb.ui;

class StartProgressThreadRunnable implements Runnable {
    @Override
    public void run() {
        Settings.syncThread = new Thread(new ProgressPollRunnable(this));
        Settings.syncThread.start();
    }
}
