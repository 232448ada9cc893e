/*
 * Stops all call timers through ActiveCallsView's static method, then shows a short toast asking
 * the user to re-register.
 */
package com.velmeria.fonb.ui;

import android.widget.Toast;

class NotConnectedToastRunnable implements Runnable {
    final ActiveCallsView activeCalls;

    NotConnectedToastRunnable(ActiveCallsView activeCalls) {

        this.activeCalls = activeCalls;
    }

    @Override
    public void run() {
        ActiveCallsView.stopCallTimers();
        Toast.makeText(activeCalls, "IAX Service not connected try to Re-register", Toast.LENGTH_SHORT).show();

    }
}
