/*
 * Value-change listener for the duration picker that only logs each new value; the value is read
 * later, when OK is pressed.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.widget.NumberPicker;

class NumberChangeListener implements NumberPicker.OnValueChangeListener {
	final SettingItemClickListener parent;

	NumberChangeListener(SettingItemClickListener settingItemClickListener) {
		parent = settingItemClickListener;
	}
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Log.i("value is", "" + newVal);

	}
}
