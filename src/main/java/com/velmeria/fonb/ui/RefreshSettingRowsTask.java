/*
 * A background task that asks CallHistSettingView to refresh its rows, passing the label count as
 * the row count; it has no completion step.
 */
package com.velmeria.fonb.ui;

import android.os.AsyncTask;

/**
 * Refreshes all settings rows, using the number of setting labels as the row count.
 */
class RefreshSettingRowsTask extends AsyncTask<Void, Void, Void>{
	final CallHistSettingView settingView;
	RefreshSettingRowsTask(CallHistSettingView callHistSettingView) {
		settingView = callHistSettingView;
	}
	@Override
	protected Void doInBackground(Void... params) {
		// This runs on AsyncTask's worker thread, not the UI thread.
		settingView.refreshRow(settingView.settingLabels.length);
		return null;
	}

}
