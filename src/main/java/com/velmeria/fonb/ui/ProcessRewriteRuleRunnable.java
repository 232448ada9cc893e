/*
 * Refreshes Settings' static progress dialog from Settings' progress counter and rule list, both
 * read when the runnable runs.
 */
package com.velmeria.fonb.ui;

/**
 * Progress tick for the rewrite step, posted once per rule. Max is re-read on each tick.
 */
class ProcessRewriteRuleRunnable implements Runnable {
    @Override
    public void run() {
        // A tick that runs while no dialog is open is dropped.
        if (Settings.progressDialog != null) {
            Settings.progressDialog.setProgress(Settings.getSyncProgress());
            Settings.progressDialog.setMax(Settings.rewriteRules.length());
        }
    }
}
