package com.velmeria.fonb.ui;

/**
 *
 * The class that represents a runnable that starts the shared ipPhoneAnimation
 * 
 */

class ActiveCallsStartRunnable implements Runnable
{
	public void run()
	{
		ActiveCallsView.ipPhoneAnimation.start();
	}
}
