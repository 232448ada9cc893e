/*
 * Refreshes the active call's source icon when a message with obj PhoneBLookupData arrives; obj
 * must be a non-null String or this throws.
 */
package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        String msgStr = (String) msg.obj;
        if(msgStr.equals("PhoneBLookupData")) {
            ActiveCallsView.updateSourceIcon();
        }
    }
}
