/*
 * A dialog fragment showing a 24-hour time picker that starts at 0:00 and passes the chosen hour
 * and minute to its host activity, which must implement TwoIntListener. The dialog title shows the
 * time with the minute padded to two digits.
 */
package com.velmeria.fonb.singleton;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener,
		TimePicker.OnTimeChangedListener {

	private TwoIntListener timeListener;
	private TimePickerDialog timePickerDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity takes the picked time.
		timeListener = (TwoIntListener) getActivity();
		timePickerDialog = new TimePickerDialog(
				getActivity(), this, 0, 0, true);
		timePickerDialog.setTitle(String.format("%d:0%d", 0, 0));
		return timePickerDialog;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Example: 9 and 5 give 9:05, 14 and 30 give 14:30; the hour is never padded.
		if(minute<10)
			timePickerDialog.setTitle(String.format("%d:0%d",hourOfDay,minute));
		else
			timePickerDialog.setTitle(String.format("%d:%d",hourOfDay,minute));
		timeListener.onPair(hourOfDay, minute);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if(minute<10)
			timePickerDialog.setTitle(String.format("%d:0%d",hourOfDay,minute));
		else
			timePickerDialog.setTitle(String.format("%d:%d",hourOfDay,minute));

	}
}
