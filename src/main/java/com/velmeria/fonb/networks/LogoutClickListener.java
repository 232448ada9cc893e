/*
 * Handles the Logout button of the no-connectivity dialog by choosing which SharedPreferences to
 * use, setting the ServerClient keepPassword and keepCookie flags, clearing the session with those
 * preferences and ending the AndroVoIP session.
 */
package com.velmeria.fonb.networks;

import android.content.Context;
import android.content.DialogInterface;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.ui.AndroVoIP;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final NoConnectivityDialogTask dialogTask;
    private final Context context;

    LogoutClickListener(NoConnectivityDialogTask dialogTask, Context context) {
        this.dialogTask = dialogTask;
        this.context=context;
    }

    public void onClick(DialogInterface dialog,
                        int which) {
        // The chosen preferences are stored on the receiver through the dialog task, so the same
        // object is passed to clearSession; when ServerClient has none, the private "CurrentUser"
        // file is opened instead.
        if(ServerClient.prefs!=null)
            dialogTask.receiver.prefs = ServerClient.prefs;
        else
            dialogTask.receiver.prefs=this.context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        // Both flags are set before clearSession is called, so their values are already in place
        // when it runs.
        ServerClient.keepPassword=true;
        ServerClient.keepCookie=false;
        ServerClient.clearSession(dialogTask.receiver.prefs);
        AndroVoIP.endSession();
    }
}
