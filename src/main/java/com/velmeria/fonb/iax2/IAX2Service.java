/*
 * An Android bound service that holds the IAX2 state IAX2Core reads and writes. register and
 * unregister post StartTask and StopTask to the core's handler rather than calling the core
 * directly, so they run in order with the retry loop. onDestroy stops the core, which cancels
 * pending attempts and clears the registration.
 */
package com.velmeria.fonb.iax2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import iax2engine.Call;
import iax2engine.Registration;

/**
 * The IAX2 client behind IAX2Api. It registers the account stored in the CurrentUser
 * preferences and holds the registration and the current call; IAX2Core runs the registration.
 */
public class IAX2Service extends Service {
    IAX2Core core;
    boolean registered;
    Registration registration;
    Call call;
    String username, password;

    @Override
    public void onCreate() {
        super.onCreate();
        core = new IAX2Core(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IAX2Binder(this);
    }

    @Override
    public void onDestroy() {
        core.stop();
        super.onDestroy();
    }

    void register() {
        core.handler.post(new StartTask(core));
    }

    void unregister() {
        core.handler.post(new StopTask(core));
    }
}
