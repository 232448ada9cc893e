/*
 * OK handler for the duration dialog. When the sixth settings row is on screen, it copies the
 * picker's value into both static sliderTiming and extraFilter and shows it in that row's label.
 * The dialog is dismissed in either case.
 */
package com.velmeria.fonb.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

class PickerOkClickListener implements View.OnClickListener {
	final SettingItemClickListener parent;
	private final NumberPicker picker;
	private final Dialog dialog;

	PickerOkClickListener(SettingItemClickListener settingItemClickListener, NumberPicker numberPicker,
			Dialog dialog) {
		parent = settingItemClickListener;
		picker = numberPicker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Turns list position 5 into a visible child index; if that row is scrolled off,
		// getChildAt returns null and the picked value is not stored.
		int childIndex = 5 - (parent.settingView.settingList
				.getFirstVisiblePosition() - parent.settingView.settingList.getHeaderViewsCount());
		View row = parent.settingView.settingList.getChildAt(childIndex);
		SettingViewHolder holder;
		if (row != null) {
			holder = (SettingViewHolder) row.getTag();
			holder.selectionLabel.setVisibility(View.VISIBLE);
			CallHistSettingView.sliderTiming = String.valueOf(picker.getValue());
			CallHistSettingView.extraFilter = String.valueOf(picker.getValue());
			holder.selectionLabel.setText(CallHistSettingView.extraFilter);
		}
		dialog.dismiss();					

	}
}
