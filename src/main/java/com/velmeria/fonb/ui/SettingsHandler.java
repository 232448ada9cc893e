/*
 * Every message, whatever its content, closes and clears the static Settings progress dialog;
 * further messages do nothing once it is null.
 */
package com.velmeria.fonb.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Settings.messageHandler. ClearCacheRunnable tells it when the delete on the server has ended;
 * it then closes the progress dialog that deleteServerContacts showed.
 */
class SettingsHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (Settings.progressDialog != null) {
            Settings.progressDialog.dismiss();
            Settings.progressDialog = null;
        }
    }
}
