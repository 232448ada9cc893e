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
            Log.d("Delete Status", "" + ContactsDao.contactExists(parent.settings, "android"));
            // Flags are reset before the sync task starts: Insert, Delete and Update off,
            // RewriteUpdate on, and the client marked logged in.
            Settings.setSyncing(false);
            Settings.prefs.edit().putBoolean("Insert", false).commit();
            Settings.prefs.edit().putBoolean("Delete", false).commit();
            Settings.prefs.edit().putBoolean("Update", false).commit();
            Settings.prefs.edit().putBoolean("RewriteUpdate", true).commit();
            ServerClient.setLoggedIn(true);
            new SyncContactsTask(parent.settings).execute(new Void[0]);
        } catch (JSONException jsonex) {
            Settings.setSyncing(true);
            Settings.syncing = false;
            jsonex.printStackTrace();
        } catch (Exception ex) {
            Settings.setSyncing(true);
            Settings.syncing = false;
            ex.printStackTrace();
        }
    }
}
