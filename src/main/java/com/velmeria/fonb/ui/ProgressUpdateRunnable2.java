package com.velmeria.fonb.ui;

/**
 * Same tick as ProgressUpdateRunnable: progress, then max from the current databaseUpdates size.
 */
class ProgressUpdateRunnable2 implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
};
