package com.velmeria.fonb.ui;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 
 * The structure for maintaining the date filter display 
 */
public class DateViewHolder {
	/**
	 * Stored with setTag so recycled rows skip the findViewById calls.
	 */
	public TextView name;
	public RadioButton radio;
}
