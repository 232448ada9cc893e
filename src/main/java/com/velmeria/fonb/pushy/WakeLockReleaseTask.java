/*
 * Timer task that releases the wake lock PushReceiver acquires in its "Default Notification"
 * branch, scheduled 5000 ms after acquisition.
 */
package com.velmeria.fonb.pushy;

import android.os.PowerManager;

import java.util.TimerTask;

class WakeLockReleaseTask extends TimerTask {
    final PushReceiver receiver;
    private final PowerManager.WakeLock wakeLock;

    WakeLockReleaseTask(PushReceiver receiver, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.wakeLock=wakeLock;
    }

    @Override
    public void run() {
        // Runs once on the Timer's thread, ending the screen wake started for the notification.
        wakeLock.release();
    }
}
