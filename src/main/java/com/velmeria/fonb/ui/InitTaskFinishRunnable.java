/*
 * Calls the owning task's app to load the dialer contacts.
 */
package com.velmeria.fonb.ui;

/**
 * 
 * Loads the Dialer Contacts
 *
 */

class InitTaskFinishRunnable implements Runnable{
	final InitTask task;
	
	InitTaskFinishRunnable(InitTask task){
		this.task = task;
	}
	
		public void run() {
			
			task.app.loadDialerContacts();
				
		}
}
