/*
 * Receives soft keyboard shown and hidden events for AndroVoIP and only writes a debug log entry
 * for each, changing no layout or state.
 */
package com.velmeria.fonb.ui;

import android.util.Log;

import com.velmeria.fonb.singleton.SoftKeyboardVisibilityChangeListener;

class KeyboardVisibilityListener implements SoftKeyboardVisibilityChangeListener {

    final AndroVoIP app;

    KeyboardVisibilityListener(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void onKeyboardShown() {
        Log.d("Keyboad Shown", "Keyboad Shown");
    }

    @Override
    public void onKeyboardHidden() {
        Log.d("Keyboad Hide", "Keyboad Hide");
    }
}
