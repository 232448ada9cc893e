// Stand-in for the drag-and-drop list library com.commonsware.cwac.tlv.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that keeps the listeners for dropped and removed rows. A touch that goes down on a
 * row's drag handle (the view whose id the layout gives as grabber) drags that row; lifting it over
 * another row tells the drop listener (from, to). The dragged row is not drawn while it moves.
 */
public class TouchListView extends ListView {
	/** Told when a dragged row is dropped at a new position. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Told when a row is removed from the list. */
	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int grabberId = -1;
	private int dragFrom = INVALID_POSITION;

	public TouchListView(Context context) {
		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int grabber = context.getResources().getIdentifier("grabber", "attr", context.getPackageName());
		TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] { grabber });
		grabberId = attributes.getResourceId(0, -1);
		attributes.recycle();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	/**
	 * The listener is stored but never called in this stub, unlike the library's TouchListView,
	 * which calls remove when a row is slid off in its configured remove mode.
	 */
	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dropListener != null) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View grabber = getChildAt(position - getFirstVisiblePosition()).findViewById(grabberId);
				if (grabber != null && grabber.isShown()) {
					Rect hit = new Rect();
					grabber.getDrawingRect(hit);
					offsetDescendantRectToMyCoords(grabber, hit);
					if (hit.contains(x, y)) {
						dragFrom = position;
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragFrom;
			dragFrom = INVALID_POSITION;
			// Above the first row drops there, below the last row drops at the end.
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION)
				to = ev.getY() < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
			if (action == MotionEvent.ACTION_UP)
				dropListener.drop(from, to);
		}
		return true;
	}
}
