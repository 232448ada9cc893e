package com.velmeria.fonb.ui;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Loads 25 more rows while enough remain.
 */
class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final CallHistory history;

	LoadMoreListener(CallHistory callHistory) {
		history = callHistory;
	}

	@Override
	public void onLastItemVisible() {
		// For example, with a total of 60: 25 grows to 50, 50 grows to 75, and at 75 the
		// end-of-list toast is shown.
		if (history.pageSize < history.totalCount) {
			history.pageSize += 25;
			history.loading = true;
			new CallHistoryRefreshTask(history).execute();
		} else {
			Toast.makeText(history, "End of List!", Toast.LENGTH_SHORT).show();
		}

	}
}
