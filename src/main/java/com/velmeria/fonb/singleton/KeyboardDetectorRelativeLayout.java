/*
 * A RelativeLayout that infers soft-keyboard changes from measurement. When the height offered by
 * the parent is below the current height, it tells each registered KeyboardStateListener the
 * keyboard was shown; when above, hidden. No state is kept, so notices repeat on every measure
 * pass with a difference, and equal heights notify nobody.
 */
package com.velmeria.fonb.singleton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
	private ArrayList listeners = new ArrayList();
	
	public KeyboardDetectorRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addKeyboardStateListener(KeyboardStateListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		// Example: last laid out at 1800 px and offered 1100 px, listeners hear shown; before the
		// first layout getHeight is 0, so any positive offer reports hidden.
		if (actualHeight > proposedHeight) {
			notifyKeyboardShown();
		} else if (actualHeight < proposedHeight) {
			notifyKeyboardHidden();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void notifyKeyboardHidden() {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			KeyboardStateListener listener = (KeyboardStateListener)iterator.next();
			listener.onKeyboardHidden();
		}
	}
	
	private void notifyKeyboardShown() {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			KeyboardStateListener listener = (KeyboardStateListener)iterator.next();
			listener.onKeyboardShown();
		}
	}
}
