/*
 * Fetches one page of call history on a background thread through ServerClient, using
 * CallHistory's static filters together with this history's page number and page size. On the UI
 * thread it then has the history rebuild its list.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

import org.json.JSONObject;

class CallHistoryLoader extends
		AsyncTask<Void, Integer, JSONObject> {

	
	final CallHistory history;

	protected JSONObject doInBackground(Void... voids) {
		// A null userParam and an empty one both send "" as the user argument; only non-empty text
		// filters by user.
		if (CallHistory.userParam == null) {
			com.velmeria.fonb.singleton.ServerClient.fetchCallHistory(Integer.toString(history.pageNumber), CallHistory.callTypeFilter, "",
					CallHistory.dateFilter, "", CallHistory.hasRecording, CallHistory.calendar, CallHistory.sliderTiming, Integer.toString(history.pageSize),CallHistory.prefs);
		} else if (CallHistory.userParam.length() > 0) {
			com.velmeria.fonb.singleton.ServerClient.fetchCallHistory(
					Integer.toString(history.pageNumber), CallHistory.callTypeFilter,
					 CallHistory.userParam.toString(),
					CallHistory.dateFilter, "", CallHistory.hasRecording, CallHistory.calendar, CallHistory.sliderTiming, Integer.toString(history.pageSize),CallHistory.prefs);
		} else {
			com.velmeria.fonb.singleton.ServerClient.fetchCallHistory(Integer.toString(history.pageNumber), CallHistory.callTypeFilter, "",
					CallHistory.dateFilter, "", CallHistory.hasRecording, CallHistory.calendar, CallHistory.sliderTiming, Integer.toString(history.pageSize),CallHistory.prefs);
		}

		// The page is read back from ServerClient's static callHistoryJson after the fetch.
		// onPostExecute ignores it and lets the history load it itself.
		return com.velmeria.fonb.singleton.ServerClient.callHistoryJson;

	}

	protected void onPostExecute(JSONObject result) {
		this.history.loadCallHistory();
		super.onPostExecute(result);
	}
	
	CallHistoryLoader(CallHistory history) {
		super();
		this.history = history;
		
		
		
	}

	
}
