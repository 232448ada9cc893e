package com.velmeria.fonb.pushy;

import android.os.PowerManager;

import java.util.TimerTask;

class HandlingWakeLockReleaseTask extends TimerTask {
    final PushReceiver receiver;
    private final PowerManager.WakeLock wl;

    HandlingWakeLockReleaseTask(PushReceiver receiver, PowerManager.WakeLock wl) {
        this.receiver = receiver;
        this.wl=wl;
    }

    @Override
    public void run() {
        wl.release();
    }
}
