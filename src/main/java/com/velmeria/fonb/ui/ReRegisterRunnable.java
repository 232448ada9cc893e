/*
 * Re-registers AndroVoIP.iax2Service for the active-call screen only when the service exists and
 * isRegistered reports false; remote failures are printed and otherwise ignored.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;

class ReRegisterRunnable implements Runnable {
    final ActiveCallsView activeCalls;

    ReRegisterRunnable(ActiveCallsView activeCalls) {

        this.activeCalls = activeCalls;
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
