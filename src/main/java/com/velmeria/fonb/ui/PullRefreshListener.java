package com.velmeria.fonb.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.j;

/**
 * Reloads history from the first page and stamps the refresh time.
 */
class PullRefreshListener implements j {
    final CallHistory history;

    PullRefreshListener(CallHistory callHistory) {
        history = callHistory;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        // Resetting to 25 drops any pages loaded earlier.
        history.pageSize = 25;
        String label = DateUtils.formatDateTime(
                history.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.j().setLastUpdatedLabel(label);
        new CallHistoryRefreshTask(history).execute();
    }
}
