/*
 * Forwards a progress refresh by posting an UpdateProgressRunnable to AndroVoIP.uiHandler, which
 * queues it rather than running it at once.
 */
package com.velmeria.fonb.ui;

class PostProgressRunnable implements Runnable {
    final ProgressThreadRunnable progressThread;

    PostProgressRunnable(ProgressThreadRunnable progressThread) {

        this.progressThread = progressThread;
    }

    @Override
    public void run() {

        AndroVoIP.uiHandler.post(new UpdateProgressRunnable(this));
    }
}
