// Stand-in for the pull-to-refresh library the app calls as com.handmark.pulltorefresh.library.
package com.handmark.pulltorefresh.library;

/**
 * Told when the last item of the list comes into view.
 */
public interface h {
	void a();
}
