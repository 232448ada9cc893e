/*
 * Rebuilds server contacts in the background, then loads the dialer contacts on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * The Async task used in the reconstructing the contacts at login.
 *
 */

public class InitTask extends AsyncTask<Void, String, Void>{
	
	final AndroVoIP app;
	
	public InitTask(AndroVoIP app){
		
		this.app = app;
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onTaskFinished(result);
	}
	
	 protected Void runInBackground(Void... unused) {
		 try{
		 app.syncServerContacts();
		
		// Rewrite rules are loaded only when contact sync is active and a settings fetch has
		// succeeded.
		if(AndroVoIP.contactSyncActive&& ServerClient.settingsJson!=null)
		 {	 
			AndroVoIP.loadRewriteRules();
		 }
		 }catch (Exception e) {
			 // Failures are printed; onPostExecute still runs and loads the dialer contacts.
			 e.printStackTrace();
		}
		
		return null;
	}

	 protected void onTaskFinished(Void unused) {
		 
		 // onPostExecute already runs on the UI thread, so runOnUiThread runs the loader right
		 // away.
		 app.runOnUiThread(new InitTaskFinishRunnable(this));

		super.onPostExecute(unused);
	}
}
