/*
 * Forwards each API call to the IAX2Service and reads or changes the service's fields directly.
 * dial starts a call only when no call is held and a registration exists. hangUp ends the held
 * call and clears it, so another dial needs a hang-up first.
 */
package com.velmeria.fonb.iax2;

import android.util.Log;

class IAX2Binder extends IAX2ServiceAPIStub {
    final IAX2Service service;

    IAX2Binder(IAX2Service service) {
        this.service = service;
    }

    @Override
    public boolean isRegistered() {
        return service.registered;
    }

    @Override
    public void register() {
        service.register();
    }

    @Override
    public boolean dial(String number) {
        boolean dialed = false;
        if (service.call != null) {
            Log.w("IAX2Service", "Can not dial, call in progress");
        } else if (service.registration == null) {
            Log.w("IAX2Service", "Can not dial, not registered");
        } else {
            // The new call uses the service's stored username and password with the requested
            // number.
            service.call = service.registration.newCall(service.username, service.password, number, "", "");
            dialed = true;
        }

        return dialed;

    }

    @Override
    public boolean hangUp() {
        boolean hungUp = false;
        if (service.call == null) {
            Log.w("IAX2Service", "Can not hang up, no call");
        } else {
            service.call.hangup();
            // Clearing the field lets the next dial pass its no-call-in-progress check.
            service.call = null;
            hungUp = true;
        }
        return hungUp;

    }

    @Override
    public void unregister() {
        service.unregister();
    }


}
