// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh.library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view below a header that shows while a refresh runs.
 */
public abstract class PullToRefreshBase extends LinearLayout {
	/** Told when the user pulls the view to refresh it. */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	/** Told when the last item of the list comes into view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	final TextView header;
	private final ILoadingLayout loadingLayout = new LoadingLayout();

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		// In this stub the header is one plain text view, hidden except during a refresh; the
		// library's header also shows pull and release labels and an image, and slides in with the
		// pull.
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The header, where the time of the last update is shown. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayout;
	}

	/** The view that is refreshed. */
	public abstract View getRefreshableView();

	/** The refresh is complete: hides the header. */
	public void onRefreshComplete() {
		header.setVisibility(GONE);
	}

	private class LoadingLayout implements ILoadingLayout {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			header.setText(label);
		}
	}
}
