/*
 * A background task that runs Settings.syncServerContacts off the UI thread and adds nothing on
 * completion beyond AsyncTask's default.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

class SyncServerContactsTask extends AsyncTask<Void, Void, Void> {
    SyncServerContactsTask() {
    }

    /**
     * Any exception from the background work is printed and swallowed; the task always completes
     * with null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            Settings.syncServerContacts();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishTask(result);
    }

    /**
     * onPostExecute only forwards here, and this only calls AsyncTask's own empty onPostExecute; a
     * subclass can override it to add a completion step.
     */
    protected void finishTask(Void result) {
        super.onPostExecute(result);
    }
}
