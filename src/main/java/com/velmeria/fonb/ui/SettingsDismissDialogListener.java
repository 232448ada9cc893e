/*
 * A button listener for a Settings dialog. Removing managed dialog 0 discards the cached instance,
 * so the next showDialog(0) builds it again.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class SettingsDismissDialogListener implements DialogInterface.OnClickListener {
    final Settings settings;

    SettingsDismissDialogListener(Settings activity) {
        this.settings = activity;
    }

    /**
     * Any button closes dialog id 0, whatever the value of which is.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.removeDialog(0);
    }
}
