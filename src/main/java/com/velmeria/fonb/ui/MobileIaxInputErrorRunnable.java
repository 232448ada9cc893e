/*
 * Shows the non-cancelable MobileIax number-format alert on activeCallsView; OK is handled by
 * MobileIaxInputErrorClickListener, which removes dialog 0 from that view.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;

class MobileIaxInputErrorRunnable
  implements Runnable
{
  MobileIaxInputErrorRunnable(DialActionListener owner)
  {
    this.owner = owner;
  }
  
  final DialActionListener owner;
  
  @Override
  public void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activeCallsView);
    builder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new MobileIaxInputErrorClickListener(this));
    builder.create().show();
  }
}
