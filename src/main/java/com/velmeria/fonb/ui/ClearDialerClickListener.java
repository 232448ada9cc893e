package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.R;

/**
 * Clear key: hides autocomplete, then either deletes one digit or resets the whole dialer.
 */
class ClearDialerClickListener implements View.OnClickListener {
    final AndroVoIP activity;

    ClearDialerClickListener(AndroVoIP i) {
        this.activity = i;
    }

    public void onClick(View view) {
        String val = AndroVoIP.numberField.getText().toString();
        activity.autocompleteLayout.setVisibility(View.GONE);
        activity.mainLayout.setVisibility(View.VISIBLE);
        activity.autocompleteActive = false;
        activity.tabActive = false;

        // With two or more characters, a digit is deleted only when the cursor is not at position
        // 0.
        if (val.length() > 1) 
        {
            AndroVoIP.numberField.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lcd_top_simple));

            if (AndroVoIP.numberField.getSelectionStart() != 0) {
                activity.deleteLastDigit();
            }
            activity.vibrator.vibrate(10);
        } else if (val.length() <= 1)
        {
            AndroVoIP.numberField.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lcd_top));

            AndroVoIP.numberField.setText("");
            AndroVoIP.dialedNumber = "";
            activity.dialerIcon.setImageBitmap(null);
            if (AndroVoIP.preferences != null) 
            {
                activity.domainText.setText(AndroVoIP.preferences.getString(
                        "DomainName", ""));
            } else {
                activity.domainText.setText("");
            }
        }
    }
}
