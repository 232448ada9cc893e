/*
 * Runs MasterView.saveUserPhoneNumber on an AsyncTask background thread. Any exception is printed
 * and swallowed, and the task ends with a null result.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

class MasterViewBackgroundTask extends AsyncTask<Void, Void, Void> {

	final MasterView masterView;

	MasterViewBackgroundTask(MasterView view) {
		this.masterView = view;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			masterView.saveUserPhoneNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
