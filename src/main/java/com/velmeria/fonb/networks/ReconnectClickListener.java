/*
 * Handles the Reconnect button of the no-connectivity dialog by posting the same "SUCCESS" message
 * to MasterView's handler that NetworkStateReceiver sends when a network comes up.
 */
package com.velmeria.fonb.networks;

import android.content.DialogInterface;
import android.os.Message;

import com.velmeria.fonb.ui.MasterView;

class ReconnectClickListener implements DialogInterface.OnClickListener {
    final NoConnectivityDialogTask runnable;

    ReconnectClickListener(NoConnectivityDialogTask runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog,
                        int which) {
        try
        {
            Message msg = new Message();
            msg.obj= "SUCCESS";
            // Failures, including a null handler, are caught and printed, so a click never throws
            // out of the dialog.
            MasterView.successHandler.sendMessage(msg);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
