/*
 * Deletes the last character of AddActiveCalls' number field. The field gets the lcd_top
 * background once it is left empty and lcd_top_simple while characters remain.
 */
package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.R;

class BackspaceListener implements View.OnClickListener {
    final AddActiveCalls calls;

    BackspaceListener(AddActiveCalls calls) {

        this.calls = calls;
    }

    @Override
    public void onClick(View v) {
        String fullStr = calls.numberField.getText().toString();
        // For example, 123 becomes 12; a field with one character or none is cleared outright.
        if(fullStr.length() > 1) {
            calls.numberField.setBackgroundDrawable(calls.getResources().getDrawable(R.drawable.lcd_top_simple));
            fullStr = fullStr.substring(0, fullStr.length() - 1);
            calls.numberField.setText(fullStr);
        }
        else if(fullStr.length() <= 1) {
            calls.numberField.setBackgroundDrawable(calls.getResources().getDrawable(R.drawable.lcd_top));
            calls.numberField.setText("");
        }
    }
}
