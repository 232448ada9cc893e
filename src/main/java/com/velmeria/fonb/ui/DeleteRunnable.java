/*
 * Deletes contacts whose source is "android" and clears the Insert, Delete and Update flags. It
 * marks a rewrite update pending in both prefs and ServerClient, then starts a full
 * SyncContactsTask.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.ServerClient;

import org.json.JSONException;

class DeleteRunnable implements Runnable {
    final DeleteConfirmListener parent;

    DeleteRunnable(DeleteConfirmListener deleteConfirmListener) {
        this.parent = deleteConfirmListener;
    }

    @Override
    public void run() {
        try {
            Log.d("Delete Status", "" + ContactsDao.deleteContactsBySource(parent.settings, "android"));
            // Ready goes false before the sync, so a poll thread keeps waiting until the sync
            // reports completion.
            Settings.setReady(false);
            Settings.preferences.edit().putBoolean("Insert", false).commit();
            Settings.preferences.edit().putBoolean("Delete", false).commit();
            Settings.preferences.edit().putBoolean("Update", false).commit();
            Settings.preferences.edit().putBoolean("RewriteUpdate", true).commit();
            ServerClient.setRewriteUpdatePending(true);
            new SyncContactsTask(parent.settings).execute();
        } catch (JSONException jsonex) {
            // Setting ready true on failure lets any ProgressPollRunnable loop see completion and
            // dismiss its dialog.
            Settings.setReady(true);
            Settings.syncRunning = false;
            jsonex.printStackTrace();
        } catch (Exception ex) {
            Settings.setReady(true);
            Settings.syncRunning = false;
            ex.printStackTrace();
        }
    }
}
