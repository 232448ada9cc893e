/*
 * Shown and hidden callbacks fired by KeyboardDetectorRelativeLayout.
 */
package com.velmeria.fonb.singleton;

public interface KeyboardStateListener {
	public void onKeyboardShown();
	public void onKeyboardHidden();
}
