package com.velmeria.fonb.ui;

/**
 * Progress tick for database updates. Max is re-read from databaseUpdates on each tick.
 */
class ProgressUpdateRunnable implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.databaseUpdates.size());
        }
    }
};
