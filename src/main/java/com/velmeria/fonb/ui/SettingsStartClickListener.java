/*
 * Opens the call-history settings screen with the activity's current filters (users, direction,
 * date, calendar, duration, recording) as extras, and waits for a result under the activity's
 * requestUsers code.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;

class SettingsStartClickListener implements View.OnClickListener {
	final CallHistory history;

	SettingsStartClickListener(CallHistory callHistory) {
		history = callHistory;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(history.getApplicationContext(), CallHistSettingView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The USERS, Direction and Date keys are the same ones SettingItemClickListener passes on
		// to the sub-screens.
		intent.putStringArrayListExtra("USERS", history.selectedUsers);
		intent.putExtra("Direction", history.callTypeLabel);
		intent.putExtra("Date", history.dateLabel);
		intent.putExtra("Calender", history.calendar);
		intent.putExtra("SliderTiming", history.sliderTiming);
		intent.putExtra("HasRecording", history.hasRecording);
		history.startActivityForResult(intent, history.requestUsers);

	}

}
