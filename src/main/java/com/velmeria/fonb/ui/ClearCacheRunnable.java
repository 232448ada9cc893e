package com.velmeria.fonb.ui;

import com.velmeria.fonb.singleton.ServerClient;

class ClearCacheRunnable implements Runnable {
    final Settings settings;

    ClearCacheRunnable(Settings settings) {
        this.settings = settings;
    }

    /**
     * Deletes the phone book using the shared prefs, on whichever thread runs this, then tells
     * Settings.messageHandler, which closes the progress dialog.
     */
    @Override
    public void run() {
        ServerClient.deletePhoneBook(Settings.preferences);
        Settings.messageHandler.sendEmptyMessage(0);
    }
}
