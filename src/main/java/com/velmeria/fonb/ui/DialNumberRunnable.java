/*
 * Wraps AddActiveCalls.dialNumber with a number fixed at construction, so it can be posted or run
 * on a thread; any exception is printed and logged instead of escaping run.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;
import android.util.Log;

class DialNumberRunnable implements Runnable {
    final AddActiveCalls calls;
    private final String number;

    DialNumberRunnable(AddActiveCalls calls, String number) {

        this.calls = calls;
        this.number = number;
    }

    @Override
    public void run() {
        try {
            calls.dialNumber(number);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dialCallSwitchNumber", "dialCallSwitchNumber");
        }
    }
}
