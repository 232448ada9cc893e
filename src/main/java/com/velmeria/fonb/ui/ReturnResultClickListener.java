/*
 * Packs the filters chosen in CallHistSettingView into a result intent, returns it with RESULT_OK
 * and closes the screen. The filters are the selected users, direction, date, calendar, slider
 * timing and recording flag.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReturnResultClickListener implements View.OnClickListener {

	ReturnResultClickListener(CallHistSettingView callHistSettingView) {
		view = callHistSettingView;
	}

	final CallHistSettingView view;

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		// The extra keys, spelled "USERS ADDITION" and "Calender", must match those the receiving
		// activity reads.
		intent.putStringArrayListExtra("USERS ADDITION", view.selectedUsers);
		intent.putExtra("Direction", view.direction);
		intent.putExtra("Date", view.date);
		intent.putExtra("Calender", view.calendar);
		intent.putExtra("SliderTiming", view.sliderTiming);
		intent.putExtra("HasRecording", view.hasRecording);

		view.setResult(Activity.RESULT_OK, intent);
		view.finish();
	}
}
