package com.velmeria.fonb.ui;

import android.app.ProgressDialog;
import android.os.PowerManager;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * Retitles the shared dialog for saving server contacts and is skipped when no dialog exists.
 * Made without an activity, it sets up Settings' dialog for saving server data instead.
 */
class SaveServerContactsRunnable implements Runnable {
    final AndroVoIP activity;

    SaveServerContactsRunnable(AndroVoIP activity) {
        this.activity = activity;
    }

    SaveServerContactsRunnable() {
        this.activity = null;
    }

    @Override
    public void run() {
        if (activity == null) {
            runForSettings();
            return;
        }

        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setTitle("Saving Server Contacts ...");
            AndroVoIP.progressDialog.setMessage("Saving Contacts into Database ...");
            AndroVoIP.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setCancelable(false);
            // Max is the size of serverContacts when this runs.
            AndroVoIP.progressDialog.setMax(AndroVoIP.serverContacts.size());
            ServerClient.setContactSyncRunning(true);
        }
    }

    /**
     * Sets up the dialog for saving server data. The wake lock taken here, unless the fetch's is
     * still held, is released by the poll thread when the task is done.
     */
    private void runForSettings() {
        if (Settings.progressDialog == null) {
            Settings.progressDialog = new ProgressDialog(Settings.activity);
        }
        if (Settings.wakeLock == null || !Settings.wakeLock.isHeld()) {
            Settings.wakeLock = Settings.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            Settings.wakeLock.acquire();
        }
        Settings.progressDialog.setTitle("Saving Server Contacts ...");
        Settings.progressDialog.setMessage("downloading ...");
        Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Settings.progressDialog.setProgress(Settings.getSyncProgress());
        Settings.progressDialog.setCancelable(false);
        // Max is serverContacts.length().
        Settings.progressDialog.setMax(Settings.serverContacts.length());
        // Unlike the fetch setup, syncing is not checked before showing the dialog.
        if (!Settings.activity.isFinishing()) {
            Settings.progressDialog.show();
        }
        Settings.syncRunning = true;
        // Skips startProgressThread while a progress thread exists.
        if (Settings.syncThread == null) {
            try {
                Settings.startProgressThread();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}
