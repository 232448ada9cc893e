/*
 * Pull-to-refresh handler that resets the history page size, stamps the pull header with the
 * current abbreviated date and time, and starts a CallHistoryRefreshTask.
 */
package com.velmeria.fonb.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final CallHistory history;

    PullRefreshListener(CallHistory callHistory) {
        history = callHistory;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Setting the size back to 25 returns paging to the first page, which LoadMoreListener
        // then grows in steps of 25.
        history.pageSize = 25;
        String label = DateUtils.formatDateTime(
                history.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new CallHistoryRefreshTask(history).execute();
    }
}
