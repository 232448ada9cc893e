/*
 * A RelativeLayout that tracks soft-keyboard visibility in one flag. A measure pass offering less
 * height than the current one marks it shown, and a Back key seen before the input method marks it
 * hidden. The single listener hears each change once, since both paths check the flag first.
 * Shrinking height is the only way to show and Back the only way to hide; a height increase does
 * not count as hiding.
 */
package com.velmeria.fonb.singleton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {
 
    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }
 
    private boolean keyboardVisible;
    private SoftKeyboardVisibilityChangeListener visibilityChangeListener;
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
    	int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        
        if(actualHeight > proposedHeight) {
        	if (!keyboardVisible) {
	            keyboardVisible = true;
	            if (visibilityChangeListener != null) {
	                visibilityChangeListener.onKeyboardShown();
	            }
            }
        }
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    }
    
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyboardVisible) {
            keyboardVisible = false;
            if (visibilityChangeListener != null) {
                visibilityChangeListener.onKeyboardHidden();
            }
        }
        // The event is passed on either way, so the Back press still reaches the input method and
        // the rest of the view tree.
        return super.dispatchKeyEventPreIme(event);
    }
 
    public void setOnSoftKeyboardVisibilityChangeListener(
            SoftKeyboardVisibilityChangeListener listener) {
        visibilityChangeListener = listener;
    }
}
