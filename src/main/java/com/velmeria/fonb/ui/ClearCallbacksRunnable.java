/*
 * Removes every pending callback and message from AndroVoIP.uiHandler, because a null token
 * matches all of them.
 */
package com.velmeria.fonb.ui;

class ClearCallbacksRunnable implements Runnable {
    final ProgressThreadRunnable progressThread;

    ClearCallbacksRunnable(ProgressThreadRunnable progressThread) {

        this.progressThread = progressThread;
    }

    @Override
    public void run() {

        AndroVoIP.uiHandler.removeCallbacksAndMessages(null);
    }
}
