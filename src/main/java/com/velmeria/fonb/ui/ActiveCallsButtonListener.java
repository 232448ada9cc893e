/*
 * Routes clicks on the active-call screen's buttons to ActiveCallsView actions by comparing the
 * clicked view with each button looked up by id: drop call, hold, speaker, mute, transfer, add
 * call and conference.
 */
package com.velmeria.fonb.ui;

import android.os.RemoteException;
import android.view.View;

import com.velmeria.fonb.R;

class ActiveCallsButtonListener implements View.OnClickListener {
    int position;
    final ActiveCallsView callsView;

    public ActiveCallsButtonListener(ActiveCallsView callsView, int position) {
        this.callsView = callsView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Each check finds the button again with findViewById, and the == comparison matches only
        // that exact view instance.
        if (v == callsView.findViewById(R.id.dropcall)) {
                callsView.dropCall();
        } else if (v == callsView.findViewById(R.id.holdBtn)) {
            callsView.toggleHold();
        }
        if (v == callsView.findViewById(R.id.speakerBtn)) {
            // A speaker toggle failure over the remote interface is printed and dropped, so the
            // click has no other effect.
            try {
                callsView.toggleSpeaker();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (v == callsView.findViewById(R.id.micBtn)) {
            try {
                callsView.toggleMute();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == callsView.findViewById(R.id.transferBtnActiveCalls)) {
            callsView.startTransfer();
        }
        if (v == callsView.findViewById(R.id.add_activeCall)) {
            callsView.addCall();
        }
        if (v == callsView.findViewById(R.id.confereneceBtn)) {
            callsView.startConference();
        }
    }
}
