// Stand-in for the pull-to-refresh library the app calls as com.handmark.pulltorefresh.library.
package com.handmark.pulltorefresh.library;

/**
 * Told when the user pulls the view to refresh it.
 */
public interface j {
	void a(PullToRefreshBase refreshView);
}
