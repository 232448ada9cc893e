/*
 * Refresh cycle for CallHistory's pull-to-refresh list. The background step only hands filtering
 * back to the UI thread. onPostExecute then adds a pending text, redraws the adapter and ends the
 * refresh animation.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

class CallHistoryRefreshTask extends
AsyncTask<Void, Void, ArrayList> {
	final CallHistory history;

	CallHistoryRefreshTask(CallHistory history) {
		this.history = history;
	}

	/**
	 * Only posts applyFilters to the UI thread, then returns callItems.
	 */
	protected ArrayList doInBackground(Void... params) {
		this.history.runOnUiThread(new ApplyFiltersRunnable(this));

		// Returns the history's own callItems object; onPostExecute receives it but never reads
		// it.
		return this.history.callItems;
	}

	protected void onPostExecute(ArrayList result) {

		Log.d("TAG", "onPostExecute");
		// Puts the text at the front of pendingItems on every refresh, whether or not loading was
		// set.
		this.history.pendingItems.addFirst("Added after refresh...");
		this.history.callAdapter.notifyDataSetChanged();
		this.history.refreshList.onRefreshComplete();

		// The loading flag is cleared here, so updateRunnable is scheduled once, 1 s later, per
		// load.
		if (this.history.loading) {
			this.history.loading = false;
			CallHistory.handler.postDelayed(this.history.updateRunnable, 1000L);
		}
		super.onPostExecute(result);
	}
}
