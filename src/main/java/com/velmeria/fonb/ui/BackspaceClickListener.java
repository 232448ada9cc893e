/*
 * Removes the last character of the number field on each click, and picks the field's LCD
 * background by whether any text remains.
 */
package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.R;

class BackspaceClickListener implements View.OnClickListener {
    final TransferActiveCalls calls;

    BackspaceClickListener(TransferActiveCalls activity) {
        this.calls = activity;
    }

    @Override
    public void onClick(View v) {
        String numbers = this.calls.numberField.getText().toString();
        // For example "123" becomes "12", while a single "5" or an empty field ends as "" with the
        // lcd_top background.
        if (numbers.length() > 1) {
            this.calls.numberField.setBackgroundDrawable(this.calls.getResources().getDrawable(R.drawable.lcd_top_simple));
            numbers = numbers.substring(0, numbers.length() - 1);
            this.calls.numberField.setText(numbers);
        } else if (numbers.length() <= 1) {
            this.calls.numberField.setBackgroundDrawable(this.calls.getResources().getDrawable(R.drawable.lcd_top));
            this.calls.numberField.setText("");
        }
    }
}
