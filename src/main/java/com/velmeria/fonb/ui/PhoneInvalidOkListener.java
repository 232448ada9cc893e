package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class PhoneInvalidOkListener implements DialogInterface.OnClickListener {
    final PhoneNumberEditorListener parent;

    PhoneInvalidOkListener(PhoneNumberEditorListener phoneNumberEditorListener) {
        this.parent = phoneNumberEditorListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes dialog 0 only when which equals 1; other button values do nothing.
        if (which == 1) {
            parent.settings.removeDialog(0);
        }
    }
}
