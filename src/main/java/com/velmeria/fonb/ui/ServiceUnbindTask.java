/*
 * Unbinds the activity from the IAX2 service on a background thread, then clears the static
 * service handle on the UI thread.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

/**
 * Initialised on logout event. Unbinds from the service and clears the iax2Service handle.
 * 
 *
 */

class ServiceUnbindTask extends AsyncTask<Void, Void, Void>
{
	final AndroVoIP app;
	
	ServiceUnbindTask(AndroVoIP app)
	{
		this.app = app;
		
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return unbindIaxService(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		clearHandle(result);
	}
	
	protected Void unbindIaxService(Void... params)
	{
		
		try
		{
			// The service is looked up by its class name, so unbindService is only called while
			// that service is running.
			if(AndroVoIP.isServiceRunning("com.velmeria.fonb.iax2.IAX2Service"))
			{
				// app is passed as the ServiceConnection it was bound with.
				app.unbindService(app);
			}
			
		} catch (Exception e)
		{
			
			// Errors from the check or the unbind are printed, and the handle is still cleared
			// afterward.
			e.printStackTrace();
		}
		
		return null;
	}
	
	protected void clearHandle(Void result)
	{
		
		// Runs on the UI thread after the background step, whether or not the unbind took place.
		if(AndroVoIP.iax2Service != null)
		{
			AndroVoIP.iax2Service = null;
		}
		
		super.onPostExecute(result);
	}
}
