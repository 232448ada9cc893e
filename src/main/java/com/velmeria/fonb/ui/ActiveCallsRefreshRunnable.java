/*
 * Runnable that, when run, calls the static ActiveCallsView.stopCallTimers; the stored view
 * reference plays no part in run.
 */
package com.velmeria.fonb.ui;

class ActiveCallsRefreshRunnable implements Runnable
{
	final ActiveCallsView activeCallsView;
	ActiveCallsRefreshRunnable(ActiveCallsView activeCallsView)
	{
		this.activeCallsView = activeCallsView;
	}
	
	@Override
	public void run()
	{
		ActiveCallsView.stopCallTimers();
	}
}
