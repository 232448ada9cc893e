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
   * Acts on the OK (positive) button, the alert's only one.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == DialogInterface.BUTTON_POSITIVE) {
      owner.owner.activeCallsView.removeDialog(0);
    }
  }
}
