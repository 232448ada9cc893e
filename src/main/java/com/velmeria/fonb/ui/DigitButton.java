/*
 * Button subclass whose three constructors only pass their arguments to Button, so layouts can
 * inflate it like a plain button.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DigitButton extends Button {

	public DigitButton(Context context) {
		super(context);
	}
	
	public DigitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public DigitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	

}
