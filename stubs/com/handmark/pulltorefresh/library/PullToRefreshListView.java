// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh.library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top and tells when a scroll comes to rest
 * with its last item showing.
 */
public class PullToRefreshListView extends PullToRefreshBase {
	private final ListView listView;
	private OnRefreshListener refreshListener;
	private OnLastItemVisibleListener lastItemListener;
	private boolean lastItemShown;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setOnScrollListener(new LastItemWatcher());
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	@Override
	public ListView getRefreshableView() {
		return listView;
	}

	/**
	 * A downward pull of a quarter of the view's height, begun with the list at its top,
	 * starts a refresh.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = listView.getChildCount() == 0
					|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// In this stub a release after a pull of over a quarter of the view's height starts
			// the refresh, and nothing moves meanwhile; in the library the header follows the
			// finger, and a pull past the header's size starts it.
			if (downY >= 0 && event.getY() - downY > getHeight() / 4 && refreshListener != null) {
				header.setVisibility(VISIBLE);
				refreshListener.onRefresh(this);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private class LastItemWatcher implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItemShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		}

		/** Only a scroll that comes to rest with the last item showing tells the listener. */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && lastItemShown && lastItemListener != null) {
				lastItemListener.onLastItemVisible();
			}
		}
	}
}
