/*
 * A LinearLayout that, once a SoftKeyboardListener is set, reports on every measure pass: shown
 * when the proposed height is below the previous measured height, hidden otherwise, including when
 * they are equal.
 */
package com.velmeria.fonb.singleton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearKeyBoardLayout extends LinearLayout
{
    private SoftKeyboardListener keyboardListener;

    public LinearKeyBoardLayout (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinearKeyBoardLayout (Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        if (this.keyboardListener != null)
        {
            int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Still the previous pass's result, because super.onMeasure runs afterwards; it is 0
            // on the first pass, which reports hidden.
            final int actualHeight = getMeasuredHeight();
            if (actualHeight > proposedHeight)
            {
            	keyboardListener.onKeyboardShown();
            }
            else
            {
            	keyboardListener.onKeyboardHidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener keyboardListener)
    {
        this.keyboardListener = keyboardListener;
    }
}
