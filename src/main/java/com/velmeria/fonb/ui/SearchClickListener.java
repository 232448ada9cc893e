package com.velmeria.fonb.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final AndroVoIP app;

    SearchClickListener(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void onClick(View v) {
        // The first click arms search. Later clicks change nothing until searchArmed is cleared.
        if(!app.searchArmed) {
            app.searchArmed = true;
            app.searchActive = true;
        }
    }
}
