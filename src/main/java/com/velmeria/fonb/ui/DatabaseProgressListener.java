/*
 * Passes database progress counts to Settings' static sync counter; onProgress never reads the
 * Settings instance it holds.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.database.ProgressListener;

class DatabaseProgressListener implements ProgressListener {
    final Settings settings;

    DatabaseProgressListener(Settings activity) {
        this.settings = activity;
    }

    public void onProgress(long progress) {
        // Counts from the database move Settings' progress only while Settings writes contacts.
        if (Settings.writingDatabase) {
            Settings.setSyncProgress(progress);
        }
    }
}
