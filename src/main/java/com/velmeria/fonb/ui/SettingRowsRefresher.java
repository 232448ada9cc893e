/*
 * Re-syncs the labels of those of the first count settings rows that are on screen, using the
 * static CallHistSettingView filter fields and the same rules as the adapter's getView. Rows are
 * matched by fixed list position: 0 users, 1 direction, 2 date, 3 calendar, 4 recorded-calls
 * toggle, 5 duration.
 */
package com.velmeria.fonb.ui;

import android.view.View;

class SettingRowsRefresher implements Runnable{
	final CallHistSettingView settingView;
	private final int count;

	SettingRowsRefresher(CallHistSettingView callHistSettingView, int rowCount) {
		settingView = callHistSettingView;
		count = rowCount;
	}
	@Override
	public void run() {
		for (int i = 0; i < count; i++) {
			// Subtracting the first visible position, less the header count, from i gives the
			// child index. For example, with position 2 first visible and no headers, i = 3 maps
			// to child 1, while i = 0 gives -1, which returns null and is skipped.
			int childIndex = i - (settingView.settingList
					.getFirstVisiblePosition() - settingView.settingList.getHeaderViewsCount());
			View v = settingView.settingList.getChildAt(childIndex);
			SettingViewHolder holder;
			if (v != null) {
				holder = (SettingViewHolder) v.getTag();

				if (i == 0) {
					holder.selectionLabel.setVisibility(View.VISIBLE);
					holder.selectionLabel.setText(String.format("%d selected", CallHistSettingView.selectedUsers.size()));
				}
				if (i == 1) {
					if ((CallHistSettingView.direction != null)&&(!CallHistSettingView.direction.equals(""))) {
						holder.selectionLabel.setVisibility(View.VISIBLE);
						holder.selectionLabel.setText(CallHistSettingView.direction);

					} else {
						holder.selectionLabel.setVisibility(View.GONE);
					}
				}
				if (i == 2) {
					if ((CallHistSettingView.date != null)&&(!CallHistSettingView.date.equals(""))) {
						holder.selectionLabel.setVisibility(View.VISIBLE);
						holder.selectionLabel.setText(CallHistSettingView.date);

					} else {
						holder.selectionLabel.setVisibility(View.GONE);
					}
				}
				if (i == 3) {
					if ((CallHistSettingView.calendar != null)&&(!CallHistSettingView.calendar.equals(""))) {
						holder.selectionLabel.setVisibility(View.VISIBLE);
						holder.selectionLabel.setText(CallHistSettingView.calendar);

					} else {
						holder.selectionLabel.setVisibility(View.GONE);
					}
				}
				// Row 4 only reapplies the toggle state from the "on"/"off" string; its label
				// stays hidden either way.
				if (i == 4) {
					if ((CallHistSettingView.hasRecording != null)&&(!CallHistSettingView.hasRecording.equals(""))) {
						if (CallHistSettingView.hasRecording.equals("on")) {
							holder.toggle.setChecked(true);
						}
						else {
							holder.toggle.setChecked(false);
						}
						holder.selectionLabel.setVisibility(View.GONE);

					} else {
						holder.selectionLabel.setVisibility(View.GONE);
					}
				}
				// sliderTiming decides whether the label shows, but its text comes from
				// extraFilter.
				if (i == 5) {
					if ((CallHistSettingView.sliderTiming != null)
							&& (!CallHistSettingView.sliderTiming.equals(""))) {
						holder.selectionLabel.setVisibility(View.VISIBLE);
						holder.selectionLabel
								.setText(String.format("%s", CallHistSettingView.extraFilter));

					} else {
						holder.selectionLabel.setVisibility(View.GONE);
					}
				}
			}
		}

	}

}
