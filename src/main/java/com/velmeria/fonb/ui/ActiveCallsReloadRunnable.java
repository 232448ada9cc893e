package com.velmeria.fonb.ui;

/**
 * run only calls the static ActiveCallsView.stopCallTimers. The stored view reference is not used.
 */
class ActiveCallsReloadRunnable
  implements Runnable
{
  ActiveCallsReloadRunnable(ActiveCallsView paramActiveCalls)
  {
	  activeCallsView = paramActiveCalls;
  }
  
  final ActiveCallsView activeCallsView;
  
  @Override
  public void run()
  {
	  ActiveCallsView.stopCallTimers();
  }
}
