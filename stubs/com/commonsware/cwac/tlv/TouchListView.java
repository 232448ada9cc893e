// Stand-in for the drag-and-drop list library the app calls as com.commonsware.cwac.tlv.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that keeps the listeners for dropped and removed rows. It has no drag gesture.
 */
public class TouchListView extends ListView {
	private e dropListener;
	private f removeListener;

	public TouchListView(Context context) {
		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(e listener) {
		dropListener = listener;
	}

	public void setRemoveListener(f listener) {
		removeListener = listener;
	}
}
