/*
 * Keeps the four views of a settings row so a reused row skips repeated findViewById lookups.
 */
package com.velmeria.fonb.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingViewHolder 
{
	public TextView name;
	public TextView selectionLabel;
	public ToggleButton toggle;
	public RelativeLayout headerLayout;
}
