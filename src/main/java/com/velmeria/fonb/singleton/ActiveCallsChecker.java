/*
 * Polls shared ServerClient state once per run. When queued inbound or outbound calls and active
 * calls both exist and a listener is attached, it stores the hasActiveCalls flag, reports the
 * calls and removes pending pollTask posts. Otherwise it reposts pollTask one second later.
 */
package com.velmeria.fonb.singleton;

import android.util.Log;

class ActiveCallsChecker implements Runnable {
	@Override
	public void run() {
		try
		{
			if (ServerClient.outboundCalls.size() > 0 || ServerClient.inboundCalls.size() > 0)
			{
				if(ServerClient.activeCalls.size() > 0)
				{
					Log.d("DisplayActiveCalls Singleton ", "DisplayActiveCalls Singleton");
					if(ServerClient.activeCallsListener != null)
					{
						ServerClient.prefs.edit().putBoolean("hasActiveCalls", true).commit();
						ServerClient.activeCallsListener.onActiveCalls(ServerClient.activeCalls);


						ServerClient.handler.removeCallbacks(ServerClient.pollTask);
					}
					else
						ServerClient.handler.postDelayed(ServerClient.pollTask, 1000L);
				}
				else
					ServerClient.handler.postDelayed(ServerClient.pollTask, 1000L);
			}
			else
				ServerClient.handler.postDelayed(ServerClient.pollTask, 1000L);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Counted on every run, including runs that threw.
			ServerClient.pollRunCount ++;
		}
	}

}
