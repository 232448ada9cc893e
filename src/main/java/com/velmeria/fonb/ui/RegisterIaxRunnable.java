/*
 * Asks the bound IAX service to register when it exists and reports itself unregistered.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;

class RegisterIaxRunnable implements Runnable {
    final ActiveCallsView view;

    RegisterIaxRunnable(ActiveCallsView view) {
        this.view = view;
    }

    public void run() {
        // The outer catch covers isRegistered, which can fail outside the inner register call.
        try {
            if (AndroVoIP.iax2Service != null && !AndroVoIP.iax2Service.isRegistered()) {

                try {
                    AndroVoIP.iax2Service.register();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
