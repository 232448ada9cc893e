/*
 * Prepares the horizontal progress dialog for the device-contact fetch, takes a wake lock and
 * marks the sync running, then starts the poll thread unless one exists. That thread updates the
 * dialog and, once Settings reports ready, dismisses it and releases the wake lock.
 */
package com.velmeria.fonb.ui;

import android.app.ProgressDialog;
import android.os.PowerManager;

import com.velmeria.fonb.singleton.ServerClient;

class FetchProgressRunnable implements Runnable {
    final Settings settings;

    FetchProgressRunnable(Settings activity) {
        this.settings = activity;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, so no dialog opens on a closing window; the
        // poll thread can still start below.
        if (!this.settings.isFinishing()) {
            if (Settings.progressDialog == null) {
                Settings.progressDialog = new ProgressDialog(this.settings);
            }
            Settings.progressDialog.setTitle("Fetching ...");
            Settings.wakeLock = Settings.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
            Settings.wakeLock.acquire();
            // FirstTime is set true at the end of every run, so while it stays true the next fetch
            // shows the resumed-sync message.
            if (Settings.preferences.getBoolean("FirstTime", false)) {
                Settings.progressDialog.setMessage("Fetching contacts again from addressbook as Sync was interrupted previously, this might take some time depending on contacts ...");
            } else {
                Settings.progressDialog.setMessage("Fetching contacts from addressbook, this might take some time depending on contacts ...");
            }
            ServerClient.setContactSyncRunning(true);
            Settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setCancelable(false);
            // Max follows the contact cursor only while it is open; otherwise the dialog keeps its
            // earlier max.
            if (!(this.settings.contactCursor == null || this.settings.contactCursor.isClosed())) {
                Settings.progressDialog.setMax(this.settings.contactCursor.getCount());
            }
            // When syncRunning is already true, the dialog is relabeled but not shown a second
            // time.
            if (!Settings.syncRunning && !this.settings.isFinishing()) {
                Settings.progressDialog.show();
            }
            Settings.syncRunning = true;
            Settings.preferences.edit().putBoolean("FirstTime", true).commit();
        }
        // An existing progress thread means polling is active, so startProgressThread is skipped.
        if (Settings.syncThread == null) {
            try {
                Settings.startProgressThread();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
