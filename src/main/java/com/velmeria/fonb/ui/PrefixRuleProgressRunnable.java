/*
 * When run, it refreshes AndroVoIP's static progress dialog from the static progress counter and
 * entry list, both read at the moment it runs.
 */
package com.velmeria.fonb.ui;

/**
 * Same tick again, posted when a rule that prefixes matching numbers starts: current progress
 * against the current databaseUpdates size.
 */
class PrefixRuleProgressRunnable implements Runnable {
    public void run() {
        // A tick that runs while no dialog is open is dropped.
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteEntries.size());
        }
    }
}
