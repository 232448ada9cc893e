/*
 * Receives a picked date and writes it as zero-padded month/day/year into the fourth settings
 * row's label and the static calendar filter; for example, month 3 and day 7 become "03/07/"
 * followed by the year.
 */
package com.velmeria.fonb.ui;

import android.view.View;

import com.velmeria.fonb.singleton.ThreeIntListener;

class DateSetCallback implements ThreeIntListener {
	final SettingItemClickListener parent;

	DateSetCallback(SettingItemClickListener settingItemClickListener) {
		parent = settingItemClickListener;
	}

	@Override
    public void onValues(int year, int month, int day) {
		// Turns list position 3 into an index among visible children; for example, first visible 1
		// with no headers gives child 2. If that row is off screen, getChildAt returns null and
		// nothing is stored.
		int childIndex = 3 - (parent.settingView.settingList
				.getFirstVisiblePosition() - parent.settingView.settingList.getHeaderViewsCount());
		View v = parent.settingView.settingList.getChildAt(childIndex);
		SettingViewHolder holder;
		if (v != null) {
			holder = (SettingViewHolder) v.getTag();
			holder.selectionLabel.setVisibility(View.VISIBLE);
			String monthText = String.valueOf(month);
			String dayText = String.valueOf(day);

			if (month < 10) monthText = "0" + month;
			if (day < 10) dayText = "0" + day;
			holder.selectionLabel.setText(monthText + "/" + dayText + "/" + year);
			CallHistSettingView.calendar = holder.selectionLabel.getText().toString();

		}
    }
}
