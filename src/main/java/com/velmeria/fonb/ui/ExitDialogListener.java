/*
 * Answers the exit dialog's button by removing managed dialog 0 from the activity, which also
 * drops its saved state.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final AndroVoIP activity;

    ExitDialogListener(AndroVoIP activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(0);
    }
}
