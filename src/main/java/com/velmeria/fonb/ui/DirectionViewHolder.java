package com.velmeria.fonb.ui;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * holder class for the call direction list adapter.
 *
 */
public class DirectionViewHolder {
	/**
	 * Cached row views, so getView skips findViewById on recycled rows.
	 */
	public TextView nameView;
	public RadioButton radioButton;
}
