/*
 * Logs out from the server in the background using the shared preferences. Its post-execute step
 * only calls the superclass.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * The Async task used to log the user out from the server.
 * 
 */

class SettingsLoadTask extends AsyncTask<Void, Void, Void>
{
	final AndroVoIP app;
	
	SettingsLoadTask(AndroVoIP app)
	{
		this.app = app;
		
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return logout(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		finishTask(result);
	}
	
	protected Void logout(Void... params)
	{
		// Runs off the UI thread; any exception here is not caught by this task.
		ServerClient.logoutFromServer(AndroVoIP.prefs);
		
		return null;
	}
	
	protected void finishTask(Void result)
	{
		
		super.onPostExecute(result);
		
	}
}
