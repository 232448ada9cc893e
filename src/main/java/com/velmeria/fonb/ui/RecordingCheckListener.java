/*
 * Keeps the recorded-calls filter in step with its toggle: it sets the static hasRecording string
 * to "on" or "off" and saves the boolean under the "hasRecording" preference, which the settings
 * adapter reads when binding.
 */
package com.velmeria.fonb.ui;

import android.widget.CompoundButton;

import com.velmeria.fonb.singleton.ServerClient;

class RecordingCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CallHistSettingAdapter adapter;

	RecordingCheckListener(CallHistSettingAdapter callHistSettingAdapter) {
		adapter = callHistSettingAdapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CallHistSettingView.hasRecording = "on";
		} else {
			CallHistSettingView.hasRecording = "off";
		}
		ServerClient.prefs.edit().putBoolean("hasRecording", isChecked).commit();
	}
}
