/*
 * Closes the dialer's autocomplete list when the keyboard's Next or Done action fires: it shows
 * the main layout, hides the list and clears both search flags. Returning false leaves the event
 * unconsumed, so the editor's default handling of the action still runs.
 */
package com.velmeria.fonb.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final AndroVoIP app;

    EditorActionListener(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
// this needs to take into account the mask as well.
        switch(actionId & EditorInfo.IME_MASK_ACTION) {
            // Next and Done do the same thing; other actions, such as Search or Go, change
            // nothing.
            case EditorInfo.IME_ACTION_NEXT:
            {
                app.mainLayout.setVisibility(LinearLayout.VISIBLE);
                app.autocompleteLayout.setVisibility(LinearLayout.GONE);
                app.searchActive = false;
                app.searchArmed = false;
            }
            break;
            case EditorInfo.IME_ACTION_DONE:
                app.mainLayout.setVisibility(LinearLayout.VISIBLE);
                app.autocompleteLayout.setVisibility(LinearLayout.GONE);
                app.searchActive = false;
                app.searchArmed = false;
                break;
        }
        return false;
    }
}
