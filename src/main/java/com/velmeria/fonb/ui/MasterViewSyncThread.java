/*
 * Thread that calls DatabaseInitializer.createDatabase with MasterView as its argument; an
 * IaxException is printed and the thread ends without retrying.
 */
package com.velmeria.fonb.ui;

import com.velmeria.fonb.e.IaxException;
import com.velmeria.fonb.startup.DatabaseInitializer;

class MasterViewSyncThread extends Thread {

	final MasterView masterView;

	MasterViewSyncThread(MasterView view) {
		this.masterView = view;
	}

	public void run() {
		try {
			DatabaseInitializer.createDatabase(masterView);
		} catch (IaxException ex) {
			ex.printStackTrace();
		}
	}

}
