/*
 * Drives IAX2 registration through one Handler. start clears any queued attempt and posts the
 * shared retry task. retry reads the stored account, builds a Registration and marks the service
 * registered, then posts a CancelTask. stop clears the queue and forgets the registration, so the
 * next start begins afresh. All state lives in IAX2Service's fields, so these methods and the
 * tasks posted here must run on the handler's thread.
 */
package com.velmeria.fonb.iax2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import iax2engine.Registration;

/**
 * Registers IAX2Service on its handler: a first attempt at once, then one every 3.5 s (RetryTask)
 * until the registration holds.
 */
class IAX2Core {
    final IAX2Service service;
    /**
     * Bound to the looper of the thread that builds the core, the main thread in
     * IAX2Service.onCreate, so every posted task runs there.
     */
    final Handler handler = new Handler();
    /**
     * One shared instance, so that removeCallbacks in cancel can find and drop every pending post
     * of it.
     */
    final Runnable retryRunnable = new RetryTask(this);

    IAX2Core(IAX2Service service) {
        this.service = service;
    }

    void start() {
        // Drops any queued attempt first, so calling start twice does not run two retry loops.
        cancel();
        handler.post(retryRunnable);
    }

    void stop() {
        cancel();
        service.registration = null;
        service.registered = false;
    }

    void cancel() {
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * One attempt with the host, username and password the Ready frame stored. Once registered,
     * the CancelTask posted here runs before the next retry and ends the loop.
     */
    void retry() {
        if (!service.registered) {
            SharedPreferences prefs = service.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
            String host = prefs.getString("server", "");
            service.username = prefs.getString("username", "");
            service.password = prefs.getString("password", "");
            // Nothing to register with before the login has stored an account.
            if (host.length() == 0 || service.username.length() == 0)
                return;
            service.registration = new Registration(host, service.username, service.password);
            // The flag is set as soon as the Registration object exists, so a later retry skips
            // straight to posting CancelTask.
            service.registered = true;
        }
        // Posted rather than run inline, so it queues behind anything already waiting on the
        // handler.
        handler.post(new CancelTask(this));
    }
}
