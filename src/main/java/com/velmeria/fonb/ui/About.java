package com.velmeria.fonb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velmeria.fonb.R;

/**
 * Displays information about the application.
 */
public class About extends Activity {
    /**
     * Method called when the activity is started.
     *
     * @param savedInstanceState State of this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is one TextView built in code from the about string, so no layout resource is
        // used.
        TextView aboutText = new TextView(this);
        aboutText.setText(R.string.about);
        setContentView(aboutText);
    }
}
