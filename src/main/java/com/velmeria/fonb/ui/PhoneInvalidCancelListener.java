/*
 * Button handler for the invalid-number alert raised on the Next action; the parent editor
 * listener is kept only to reach its Settings activity.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class PhoneInvalidCancelListener implements DialogInterface.OnClickListener {
    final PhoneNumberEditorListener parent;

    PhoneInvalidCancelListener(PhoneNumberEditorListener phoneNumberEditorListener) {
        this.parent = phoneNumberEditorListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes dialog 0 when OK, the positive button, is pressed.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            parent.settings.removeDialog(0);
        }
    }
}
