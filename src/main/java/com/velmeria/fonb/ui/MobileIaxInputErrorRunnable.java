package com.velmeria.fonb.ui;

import android.app.AlertDialog;

/**
 * Shows a non-cancelable alert on ActiveCallsView when the MobileIax route rejects input that
 * fails the phone-number pattern.
 */
class MobileIaxInputErrorRunnable
  implements Runnable
{
  MobileIaxInputErrorRunnable(DialActionListener paramDialActionListener)
  {
    owner = paramDialActionListener;
  }
  
  final DialActionListener owner;
  
  @Override
  public void run()
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(owner.activeCallsView);
    localBuilder.setMessage("Only Phone number input is allowed").setCancelable(false).setPositiveButton("OK", new MobileIaxInputErrorClickListener(this));
    localBuilder.create().show();
  }
}
