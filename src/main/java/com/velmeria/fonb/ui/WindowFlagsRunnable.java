/*
 * Adds window flags so the dialer shows over the lock screen, dismisses a non-secure keyguard,
 * turns the screen on and keeps it on while visible.
 */
package com.velmeria.fonb.ui;

import android.view.WindowManager;

class WindowFlagsRunnable implements Runnable {
    final AndroVoIP activity;

    WindowFlagsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        activity.getWindow().addFlags(
                (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }
}
