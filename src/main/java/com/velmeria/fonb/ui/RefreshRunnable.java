/*
 * Stops all call timers through ActiveCallsView's static stopCallTimers; it neither reloads nor
 * redraws the call list.
 */
package com.velmeria.fonb.ui;

class RefreshRunnable implements Runnable {
    final ActiveCallsView activeCalls;

    RefreshRunnable(ActiveCallsView activeCalls) {

        this.activeCalls = activeCalls;
    }

    @Override
    public void run() {
        ActiveCallsView.stopCallTimers();
    }
}
