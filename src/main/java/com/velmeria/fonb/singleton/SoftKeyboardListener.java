/*
 * Shown and hidden callbacks that LinearKeyBoardLayout calls on each measure pass.
 */
package com.velmeria.fonb.singleton;

public interface SoftKeyboardListener
{
    void onKeyboardShown ();

    void onKeyboardHidden ();
}
