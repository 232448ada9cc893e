/*
 * Reaches activeCallsView through the owner field of the MobileInputErrorRunnable it holds;
 * negative and neutral clicks do nothing.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * The OK (positive) button removes dialog id 0.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final MobileInputErrorRunnable owner;

    DialogDismissListener(MobileInputErrorRunnable owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.owner.activeCallsView.removeDialog(0);
        }
    }
}
