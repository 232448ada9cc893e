package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Whenever the dialer input is empty, this hides the autocomplete list, shows the main layout and
 * clears tabActive.
 */
class SearchTextWatcher implements TextWatcher {

    final AndroVoIP app;

    SearchTextWatcher(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(AndroVoIP.dialerInput.getText().toString().length() <= 0) {
            app.tabActive = false;
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(AndroVoIP.dialerInput.getText().toString().length() < 1) {
            app.tabActive = false;
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
        else if(app.flagBoolean2) {
            app.tabActive = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if((AndroVoIP.dialerInput.getText().toString().length() <= 0) || (!app.tabActive)) {
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
        if(app.tabActive) {
        }
    }
}
