/*
 * When run, it refreshes AndroVoIP's static progress dialog from the static counter and entry
 * list, both read at the moment it runs.
 */
package com.velmeria.fonb.ui;

/**
 * Same tick as ProgressUpdateRunnable, posted when a rule that replaces leading digits starts:
 * progress, then max from the current databaseUpdates size.
 */
class ReplaceRuleProgressRunnable implements Runnable {
    public void run() {
        // A tick that runs while no dialog is open is dropped.
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
}
