/*
 * Adapts call events from the server client to the dialer activity's static handlers: an updated
 * list goes to displayActiveCalls and a cleared list goes to clearActiveCallsAndFinish.
 */
package com.velmeria.fonb.ui;

import java.util.ArrayList;

import com.velmeria.fonb.singleton.CallListener;

class CallListenerAdapter implements CallListener {
    final AndroVoIP activity;

    CallListenerAdapter(AndroVoIP activity) {
        this.activity = activity;
    }

    @Override
    public void onCallsUpdated(ArrayList calls) {
        AndroVoIP.displayActiveCalls(calls);
    }

    @Override
    public void onCallsCleared(ArrayList calls) {
        AndroVoIP.clearActiveCallsAndFinish(calls);
    }

    @Override
    public void onMessage(String msg) {
        if (msg.equals("IaxReady"))
            return;
    }
}
