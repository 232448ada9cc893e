package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class MobileIaxInputErrorClickListener
  implements DialogInterface.OnClickListener
{
  MobileIaxInputErrorClickListener(MobileIaxInputErrorRunnable paramMobileIaxInputErrorRunnable)
  {
    owner = paramMobileIaxInputErrorRunnable;
  }
  
  final MobileIaxInputErrorRunnable owner;
  
  /**
   * Acts only when the button index is 1. For any other index the dialog is left to AlertDialog's
   * own dismissal.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == 1) {
      owner.owner.activeCallsView.removeDialog(0);
    }
  }
}
