package com.velmeria.fonb.ui;

import android.app.ProgressDialog;

/**
 * Sets up the dialog for saving server data. The wake lock taken here is released by the poll
 * thread when the task is done.
 */
class SaveServerContactsRunnable implements Runnable {
    SaveServerContactsRunnable() {
    }

    @Override
    public void run() {
        if (Settings.progressDialog == null) {
            Settings.progressDialog = new ProgressDialog(Settings.activity);
        }
        Settings.wakeLock = Settings.powerManager.newWakeLock(6, "My Tag");
        Settings.wakeLock.acquire();
        Settings.progressDialog.setTitle("Saving Server Contacts ...");
        Settings.progressDialog.setMessage("downloading ...");
        Settings.progressDialog.setProgressStyle(1);
        Settings.progressDialog.setProgress(Settings.getProgress());
        Settings.progressDialog.setCancelable(false);
        // Max is serverData.length().
        Settings.progressDialog.setMax(Settings.serverData.length());
        // Unlike the fetch setup, syncing is not checked before showing the dialog.
        if (!Settings.activity.isFinishing()) {
            Settings.progressDialog.show();
        }
        Settings.syncing = true;
        // Skips runFetch while a progress thread exists.
        if (Settings.progressThread == null) {
            try {
                Settings.runFetch();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}
