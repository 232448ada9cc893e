// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh.library.
package com.handmark.pulltorefresh.library;

/**
 * The header of a refreshable view, where the time of the last update is shown.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
