/*
 * Sets the sync progress dialog to the last sampled AndroVoIP.syncCount; once the dialog has been
 * dismissed and nulled, this does nothing.
 */
package com.velmeria.fonb.ui;

class UpdateProgressRunnable implements Runnable {
    final PostProgressRunnable postProgress;

    UpdateProgressRunnable(PostProgressRunnable postProgress) {
        this.postProgress = postProgress;
    }

    @Override
    public void run() {
        if(AndroVoIP.progressDialog != null) {
            AndroVoIP.progressDialog.setProgress(AndroVoIP.syncCount);
        }
    }
}
