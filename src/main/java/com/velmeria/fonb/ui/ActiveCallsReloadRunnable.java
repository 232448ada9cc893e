/*
 * Runnable that calls the static ActiveCallsView.stopCallTimers when run; the ActiveCallsView
 * passed to the constructor is kept but not read.
 */
package com.velmeria.fonb.ui;

class ActiveCallsReloadRunnable
  implements Runnable
{
  ActiveCallsReloadRunnable(ActiveCallsView activeCallsView)
  {
	  this.activeCallsView = activeCallsView;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void run()
  {
	  ActiveCallsView.stopCallTimers();
  }
}
