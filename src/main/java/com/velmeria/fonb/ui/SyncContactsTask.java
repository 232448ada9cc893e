package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

class SyncContactsTask extends AsyncTask<Void, Void, Void> {
    final Settings settings;

    SyncContactsTask(Settings activity) {
        this.settings = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runSync(params);
    }

    /**
     * Fetches settings, then runs syncNativeContacts on this background thread. Any failure is
     * printed, and the task returns null.
     */
    protected Void runSync(Void... params) {
        try {
            ServerClient.fetchSettings(Settings.preferences);
            this.settings.syncNativeContacts();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return null;
    }
}
