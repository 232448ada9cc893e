/*
 * Asks the active-calls screen to clean up its calls, only while that screen exists and is not
 * finishing.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

class CleanupActiveCallRunnable implements Runnable {
    public void run() {
        Log.d("Cleanup Active Call", "Cleanup Active Call");
        if (ActiveCallsView.instance != null) {
            if (!ActiveCallsView.instance.isFinishing()) {
                ActiveCallsView.cleanUpCalls();
            }
        }
    }
}
