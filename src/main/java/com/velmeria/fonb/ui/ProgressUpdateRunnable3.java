package com.velmeria.fonb.ui;

/**
 * Same tick again: current progress against the current databaseUpdates size.
 */
class ProgressUpdateRunnable3 implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
};
