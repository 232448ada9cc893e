package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

class ReloadDataTask extends AsyncTask<Void, Void, Void> {
    final Settings settings;

    ReloadDataTask(Settings activity) {
        this.settings = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return logout(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLogout(result);
    }

    protected void finishLogout(Void result) {
        super.onPostExecute(result);
    }

    /**
     * Only logs out from the server with the shared prefs; finishLogout adds nothing beyond the
     * base call.
     */
    protected Void logout(Void... params) {
        ServerClient.logoutFromServer(Settings.preferences);
        return null;
    }
}
