package com.velmeria.fonb.ui;

import com.velmeria.fonb.e.IaxException;
import com.velmeria.fonb.startup.DatabaseInitializer;

/**
 * Creates the database off the UI thread; an IaxException is only logged.
 */
class CreateDatabaseThread extends Thread {

	final MasterView masterView;

	CreateDatabaseThread(MasterView view) {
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
