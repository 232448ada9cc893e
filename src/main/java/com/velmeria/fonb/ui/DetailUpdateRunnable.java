/*
 * Posts CallHistDetail.updateProgress as a Runnable so it can be handed to a thread or handler.
 */
package com.velmeria.fonb.ui;

/**
 * Runnable that calls {@link CallHistDetail#updateProgress()}.
 * 
 */

class DetailUpdateRunnable implements Runnable 
{
	final CallHistDetail detail;
	
	DetailUpdateRunnable(CallHistDetail detail)
	{
		this.detail = detail;
	}
	
	public void run() 
	{
		detail.updateProgress();
	}
}
