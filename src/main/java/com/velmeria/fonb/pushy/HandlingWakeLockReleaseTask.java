/*
 * Timer task that releases the wake lock PushReceiver acquires in its "FonB Handling Notification"
 * branch, scheduled 5000 ms after acquisition.
 */
package com.velmeria.fonb.pushy;

import android.os.PowerManager;

import java.util.TimerTask;

class HandlingWakeLockReleaseTask extends TimerTask {
    final PushReceiver receiver;
    private final PowerManager.WakeLock wakeLock;

    HandlingWakeLockReleaseTask(PushReceiver receiver, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.wakeLock=wakeLock;
    }

    @Override
    public void run() {
        // Runs once on the Timer's thread; each push creates its own lock, timer and task.
        wakeLock.release();
    }
}
