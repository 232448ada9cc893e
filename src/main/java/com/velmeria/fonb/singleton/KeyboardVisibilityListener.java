/*
 * Single callback taking whether the soft keyboard is judged visible.
 */
package com.velmeria.fonb.singleton;

public interface KeyboardVisibilityListener {
	 
    void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
