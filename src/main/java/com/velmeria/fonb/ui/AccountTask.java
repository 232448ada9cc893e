package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import com.velmeria.fonb.singleton.ServerClient;

/**
 * The Async task used in fetching the settings from the server and syncing the native contacts.
 *
 */

class AccountTask extends  AsyncTask<Void, Void, Void>
{
	final AndroVoIP app;
	
	AccountTask(AndroVoIP app)
	{
		this.app = app;
		
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return initAccount(params);
	}
	
	/**
	 * Settings are fetched before native contacts sync, so a failed fetch (settingsJson null)
	 * skips the sync. Errors are printed and swallowed.
	 */
	protected Void initAccount(Void... params)
	{
		
		try
		{
			ServerClient.fetchSettings(AndroVoIP.prefs);
			
			if (ServerClient.settingsJson != null)
				app.syncNativeContacts();
			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}

		return null;
	}
}
