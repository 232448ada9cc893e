/*
 * Ticks the shared progress dialog, if present, to the current sync progress out of the rewrite
 * rule count.
 */
package com.velmeria.fonb.ui;

class UpdateRewriteProgressRunnable implements Runnable {
    public void run() {
        if (AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.getSyncProgress());
            AndroVoIP.progressDialog.setMax(AndroVoIP.rewriteRulesArray.length());
        }
    }
}
