/*
 * Routes a fresh list of calls to the active-calls screen. The first non-empty list launches that
 * screen. Later lists update it in place and schedule refreshes while it is alive, or go to a
 * background refresh thread when no screen instance is set. An empty list only waits for any
 * pending refresh thread to end.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;

import java.util.ArrayList;

class CallSummaryRunnable implements Runnable {

    CallSummaryRunnable(ArrayList calls) 
    {
        this.calls = calls;
    }
    
    private final ArrayList calls;

    public void run() {

        if (calls.size() > 0) {
            // activeCallsShown is set here and never cleared in this class, so every later
            // non-empty list takes the update branch.
            if (!AndroVoIP.activeCallsShown) {
                AndroVoIP.activeCallsShown = true;
                AndroVoIP.activeCallsIntent = new Intent(AndroVoIP.instance,
                        ActiveCallsView.class);
                AndroVoIP.activeCallsIntent.putExtra("removeActiveView", false);
                // The call list travels as an intent extra under CallSummary, so its elements must
                // be serializable.
                AndroVoIP.activeCallsIntent.putExtra("CallSummary", calls);

                AndroVoIP.activeCallsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AndroVoIP.activeCallsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AndroVoIP.instance.startActivity(AndroVoIP.activeCallsIntent);
            } else {

                if (ActiveCallsView.instance != null) {
                    if (!ActiveCallsView.instance.isFinishing()) {
                        ActiveCallsView.updateCallList(calls);
                        // Resetting refreshCount to 0 lets the refresh runnable post its two
                        // follow-up refreshes again.
                        AndroVoIP.refreshCount = 0;
                        AndroVoIP.mainHandler.postDelayed(
                                AndroVoIP.refreshCallsRunnable, 2000);
                    }
                } else {
                    try {
                        if (AndroVoIP.refreshThread != null) {
                            Thread t = AndroVoIP.refreshThread;
                            AndroVoIP.refreshThread = null;
                            t.join();
                        }
                        AndroVoIP.refreshThread = new Thread(
                                new CallSummaryThreadRunnable(this,
                                        calls));
                        AndroVoIP.refreshThread.start();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (AndroVoIP.refreshThread != null) {
                Thread t = AndroVoIP.refreshThread;
                AndroVoIP.refreshThread = null;
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
