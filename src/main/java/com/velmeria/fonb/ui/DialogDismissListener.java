package com.velmeria.fonb.ui;

import android.content.DialogInterface;

/**
 * Only the choice with index 1 removes dialog id 0; other choices leave the dialog in place.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final MobileInputErrorRunnable activeCalls;

    DialogDismissListener(MobileInputErrorRunnable activeCalls) {

        this.activeCalls = activeCalls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            activeCalls.owner.activeCallsView.removeDialog(0);
        }
    }
}
