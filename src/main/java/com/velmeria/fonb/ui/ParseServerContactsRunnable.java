package com.velmeria.fonb.ui;

import android.app.ProgressDialog;
import android.os.PowerManager;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Unlike the retitling steps, this one creates the dialog if it is missing, takes a wake lock unless
 * one is held and may show the dialog.
 */
class ParseServerContactsRunnable implements Runnable { 

    final AndroVoIP activity;

    ParseServerContactsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    public void run() {
        if (AndroVoIP.progressDialog == null) {
            AndroVoIP.progressDialog = new ProgressDialog(activity);
        }

        // A new screen-dim wake lock is taken only when none is held, as the one held is the one
        // the progress thread releases.
        if (AndroVoIP.wakeLock == null || !AndroVoIP.wakeLock.isHeld()) {
            AndroVoIP.wakeLock = AndroVoIP.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            AndroVoIP.wakeLock.acquire();
        }

        AndroVoIP.progressDialog.setTitle("Parsing Server Contacts ...");
        AndroVoIP.progressDialog.setMessage("downloading ...");
        AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
        AndroVoIP.progressDialog.setCancelable(false);
        // Max is the length of contactsArray, so progress is counted in those units, not in
        // contacts.
        AndroVoIP.progressDialog.setMax(AndroVoIP.contactsArray.length());
        ServerClient.setContactSyncRunning(true);
        // The progress dialog is shown only once
        if (!AndroVoIP.contactSyncActive && AndroVoIP.instance != null) {
            if (!activity.isFinishing())
            {
                AndroVoIP.progressDialog.show();
            }
        }
        // The flag is set even when nothing was shown, because the activity was finishing or
        // instance was null, so later runs never show the dialog.
        AndroVoIP.contactSyncActive = true;
        
        try {
            // The display step runs only when no sync thread exists.
            if (AndroVoIP.syncThread == null) {
                activity.updateDisplay();
            }
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
