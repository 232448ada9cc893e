/*
 * Handles taps on the filter settings list by position. Rows 0 to 2 open sub-screens for users,
 * direction and date, passing the current static filter value and waiting for a result. Row 3
 * opens a date picker, and row 5 opens a numeric "More Than" dialog. Picker results come back
 * through DateSetCallback and PickerOkClickListener, which write the static CallHistSettingView
 * fields and the visible row labels.
 */
package com.velmeria.fonb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.SelectDateFragment;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
	final CallHistSettingView settingView;

	SettingItemClickListener(CallHistSettingView callHistSettingView) {
		settingView = callHistSettingView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("ListView", String.valueOf(position));
		Intent intent = null;

		// Position 4, the recorded-calls row, and any unlisted position take no action here; that
		// row is changed through its toggle instead.
		switch (position) {
		case 0:
			intent = new Intent(settingView, CallHistSettingUsers.class);
			intent.putStringArrayListExtra("USERS",
					CallHistSettingView.selectedUsers);
			// CLEAR_TOP removes any activities above an existing instance of the target before it
			// is shown.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingView.startActivityForResult(intent, CallHistSettingView.requestUsers);			
			break;

		case 1:
			intent = new Intent(settingView, CallHistDirectionView.class);
			intent.putExtra("Direction", CallHistSettingView.direction);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingView.startActivityForResult(intent, CallHistSettingView.requestDirection);
			break;
		
		case 2:
			intent = new Intent(settingView, CallHistDateView.class);
			intent.putExtra("Date", CallHistSettingView.date);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingView.startActivityForResult(intent, CallHistSettingView.requestDate);
			break;
		
		case 3:
			SelectDateFragment newFragment = new SelectDateFragment();
			newFragment.setDateListener(new DateSetCallback(this));
			newFragment.show(settingView.getSupportFragmentManager(), "datePicker");
			break;
		case 5:
			final Dialog dialog = new Dialog(settingView);
			dialog.setTitle("More Than");
			dialog.setContentView(R.layout.dialog);
			Button okButton = (Button) dialog.findViewById(R.id.button1);
			Button cancelButton = (Button) dialog.findViewById(R.id.button2);
			final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);

			// The range is 0 to 1000 with no wraparound, so scrolling stops at either end.
			picker.setMaxValue(1000);
			picker.setMinValue(0);
			picker.setWrapSelectorWheel(false);
			picker.setOnValueChangedListener(new NumberChangeListener(this));
			okButton.setOnClickListener(new PickerOkClickListener(this, picker, dialog));

			cancelButton.setOnClickListener(new DialogCancelClickListener(this, dialog));
			dialog.show();
			break;
		}
	}
}
