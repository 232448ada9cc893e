package com.velmeria.fonb.ui;

import java.util.ArrayList;

/**
 * Runs displayActiveCalls with the captured list on whichever thread starts it.
 */
class CallSummaryThreadRunnable implements Runnable {
    public void run() {
        AndroVoIP.displayActiveCalls(contacts);
    }

    CallSummaryThreadRunnable(CallSummaryRunnable r, ArrayList a) 
    {
        this.summaryRunnable = r;
        this.contacts = a;
    }

    final CallSummaryRunnable summaryRunnable;

    private final ArrayList contacts;
}
