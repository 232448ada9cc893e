/*
 * Closes the MobileIax input-error alert: on OK it reaches the ActiveCallsView through the
 * runnable and its DialActionListener and removes managed dialog 0; other button codes do nothing.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

class MobileIaxInputErrorClickListener
  implements DialogInterface.OnClickListener
{
  MobileIaxInputErrorClickListener(MobileIaxInputErrorRunnable owner)
  {
    this.owner = owner;
  }
  
  final MobileIaxInputErrorRunnable owner;
  
  /**
   * Acts on the OK (positive) button, the alert's only one.
   */
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      owner.owner.activeCallsView.removeDialog(0);
    }
  }
}
