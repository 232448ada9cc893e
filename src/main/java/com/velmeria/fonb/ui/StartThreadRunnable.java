/*
 * Starts a new thread running ProgressThreadRunnable and stores it in AndroVoIP.syncThread,
 * replacing any thread stored there.
 */
package com.velmeria.fonb.ui;

class StartThreadRunnable implements Runnable {

    final AndroVoIP app;

    StartThreadRunnable(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void run() {
        AndroVoIP.syncThread = new Thread(new ProgressThreadRunnable(this));
        AndroVoIP.syncThread.start();
    }
}
