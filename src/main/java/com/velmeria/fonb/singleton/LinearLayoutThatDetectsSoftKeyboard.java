/*
 * A LinearLayout that, on each measure pass, estimates keyboard height from the display height,
 * the status bar top offset and the height offered to it. It tells its listener whether that
 * exceeds 128 pixels on every pass, not only on change. The context must be an Activity, or the
 * cast fails.
 */
package com.velmeria.fonb.singleton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.LinearLayout;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
 
    private KeyboardVisibilityListener listener;
 
    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
     
    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);

        Activity activity = (Activity) getContext();
    	Rect rectangle = new Rect();
    	Window window = activity.getWindow();
    	window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    	int statusBarHeight = rectangle.top;
    	int contentViewTop = 
    	    activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
    	// Display height below the status bar not given to this layout counts as keyboard
    	int keyboardHeight = contentViewTop - 
    						proposedHeight;
    	 
    	// Example: a 1920 display with a 72 top gives 1848; offered 1000 leaves 848, so true;
    	// offered 1800 leaves 48, so false.
    	if(listener != null) listener.onKeyboardVisibilityChanged(keyboardHeight > 128);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } 
}
