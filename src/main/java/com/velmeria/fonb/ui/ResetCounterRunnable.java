/*
 * Refreshes Settings' static progress dialog from Settings' counter and native contact list, both
 * read at the moment it runs.
 */
package com.velmeria.fonb.ui;

/**
 * Progress tick at the start of each rule branch: current progress against the number of
 * native contacts the rule is applied to.
 */
class ResetCounterRunnable implements Runnable {
    @Override
    public void run() {
        // A tick that runs while no dialog is open is dropped.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setMax(Settings.nativeContacts.size());
        }
    }
}
