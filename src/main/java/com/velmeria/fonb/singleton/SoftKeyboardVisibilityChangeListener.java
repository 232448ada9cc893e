/*
 * Shown and hidden callbacks used by KeyboardListenRelativeLayout on each visibility change.
 */
package com.velmeria.fonb.singleton;

public interface SoftKeyboardVisibilityChangeListener {

    void onKeyboardShown();
    void onKeyboardHidden();
}
