/*
 * Carries a call list into a background refresh thread, where it passes the list to the activity's
 * displayActiveCalls.
 */
package com.velmeria.fonb.ui;

import java.util.ArrayList;

class CallSummaryThreadRunnable implements Runnable {
    public void run() {
        AndroVoIP.displayActiveCalls(calls);
    }

    CallSummaryThreadRunnable(CallSummaryRunnable summaryRunnable, ArrayList calls) 
    {
        this.summaryRunnable = summaryRunnable;
        this.calls = calls;
    }

    final CallSummaryRunnable summaryRunnable;

    private final ArrayList calls;
}
