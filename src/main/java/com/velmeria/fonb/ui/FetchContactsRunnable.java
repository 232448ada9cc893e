/*
 * Starts the address-book phase of contact sync on the dialer activity. It prepares and shows the
 * shared progress dialog, holds a screen-dim wake lock and records that a sync has begun. It then
 * starts the display update when no sync thread exists yet.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;
import android.os.PowerManager;

import com.velmeria.fonb.singleton.ServerClient;

class FetchContactsRunnable implements Runnable {

    final AndroVoIP activity;

    FetchContactsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            if (AndroVoIP.progressDialog == null) {
                AndroVoIP.progressDialog = new ProgressDialog(activity);
            }
            // A new wake lock is created and acquired on every run, replacing the stored
            // reference.
            AndroVoIP.wakeLock = AndroVoIP.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            AndroVoIP.wakeLock.acquire();

            AndroVoIP.progressDialog.setTitle("Fetching ...");

            // FirstTime is written true at the end of each run, so a true value here means an
            // earlier run got this far, and the interrupted-sync message is shown.
            if (!AndroVoIP.prefs.getBoolean("FirstTime", false)) {
                AndroVoIP.progressDialog.setMessage("Fetching contacts from addressbook, this might take some time depending on contacts ...");
            } else {
                AndroVoIP.progressDialog.setMessage("Fetching contacts again from addressbook as Sync was interrupted previously, this might take some time depending on contacts ...");
            }
            ServerClient.setContactSyncRunning(true);
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            // The maximum is the contact cursor's row count, and it is left unchanged when the
            // cursor is missing or closed.
            if(activity.contactCursor!=null && !activity.contactCursor.isClosed()) {
                AndroVoIP.progressDialog.setMax(activity.contactCursor.getCount());
            }
            // The progress dialog is shown only once
            if (!AndroVoIP.contactSyncActive) {
                if (!activity.isFinishing())
                {
                    AndroVoIP.progressDialog.show();
                }
            }
            AndroVoIP.contactSyncActive = true;
            AndroVoIP.prefs.edit().putBoolean("FirstTime", true).commit();
        }

        if (AndroVoIP.syncThread == null) {
            try {
                activity.updateDisplay();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
