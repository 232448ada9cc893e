/*
 * Calls register on AndroVoIP.iax2Service when that field is set and isRegistered returns false; a
 * null service does nothing, and a RemoteException from either call is only printed.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;

class ReRegisterAddCallsRunnable implements Runnable {
    final AddActiveCalls calls;

    ReRegisterAddCallsRunnable(AddActiveCalls calls) {

        this.calls = calls;
    }

    @Override
    public void run() {
        try {
            if (AndroVoIP.iax2Service != null) {
                if (!AndroVoIP.iax2Service.isRegistered()) {
                    AndroVoIP.iax2Service.register();
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
