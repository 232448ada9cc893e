/*
 * Refreshes the active calls list. The background step only returns the static
 * ActiveCallsView.activeCalls list. On the UI thread, the shared callAdapter is then told its data
 * changed, so rows are rebuilt from that same list.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import java.util.ArrayList;

class LoadCallsTask extends AsyncTask<Void, Void, ArrayList> {
    @Override
    protected ArrayList doInBackground(Void... params) {

        return loadCalls(params);

    }

    protected ArrayList loadCalls(Void... params) {
        return ActiveCallsView.activeCalls;
    }

    @Override
    protected void onPostExecute(ArrayList activeCalls) {
        notifyAdapter(activeCalls);
    }

    protected void notifyAdapter(ArrayList configCalls) {
        ActiveCallsView.callAdapter.notifyDataSetChanged();
        super.onPostExecute(configCalls);
    }

}
