package com.velmeria.fonb.networks;

import android.content.Context;
import android.content.DialogInterface;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.ui.AndroVoIP;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final NoConnectivityDialogTask runnable;
    private final Context context;

    LogoutClickListener(NoConnectivityDialogTask runnable, Context context) {
        this.runnable = runnable;
        this.context=context;
    }

    public void onClick(DialogInterface dialog,
                        int which) {
        if(ServerClient.prefs!=null)
            runnable.receiver.prefs = ServerClient.prefs;
        else
            runnable.receiver.prefs=this.context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        ServerClient.keepPassword=true;
        ServerClient.keepCookie=false;
        ServerClient.clearSession(runnable.receiver.prefs);
        AndroVoIP.endSession();
    }
}
