/*
 * Handles the dialer's clear key: it closes the autocomplete panel and disarms search, then either
 * deletes one digit or wipes the whole entry.
 */
package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.R;

class ClearDialerClickListener implements View.OnClickListener {
    final AndroVoIP activity;

    ClearDialerClickListener(AndroVoIP activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        String number = AndroVoIP.dialerInput.getText().toString();
        activity.autocompleteLayout.setVisibility(View.GONE);
        activity.mainLayout.setVisibility(View.VISIBLE);
        activity.searchArmed = false;
        activity.searchActive = false;

        // With two or more characters, deleteDigit is called unless the cursor is at position 0,
        // and a 10 ms vibration confirms the key either way.
        if (number.length() > 1) 
        {
            AndroVoIP.dialerInput.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lcd_top_simple));

            if (AndroVoIP.dialerInput.getSelectionStart() != 0) {
                activity.deleteDigit();
            }
            activity.vibrator.vibrate(10);
        } else if (number.length() <= 1)
        {
            // With one character or none, the entry, lastNumber and contact icon are reset, and
            // the domain label returns to the saved DomainName, or to empty when no preferences
            // are loaded.
            AndroVoIP.dialerInput.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lcd_top));

            AndroVoIP.dialerInput.setText("");
            AndroVoIP.lastNumber = "";
            activity.dialerIcon.setImageBitmap(null);
            if (AndroVoIP.prefs != null) 
            {
                activity.domainText.setText(AndroVoIP.prefs.getString(
                        "DomainName", ""));
            } else {
                activity.domainText.setText("");
            }
        }
    }
}
