package com.velmeria.fonb.ui;

import com.velmeria.fonb.database.ProgressListener;

class ProgressUpdateListener implements ProgressListener {
    final AndroVoIP activity;

    ProgressUpdateListener(AndroVoIP activity) {
        this.activity = activity;
    }

    public void onProgress(long progress) {
        // Reports are ignored unless writingContacts is set, so the shared counter moves only during
        // tracked steps.
        if (AndroVoIP.writingContacts) {
            AndroVoIP.setSyncProgress(progress);
        }
    }
}
