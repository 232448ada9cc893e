package com.velmeria.fonb.ui;

import android.util.Log;

/**
 * Dials the captured number through the activity. An exception is logged and the dial is
 * dropped without a retry.
 */
class DialSwitchNumberRunnable implements Runnable {
    final AndroVoIP activity;

    DialSwitchNumberRunnable(AndroVoIP activity, String number) {
        this.activity = activity;
        this.dialNumber = number;
    }

    public void run() {
        try {
            activity.dialNumber(dialNumber);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dialCallSwitchNumber", "dialCallSwitchNumber");
        }
    }

    private final String dialNumber;
}
